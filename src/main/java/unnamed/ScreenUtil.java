package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * screen tools
 */
public class ScreenUtil {

    private ScreenUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
    
	public static final int HDLED = 0;
	public static final int SDLED = 1;
	public static final int SDLED1440 = 2;
	public static final int SDLED1680 = 3;
	public static final int SDLED1024 = 4;
	public static final int SDLED1366 = 5;
	
    /**
     * Buckets by pixel count, so orientation does not matter. 1024x768=786,432, 1280x720=921,600,
     * 1366x768=1,049,088, 1440x900=1,296,000, 1680x1050=1,764,000, 1920x1080=2,073,600. Counts
     * between 1,764,001 and 2,073,599 keep the HDLED default.
     */
    public static int getScreenType(Context context) {
		int type = HDLED;
		
		if (getScreenWidth(context) * getScreenHeight(context) <= 786432) {
			type = SDLED1024;
		} else if (getScreenWidth(context) * getScreenHeight(context) <= 921600) {
			type = SDLED;
		} else if (getScreenWidth(context) * getScreenHeight(context) <= 1049088) {
			type = SDLED1366;
		} else if (getScreenWidth(context) * getScreenHeight(context) <= 1296000) {
			type = SDLED1440;
		} else if (getScreenWidth(context) * getScreenHeight(context) <= 1764000) {
			type = SDLED1680;
		}  else if (getScreenWidth(context) * getScreenHeight(context) >= 2073600) {
			type = HDLED;
		}
		return type;
	}
    
    public static boolean isScreenOriatationPortrait(Context context) {
    	return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT; 
	}

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    /**
     * Same values as the capture modes in ScreenShotDefine.
     */
    public static final int CAP_ONLYVIDEO = 0; //only capture video play window
	public static final int CAP_ALLSCREEN = 1; //capture all window
}
