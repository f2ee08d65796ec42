/*
 * Wraps DBManager calls for the fileproperty list, downloaded program names, the settings path and
 * HTTP download records. Each method builds its own DBManager from the stored Context, runs one or
 * a few calls and, in most methods, closes it, so no database handle is kept between calls. Every
 * public method except isProNameExistInDatabase is synchronized on the proxy instance, so calls
 * through one proxy run one at a time.
 */
package com.welrolia.db;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class DBProxy {
	private Context mContext;
	private String TAG = "DBProxy";
	/**
	 * Never reassigned in this class, so every row added by addDataBaseFile is stored with
	 * downloaded = 0.
	 */
	private int FlagOfDownLoad = 0;

	public DBProxy(Context context) {
		mContext = context;
	}

	/**
	 * 直接快速插入文件到数据库中
	 * 
	 * @param type
	 *            文件类型
	 * @param filename
	 *            文件名
	 */
	public synchronized void addDataBaseFile(int type, String filename) {
		// Checks by name first because fileproperty uses name as its primary key; a name already
		// present is only logged and nothing is written.
		if (isProNameExistInDatabase(filename)) {
			Log.e(TAG, "addDataBaseFile : " + filename
					+ "has exist , so not add !! ");
		} else {
			Log.e(TAG, "addDataBaseFile : fileName = " + filename);
			DBManager dbm = new DBManager(mContext);
			DataBaseFile dataBaseFile = new DataBaseFile();
			dataBaseFile.setName(filename);
			dataBaseFile.setType(type);
			dataBaseFile.setDownLoaded(FlagOfDownLoad);
			dbm.addFiles(dataBaseFile);
			dbm.closeDB();
		}
	}

	/**
	 * 当前要下载的项目是否已经在数据库中
	 */
	public Boolean isProNameExistInDatabase(String filename) {
		Boolean FlagOfExistFile = false;
		// Opens and closes its own DBManager, so when called from addDataBaseFile the check and
		// the insert run on two separate managers.
		DBManager dbm = new DBManager(mContext);
		FlagOfExistFile = dbm.isExistInDatabase(filename);
		dbm.closeDB();
		if (FlagOfExistFile)
			return true;// 已经存在了
		else
			return false;// 不存在的
	}

	/**
	 * 把数据库的数据取出放入数组中
	 */
	public synchronized ArrayList<DataBaseFile> getArrayOfDataBaseFile() {
		ArrayList<DataBaseFile> mFileProperty = new ArrayList<DataBaseFile>();
		DBManager dbm = new DBManager(mContext);
		// DeleteFile runs on this manager before the query, so the returned list reflects the
		// table after that call.
		dbm.DeleteFile();
		mFileProperty = dbm.queryFileTheCursor();
		dbm.closeDB();

		return mFileProperty;
	}

	/**
	 * 删除数据库中的某条记录
	 */
	public synchronized void deleteDataBaseFile(String adPath) {
		Log.e(TAG, "deleteDataBaseFile : fileName = " + adPath);
		DBManager dbm = new DBManager(mContext);
		dbm.deleteFile(adPath);
		dbm.closeDB();
	}



	// 添加已下载的节目名
	public synchronized void addProNameDownLoaded(String proName) {
		Log.e(TAG, "addProNameDownLoaded : proName = " + proName);
		DBManager dbm = new DBManager(mContext);
		dbm.addProNameDownLoaded(proName);
		dbm.closeDB();
	}

	// 查询是否已经下载的节目名
	public synchronized boolean queryProNameDownLoaded(String proname) {
		DBManager dbm = new DBManager(mContext);
		return dbm.queryProNameDownLoaded(proname);
	}

	/*
	 * 删除proName指定节目名
	 */
	public synchronized void deleteProNameDownLoaded(String proName) {
		DBManager dbm = new DBManager(mContext);
		dbm.deleteProNameDownLoaded(proName);
		dbm.closeDB();
	}

	/*
	 * 删除所有节目
	 */
	public synchronized void deleteAllPro() {
		DBManager dbm = new DBManager(mContext);
		dbm.deleteAllPro();
		dbm.closeDB();
	}

	/**
	 * 查询出设置界面的路径
	 */
	public synchronized String querySettingPath() {
		String path;
		DBManager dbm = new DBManager(mContext);
		path = dbm.querySettingsPath();
		return path;
	}

	public synchronized void deleteAllProInfoHttp() {
		DBManager dbm = new DBManager(mContext);
		dbm.deleteAllDownloadInfo();
		dbm.deleteAllDownloadContent();
		dbm.deleteSaveMessage();
	}

	public synchronized void deleteDownInfo(String proname) {
		DBManager dbm = new DBManager(mContext);
		dbm.deleteDownloadInfo(proname);
	}

	public synchronized void deleteDownloadContent(String proname) {
		DBManager dbm = new DBManager(mContext);
		dbm.deleteDownloadContent(proname);
	}

	/**
	 * 得到从数据库中获取获得所有已下载的proName
	 */
	public synchronized ArrayList<String> getProNameDownLoaded() {
		DBManager dbm = new DBManager(mContext);
		ArrayList<String> proNameS = dbm.getProNameDownLoaded();
		dbm.closeDB();
		return proNameS;
	}
}
