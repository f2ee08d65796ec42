package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.bean.SceneProperty;
import com.jaldeza.playerlib.controller.util.PlayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Background music of a scene: plays the scene's Mp3s list from the program's mp3 folder, one
 * track after another, and starts again at the first when the list ends.
 */
public class MusicPlayer {

    private final String screenName;
    private final List<String> tracks = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private SceneComponent scene;
    private int index;
    private boolean prepared;

    public MusicPlayer(String screenName) {
        this.screenName = screenName;
    }

    /**
     * A second call for the scene already playing leaves its music running.
     */
    public void play(SceneComponent scene) {
        if (scene == this.scene) {
            return;
        }
        this.scene = scene;
        tracks.clear();
        SceneProperty property = (SceneProperty) scene.getProperty();
        if (property != null && property.getMp3s() != null && property.getMp3s().getMp3Name() != null) {
            for (String name : property.getMp3s().getMp3Name()) {
                tracks.add(PlayUtils.generateAVPath(name, PlayUtils.AV_TYPE.MUSIC, screenName));
            }
        }
        index = 0;
        playTrack();
    }

    private void playTrack() {
        if (tracks.isEmpty()) {
            prepared = false;
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mp -> onPrepared());
            mediaPlayer.setOnCompletionListener(mp -> nextTrack());
        }
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(tracks.get(index));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.error("MusicPlayer", "can not play " + tracks.get(index) + ": " + e);
        }
    }

    private void onPrepared() {
        prepared = true;
        mediaPlayer.start();
    }

    private void nextTrack() {
        index = (index + 1) % tracks.size();
        playTrack();
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Forgets the scene, so its next play starts the music from the first track.
     */
    public void reset() {
        scene = null;
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void stop() {
        scene = null;
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    public void release() {
        reset();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
