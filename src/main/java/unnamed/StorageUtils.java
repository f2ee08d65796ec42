package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;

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
        File file = new File(getRootPath(), name);
        ImageUtils.saveBitmap(bitmap, file.getPath(), width, height, Bitmap.CompressFormat.PNG);
        return file.isFile();
    }
}
