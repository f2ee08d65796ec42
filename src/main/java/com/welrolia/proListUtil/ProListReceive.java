/*
 * On the create_pro_list broadcast, rebuilds the program list from the data center's directory,
 * then schedules the next midnight reset and all timed schedules. Any other action is ignored.
 */
package com.welrolia.proListUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import unnamed.DailyResetScheduler;
import unnamed.DataCenterManager;
import unnamed.PlayModuleManager;
import unnamed.ScheduleRunner;

public class ProListReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (TextUtils.equals(intent.getAction(), "create_pro_list")) {
            Log.e("ProListReceive", "onReceive : ---------CREATE_PRO_LIST---------");
            refreshProgramList();
            DailyResetScheduler dailyResetScheduler = new DailyResetScheduler(context);
            dailyResetScheduler.scheduleNextMidnight();
            ScheduleRunner.scheduleAll(context);
        }
    }


    /**
     * 刷新节目单
     */
    private void refreshProgramList() {
        // The directory path is read fresh on each call, so a changed program path is used on the
        // next broadcast.
        PlayModuleManager.getInstance().refreshProgramList(DataCenterManager.getInstance().getDirPath());
    }
}
