/*
 * Video layout backed by a plain SurfaceView inflated from default_vlc_layout. setupLayout must
 * run before the other methods because it is the only place surfaceView is assigned.
 * prepareSurface then releases that surface and drops the reference.
 */
package com.jaldeza.media.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jaldeza.media.R;

public class DefaultVideoLayout extends BaseVideoLayout {
    private SurfaceView surfaceView;

    public DefaultVideoLayout(@NonNull Context context) {
        super(context);
    }

    public DefaultVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepareSurface() {
        // After this, getSurfaceView returns null and addCallback2 does nothing until setupLayout
        // runs again.
        surfaceView.getHolder().getSurface().release();
        surfaceView = null;
    }

    @Override
    public void setupLayout(@NonNull Context context) {
        inflate(context, R.layout.default_vlc_layout, this);
        surfaceView = findViewById(R.id.surface_video);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void addCallback2(SurfaceHolder.Callback callback) {
        // The null check skips registration when the layout has not been set up or the surface was
        // already released.
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(callback);
        }
    }
}
