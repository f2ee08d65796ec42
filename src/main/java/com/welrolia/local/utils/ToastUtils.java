/*
 * Shows a toast with a string resource, using App.app as the context.
 */
package com.welrolia.local.utils;

import android.widget.Toast;

/**
 * Toast 提示工具类
 */
public class ToastUtils {
	
	public static void showToast(int stringid, int duration){
		Toast.makeText(App.app, App.app.getResources().getString(stringid), duration).show();
	}
}
