package com.welrolia.terminalMonitoring.screenshotutils;

import android.graphics.Bitmap;

import unnamed.DataCenterManager;

public abstract class ScreenShotDefine {
	
	/**
	 * Read once at class load, so a later change to the directory path is not picked up.
	 */
	public static String SCREEN_PATH = DataCenterManager.getInstance().getDirPath();

	/**
	 * Returns null when no capture could be made.
	 */
	abstract public Bitmap screenShort(); 

	public static final int CAP_ONLYVIDEO = 0; //only capture video play window
	public static final int CAP_ALLSCREEN = 1; //capture all window
}
