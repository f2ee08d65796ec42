package com.welrolia.tools;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class CusAlarmSettings {
	public static CusAlarmSettings instance = null;
	/**
	 * One day in ms: 86,400,000, which fits in an int.
	 */
	private static final int INTERVAL = 1000 * 60 * 60 * 24; 
	private static String TAG = "CusAlarmSettings";
	
	private String CAPTURETIMINS = "CAPTURE_TIMING";
	
	
	public static CusAlarmSettings getInstance() {
		if (instance == null) {
			instance = new CusAlarmSettings();
		}
		return instance;
	}
	
	@SuppressLint("NewApi")
	public void setAlarmTime(Context context, int mHour, int mMinute, int id, boolean activeAlarm) {  
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
        Intent intent = new Intent(CAPTURETIMINS);
        // The request code id identifies the alarm. The same id updates that PendingIntent, and
        // cancelling with the same id removes it.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (activeAlarm) {//创建定时器
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Targets today at hour:minute:00.000. If that time has already passed, the exact
            // RTC_WAKEUP alarm fires right away.
            calendar.set(Calendar.HOUR_OF_DAY, mHour);
            calendar.set(Calendar.MINUTE, mMinute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } else {//取消定时器
            am.cancel(sender);
        }
    }
}
