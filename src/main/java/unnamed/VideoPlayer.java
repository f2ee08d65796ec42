/*
 * Playback lifecycle operations; NormalMediaPlayer expects create() before play() and release()
 * last.
 */
package unnamed;

public interface VideoPlayer {
    void create();

    void play(String videoPath, int playPosition);

    void pause();

    void start();

    void release();

    void stop();

    void resume();

    int getCurrentPosition();

    void seekTo(int position);

    void setListener(PlayerListener listener);
}
