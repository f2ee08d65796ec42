/*
 * Reads the default display's pixel size and sorts it into one of the fixed screen-class constants
 * by total pixel count. It also reports whether the current configuration is portrait.
 */
package com.welrolia.screenUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
	/**
	 * The capture-mode constants and the screen-class constants below are plain ints with
	 * overlapping values, so they must not be mixed.
	 */
	public static final int CAP_ONLYVIDEO = 0;
	public static final int CAP_ALLSCREEN = 1;
	public static final int HDLED = 0; // 1920*1080
	public static final int SDLED = 1; // 1280*720
	public static final int SDLED1440 = 2; // 1440 * 900
	public static final int SDLED1680 = 3; // 1680*1050
	public static final int SDLED1024 = 4; // 1024*768
	public static final int SDLED1366 = 5; // 1366*768

	private ScreenUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 获取屏幕的宽度px
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * 获取屏幕的高度px
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * 判断是高清（1080P）or标清（720P）
	 *
	 * @return SDLED  索引值
	 */
	public static int getScreenType(Context context) {
		// Buckets by area using inclusive upper bounds checked in ascending order. For example,
		// 1280*720 = 921600 is above 786432 and not above 921600, so it yields SDLED. 1920*1080 =
		// 2073600 exceeds 1764000 and falls through to HDLED. Any area above 1764000 also returns
		// HDLED through the final else. The display is queried again in every comparison.
		if (getScreenWidth(context) * getScreenHeight(context) <= 768 * 1024)
			return SDLED1024; // 1024 * 768 0.75M
		else if (getScreenWidth(context) * getScreenHeight(context) <= 921600)
			return SDLED; // 1280 * 720 0.9M
		else if (getScreenWidth(context) * getScreenHeight(context) <= 1366 * 768)
			return SDLED1366; // 1366 * 768 1.04M
		else if (getScreenWidth(context) * getScreenHeight(context) <= 1296000)
			return SDLED1440; // 1440 * 900 1.3M
		else if (getScreenWidth(context) * getScreenHeight(context) <= 1050*1680)
			return SDLED1680; // 1050 *1680 1.77M
		else if (getScreenWidth(context) * getScreenHeight(context) >= 1920*1080)
			return HDLED; // 1920 * 1080 2.1M
		else
			return HDLED;
	}

	/**
	 * 判断是否处于竖屏模式
	 */
	public static boolean isScreenOriatationPortrait(Context context) {
		// Only ORIENTATION_PORTRAIT counts as portrait; landscape and undefined both return false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
