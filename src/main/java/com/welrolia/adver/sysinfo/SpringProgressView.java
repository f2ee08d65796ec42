package com.welrolia.adver.sysinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The used-space bar of the storage manager: the used part of the bar is filled, green up to
 * 70 %, orange up to 90 %, red above.
 */
public class SpringProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxCount = 100;
    private float currentCount;

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        float part = maxCount > 0 ? Math.min(currentCount / maxCount, 1f) : 0f;
        paint.setColor(part > 0.9f ? Color.RED : part > 0.7f ? 0xFFFF9800 : 0xFF43A047);
        canvas.drawRect(0, 0, getWidth() * part, getHeight(), paint);
    }
}
