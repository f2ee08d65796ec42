/*
 * Acts as the process-wide uncaught exception handler. On a crash it notifies TVAd_MainActivity,
 * appends the stack trace to a daily log file, schedules TVAd_MainActivity to restart ten seconds
 * later, then finishes the tracked activities and kills the process. init installs the handler and
 * supplies the Context. Without initPath no log is written, and without a Context no restart is
 * scheduled. Activities are tracked through addActivity and removeActivity so that finishActivity
 * can close them.
 */
package com.welrolia.adver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {


	/**
	 * finishActivity casts these entries to Activity, so only Activity instances should be added.
	 */
	private ArrayList<Context>  runningActivity=new ArrayList<Context>();

	private static MyCrashHandler crashHandler = null;

	private Context mContext;

	/**
	 * Full timestamp used for the header line of each log entry. The date-only format below names
	 * the file.
	 */
	private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 日志文件格式

	private static SimpleDateFormat logfile=new SimpleDateFormat("yyyy-MM-dd");

	private String mSaveFilePath;

	private MyCrashHandler() {}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
         if(crashHandler != null)
         {
			TVAd_MainActivity.getInstance().LTVAdverIsExcept();
			saveErrorLog(ex);
			if (mContext != null) {
				Intent intent=new Intent(mContext,TVAd_MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// FLAG_CANCEL_CURRENT replaces any pending restart intent with request code 0, so
				// only one restart stays scheduled.
				PendingIntent restartIntent=PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager=(AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
				// An RTC alarm does not wake the device. It fires 10 * 1000 = 10000 ms after the
				// crash.
				alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+10*1000, restartIntent);
				finishActivity();
			}
         }
	}

	//将异常信息写入日志中
	public void saveErrorLog(Throwable ex)
	{

		// No log is written until initPath has set a directory.
		if (mSaveFilePath == null || "".equals(mSaveFilePath)) {
			return;
		}

		Date nowtime = new Date();
		String needWriteFiel = logfile.format(nowtime);
		String needWriteTimeMessage = "捕获到异常信息的时间为："+ myLogSdf.format(nowtime)+"\n";
		File path = new File(mSaveFilePath);
		if (!path.exists()) {
			path.mkdirs();
		}
		// One file per day, named in yyyy-MM-dd.txt form. It is opened in append mode, so several
		// crashes on the same day accumulate in one file.
		File file =new File(mSaveFilePath,needWriteFiel+".txt");
		try {
			FileOutputStream fileOutputStream= new FileOutputStream(file,true);
			PrintStream printStream = new PrintStream(fileOutputStream);
			printStream.print(needWriteTimeMessage);
			ex.printStackTrace(printStream);
			printStream.print("\n");
			printStream.flush();
			printStream.close();
			fileOutputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.mContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
	}

	public void initPath(String savePath)
	{
		// For example, "/sdcard/app" becomes "/sdcard/app/Log", the folder that SendException
		// later reads.
		this.mSaveFilePath = savePath+"/Log";
	}


	/**
	 * Creates the single handler lazily. Its Context arrives later through init.
	 */
	public static synchronized MyCrashHandler getInstance()
	{
		if(crashHandler == null)
		{
			  synchronized (MyCrashHandler.class) {
				  crashHandler=new MyCrashHandler();
			   } 
		}
	    return crashHandler;
	}
	
	/**
	 * 退出应用程序
	 */
	public void finishActivity(){
		for (int i = 0; i < runningActivity.size(); i++) {
			if(runningActivity.get(i)!=null){
				((Activity)runningActivity.get(i)).finish();
			}
		}
		runningActivity.clear();
		// Killing the process ends it, so the restart relies on the alarm set earlier in
		// uncaughtException.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
	
	/**
	 * 添加activity
	 * @param activity
	 */
	public void addActivity(Context activity) {
		   // contains uses equals, so adding the same activity twice keeps only one entry.
		   if (!runningActivity.contains(activity)) {
			   runningActivity.add(activity);
		   }
	}
	
	/**
	 * 移除activity
	 * @param activity
	 */
	public void removeActivity(Context activity) {
		if (runningActivity.contains(activity)) {
			runningActivity.remove(activity);
		}
	}
}
