/*
 * A FrameLayout that keeps every touch for itself: returning true from onInterceptTouchEvent sends
 * each gesture to this layout's own onTouchEvent. The constructors only pass through to
 * FrameLayout, so the layout can be built in code or inflated from XML.
 */
package com.jaldeza.playerlib.player.web;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 拦截所有触摸事件,不再分发给子View
 */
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
