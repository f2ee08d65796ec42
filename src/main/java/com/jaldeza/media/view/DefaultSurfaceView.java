/*
 * SurfaceView whose surface holder uses a transparent pixel format, so content behind the view
 * shows wherever nothing is drawn.
 */
package com.jaldeza.media.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

class DefaultSurfaceView extends SurfaceView {
    public DefaultSurfaceView(Context context) {
        super(context);
        setTransparentFormat();
    }

    public DefaultSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransparentFormat();
    }

    public DefaultSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTransparentFormat();
    }

    /**
     * All three constructors call this, so the format is set however the view is created, whether
     * in code or from XML.
     */
    private void setTransparentFormat() {
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }
}
