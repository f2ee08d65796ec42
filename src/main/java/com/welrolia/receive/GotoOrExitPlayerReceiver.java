/*
 * Handles two player broadcasts. Exit sets property 19 to "1", suspends the main activity's
 * periodic check and posts an ExitEvent on the default EventBus. Goto sets the property to "0",
 * lifts the suspension and starts the check task again.
 */
package com.welrolia.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrolia.adver.TVAd_MainActivity;

import unnamed.ApmManager;
import org.greenrobot.eventbus.EventBus;
import unnamed.ExitEvent;

public class GotoOrExitPlayerReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("android.intent.exit.player".equals(intent.getAction())){
			ApmManager.getInstance().updateProperty(19, "1");
			// restoreProgressState() is null-checked before use; when it is null, only the
			// property update and the event post take effect.
			if (TVAd_MainActivity.restoreProgressState() != null) {
				// 暂停定时查询
				TVAd_MainActivity.restoreProgressState().setCheckSuspended(true);
			}
			EventBus dispatcher = EventBus.getDefault();
			dispatcher.post(new ExitEvent());
		}else if("android.intent.goto.player".equals(intent.getAction())){
			ApmManager.getInstance().updateProperty(19, "0");
			if(TVAd_MainActivity.restoreProgressState() != null){
				// 恢复定时查询
				TVAd_MainActivity.restoreProgressState().setCheckSuspended(false);
				// Clearing the suspension alone does not run anything; startCheckTask(0) starts
				// the task again.
				TVAd_MainActivity.restoreProgressState().startCheckTask(0);
			}
		}
	}
}
