/*
 * Sends a numeric message code to the Handler of whichever activity is on top of the current task.
 * Each send first refreshes TopActivityStr through ActivityManager.getRunningTasks(1), cuts it to
 * a simple class name, then picks a target by comparing that name. Nothing is sent unless
 * TVAd_MainActivity has an instance and a top name has been found.
 */
package com.welrolia.handler;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.welrolia.Ftp.FtpDownFolderProxy;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.local.activity.LocalPlayActivity;
import com.welrolia.showProgramView.ShowProgramActivity;

public class HandlerUtil {
    /**
     * Shared instance; whichever Context is passed first is kept for good.
     */
    private static HandlerUtil mHandlerUtil = null;
    private String TAG = HandlerUtil.class.getSimpleName();
    private Context mContext = null;
    private String NameOfShowProAcriviry = "ShowProgramActivity";
    private String NameOfLocalPlayActivity = "LocalPlayActivity";
    /**
     * Simple class name of the top activity, kept between calls, so a failed refresh leaves the
     * previous value in place.
     */
    private String TopActivityStr = null;

    public HandlerUtil(Context context){
        mContext = context;
    }

    /**
     * The constructor is public too, so instances made directly do not go through this shared one.
     */
    public static HandlerUtil getInstance(Context context) {
        if (mHandlerUtil == null){
            mHandlerUtil = new HandlerUtil(context);
        }
        return mHandlerUtil;
    }


    /**
     * WelcomeActivity and TVAd_MainActivity's own name both route to TVAd_MainActivity's handler.
     * Any other top activity name, or a missing handler, means the message is silently dropped.
     */
    public void SendMsgToHandlerAccroadingToActivity(int msg, Bundle arg) {
        Message msgSend = new Message();
        msgSend.what = msg;
        if (arg != null) {
            msgSend.setData(arg);
        }
        //get TopActivity
        generateRunningActivityName();
        if (TVAd_MainActivity.getInstance() != null && TopActivityStr != null) {
            if (getTopActivityClassName().equals(TVAd_MainActivity.getInstance().getTVAd_MainActivityName())) {
                if (TVAd_MainActivity.getMsgHandle() != null) {
                    TVAd_MainActivity.getMsgHandle().sendMessage(msgSend);
                }
            } else if (getTopActivityClassName().equals("WelcomeActivity")) {
                if (TVAd_MainActivity.getMsgHandle() != null) {
                    TVAd_MainActivity.getMsgHandle().sendMessage(msgSend);
                }
            } else if (getTopActivityClassName().equals(NameOfShowProAcriviry)) {
                if (ShowProgramActivity.getMsgHandle() != null) {
                    ShowProgramActivity.getMsgHandle().sendMessage(msgSend);
                }
            } else if (getTopActivityClassName().equals(NameOfLocalPlayActivity)) {
                if (TVAd_MainActivity.getMsgHandle() != null) {
                    if (LocalPlayActivity.instance != null) {
                        // For LocalPlayActivity the player is finished first, and only the what
                        // code is posted 50 ms later to TVAd_MainActivity's handler, so the Bundle
                        // set on msgSend does not travel with it.
                        LocalPlayActivity.instance.finish();
                    }
                    TVAd_MainActivity.getMsgHandle().sendEmptyMessageDelayed(msgSend.what, 50);
                }
            }
        }
    }
    /**
     * Leaves TopActivityStr untouched when there is no Context or the running task list is empty.
     */
    private void generateRunningActivityName(){
        if (mContext == null){
            return;
        }
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningTasks(1).isEmpty()) {
            return;
        }
        ActivityManager.RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
        ComponentName component = cinfo.topActivity;
        TopActivityStr = component.getClassName();
        // Keeps the text after the last dot, e.g.
        // "com.welrolia.showProgramView.ShowProgramActivity" becomes "ShowProgramActivity", to
        // match the simple names above.
        String[] activitySplit = TopActivityStr.split("\\.");
        TopActivityStr = activitySplit[activitySplit.length - 1];
    }

    private String getTopActivityClassName() {
        return TopActivityStr;
    }

    /**
     * Goes through the shared instance with code 34 and no Bundle, then resets the FTP folder
     * proxy's downloading flag.
     */
    public void sendStartShowProgramToHandler() {
        HandlerUtil.getInstance(this.mContext).SendMsgToHandlerAccroadingToActivity(34, null);
        FtpDownFolderProxy.getInstance().reSetDownLoadingFlag();
    }

}
