/*
 * Resizes a bitmap and writes it to a path in the given compression format at quality 100. The
 * bitmap is scaled only when either side exceeds the larger of the two limits; scaling recycles
 * the caller's original bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	public static void saveBitmap(Bitmap bitmapToSave, String savePath,
			int maxWidth, int maxHeight, Bitmap.CompressFormat format) {

		bitmapToSave = scaleBitmap(bitmapToSave, maxWidth, maxHeight);

		// mkdirs on the full savePath creates it and its parents as directories. The delete below
		// then removes that last, empty directory, so the parents remain for the output file.
		File fileParent = new File(savePath);
		if (!fileParent.exists()) {
			fileParent.mkdirs();
		}

		File file = new File(savePath);
		if (file.exists()) {
			file.delete();
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmapToSave.compress(format, 100, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the input unchanged when both sides fit within the larger limit. Otherwise it
	 * returns a new bitmap and recycles the input, so the caller must not use the old one
	 * afterwards.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmapDefault, int maxWidth,
			int maxHeight) {
		int width = bitmapDefault.getWidth();
		int height = bitmapDefault.getHeight();

		boolean wide = (width > height);
		int maxEdge = (maxWidth > maxHeight) ? maxWidth : maxHeight;
		if ((width <= maxEdge) && (height <= maxEdge)) {
			return bitmapDefault;
		}
		Bitmap scaledBitmap = null;
		Matrix matrix = new Matrix();

		float scaleX;
		float scaleY;
		if (!wide) {
			scaleX = (float) maxWidth / height;
			scaleY = (float) maxHeight / width;
		} else {
			scaleX = (float) maxWidth / width;
			scaleY = (float) maxHeight / height;
		}

		// The larger factor is applied to both axes, which keeps the aspect ratio: a wide
		// 2000x1000 bitmap with limits 800x600 gives factors 0.4 and 0.6, and 0.6 produces
		// 1200x600.
		if (scaleX > scaleY) {
			scaleY = scaleX;
		}

		if (scaleX < scaleY) {
			scaleX = scaleY;
		}
		matrix.postScale(scaleX, scaleY);
		scaledBitmap = Bitmap.createBitmap(bitmapDefault, 0, 0, width, height,
				matrix, true);
		bitmapDefault.recycle();

		return scaledBitmap;
	}
}
