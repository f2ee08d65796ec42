/*
 * Runs a countdown with a one-second tick. When it reaches zero, the display moves to the program
 * screen, to local playback or to WelcomeActivity, as decided by the current TVAd_MainActivity
 * instance. A Timer posts an empty message each second to a Handler, which decrements the shared
 * timeValue and resets it after switching. A broadcast receiver resets the count each time its
 * action arrives. initTimer registers that receiver and stopTimer unregisters it, so the two calls
 * go in pairs.
 */
package com.welrolia.adver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welrolia.adver.honghe.WelcomeActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownPlay {
	private static String TAG="CountDownPlay";
	private Timer timer;
	private TimerTask mTimerTask;
	private static final int PERIOD = 1000;
	private int timeValue;
	private Context mContext=null;
	private int InitialValue=10;
	
	public CountDownPlay(Context context) {
		this.mContext=context;
	}
	
	/**
	 * Cancels any earlier timer first, so repeated calls do not stack tasks. The first tick runs
	 * at once: with counttime 10, timeValue goes 9 at 0 s through 0 at 9 s, so the switch fires
	 * after about nine seconds.
	 */
	public void initTimer(int counttime)
	{
		this.InitialValue=counttime;
		if(timer != null)
		{
			timer.cancel();
			timer=null;
		}
		if(mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask=null;
		}
		timer=new Timer();
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		timeValue=InitialValue;
		timer.schedule(mTimerTask, 0, PERIOD);
		IntentFilter Fileter=new IntentFilter("xbh.intent.action.start_ltvmanageservice");
		mContext.registerReceiver(touchreceiver, Fileter);
	}
	
	public void stopTimer()
	{
		if(timer != null)
		{
			timer.cancel();
			timer=null;
			mTimerTask.cancel();
			mTimerTask=null;
		}
		mContext.unregisterReceiver(touchreceiver);
	}
	
	private Handler mHandler =new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			timeValue--;
			Log.d(TAG, "CountDownPlay timeValue ="+timeValue);
			// Also catches counts below zero. For example, initTimer(0) fires on the first tick,
			// when timeValue becomes -1.
			if(timeValue == 0 || timeValue <0)
			{
				timeValue=InitialValue;
				if(TVAd_MainActivity.getInstance().isChangeToShowProgramActivity())
				{
					Log.d(TAG, "GotoShowProgramActivity");
					TVAd_MainActivity.getInstance().GotoShowProgramActivity(mContext);
				}
				else
				{
					    Log.d(TAG, "gotoLocalPlay");
						// If local playback cannot start, the code falls back to WelcomeActivity.
						if(!TVAd_MainActivity.getInstance().gotoLocalPlay())
						{
							Log.d(TAG, "welcome");
							mContext.startActivity(new Intent(mContext,WelcomeActivity.class));
						}
				}
			}
		}
	};
	
	 public   BroadcastReceiver    touchreceiver = new BroadcastReceiver() {
		   public void onReceive(Context context,Intent intent)
		   {
		       if(intent.getAction().equals("xbh.intent.action.start_ltvmanageservice")) {
		    	   // Restarts the full countdown, which postpones the switch by InitialValue
		    	   // seconds.
		    	   timeValue=InitialValue;
			   }
		    }
		  };
}
