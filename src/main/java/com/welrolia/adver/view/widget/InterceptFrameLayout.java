/*
 * Frame layout that swallows all touch input: interception always returns true, so children never
 * receive touch events, and the touch listener consumes every event that reaches the layout. The
 * layout is also made clickable and focusable in touch mode.
 */
package com.welrolia.adver.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class InterceptFrameLayout extends FrameLayout {
    /**
     * This constructor skips initTouchSettings, so an instance built in code is neither clickable
     * nor given the consuming listener, although interception still applies.
     */
    public InterceptFrameLayout(@NonNull Context context) {
        super(context);
    }

    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSettings();
    }

    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSettings();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    private void initTouchSettings() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // 设置触摸监听器
        setupTouchListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        setOnTouchListener((view, motionEvent) -> {
            // 消费所有触摸事件
            return consumeTouch(view, motionEvent);
        });
    }

    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }
}
