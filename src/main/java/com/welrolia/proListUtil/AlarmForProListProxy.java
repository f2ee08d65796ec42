/*
 * Computes the seconds left until the next midnight and hands them to AlarmForProList.
 */
package com.welrolia.proListUtil;

import android.content.Context;

import unnamed.DateUtil;

/**
 * 闹钟的代理类,外部可以通过调用该类来设置节目单生成时间.
 * 实现的功能: 1.根据当前时间计算出生成节目单的闹钟的时间间隔
 */
public class AlarmForProListProxy {

	private Context mContext;
	
	public AlarmForProListProxy(Context context){
	    mContext = context;		
	}
	/**
	 * 开启定时器,在次日零点触发
	 */
	public void setAlarmForTheNextDay(){
		 
		int mHour = DateUtil.getHour();
		int mMin  = DateUtil.getMinute();
		int mSec  = DateUtil.getSecond();
		
		// This is 86400 seconds; at 23:00:00 the interval is 86400 - 82800 = 3600, so the alarm
		// fires at midnight.
		int secondOfOneDay = 2 * 12 * 60 * 60;  // 一天的秒数
		
		//剩下的秒数
		int interval = secondOfOneDay - mHour * 60 * 60 - mMin * 60 - mSec;
		
		AlarmForProList mAlarmForProList = new AlarmForProList(mContext);
		mAlarmForProList.setAlarm(interval);
	}
}
