/*
 * Plays media with LibVLC inside a FrameLayout and reports its progress to a PlayerListener.
 * create builds the LibVLC instance and player and must run before play. play attaches a
 * DefaultVideoLayout to the container, loads the URI and starts playback; stop and release detach
 * that layout, and resume attaches it again. LibVLC events arrive in onEvent and become listener
 * calls and aspect-ratio updates, sized from the container's layout params.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.jaldeza.media.AvType;
import com.jaldeza.media.view.BaseVideoLayout;
import com.jaldeza.media.view.DefaultVideoLayout;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

public class VlcMediaPlayer implements MediaPlayer.EventListener, VideoPlayer {

    private final static String TAG = "VlcMediaPlayer";
    private final FrameLayout container;
    private final Context context;
    private PlayerListener listener;
    private MediaPlayer mediaPlayer;
    private LibVLC libVlc;

    /**
     * Set on Opening and cleared by the first PositionChanged after it, so onRenderStart fires
     * once for each opened media.
     */
    private boolean opening = false;
    /**
     * Wall-clock time of the last play call, used to measure the delay until the first position
     * change.
     */
    private long startTime = 0L;
    private BaseVideoLayout videoLayout;

    public VlcMediaPlayer(@NonNull FrameLayout container) {
        this.container = container;
        this.context = this.container.getContext();
    }

    @Override
    public void create() {
        ArrayList<String> options = new ArrayList<>();
        options.add("-vvv");
        this.libVlc = new LibVLC(context, options);
        this.mediaPlayer = new MediaPlayer(libVlc);
        // Player events are delivered to this object and passed on to handleEvent.
        this.mediaPlayer.setEventListener(this);
        this.mediaPlayer.setVideoTrackEnabled(true);
        this.mediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);
    }

    @Override
    public void play(String path, int time) {
        LogUtils.debug(TAG, "set the dataSource is : " + path);
        // TextUtils.isEmpty also covers null, so a null or empty path returns before any layout is
        // attached or any time is recorded.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        startTime = System.currentTimeMillis();
        attachView();
        if (mediaPlayer.isPlaying()){
            LogUtils.debug(TAG, "mVlcPlayer is playing");
        }
        Uri uri = Uri.parse(path);
        final Media media = new Media(libVlc, uri);
        mediaPlayer.setMedia(media);
        media.release();
        mediaPlayer.play();
        // A positive time seeks to that position in milliseconds right after play starts; zero or
        // a negative value plays from the start.
        if (time > 0) {
            mediaPlayer.setTime(time, true);
        }
    }

    @Override
    public void pause() {
        LogUtils.debug(TAG, "pause");
        // Pausing has an effect only while the player is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void start() {
        LogUtils.debug(TAG, "resume");
        // hasMedia is false until play has set a media, so calling start before any play does
        // nothing.
        if (mediaPlayer != null && mediaPlayer.hasMedia()) {
            mediaPlayer.play();
        }
    }

    @Override
    public void release() {
        LogUtils.debug(TAG, "release");
        // The layout is detached first, then the player, and then the LibVLC instance the player
        // was built from.
        detachView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            libVlc.release();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            LogUtils.debug(TAG, "mediaPlayer stop");
            mediaPlayer.stop();
            // Removing the layout means a later resume or play attaches a new DefaultVideoLayout.
            detachView();
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null) {
            LogUtils.debug(TAG, "mediaPlayer restart");
            // Attaches a layout if none is present, then plays the current media again.
            attachView();
            mediaPlayer.play();
        }
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        // Returns 0 whenever the player is not playing, including while paused; the long time from
        // getTime is cast to int.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            position = (int) mediaPlayer.getTime();
        }
        return position;
    }

    @Override
    public void seekTo(int msec) {
        // Seeks are ignored unless the player is currently playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.setTime(msec);
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        handleEvent(event);
    }

    public void handleEvent(MediaPlayer.Event event) {
        // With no listener set, every event is ignored, including the aspect-ratio updates on
        // Playing and Vout.
        if (listener == null) {
            return;
        }
        switch (event.type) {
            case MediaPlayer.Event.Opening:
                LogUtils.debug(TAG, "play Opening: " + event.toString());
                opening = true;
                listener.onPrepared();
                break;
            case MediaPlayer.Event.Buffering:
                LogUtils.debug(TAG, "play Buffering: " + event.getBuffering());
                break;
            case MediaPlayer.Event.Playing:
                LogUtils.debug(TAG, "video playing");
                updateAspectRatio();
                break;
            case MediaPlayer.Event.PositionChanged:
                // Example: with play called at 1,000 ms wall time and the first PositionChanged
                // arriving at 1,750 ms, onRenderStart reports 750 together with getLength's media
                // length.
                if (opening) {
                    opening = false;
                    long mediaLength = mediaPlayer.getLength();
                    LogUtils.debug(TAG, "video PositionChanged, callback start： " + event.getPositionChanged() + " ,mediaLength: " + mediaLength);
                    listener.onRenderStart(AvType.MEDIA, System.currentTimeMillis() - startTime, mediaLength);
                }
                break;
            case MediaPlayer.Event.EncounteredError:
                LogUtils.error(TAG, "play error: " + event.toString());
                listener.onError();
                break;
            case MediaPlayer.Event.EndReached:
                LogUtils.debug(TAG, "play complete: " + event.toString());
                listener.onComplete(AvType.MEDIA);
                break;
            case MediaPlayer.Event.Vout:
                LogUtils.debug(TAG, "video out");
                updateAspectRatio();
                break;
            default:
                break;
        }
    }

    private void updateAspectRatio() {
        // These are layout-param values, so they are the negative MATCH_PARENT or WRAP_CONTENT
        // constants, not pixels, when the container uses those settings.
        int displayW = container.getLayoutParams().width;
        int displayH= container.getLayoutParams().height;
        LogUtils.debug(TAG, "changeVideoAspectRatio displayW: " + displayW + " displayH: " + displayH);

        IVLCVout vlcVout = mediaPlayer.getVLCVout();
        vlcVout.setWindowSize(displayW, displayH);
        // Scale 0 lets LibVLC fit the video to the window size set just above.
        mediaPlayer.setScale(0);

        boolean isRotated = false;
        IMedia.VideoTrack vtrack = mediaPlayer.getCurrentVideoTrack();
        if(vtrack != null) {
            // A track with orientation 5 or 6 counts as rotated; a null track counts as not
            // rotated.
            isRotated = vtrack.orientation == 5 || vtrack.orientation == 6;
        } else {
            LogUtils.error(TAG, "vtrack is null");
        }

        // a rotated track swaps width and height in the aspect ratio
        if(isRotated) {
            // Example: a 1080 by 1920 container gives an aspect ratio of "1920:1080" for a rotated
            // track and "1080:1920" otherwise, while the window size keeps the unswapped values.
            int temp = displayH;
            displayH = displayW;
            displayW = temp;
            LogUtils.debug(TAG, "displayW: " + displayW + " , displayH: " + displayH);
            mediaPlayer.setAspectRatio(displayW + ":" +  displayH);
        } else {
            LogUtils.debug(TAG, "displayW: " + displayW + " , displayH: " + displayH);
            mediaPlayer.setAspectRatio(displayW + ":" +  displayH);
        }

    }

    private void detachView() {
        LogUtils.debug(TAG, "detachView");
        container.removeView(videoLayout);
        // Nulling the field lets the next attachView create a new layout.
        videoLayout = null;
        mediaPlayer.detachViews();
    }

    private void attachView() {
        LogUtils.debug(TAG, "attachView");
        // This guard stops repeated play or resume calls from adding a second layout to the
        // container.
        if (videoLayout == null) {
            videoLayout = new DefaultVideoLayout(context);
            // -1 for both width and height is MATCH_PARENT, so the layout fills the container.
            container.addView(videoLayout, -1, -1);
            mediaPlayer.attachViews(videoLayout, null, false, false);
        }
    }

}
