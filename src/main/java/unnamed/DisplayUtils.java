/*
 * Reads display facts: the default display's full physical size, the hardware rotation from a
 * system property, and the size of the first presentation (secondary) display. The presentation
 * size methods assume such a display exists.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * getRealSize reports the whole panel including system bars, not only the area left to the
     * app.
     */
    private static Point getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    public static int getScreenWidth(Context context) {
        Point point = getRealScreenSize(context);
        return point.x;
    }

    public static int getScreenHeight(Context context) {
        Point point = getRealScreenSize(context);
        return point.y;
    }

    /**
     * 获取屏幕旋转方向
     * @return 旋转角度除以90
     */
    public static int getHwRotation() {
        String value = SystemPropertyUtils.getSystemProperty("persist.extend.hwrotation", "");
        // A missing or empty property is treated as 0 degrees; for "270" the result is 270 / 90 =
        // 3. A non-numeric value makes parseInt throw NumberFormatException.
        value = TextUtils.isEmpty(value) ? "0" : value;
        return Integer.parseInt(value) / 90;
    }

    /**
     * 判断是否存在副屏（Presentation）
     */
    public static boolean hasPresentationDisplay(Context context) {
        final DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] screens = dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        return screens.length != 0;
    }

    /**
     * 获取第一个副屏的真实高度
     */
    public static int getPresentationHeight(Context context) {
        final DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Index 0 throws ArrayIndexOutOfBoundsException when no presentation display exists, so
        // check hasPresentationDisplay first.
        Display screen = dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)[0];
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics give the full pixel size of that display rather than the area left after
        // decorations.
        screen.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取第一个副屏的真实宽度
     */
    public static int getPresentationWidth(Context context) {
        final DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Same first-display lookup and the same precondition as getPresentationHeight.
        Display screen = dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)[0];
        DisplayMetrics metrics = new DisplayMetrics();
        screen.getRealMetrics(metrics);
        return metrics.widthPixels;
    }

}
