package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class StorageUtils {

    /**
     * The root of the device's shared storage.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Saves the drawable as a PNG file of the given name under the storage root. False when there
     * is no drawable or the file can not be written.
     */
    public static boolean saveDrawable(Context context, Drawable drawable, String name) {
        if (drawable == null) {
            return false;
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File(getRootPath(), name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtils.error("StorageUtils", "saveDrawable " + name + ": " + e);
            return false;
        }
    }
}
