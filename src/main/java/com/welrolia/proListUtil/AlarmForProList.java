/*
 * Schedules one exact RTC_WAKEUP broadcast with the action create_pro_list, a given number of
 * seconds from now.
 */
package com.welrolia.proListUtil;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * 触发生成节目单的闹钟
 * 实现的功能:1.在接收到某一时间之后通知
 */
public class AlarmForProList {
	private static String TAG = "AlarmForProList";
	Context mContext ;
	private String CREATE_PRO_LIST = "create_pro_list";
    public AlarmForProList(Context context){
    	mContext = context;
    }
    /**
     * 设置闹钟,多长时间之后      
     * @param interval 时间间隔(单位秒)
     */
    public void setAlarm(int interval){
    	// Request code 0 and the fixed action give every call a matching PendingIntent, so
    	// AlarmManager replaces the earlier alarm instead of adding another.
    	int requestCode = 0;
    	int flag = 0;
    	Intent intentToProListReceive = new Intent();
    	intentToProListReceive.setAction(CREATE_PRO_LIST);
    	PendingIntent sender = PendingIntent.getBroadcast(mContext, 
    			requestCode, intentToProListReceive, flag);
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	// Example: an interval of 90 fires 90 seconds after the current wall-clock time.
    	calendar.add(Calendar.SECOND, interval);
    	AlarmManager alarm = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
    	alarm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }
}
