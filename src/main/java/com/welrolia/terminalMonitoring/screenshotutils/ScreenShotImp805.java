package com.welrolia.terminalMonitoring.screenshotutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScreenShotImp805 extends ScreenShotDefine{

	/**
	 * Always returns null here, so callers must handle a missing bitmap.
	 */
	@Override
	public Bitmap screenShort() {
		return null;
	}
	
	/**
	 * An inSampleSize of 2 decodes at half width and half height.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize){  
        BitmapFactory.Options opts = new BitmapFactory.Options();  
        opts.inSampleSize = inSampleSize;  
        return opts;
	}
}
