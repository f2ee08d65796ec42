/*
 * Commands that SceneJumper forwards to the object that owns the players, which here is
 * SceneController. They cover showing a scene, starting media or source playback, selecting an
 * index, pausing, resuming, restarting, preparing or resetting media, and launching an app or
 * another program. Each Full variant takes one more int than its Brief counterpart.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.bean.SceneProperty;

public interface PlayerActions {
    void showScene(@NonNull SceneComponent scene);

    void playMediaFull(String hls, String httpHls, String rtspHls, String rtmpHls, String mp4, int position, int avLoopCount, boolean restart);

    void playSourceFull(int x, int y, int width, int height, String rawPath, int position, int avLoopCount, boolean countDown);

    void selectIndex(int index);

    void playSourceBrief(int x, int y, int width, int height, String rawPath, int position, boolean countDown);

    void playMediaBrief(String hls, String httpHls, String rtspHls, String rtmpHls, String mp4, int position, boolean countDown);

    void playVideos(SceneProperty.Videos info);

    void resetMedia(String file);

    void launchActivity(String packageName);

    void jumpToProgram(String name);

    void restartMedia();

    void pauseMedia();

    void resumeMedia();

    void prepareMedia();
}
