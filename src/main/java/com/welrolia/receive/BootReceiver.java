/*
 * Starts TVAd_MainActivity when a broadcast arrives. It does nothing if the flavor disables
 * auto-start, if the is_starts_automatically resource is false, or if the setup wizard has not
 * finished.
 */
package com.welrolia.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;
import com.talrarex.io.R;

import unnamed.FlavorConfig;
import unnamed.SystemPropertyUtils;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		FlavorConfig flavorConfig = new FlavorConfig();
		if (flavorConfig.isAutoStartDisabledFlavor()) {
			// 定制版本取消了开机自动启动App
			return;
		}
		boolean isStartAutomatically = context.getResources().getBoolean(R.bool.is_starts_automatically);
		if (isStartAutomatically == false) {
			Log.i("BootReceiver", "is_starts_automatically false");
			return;
		}
		if (isSetupComplete()) {
			Intent tvadactivity = new Intent(context, TVAd_MainActivity.class);
			// A receiver context has no task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			tvadactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(tvadactivity);
		}
	}

	/** 判断是否完成Setup设置向导 */
	public boolean isSetupComplete() {
		// A missing property defaults to "false", so only the exact string "true" counts as
		// complete.
		return  "true".equals(SystemPropertyUtils.getSystemProperty("persist.setupwizard.complete","false"));
	}
}
