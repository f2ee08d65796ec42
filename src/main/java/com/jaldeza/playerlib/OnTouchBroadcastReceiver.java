/*
 * Broadcast receiver that pauses the timer of every screen's helper when one of three specific
 * actions arrives.
 */
package com.jaldeza.playerlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldeza.playerlib.controller.screen.WhichScreen;

import unnamed.LogUtils;

public class OnTouchBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.debug("OnTouchBroadcastReceiver action = " + action);
        // Putting the constant first keeps a null action from throwing; any other action is only
        // logged.
        if ("xbh.intent.action.start_ltvmanageservice".equals(action)
                || "xbh.intent.action.touch".equals(action)
                || "xbh.event.USER_ACTION".equals(action)) {
            // The loop covers each WhichScreen value, so a new screen constant is paused without
            // changes here.
            WhichScreen[] whichScreens = WhichScreen.values();
            for (WhichScreen whichScreen : whichScreens) {
                whichScreen.getScreenHelper().setTimerPaused(true);
            }
        }
    }
}
