/*
 * Size cap: 1,000,000,000 above API level O; otherwise 1024³ = 1,073,741,824.
 */
package unnamed;

import android.os.Build;

public class LimitConstants {
    public static final float MAX_SIZE = Build.VERSION.SDK_INT > Build.VERSION_CODES.O ? 1000_000_000f : 1024f * 1024 * 1024;
}
