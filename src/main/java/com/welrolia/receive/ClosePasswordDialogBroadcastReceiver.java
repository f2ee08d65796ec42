package com.welrolia.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrolia.adver.TVAd_MainActivity;

import unnamed.LogUtils;

/**
 * Closes the main screen's password dialog when the management service asks for it
 * (com.jaldeza.ltvmanageservice.closepassworddialog). The message is dropped while the main
 * activity's handler is null.
 */
public class ClosePasswordDialogBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("ClosePasswordDialogBroadcastReceiver: " + intent.getAction());
        if (TVAd_MainActivity.getHandler() != null) {
            TVAd_MainActivity.getHandler().sendEmptyMessage(10102);
        }
    }
}
