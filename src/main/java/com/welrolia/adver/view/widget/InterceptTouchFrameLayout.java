/*
 * Frame layout whose onInterceptTouchEvent always returns true, so every touch stream is taken
 * from its children and sent to the layout's own touch handling; no listener or clickable state is
 * set here.
 */
package com.welrolia.adver.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptTouchFrameLayout extends FrameLayout {
    public InterceptTouchFrameLayout(@NonNull Context context) {
        super(context);
    }
    public InterceptTouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public InterceptTouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
