/*
 * Reads the "interval" extra from a broadcast and stores it as the data center's local play
 * interval.
 */
package com.welrolia.local.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DataCenterManager;

public class PlayTimeSettedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra yields -1, which is stored unchanged.
        long interval = intent.getLongExtra("interval", -1);
        DataCenterManager.getInstance().setLocalPlayInterval(interval);
    }
}
