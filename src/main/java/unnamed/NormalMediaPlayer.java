/*
 * Adapts android.media.MediaPlayer to VideoPlayer and draws video on a SurfaceView layout placed
 * in the given container. create() must run before play(), which uses mediaPlayer without a null
 * check. play() attaches the view, stops and resets the player, sets the source and prepares
 * asynchronously. onPrepared then binds the surface, or defers binding to surfaceCreated through
 * surfaceWaiting, seeks to any pending position, starts playback and notifies the listener. The
 * stopped flag separates stop(), after which resume() must prepare again, from pause(), which
 * resume() simply restarts.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.jaldeza.media.AvType;
import com.jaldeza.media.view.BaseVideoLayout;
import com.jaldeza.media.view.DefaultVideoLayout;
import com.jaldeza.media.view.GalleryVideoLayout;

public class NormalMediaPlayer implements VideoPlayer {
    private final FrameLayout container;
    private final Context context;
    /**
     * Volatile because onPrepared sets it from the player callback path and the SurfaceHolder
     * callback reads and clears it.
     */
    private volatile boolean surfaceWaiting = false;
    private BaseVideoLayout videoLayout;
    private MediaPlayer mediaPlayer;
    /**
     * Set by play() and used in onInfo to report how long the first frame took.
     */
    private long startTime = 0;
    private PlayerListener listener;
    /**
     * Position in ms to seek to once preparation finishes; 0 or less means start from the
     * beginning.
     */
    private int pendingPosition = 0;
    /**
     * True after stop(). It makes start() a no-op and makes resume() prepare again; play() and
     * onPrepared clear it.
     */
    private boolean stopped = false;

    public NormalMediaPlayer(@NonNull FrameLayout container) {
        this.container = container;
        this.context = this.container.getContext();
    }

    @Override
    public void create() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        bindPlayerCallbacks();
    }

    @Override
    public void play(String videoPath, int playPosition) {
        LogUtils.debug("NormalMediaPlayer", "set the dataSource is : " + videoPath);

        // An empty path returns before anything changes, so whatever was playing keeps playing.
        if (TextUtils.isEmpty(videoPath)) return;
        startTime = System.currentTimeMillis();

        attachView();

        // MediaPlayer accepts setDataSource only in its idle state, so the current playback is
        // stopped and reset first, whatever state it was in.
        doStop();
        mediaPlayer.reset();
        stopped = false;

        setDataSource(videoPath);
        prepareAsync();
        pendingPosition = playPosition;
    }

    @Override
    public void pause() {
        if (mediaPlayer == null) return;
        if (isPlaying()) {
            doPause();
        }
    }

    @Override
    public void start() {
        if (mediaPlayer == null) return;
        // after stop, resume prepares again and onPrepared starts the player
        if (!isPlaying() && !stopped) {
            doStart();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            doStop();
            setDisplay(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        detachView();
    }

    @Override
    public void stop() {
        // The player is stopped but not reset; because a stopped MediaPlayer must be prepared
        // before it can start again, stopped is set so resume() prepares it.
        if (mediaPlayer != null) {
            doStop();
            stopped = true;
            detachView();
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer == null) return;
        // The view is attached again because stop() removed it. After a stop, prepareAsync leads
        // to onPrepared, which starts playback; after a pause, start is called directly.
        if (!isPlaying()) {
            attachView();
            if (stopped) {
                prepareAsync();
            } else {
                doStart();
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer == null) return 0;
        // Returns 0 whenever the player is not playing, including while paused; for example,
        // paused at 12000 ms still reports 0.
        return mediaPlayer != null && mediaPlayer.isPlaying() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            seekToPosition(position);
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    private void bindPlayerCallbacks() {
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onError(mp, what, extra));
        mediaPlayer.setOnPreparedListener(mp -> onPrepared(mp));
        mediaPlayer.setOnCompletionListener(mp -> onCompletion(mp));
        mediaPlayer.setOnInfoListener((mp, what, extra) -> onInfo(mp, what, extra));
    }

    private boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtils.error("NormalMediaPlayer", "play error: what: " + what + " ,extra: " + extra);
        if (listener != null) {
            listener.onError();
        }
        // Returning false tells MediaPlayer the error was not handled, so it also calls the
        // completion listener: the listener sees onError and then onComplete.
        return false;
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        LogUtils.debug("NormalMediaPlayer", "play OnPrepared");

        // The display is bound only if the layout, its SurfaceView and a valid Surface all exist;
        // otherwise the surface callback binds it when it is created.
        if (videoLayout != null && videoLayout.getSurfaceView() != null && videoLayout.getSurfaceView().getHolder().getSurface().isValid()) {
            setDisplay(videoLayout.getSurfaceView().getHolder());
        } else {
            LogUtils.debug("NormalMediaPlayer", "play OnPrepared wait surface created");
            surfaceWaiting = true;
        }

        stopped = false;
        // The seek happens before start, and pendingPosition is then cleared so a later re-prepare
        // from resume() does not seek again.
        if (pendingPosition > 0) {
            seekToPosition(pendingPosition);
            pendingPosition = 0;
        }
        doStart();

        if (listener != null) {
            listener.onPrepared();
        }
    }

    private void onCompletion(MediaPlayer mp) {
        LogUtils.debug("NormalMediaPlayer", "play complete");

        if (listener != null) {
            listener.onComplete(AvType.MEDIA);
        }
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
            LogUtils.debug("NormalMediaPlayer", "MEDIA_INFO_VIDEO_RENDERING_START, mediaLength： " + (long) (mp.getDuration()));
            if (listener != null) {
                // Render latency is the current time minus startTime; for example, play() at 1000
                // ms and the first frame at 1350 ms report 350, together with the duration in ms.
                listener.onRenderStart(AvType.MEDIA, System.currentTimeMillis() - startTime, (long) mp.getDuration());
            }
        }
        return false;
    }

    private void attachView() {
        LogUtils.info("NormalMediaPlayer", "attachView");

        if (videoLayout == null) {
            // The layout is built only when none exists. detachView nulls it, so the next attach
            // creates a fresh layout and registers a new surface callback.
            videoLayout = SystemPropertyUtils.isHisilicon560() ? new GalleryVideoLayout(context) : new DefaultVideoLayout(context);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the video
            // fills the container.
            container.addView(videoLayout, -1, -1);
            videoLayout.setupLayout(context);

            //设置surfaceView生命周期回调
            videoLayout.addCallback2(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    LogUtils.info("NormalMediaPlayer", "surfaceCreated");
                    // Binds the display here only when onPrepared ran before the surface existed.
                    if (surfaceWaiting) {
                        LogUtils.info("NormalMediaPlayer", "surfaceCreated: setDisplay");
                        setDisplay(holder);
                        surfaceWaiting = false;
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    LogUtils.info("NormalMediaPlayer", "surfaceChanged");
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    LogUtils.info("NormalMediaPlayer", "surfaceDestroyed");
                }
            });
        }
    }

    private void detachView() {
        LogUtils.info("NormalMediaPlayer", "detachView");

        // The display is cleared before the view is removed, so the player no longer holds the old
        // surface; the layout is then dropped.
        setDisplay(null);
        container.removeAllViews();
        if (videoLayout != null) {
            videoLayout.prepareSurface();
        }
        videoLayout = null;
    }

    private boolean isPlaying() {
        boolean isPlaying = false;
        try {
            // MediaPlayer.isPlaying throws in some states, for example after an error; any
            // exception is treated as not playing.
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.info("NormalMediaPlayer", "isPlaying: " + isPlaying);
        return isPlaying;
    }

    /**
     * If the current state rejects setDataSource, the player is reset and the source set again.
     * Any other failure is logged and reported to the listener.
     */
    private void setDataSource(String videoPath) {
        LogUtils.info("NormalMediaPlayer", "setDataSource: " + videoPath);
        try {
            try {
                mediaPlayer.setDataSource(videoPath);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoPath);
                prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    private void prepareAsync() {
        LogUtils.info("NormalMediaPlayer", "prepareAsync");
        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void seekToPosition(int position) {
        LogUtils.info("NormalMediaPlayer", "seekTo: " + position);
        try {
            mediaPlayer.seekTo(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDisplay(SurfaceHolder display) {
        LogUtils.info("NormalMediaPlayer", "setDisplay: " + display);
        try {
            mediaPlayer.setDisplay(display);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doStop() {
        LogUtils.info("NormalMediaPlayer", "doStop");
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doStart() {
        LogUtils.info("NormalMediaPlayer", "doStart");
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            // If start is rejected because of the player's state, the player is reset to idle, so
            // playback resumes only through a new play().
            mediaPlayer.reset();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doPause() {
        LogUtils.info("NormalMediaPlayer", "doPause");
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
