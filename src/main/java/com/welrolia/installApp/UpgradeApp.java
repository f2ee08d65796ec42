/*
 * Handles app upgrades and server settings read from files found in a list of directories. A
 * fixed-name APK is located, its versionCode is compared with the installed app's, and the outcome
 * goes into the UpgradeState singleton. A settings text file supplies IP and NAME values that are
 * pushed into the main activity before the app schedules its own restart and exits. Installation
 * itself is delegated by broadcasting the APK path.
 */
package com.welrolia.installApp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.fileUtil.FileUtils;
import com.welrolia.server.NetService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class UpgradeApp {
	private String TAG = "UpgradeApp";
	private String PackageAppName = "LTvAdver.apk";
	private String ServerIpName = "ServerIp.txt";
	private String DirApp = "LTvAdver";// /LTvAdver/LTvAdver.apk
	private String NameApp = "LTvAdver.apk";
	private Context mContext;

	public UpgradeApp(Context context) {
		this.mContext = context;
	}

	/**
	 * Checks the directories in list order and returns the first match; null when none holds the
	 * file or the list is empty.
	 */
	public String getUpgradePackageAppPath(ArrayList<String> extraPathTable) {
		for (int IndexOfUsb = 0; IndexOfUsb < extraPathTable.size(); IndexOfUsb++) {
			File file = new File(extraPathTable.get(IndexOfUsb),
					PackageAppName);
			if (file.exists()) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * The method's only return statement yields null, so isGerServerIp gets false whenever this
	 * returns.
	 */
	public String getServerIpPath(ArrayList<String> extraPathTable) {
		for (int IndexOfUsb = 0; IndexOfUsb < extraPathTable.size(); IndexOfUsb++) {
			File file = new File(extraPathTable.get(IndexOfUsb), ServerIpName);
			if (file.exists()) {
				String servIp = null;
				String devName = null;
				// Each key is read twice; a missing key leaves the value null, and null is still
				// passed to the setters below.
				if (readFile(file.getAbsoluteFile(), "IP") != null) {
					servIp = readFile(file.getAbsoluteFile(), "IP");
				}

				if (readFile(file.getAbsoluteFile(), "NAME") != null) {
					devName = readFile(file.getAbsoluteFile(), "NAME");
				}
				TVAd_MainActivity.getInstance().mDBstru.setIp(servIp);
				TVAd_MainActivity.getInstance().mDBstru.setName(devName);
				TVAd_MainActivity.getInstance()
						.SendMsgToMainAcitvity(60);
				try {
					// Pauses the calling thread 2 seconds after messaging the main activity and
					// before scheduling the restart.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// schedule a restart of the main activity, then exit
				Intent intent = new Intent(mContext, TVAd_MainActivity.class);
				PendingIntent MyPendingIntent;
				// FLAG_CANCEL_CURRENT cancels any matching pending intent first, so only the
				// newest restart stays scheduled.
				MyPendingIntent = PendingIntent.getActivity(mContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager am = (AlarmManager) mContext
						.getSystemService(Context.ALARM_SERVICE);
				// RTC fires at wall-clock time 2000 ms from now and does not wake a sleeping
				// device.
				am.set(AlarmManager.RTC,
						System.currentTimeMillis() + 2000L,
						MyPendingIntent);
				TVAd_MainActivity.ExitApp();
			}
		}
		return null;
	}

	private String readFile(File file, String key) {
		String res = null;
		try (FileReader fr = new FileReader(file);
				BufferedReader reader = new BufferedReader(fr)) {
			String line = "";
			int readCount = 100;
			while ((line = reader.readLine()) != null) {
				readCount--;
				if (readCount < 0) {
					break;
				}

				if (line.contains(key) && line.indexOf(":") >= 0) {
					int pos = line.indexOf(":");
					String valueString = line.substring(0, pos);
					String resultStr = null;
					if (valueString.equals(key)) {
						resultStr = line.substring(pos + 1);
						if (resultStr != null && !resultStr.equals("")) {
							res = resultStr;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * True only when the APK exists and its archive can be parsed, whatever the version comparison
	 * found.
	 */
	public Boolean isProcessUpgradeApp(ArrayList<String> ExtraPathTable) {
		String PackageAppPath = getUpgradePackageAppPath(ExtraPathTable);
		if (PackageAppPath != null) {
			boolean res = isNeedUpgradeApp(PackageAppPath);
			if (res) {
				UpgradeState.getInstance().setUpgrade();
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public Boolean isGerServerIp(ArrayList<String> ExtraPathTable) {
		String serverIp = getServerIpPath(ExtraPathTable);
		if (serverIp != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true whenever the archive's package info can be read, for all three comparison
	 * outcomes; false if the file is missing or unparseable. If the installed version lookup
	 * fails, versoin stays 0, so any archive with a positive versionCode counts as higher.
	 * Example: installed 5 and archive 7 records VersionTooHigh.
	 */
	private boolean isNeedUpgradeApp(String path) {
		boolean result = false;
		int versoin = 0;
		File appFile = new File(path);
		if (appFile.exists()) {
			try {
				versoin = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String archiveFilePath = path;
			PackageManager pm = mContext.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
					PackageManager.GET_ACTIVITIES);
			if (info != null) {
				if (info.versionCode == versoin) {
					UpgradeState.getInstance().setCurStateOfVersion(
							UpgradeState.VersionIsTheSame);
				} else if (info.versionCode > versoin) {
					UpgradeState.getInstance().setCurStateOfVersion(
							UpgradeState.VersionTooHigh);
				} else {
					UpgradeState.getInstance().setCurStateOfVersion(
							UpgradeState.VersionTooLow);
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * When online, feedback "1" goes to the server before the broadcast; the only return is true,
	 * so it reports nothing about whether installation happened.
	 */
	public boolean installApp(Context context, String filePath,
			boolean isOnLineUpdate) {
		if (isOnLineUpdate) {
			NetService.getInstant().newSendUpgradeApkFeedBackToServer("1");
		}
		Intent intent = new Intent("com.android.jaldeza.installapp");
		intent.putExtra("apppath", filePath);
		context.sendBroadcast(intent);
		return true;
	}

	/**
	 * Builds dirPath/LTvAdver/LTvAdver.apk and installs whenever the archive is readable,
	 * including same or lower versions.
	 */
	public void processIfUpgradeAppOnline(String name) {
		String dirPath = TVAd_MainActivity.getInstance().getDirPath();
		String AppPath = dirPath + "/" + DirApp + "/" + NameApp;
		if (isNeedUpgradeApp(AppPath)) {
			installApp(mContext, AppPath, false);
		} else {
			Log.e(TAG, "processIfUpgradeAppOnline : not need isNeedUpgradeApp !! ");
		}
	}

	/**
	 * Deletes the APK at the same path that processIfUpgradeAppOnline installs from.
	 */
	public void deleteIfAppIsExist() {
		String AppPath = TVAd_MainActivity.getDirPath() + "/" + DirApp + "/" + NameApp;
		File AppFile = new File(AppPath);
		FileUtils.RecursionDeleteFile(AppFile);
	}
}
