/*
 * Reports which activity is on top of the most recent task, using
 * ActivityManager.getRunningTasks(1), either as a simple class name or as a fully qualified one,
 * and compares it against fixed names. getInstance shares one instance tied to the Context from
 * its first call. GotoTVAdMainActivity stops background music before starting TVAd_MainActivity. A
 * static flag records whether the system setting app is in use, for other code to set and read.
 */
package com.welrolia.activityUtil;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.showProgramView.PlayBackgroundMusic;

import java.util.List;

public class ActivityManage 
{
	private String NameOfShowProActivity="ShowProgramActivity";
	/**
	 * Created lazily. The Context passed on the first getInstance call is kept for every later
	 * caller.
	 */
	private static ActivityManage mActivityManage;
	private Context mContext;
	private static boolean isSystemSettingApp=false;
	
	public ActivityManage(Context mContext)
	{
		this.mContext=mContext;
	}
	
	/**
	 * synchronized so two threads racing on the first call cannot build two instances. Once an
	 * instance exists, the mContext argument is ignored.
	 */
	public static synchronized ActivityManage getInstance(Context mContext)
	{
		if(mActivityManage == null)
		{
			mActivityManage=  new ActivityManage(mContext);
		}
		return mActivityManage;
	}
	
	/**
	 * Returns only the simple class name, e.g. "com.welrolia.adver.TVAd_MainActivity" gives
	 * "TVAd_MainActivity", or "no activity !" when no task is reported.
	 */
	public String getRunningActivityName()
	{
	    String Empty="no activity !";
	    ActivityManager   activityManager=(ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    // Asks for at most one task, the most recent one, whose topActivity is then inspected.
	    List<ActivityManager.RunningTaskInfo>   runningTaskInfo=    activityManager.getRunningTasks(1);  
	    if(runningTaskInfo.size()!=0)
	    {
	        ActivityManager.RunningTaskInfo cinfo=runningTaskInfo.get(0);  
	        ComponentName   component=   cinfo.topActivity;
	        // Splits on a literal dot, escaped for the regex. A class name without a dot yields a
	        // one-element array, so the whole name is returned.
	        String[]   str=   component.getClassName().split("\\.");  
	        String   mActivityStr=str[str.length-1];
	        Empty=mActivityStr;
	    }
	    return   Empty;  
	}
	
	/**
	 * Unlike getRunningActivityName, this uses the context passed in and returns the full class
	 * name, such as "com.welrolia.adver.TVAd_MainActivity".
	 */
	public String GetCurrentActivity(Context context)
	{
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
        if(runningTasks.isEmpty())
        {
            return "no activity !";
        }
        ActivityManager.RunningTaskInfo cinfo = runningTasks.get(0);
        ComponentName component = cinfo.topActivity;
        String ActivityStr = component.getClassName();  
        return ActivityStr;
	}
	/*
	 * 检查当正在运行的 activity 是否是 当前activity
	 */
	public boolean CheckRunningActivityIsCurrentActivity(String activityName)
	{
        ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTask = manager.getRunningTasks(1);
        if(runningTask.isEmpty())
        {
            return false;
        }
        ActivityManager.RunningTaskInfo cinfo = runningTask.get(0);
        ComponentName component = cinfo.topActivity;
        String ActivityStr = component.getClassName();  
        return   ActivityStr.equals(activityName);
	}
	
	/*
	 *  goto TVAd_MainActivity
	 */
	public void GotoTVAdMainActivity(Context mContext1)
	{
		// The music player is looked up through the stored mContext, while the activity is started
		// from mContext1.
		PlayBackgroundMusic.getInstance(mContext).stopMusicPlayer();
		Intent intent=new Intent(mContext1,TVAd_MainActivity.class);
		// With SINGLE_TOP, an instance already on top receives the intent instead of a new one
		// being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext1.startActivity(intent);
	}
	 /*
	  * 是否 showProgramActivity
	  */
	public Boolean isShowingPro()
	{
	  // Compares simple names, so this matches any top activity whose class name ends in
	  // ".ShowProgramActivity".
	  return (getRunningActivityName().equals(NameOfShowProActivity))?true:false;
	}
	
	public Boolean isTVAd_MainActivity()
	{
	  return (getRunningActivityName().equals("TVAd_MainActivity"))?true:false;
	}

	/**
	 * Static, so it is shared by all instances. It is false until setSystemSettingApp changes it.
	 */
	public static boolean isSystemSettingApp() {
		return isSystemSettingApp;
	}

	public static void setSystemSettingApp(boolean isSystemSettingApp) {
		ActivityManage.isSystemSettingApp = isSystemSettingApp;
	}
}
