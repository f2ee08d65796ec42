/*
 * Decodes an image scaled down by an integer sample factor. A first pass reads only the image
 * bounds; the second pass decodes with the factor derived from them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PictureUtils {

	private static String tag = "PictureUtil";
	private static int maxSize = 1024;

	public static Bitmap decodeSampledBitmap(String fileName, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);

		options.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileName, options);
	}

	/**
	 * Returns 1 when the image already fits. Otherwise it takes the smaller rounded ratio, so
	 * 4000x3000 with a 1000 limit gives ratios 4 and 3 and returns 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int height = options.outHeight;
		int width = options.outWidth;

		if ((height > reqHeight) || (width > reqWidth)) {
			int heightRatio = Math.round((float) height / reqHeight);
			int widthRatio = Math.round((float) width / reqWidth);
			inSampleSize = Math.min(heightRatio, widthRatio);
		}

		return inSampleSize;
	}
}
