package com.welrolia.terminalMonitoring.screenshotutils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenShotFactory {

	private static final String TAG = "ScreenShotFactory";

	private ScreenShotFactory() {
		
	}

	/**
	 * Chooses by manufacturer: "amlogic" in any letter case gives the 905 capture. Anything else,
	 * including a failed lookup returning null, gives 805.
	 */
	public static synchronized ScreenShotDefine getScreenShotDefine() {
		String plateformType = getSystemPro("ro.product.manufacturer");
		Log.e(TAG, "plateformType = " + plateformType);
		if ("amlogic".equalsIgnoreCase(plateformType)) {
			return new ScreenShotImp905();
		}
		return new ScreenShotImp805();
	}

	/**
	 * SystemProperties is reached by reflection. Any reflection failure is only printed, and null
	 * is returned.
	 */
	private static String getSystemPro(String cmd) {
		String prop = null;
		try {
			Class c = Class.forName("android.os.SystemProperties");
			try {
				Method method = c.getMethod("get", String.class);
				method.setAccessible(true);
				try {
					prop = (String) method.invoke(null, cmd);
				} catch (IllegalAccessException | IllegalArgumentException
						| InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return prop;
	}

}
