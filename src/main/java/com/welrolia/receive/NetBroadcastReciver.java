/*
 * On each broadcast, checks the mobile, Wi-Fi and Ethernet connection state and reports the result
 * to the main activity's handler. It sends message 24 when at least one network is connected and
 * 25 otherwise. When the handler is null, nothing is sent, but the result is still logged.
 */
package com.welrolia.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.welrolia.adver.TVAd_MainActivity;

import unnamed.LogUtils;

public class NetBroadcastReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.warn("onReceive mobNetInfo " + intent.getAction());
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null for a network type the device lacks, so each result is
        // null-checked before isConnected.
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo ethNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        // One connected type is enough: for example, Wi-Fi down with Ethernet connected still
        // sends 24.
        if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())
                || (ethNetInfo != null && ethNetInfo.isConnected())) {
            Message message = new Message();
            message.what = 24;
            if (TVAd_MainActivity.getHandler() != null) {
                TVAd_MainActivity.getHandler().sendMessage(message);
            }
            LogUtils.debug("NetBroadcastReceiver", "NET_CONNECT");
        } else {
            Message message = new Message();
            message.what = 25;   // 通知断网
            if (TVAd_MainActivity.getHandler() != null) {
                TVAd_MainActivity.getHandler().sendMessage(message);
            }
            LogUtils.debug("NetBroadcastReceiver", "NET_DISCONNECT");
        }
    }
}
