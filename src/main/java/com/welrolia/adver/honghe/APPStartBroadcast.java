/*
 * Starts the background service through ApkUtils when the boot-time broadcast arrives, unless the
 * named boolean system property reads true; the property defaults to false when unset.
 */
package com.welrolia.adver.honghe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ApkUtils;
import unnamed.SystemPropertyUtils;

/**
 * 
 *         开机自启动后ADVER应用,暂时后台启动服务
 * 
 */
public class APPStartBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SystemPropertyUtils.getSystemPropertyBoolean("sys.jaldeza.fatt.mode", false)) {
			ApkUtils.startService(context);
		}
	}
}
