package unnamed;

import android.content.Context;

/**
 * Converts density-independent pixels to the screen's pixels.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
