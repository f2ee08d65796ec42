/*
 * Logs every received action and shows a long toast when copying logs to a USB disk begins or
 * ends.
 */
package com.welrolia.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import unnamed.LogUtils;
import unnamed.ToastHelper;

public class LogBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logged before the action is matched, so unrecognised actions still leave a log entry.
        LogUtils.warn("LogBroadcastReceiver: " + intent.getAction());
        if ("com.talrarex.action.COPY2UDISK_BEGIN".equals(intent.getAction())) {
            ToastHelper.showToast("开始拷贝日志", Toast.LENGTH_LONG);
        } else if ("com.talrarex.action.COPY2UDISK_END".equals(intent.getAction())) {
            ToastHelper.showToast("拷贝日志结束", Toast.LENGTH_LONG);
        }
    }
}
