/*
 * Forwards broadcasts with the action xbh.action.apm.report to ApmManager as an APM message, built
 * from the msg_type and msg_content extras.
 */
package com.welrolia.server.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ApmManager;
import unnamed.LogUtils;

public class APMSettingBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"xbh.action.apm.report".equals(intent.getAction())) {
            return;
        }
        String content = intent.getStringExtra("msg_content");
        int type = intent.getIntExtra("msg_type", -1);
        // A missing msg_type extra falls back to -1 and is dropped here; msg_content can be null
        // and is passed on unchanged.
        if (type < 0) {
            return;
        }
        LogUtils.warn("feedbackApmSetting msgType: " + type + " content: " + content);
        ApmManager.getInstance().sendApmMessage(type, content);
    }

}
