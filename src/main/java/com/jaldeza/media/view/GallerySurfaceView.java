/*
 * Shows still images full screen through GalleryCore on this view's surface and reports render
 * start and completion to a PlayerListener. renderImage sets up the gallery on first use, hands it
 * the path and records the start time. GalleryCore answers through callbackWithUrl, which posts
 * imageReadyRunnable after the image's duration. stop cancels that pending completion and tears
 * the display down, so the next renderImage initialises it again.
 */
package com.jaldeza.media.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Looper;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.hisilicon.higallery.core.GalleryCore;
import com.jaldeza.media.AvType;

import unnamed.LogUtils;
import unnamed.PlayerListener;

public class GallerySurfaceView extends SurfaceView {
    private GalleryCore galleryCore;
    /**
     * Guards initDisplay and releaseDisplay, so GalleryCore is initialised once per render cycle
     * and deinitialised only when it was set up.
     */
    private boolean initialized = false;
    private PlayerListener playCallback;
    /**
     * Display time in milliseconds for the current image; the initial -1 stops callbacks that
     * arrive before any renderImage from scheduling a completion.
     */
    private long playDuration = -1;
    private long startTime = 0;
    private final Runnable imageReadyRunnable = new Runnable() {
        @Override
        public void run() {
            if (playCallback != null) {
                playCallback.onComplete(AvType.IMAGE);
            }
        }
    };

    public GallerySurfaceView(Context context) {
        super(context);
        initGallery(context);
    }

    public GallerySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGallery(context);
    }

    public GallerySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGallery(context);
    }

    private void initGallery(Context context) {
        galleryCore = GalleryCore.getGallery(Looper.getMainLooper(), context);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public void setPlayCallBack(PlayerListener callback) {
        this.playCallback = callback;
    }

    public boolean renderImage(String path, long duration) {
        LogUtils.debug("GallerySurfaceView", "renderPrepare " + duration + " , " + path + " , " + initialized);
        // Cancels a completion still pending from the previous image so it cannot fire against
        // this one.
        removeCallbacks(imageReadyRunnable);
        playDuration = duration;
        initDisplay();
        showPath(path);
        return true;
    }

    public void stop() {
        removeCallbacks(imageReadyRunnable);
        releaseDisplay();
    }

    private void showPath(String path) {
        galleryCore.SetCurrentPath(path);
        startTime = System.currentTimeMillis();
        galleryCore.viewImage(path,
                GalleryCore.ViewMode.FULLSCREEN_MODE);
    }

    private void initDisplay() {
        if (initialized) return;
        initialized = true;
        galleryCore.enablePQ(true);
        galleryCore.setCallbackWithUrl(callbackWithUrl);
        galleryCore.setAnimationType(GalleryCore.AnimType.ANIM_NONE, 50);
        Point point = new Point();
        galleryCore.getDisplaySize(point);
        // Initialises at the size GalleryCore reports for the display, then binds to this view's
        // surface.
        galleryCore.init(point.x, point.y);
        LogUtils.info("GallerySurfaceView", "surfaceCreated init width = " + point.x + ", height =" + point.y);
        galleryCore.setDisplay(getHolder().getSurface());
    }

    private void releaseDisplay() {
        if (initialized) {
            galleryCore.setDisplay(null);
            galleryCore.deinit();
            initialized = false;
        }
    }

    private final GalleryCore.CallbackWithUrl callbackWithUrl = new GalleryCore.CallbackWithUrl() {
        @Override
        public void onReceiveCMDWithUrl(int cmd, Parcel parcel) {
            // Rewinds the parcel so the logged result is read from its first int.
            parcel.setDataPosition(0);
            LogUtils.error("GallerySurfaceView", "onReceiveCMDWithUrl cmd = " + cmd +
                    " result =" + (parcel.readInt() == 1));
            // Only command 1 schedules completion. With a 5000 ms duration, the listener gets
            // onRenderStart with the time since showPath and 5000, then onComplete 5000 ms later.
            if (cmd == 1 && playDuration >= 0) {
                postDelayed(imageReadyRunnable, playDuration);
                if (playCallback != null) {
                    playCallback.onRenderStart(AvType.IMAGE,
                            System.currentTimeMillis() - startTime,
                            playDuration);
                }
            }
        }
    };
}
