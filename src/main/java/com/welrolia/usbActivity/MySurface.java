package com.welrolia.usbActivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.welrolia.adver.TVAd_MainActivity;

import unnamed.UsbHelper;

/**
 * The drawing of the USB copy screen: the program import's progress, bytesCopied of
 * TVAd_MainActivity.programSize, as a bar and a percentage. It follows UsbHelper's state every
 * 100 ms while running; once the copy is done, or there was nothing to copy, it tells the main
 * screen that the USB screen is over (message 42).
 */
public class MySurface extends SurfaceView implements Runnable {
    public static volatile boolean running = false;
    public static volatile long bytesCopied = 0;
    public static volatile String progressText = "0%";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint();

    public MySurface(Context context) {
        super(context);
        paint.setTextSize(48);
    }

    public void start() {
        progressText = "0%";
        running = true;
        handler.post(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        UsbHelper usbHelper = UsbHelper.getInstance();
        int state = usbHelper.getState();
        int percent = 0;
        if (state == usbHelper.stateDone) {
            percent = 100;
        } else if (state == usbHelper.stateRunning && TVAd_MainActivity.programSize > 0) {
            percent = (int) Math.min(99, bytesCopied * 100 / TVAd_MainActivity.programSize);
        }
        progressText = percent + "%";
        drawProgress(percent);
        if (state == usbHelper.stateDone || state == usbHelper.stateInitial) {
            running = false;
            if (TVAd_MainActivity.getHandler() != null) {
                TVAd_MainActivity.getHandler().sendEmptyMessage(42);
            }
            return;
        }
        handler.postDelayed(this, 100);
    }

    private void drawProgress(int percent) {
        if (getHolder().getSurface() == null || !getHolder().getSurface().isValid()) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        canvas.drawColor(Color.BLACK);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(width / 8f, height / 2f - 20, width * 7 / 8f, height / 2f + 20, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(width / 8f, height / 2f - 20, width / 8f + width * 3 / 4f * percent / 100, height / 2f + 20, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(progressText, width / 2f - 50, height / 2f + 100, paint);
        getHolder().unlockCanvasAndPost(canvas);
    }
}
