/*
 * Appends timestamped state lines to a size-limited log file on external storage. recordLog hands
 * each entry to a new thread. That thread holds a shared lock while it checks the size, recreates
 * the directory and file, and appends, so concurrent entries do not interleave.
 */
package com.welrolia.server;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

	private static LogUtils instance;

	/**
	 * The path is resolved once, when the singleton is built.
	 */
	private final String LOG_POWER_ONOFF_FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/LOGSAVE/";
	private final String LOG_POWER_ONOFF_FIME_NAME = "adver_poweronoff.plog";
	private final int LOG_POWER_ONOFF_MAX_SIZE_KB = 1024 * 10;
	final Object mLogLock = new Object();
	/**
	 * Double-checked locking. The first null check skips locking once the instance exists.
	 */
	public static LogUtils getInstance() {
		if (null == instance) {
			synchronized (LogUtils.class) {
				if (null == instance) {
					instance = new LogUtils();
				}
			}
		}
		return instance;
	}

	public  void newDirectory(String pathDir){
		if(pathDir == null || "".equals(pathDir)){
			return;
		}
		File file = new File(pathDir);
		try {
			if(!file.exists()){
				// mkdir creates only the last path segment, so the parent must already exist.
				file.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public  void newFile(String pathDir, String fileName){
		if(pathDir == null || fileName == null || "".equals(pathDir) || "".equals(fileName)){
			return;
		}
		try {
			newDirectory(pathDir);
			String name = fileName;
			// Adds a separator when the directory lacks one, so "dir" and "dir/" both give
			// "dir/name".
			if (!pathDir.endsWith("/")) {
				pathDir = pathDir + "/";
			}
			name = pathDir + name;
			File file = new File(name);
			if(!file.exists()){
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void writeFile(String path, String content, boolean append) {

		if (path == null || "".equals(path)) {
			return;
		}

		// A null path, empty path or null content writes nothing. Empty content still opens, and
		// when not appending truncates, the file.
		if (content == null) {
			return;
		}

		try {
			FileOutputStream fileOutputStream = new FileOutputStream(path,
					append);
			try {
				// Uses the platform default charset.
				fileOutputStream.write(content.getBytes());
			} finally {
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getSystemTimeStr() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return simpleDateFormat.format(date);
	}

	public void recordLog(final String state) {
		if (state == null) {
			return;
		}

		Thread t = new Thread() {
			@Override
			public void run() {

				synchronized (mLogLock) {
					String powerOnLogStr = getSystemTimeStr() + ": " + state + "\n\r";
					String sPowerLogPath = LOG_POWER_ONOFF_FILE_DIR + LOG_POWER_ONOFF_FIME_NAME;
					File f = new File(sPowerLogPath);

					// Uses integer kilobytes. A file of 10486784 bytes gives 10241, which exceeds
					// 10240, so it is deleted and a fresh one is started.
					if(f.exists() && (f.length() / 1024) > LOG_POWER_ONOFF_MAX_SIZE_KB) {
						//check limit size
						f.delete();
					}


						newFile(LOG_POWER_ONOFF_FILE_DIR, LOG_POWER_ONOFF_FIME_NAME);
						writeFile(sPowerLogPath, powerOnLogStr, true);

				}
			}
		};
		t.start();
	}

}
