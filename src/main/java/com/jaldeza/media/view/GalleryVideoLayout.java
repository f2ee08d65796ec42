/*
 * Video layout whose surface is a GallerySurfaceView inflated from gallery_vlc_layout, so the same
 * holder interface drives still-image display. setupLayout assigns the view and must run before
 * prepareSurface. Here prepareSurface stops the gallery but, unlike DefaultVideoLayout, keeps the
 * reference for reuse.
 */
package com.jaldeza.media.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.jaldeza.media.R;

public class GalleryVideoLayout extends BaseVideoLayout {

    private GallerySurfaceView surfaceView;

    public GalleryVideoLayout(@NonNull Context context) {
        super(context);
    }

    public GalleryVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepareSurface() {
        surfaceView.stop();
    }

    @Override
    public void setupLayout(@NonNull Context context) {
        inflate(context, R.layout.gallery_vlc_layout, this);
        surfaceView = findViewById(R.id.surface_video);
    }

    /**
     * The covariant return type lets callers reach renderImage and stop without a cast.
     */
    @Override
    public GallerySurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void addCallback2(SurfaceHolder.Callback callback) {
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(callback);
        }
    }
}
