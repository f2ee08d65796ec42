/*
 * Bounces a language-specific "unavailable" bitmap around a SurfaceView. surfaceCreated records
 * the view size and starts a draw thread. About every 40 ms that thread locks the canvas, clears
 * it, moves the bitmap one step and draws it. The loop ends when surfaceDestroyed clears running,
 * when stop() interrupts the sleep, or when no canvas can be locked.
 */
package com.welrolia.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welrolia.adver.R;

import unnamed.LogUtils;

public class SmoothView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private int viewWidth;
    private int viewHeight;
    private int posX = 0;
    private int posY = 0;
    /**
     * Starting sizes only; initPaint replaces them with the decoded bitmap's own size.
     */
    private int bitmapWidth = 293;
    private int bitmapHeight = 178;
    private SurfaceHolder holder;
    /**
     * Marked volatile because the surface callbacks write it on the UI thread while the draw
     * thread reads it.
     */
    private volatile boolean running = false;
    private Canvas canvas;
    Bitmap bitmap;
    private Paint paint;
    private float speedX;
    private float speedY;
    /**
     * Copied into both speeds, so the bitmap moves 1 pixel per axis per frame, about 25 pixels per
     * second at 40 ms per frame.
     */
    private float scale = 1;
    // 绘制的Thread
    private Thread drawThread;
    private Context context;

    public SmoothView(Context context) {
        super(context);
        this.context = context;
        initHolder();
        initPaint();
    }

    public SmoothView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHolder();
        initPaint();
    }

    public SmoothView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initHolder();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);//看情况开抗锯齿

        paint.setColor(Color.WHITE);

        // Any locale whose language is "zh", whatever its region, gets the Chinese image.
        if(isChineseLocale()){
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unavailable_zh);
        }
        else{
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unavailable_en);
        }

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        speedX = scale;
        speedY = scale;
    }

    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceCreated surfaceCreated surfaceCreated");
        // The size is read once here. surfaceChanged does nothing, so later resizes do not change
        // the bounce limits.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        running = true;
        drawThread = new Thread(this);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.debug(TAG, "surfaceDestroyed surfaceDestroyed surfaceDestroyed");
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            try {
                // The sleep comes before each frame and caps the rate at about 25 frames per
                // second. Interruption from stop() lands here.
                Thread.sleep(40);

                canvas = holder.lockCanvas();
                if (canvas == null) {
                    running = false;
                    LogUtils.error(TAG, "?_? canvas is null ?_?");
                    return;
                }
                drawFrame(canvas);
            } catch (InterruptedException e) {
                running = false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Unlocking in finally posts the frame, so the surface is not left locked even
                    // when drawing throws.
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawFrame(Canvas canvas) {
        LogUtils.debug(TAG, "~_~ drawView ~_~");
        clearCanvas(paint, canvas);

        moveBitmap();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The clip limits drawing to the bitmap's rectangle. The Region.Op.REPLACE form is
            // used only below O, because later API levels reject ops other than intersect and
            // difference.
            canvas.clipRect(posX, posY, posX + bitmapWidth, posY + bitmapHeight);
        } else {
            canvas.clipRect(posX, posY, posX + bitmapWidth, posY + bitmapHeight, Region.Op.REPLACE);
        }

        canvas.drawBitmap(bitmap, posX, posY, paint);
    }

    private synchronized void clearCanvas(Paint paint, Canvas canvas) {
        if (paint != null && canvas != null) {
            // CLEAR wipes every pixel to transparent. The paint is then switched to SRC so the
            // bitmap draw overwrites rather than blends.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }


    private void moveBitmap() {
        // Each += truncates back to int; with speeds of ±1 this moves exactly one pixel.
        posX += speedX;
        posY += speedY;

        // The direction flips once an edge is reached or passed. With a 1920-wide view and a
        // 293-wide bitmap, posX 1627 makes 1627 + 293 = 1920, so speedX becomes −1; later,
        // reaching −1 flips it back to +1.
        if (posX + bitmapWidth >= viewWidth || posX < 0) {
            speedX = -speedX;
        }
        if (posY + bitmapHeight >= viewHeight || posY < 0) {
            speedY = -speedY;
        }
    }

    private static final String TAG = "SmoothView";

    private boolean isChineseLocale(){

        // Compares only the language code, not the region.
        String country = context.getResources().getConfiguration().locale.getLanguage();
        if ("zh".equalsIgnoreCase(country)) {
           return true;
        }
        return false;
    }

    public void stop() {
        // Before surfaceCreated there is no thread, so the call does nothing. Otherwise the
        // interrupt ends the loop through its InterruptedException.
        if (drawThread != null)
            drawThread.interrupt();
    }
}
