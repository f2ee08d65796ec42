package com.hisilicon.higallery.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.Surface;

/**
 * Stand-in for the HiSilicon board's image gallery service (vendor code this machine lacks): it
 * decodes the image file, draws it scaled onto the display surface and answers command 1 with a
 * parcel whose first int is 1 when the image was shown, 0 when it was not.
 */
public class GalleryCore {

    public enum ViewMode {FULLSCREEN_MODE}

    public enum AnimType {ANIM_NONE}

    public interface CallbackWithUrl {
        void onReceiveCMDWithUrl(int cmd, Parcel parcel);
    }

    private final Handler handler;
    private final Context context;
    private CallbackWithUrl callback;
    private Surface surface;
    private String currentPath;

    private GalleryCore(Looper looper, Context context) {
        this.handler = new Handler(looper);
        this.context = context;
    }

    public static GalleryCore getGallery(Looper looper, Context context) {
        return new GalleryCore(looper, context);
    }

    public void SetCurrentPath(String path) {
        currentPath = path;
    }

    public void viewImage(String path, ViewMode mode) {
        boolean shown = draw(path);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(shown ? 1 : 0);
        handler.post(() -> {
            if (callback != null) {
                callback.onReceiveCMDWithUrl(1, parcel);
            }
            parcel.recycle();
        });
    }

    private boolean draw(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(path).getPath());
        if (bitmap == null || surface == null || !surface.isValid()) {
            return false;
        }
        Canvas canvas = surface.lockCanvas(null);
        Point size = new Point();
        getDisplaySize(size);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, size.x, size.y), null);
        surface.unlockCanvasAndPost(canvas);
        return true;
    }

    public void enablePQ(boolean enable) {
    }

    public void setCallbackWithUrl(CallbackWithUrl callback) {
        this.callback = callback;
    }

    public void setAnimationType(AnimType type, int duration) {
    }

    public void getDisplaySize(Point point) {
        point.set(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    public void init(int width, int height) {
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
    }

    public void deinit() {
        surface = null;
    }
}
