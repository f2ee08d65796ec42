/*
 * Wraps one SQLiteDatabase handle in methods that read and write a group of tables. These are a
 * single settings row, single-row lastProMemory and CaptureTiming tables, and list tables for
 * pending files, downloaded program names, HTTP download records and progress, stored messages,
 * capture times, on-time download and other-server parameters, and per-day control click counts.
 * Single-row tables get their row from an INSERT or REPLACE with a literal id of 1, then change
 * column by column through updates filtered on _id = 1, so an update made before that row exists
 * changes nothing. Queries copy cursor rows into beans, lists or strings and close the cursor in a
 * finally block. HTTP downloads use two tables: SaveHttpDownInfo holds one row per saved file,
 * matched by md5 and save path, and SaveHttpDownContent holds per-program server content and
 * received totals addressed by _id.
 */
package com.welrolia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.welrolia.adver.honghe.eventtracking.CtlClickBean;
import com.welrolia.xmlParse.MessageProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdverDatabaseHelper;

/**
 * Every method is synchronized on this DBManager instance, so calls are serialized only within one
 * instance; the database object itself comes from AdverDatabaseHelper.getDatabase, the one helper
 * of adver.db.
 */
public class DBManager {
	private String TAG="DBManager";
	private SQLiteDatabase db ;
	
	/**
	 * These three fields are read only by isExistInDatabase: a full SELECT over fileproperty with
	 * no bind arguments, matched on the name column.
	 */
	private String ColumnIndexOfProName = "name";
	private String SelectStatement="SELECT * FROM fileproperty";
	private String[] selectionArgs=null;


	/**
	 * The handle is fetched once here and reused by every method; only deleteOntimeDownload and
	 * deleteTimecapture test it for null before use.
	 */
	public DBManager(Context context) {
		synchronized (this) {
			db = AdverDatabaseHelper.getDatabase(context);
		}
	}
	
	/**
	 * Values are positional, so their order must match the settings table's columns: a literal id
	 * 1, then ip, name, devId, orgid, path, pathIndex, ipSettingMode, isReboot, isFirstBoot,
	 * ftpUser, ftpPasswd and isbind, the same fields queryTheSettingsCursor reads back by name. If
	 * execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
	 * back.
	 */
	public synchronized void addSettings(final DataBaseSettings dbstru) {
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO settings VALUES(1,?,?,?,?,?,?,?,?,?,?,?,?)", 
				new Object[] { dbstru.getIp(), dbstru.getName(),
						dbstru.getDevId(), dbstru.getDevOrgaid(),
						dbstru.getPath(), dbstru.getPathIndex(),
						dbstru.getipSettingMode(), dbstru.getIsReboot(),
						dbstru.getIsFirstBoot(), dbstru.getFtpUser(),
						dbstru.getFtpPasswd(),dbstru.getIsbind()});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Each single-column updater below writes only the row with _id 1 and discards the
	 * affected-row count, so calling one before addSettings has created that row is a silent
	 * no-op.
	 */
	public synchronized void updateIp(String ip) {
		ContentValues cv = new ContentValues();
    	cv.put("ip", ip);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updateName(String name) {
		ContentValues cv = new ContentValues();
    	cv.put("name", name);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updateDevId(String devId) {
		ContentValues cv = new ContentValues();
    	cv.put("devId", devId);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updateDevOrgaid(String devOrgid) {
		ContentValues cv = new ContentValues();
    	cv.put("orgid", devOrgid);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	/**
	 * The int is stored as its decimal string, so 1 becomes "1", the text form that querySettings
	 * and queryTheSettingsCursor read back with getString.
	 */
	public synchronized void updateIsBind(int bind) {
		ContentValues value = new ContentValues();
		value.put("isbind", ""+bind);
		db.update("settings", value, "_id = ?",new String[]{"1"});
	}
	public synchronized void updatePath(String path) {
		ContentValues cv = new ContentValues();
    	cv.put("path", path);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updatePathIndex(int pathIndex) {
		ContentValues cv = new ContentValues();
    	cv.put("pathIndex", pathIndex);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updateipSettingMode(String ipMode) {
		ContentValues cv = new ContentValues();
    	cv.put("ipSettingMode", ipMode);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updateIsReboot(int isReboot) {
		ContentValues cv = new ContentValues();
    	cv.put("isReboot", isReboot);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	/**
	 * The column is spelled isFirstboot here and isFirstBoot in queryTheSettingsCursor; SQLite
	 * matches column names without regard to case, so both name the same column.
	 */
	public synchronized void updateIsFirstBoot(int isboot) {
		ContentValues cv = new ContentValues();
    	cv.put("isFirstboot", isboot);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updateFtpUser(String user) {
		ContentValues cv = new ContentValues();
    	cv.put("ftpUser", user);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updateFtpPasswd(String passwd) {
		ContentValues cv = new ContentValues();
    	cv.put("ftpPasswd", passwd);
    	db.update("settings", cv, "_id = ?", new String[]{"1"});
	}
	/**
	 * Issues eleven separate UPDATE statements with no enclosing transaction, so a failure partway
	 * leaves the earlier columns already changed. isbind is not among them and keeps its stored
	 * value. The nested calls re-enter this instance's monitor, which Java allows for the thread
	 * already holding it.
	 */
	public synchronized void updateAll(DataBaseSettings dbstru) {
		updateIp(dbstru.getIp());
		updateName(dbstru.getName());
		updateDevId(dbstru.getDevId());
		updateDevOrgaid(dbstru.getDevOrgaid());
		updatePathIndex(dbstru.getPathIndex());
		updatePath(dbstru.getPath());		
		updateipSettingMode(dbstru.getipSettingMode());
		updateIsReboot(dbstru.getIsReboot());
		updateIsFirstBoot(dbstru.getIsFirstBoot());
		updateFtpUser(dbstru.getFtpUser());
		updateFtpPasswd(dbstru.getFtpPasswd());		
	}
	public synchronized void closeDB() {
	}
	/**
	 * Returns null when settings has no rows; otherwise it builds the bean from the first row
	 * only. pathIndex, isReboot and isFirstBoot are read as ints, and isbind is read as a string.
	 */
	public synchronized  DataBaseSettings queryTheSettingsCursor() {
		Cursor c = null;
		DataBaseSettings stru = null;
		try {
			 c = db.rawQuery("SELECT * FROM settings", null);
			if (c.moveToFirst()) {
				stru = new DataBaseSettings();
				stru.setIp(c.getString(c.getColumnIndex("ip")));
				stru.setName(c.getString(c.getColumnIndex("name")));
				stru.setDevId(c.getString(c.getColumnIndex("devId")));
				stru.setDevOrgaid(c.getString(c.getColumnIndex("orgid")));
				stru.setPath(c.getString(c.getColumnIndex("path")));
				stru.setPathIndex(c.getInt(c.getColumnIndex("pathIndex")));
				stru.setipSettingMode(c.getString(c.getColumnIndex("ipSettingMode")));
				stru.setIsReboot(c.getInt(c.getColumnIndex("isReboot")));
				stru.setIsFirstBoot(c.getInt(c.getColumnIndex("isFirstBoot")));
				stru.setFtpUser(c.getString(c.getColumnIndex("ftpUser")));
				stru.setFtpPasswd(c.getString(c.getColumnIndex("ftpPasswd")));
				stru.setIsbind(c.getString(c.getColumnIndex("isbind")));
			
			} 
			
		} finally {
			if (c != null)
				c.close();
		}
		return stru;
	}

	/**
	 * REPLACE takes name, type and downloaded in column order. A row that conflicts on a unique
	 * key is deleted and the new row is inserted in its place instead of the call failing.
	 */
	public synchronized void addFiles(final DataBaseFile dbFile) {
		db.beginTransaction();
		try {
			db.execSQL("REPLACE INTO fileproperty VALUES(?, ?, ?)", 
					new Object[] { dbFile.getName(), dbFile.getType(), dbFile.getDownLoaded() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Sets downloaded to "1" for every row with this name. Such rows then drop out of
	 * queryFileTheCursor, which keeps only downloaded == 0, and DeleteFile removes them.
	 */
	public synchronized void updateDLStatus(String name) {
		Log.e(TAG, "updateDLStatus");
		ContentValues cv = new ContentValues();
		cv.put("downloaded", "1");
		db.update("fileproperty", cv, "name = ?", new String[]{name});	
	}
	/**
	 * Both deletes run once for each row of the cursor, but the first pass already removes every
	 * downloaded row and every row with an empty name, so later passes match nothing. With 3 rows,
	 * 6 delete statements run and only the first pair changes anything; with an empty table none
	 * run.
	 */
	public synchronized  void DeleteFile(){
		Cursor c =null;
		try {
			 c = db.rawQuery("SELECT * FROM fileproperty", null);
				while (c.moveToNext()) {
					db.delete("fileproperty","downloaded = ?",new String[]{"1"});
					db.delete("fileproperty", "name = ?", new String[]{""});  
		  }
		} finally {
			if (c != null)
				c.close();
		}
	}
	/**
	 * The delete runs once per cursor row. The first run removes all rows named fileName and later
	 * runs match nothing; on an empty table it never runs.
	 */
	public synchronized  void deleteFile(String fileName){
		Log.e(TAG, "deleteFile : fileName = "+fileName);
		Cursor c = null;
		try {
			 c = db.rawQuery("SELECT * FROM fileproperty", null);
			 while (c.moveToNext()) {
				 	db.delete("fileproperty", "name = ?", new String[]{fileName});
		  }
		}finally {
			if (c != null)
				c.close();
		}
	}
	/**
	 * Returns the path of the first settings row, or null when the table is empty.
	 */
	public synchronized  String querySettingsPath() {
		String path=null;
		Cursor c = null;
		try {
			 c = db.rawQuery("select * from settings", null);
			if (null != c && c.moveToNext()) {
				path = c.getString(c.getColumnIndex("path"));
			}
		}finally {
			if (c != null)
				c.close();
		}
		return path;
	}
	/**
	 * Keeps only rows whose downloaded value is 0, so rows (a,0) and (b,1) yield a list holding
	 * just a. Every returned bean therefore has downloaded 0. An empty table gives an empty list,
	 * not null.
	 */
	public synchronized  ArrayList<DataBaseFile> queryFileTheCursor() {
		DataBaseFile  dbFile;
		Cursor c = null;
        ArrayList<DataBaseFile>  dbFileList=new ArrayList<DataBaseFile>(); 
		try {
			 c = db.rawQuery("SELECT * FROM fileproperty", null);
			 	
				while (c.moveToNext()) {
					int downloadedint = c.getInt(c.getColumnIndex("downloaded"));
					if(downloadedint == 0){

						dbFile = new DataBaseFile();
						dbFile.setName(c.getString(c.getColumnIndex("name")));
						dbFile.setType(c.getInt(c.getColumnIndex("type")));
						dbFile.setDownLoaded(c.getInt(c.getColumnIndex("downloaded")));
						dbFileList.add(dbFile);
			 	  }
		  }
		}finally {
			if (c != null)
				c.close();
		}
		return dbFileList;
	}
	/**
	 * Compares names in Java rather than in SQL and keeps scanning after a match, so the result is
	 * true if any row's name equals proName. equals is called on the stored value, so a row whose
	 * name is NULL throws a NullPointerException. The return inside try still runs the finally
	 * block, which closes the cursor.
	 */
	public synchronized Boolean  isExistInDatabase(String proName) {
		Boolean isExist=false;
		Cursor C =null;
		try {
			C = db.rawQuery(SelectStatement, selectionArgs);
			while( C.moveToNext() ){
				if (C.getString(C.getColumnIndex(ColumnIndexOfProName)).equals(proName)) {
					isExist=true;
				}
			}
			return isExist;
		}finally {
			if (C != null)
				C.close();
		}
	}
	// 上一次播放位置（内存）
	public synchronized void addLastProMemory(final DataBaseLastProMemory lastProMemory) {
		// Columns in order are the literal id 1, CurProName, VideoIndex, VideoProgress and
		// HadMemory. REPLACE keeps the table to the one row with that id and overwrites it on each
		// call.
		db.beginTransaction();
		try {
			db.execSQL("REPLACE INTO lastProMemory VALUES(1, ?, ?, ?, ?)", 
					new Object[] { lastProMemory.getCurProName(), lastProMemory.getIndexOfVideo(),
							lastProMemory.getVideoProgress(),lastProMemory.getSavaCurrProgram()});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Returns null when no position has been saved; otherwise it reads the first row, mapping
	 * HadMemory onto the bean's SavaCurrProgram field.
	 */
	public synchronized  DataBaseLastProMemory queryTheCursorToSetLastProMemory() {
		DataBaseLastProMemory lastProMemory=null;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM lastProMemory", null);
			if (c.moveToFirst()) {
				lastProMemory = new DataBaseLastProMemory();
				lastProMemory.setCurProName(c.getString(c.getColumnIndex("CurProName")));
				lastProMemory.setIndexOfVideo(c.getInt(c.getColumnIndex("VideoIndex")));
				lastProMemory.setVideoProgress(c.getInt(c.getColumnIndex("VideoProgress")));
				lastProMemory.setSavaCurrProgram(c.getInt(c.getColumnIndex("HadMemory")));				
			} 			
		} finally {
			if (c != null)
				c.close();
		}
		return lastProMemory;
	}
	/**
	 * These four updaters write only the row with _id 1 and do nothing if addLastProMemory has not
	 * yet created it.
	 */
	public synchronized void updateCurProName(String CurProName) {
		ContentValues cv = new ContentValues();
    	cv.put("CurProName", CurProName);
    	db.update("lastProMemory", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updateIndexOfVideo(int indexOfVideo) {
		ContentValues cv = new ContentValues();
    	cv.put("VideoIndex", indexOfVideo);
    	db.update("lastProMemory", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updateVideoProgress(int VideoProgress) {	
		ContentValues cv = new ContentValues();
    	cv.put("VideoProgress", VideoProgress);
    	db.update("lastProMemory", cv, "_id = ?", new String[]{"1"});
	}
	public synchronized void updateHadMemory(int HadMemory) {
		ContentValues cv = new ContentValues();
    	cv.put("HadMemory", HadMemory);
    	db.update("lastProMemory", cv, "_id = ?", new String[]{"1"});	
	}
	/**
	 * Four separate updates with no transaction; getSavaCurrProgram is stored in the HadMemory
	 * column.
	 */
	public synchronized void updateAllLastMemory(DataBaseLastProMemory lastProMemory) {
		updateCurProName(lastProMemory.getCurProName());
		updateIndexOfVideo(lastProMemory.getIndexOfVideo());
		updateVideoProgress(lastProMemory.getVideoProgress());
		updateHadMemory(lastProMemory.getSavaCurrProgram());
	}
	//下载好的节目
	public synchronized void addProNameDownLoaded(String proName) {
		db.beginTransaction();

		try {
			// Stores one program name as a single-column row.
			db.execSQL("REPLACE INTO ProNameDownLoaded VALUES(?)", new Object[] { proName });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Same per-row loop as deleteFile: the first delete removes every row with this proName, and
	 * on an empty table no delete runs.
	 */
	public synchronized void deleteProNameDownLoaded(String proName) {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM ProNameDownLoaded", null);
			while (c.moveToNext()) {
			 	db.delete("ProNameDownLoaded", "proName = ?", new String[]{proName});
			}	
		} finally {
			if (c != null)
				c.close();
		}
	}
	/**
	 * Filters in SQL and returns true as soon as one matching row exists.
	 */
	public synchronized boolean queryProNameDownLoaded(String proname) {

		boolean isexist = false;
		Cursor c = null;
		try {
			 c = db.query("ProNameDownLoaded", null, "proName = ?", new String[]{proname}, null, null, null);
			if (c.moveToNext()) {
				isexist = true;
			}
		} finally {

			if (c != null) {
				c.close();
			}
		}
		return isexist;
	}
	/**
	 * Clears ProNameDownLoaded and fileproperty; the SaveHttpDownInfo and SaveHttpDownContent
	 * records are left as they are.
	 */
	public synchronized void deleteAllPro(){
		 db.delete("ProNameDownLoaded", null, null);
		 db.delete("fileproperty", null, null);
	}
	/**
	 * Returns names in cursor order; an empty table gives an empty list.
	 */
	public synchronized ArrayList<String> getProNameDownLoaded() {
		ArrayList<String> proNames = new ArrayList<String>();
		Cursor c = null;
		try {
			 c = db.rawQuery("SELECT * FROM ProNameDownLoaded", null);
			while (c.moveToNext()) {
				String proName = c.getString(c.getColumnIndex("proName"));
				proNames.add(proName);
			}
		} finally {
			if (c != null)
				c.close();
		}
		return proNames;
	}
	/**
	 * REPLACE with id 1 keeps CaptureTiming to one row of four timing strings, overwritten on each
	 * call.
	 */
	public synchronized void addCaptureTiming(String timing0, String timing1, String timing2, String timing3) {
		db.beginTransaction();
		try {
			db.execSQL("REPLACE INTO CaptureTiming VALUES(1, ?, ?, ?, ?)", 
					new Object[] { timing0, timing1, timing2, timing3 });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Returns null when no timings are stored, else a four-element list ordered timing0 to
	 * timing3.
	 */
	public synchronized ArrayList<String>  getCaptureTiming() {
		ArrayList<String>  Timings=null;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM CaptureTiming", null);
				if (c.moveToFirst()) {
					Timings = new ArrayList<String>();
					Timings.add(c.getString(c.getColumnIndex("timing0")));
					Timings.add(c.getString(c.getColumnIndex("timing1")));
					Timings.add(c.getString(c.getColumnIndex("timing2")));
					Timings.add(c.getString(c.getColumnIndex("timing3")));
					}
			} finally {
				if (c != null)
					c.close();
			}
		return Timings;
	}
	
	/**
	 * 插入记录。
	 * @param datainfo 节目文件的下载信息。
	 */	
	public synchronized void insertRecord(SaveHttpDownInfo datainfo) {
		// A null datainfo is ignored. SQLiteDatabase.insert reports failure by returning -1 rather
		// than throwing, and that result is discarded here.
		ContentValues value = new ContentValues();
		if (null != datainfo) {
			value.put("md5value", datainfo.getMd5value());
			value.put("urlvalue", datainfo.getUrlvalue());
			value.put("filesavedir", datainfo.getFilesavedir());
			value.put("programname", datainfo.getProgramname());
			value.put("filesize_receive", datainfo.getFilesize_receive());
			value.put("isdownloaded", datainfo.getIsdownloaded());
			db.insert("SaveHttpDownInfo", null, value);
		}
	}
	/**
	 * 查询节目是否已下载。
	 * @param md5value 节目文件的MD5值。
	 * @param newdir 节目文件的保存路径。
	 * @return 节目是否已下载成功
	 */	
	public synchronized boolean queryCurrentFileExists(String md5value, String newdir) {
		// True only when a row has this md5, this exact save path and isdownloaded "1", and the
		// file at that path exists with a length whose decimal string equals the stored
		// filesize_receive. With a stored "2048", a 2048-byte file passes and a 2047-byte one
		// fails. Only the first matching row is checked.
		boolean ret = false;
		if (md5value == null || newdir == null) {
			return ret;
		}
		
		Cursor cursor = null;
		try {
			cursor = db.query("SaveHttpDownInfo", null, 
					"md5value = ? and filesavedir = ? and isdownloaded = ?", 
					new String[]{md5value, newdir, "1"}, null, null, null);
			if (cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndex("filesavedir"));
				String size = cursor.getString(cursor.getColumnIndex("filesize_receive"));
				File file = new File(path);
				if (null != file && file.exists() && null != size && size.equals(file.length() + "")) {
					ret = true;
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return ret;
	}
	/**
	 * 查询节目是否已下载。
	 * @param md5value 节目文件的MD5值。
	 * @param path 目标目录
	 * 
	 * @return 节目在非target目录中已存在的路径，不存在时为null
	 */	
	public synchronized String queryRecord(String md5value, String path) {
		// Scans every downloaded row with this md5 and keeps the last one whose file exists with
		// the stored size and whose path differs from path. Given valid copies at /a and /b with
		// path /a, it returns /b; with only /a valid it returns null. This lets a caller reuse a
		// copy saved under another directory.
		String ret=null;
		if (md5value == null || path == null) {
			return ret;
		}
		
		Cursor cursor = null;
		try {
			cursor = db.query("SaveHttpDownInfo", null, 
					"md5value = ? and isdownloaded = ?", 
					new String[]{md5value, "1"}, null, null, null);
			while (cursor.moveToNext()) {
				String existpath = cursor.getString(cursor.getColumnIndex("filesavedir"));
				String size = cursor.getString(cursor.getColumnIndex("filesize_receive"));
				File file = new File(existpath);
				if (null != file && file.exists() && null != size && size.equals(file.length() + "")) {
					if(!path.equals(existpath)){
						ret=existpath;
					}
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return ret;
	}
	
	
	/**
	 * 根据节目名删除记录。
	 * @param programname 节目名。
	 */	
	public synchronized void deleteRecord(String programname) {
		// Removes every SaveHttpDownInfo row carrying this program name, whatever the md5 or path.
		// A null name deletes nothing.
		if (null != programname) {
			db.delete("SaveHttpDownInfo", "programname = ?", new String[]{programname});
		}
	}
	
	/**
	 * 将刚开始下载的节目名和服务器内容同时插入到数据库中。 插入完毕后，文件数和已接收文件大小均为0.
	 * @param proname 节目名。
	 * @param value 节目名所指代的节目服务器内容。
	 */	
	public synchronized void insertDownloadContent(String proname, String value) {
		// Received totals start as the strings "0", the same text form later updates and queries
		// use. Nothing here checks for an existing row for proname; queryDownloadContent answers
		// that.
		ContentValues contentvalue = new ContentValues();
		if (null != value && null != contentvalue && null != proname) {
			contentvalue.put("programname", proname);
			contentvalue.put("contentvalue", value);
			contentvalue.put("totalfilesize_receive", "0");
			contentvalue.put("totalfilecount_receive", "0");
			db.insert("SaveHttpDownContent", null, contentvalue);
		}
	}
	
	/**
	 * 节目名对应的服务器内容是否存在。
	 * @param proname 节目名。
	 * @return 服务器内容是否存在。
	 */	
	public synchronized boolean queryDownloadContent(String proname) {
		// True if at least one SaveHttpDownContent row has this program name; a null name returns
		// false without querying.
		boolean ret = false;
		if (proname == null) {
			return ret;
		}
		
		Cursor c = null;
		try {
			c = db.query("SaveHttpDownContent", null, "programname = ?", new String[]{proname},
					null, null, null);
			if (c.moveToFirst()) {
				ret = true;
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return ret;
	}
	
	/**
	 * 根据id，查询该节目已接收的文件大小。
	 * @param id 该节目对应表的id。
	 * @return 已接收的文件大小。
	 */	
	public synchronized String queryDownloadContentHasReceiveSize(int id) {
		// Starts at "0" and is overwritten by each matching row, so it returns the last row's
		// value, or "0" when no row has this id.
		String receivesize = "0";
		Cursor cursor = null;
		try {
			cursor = db.query("SaveHttpDownContent", new String[]{"totalfilesize_receive"},
					"_id = ?", new String[]{String.valueOf(id)}, null, null, null);
			while(cursor.moveToNext()) {
				receivesize = cursor.getString(0);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return receivesize;
	}
	/**
	 * 根据节目名，将文件数和已接收文件大小更新进数据库字段。
	 * @param filecount 已接收的文件个数。
	 * @param filesize 已接收的文件大小。
	 * @param proname 节目名。
	 */	
	public synchronized void updateSaveHttpDownContentReceiveCount(String filecount, String filesize, String proname) {
		// A null argument returns without writing. Both totals are updated on every row with this
		// program name.
		if (null == filecount || null == filesize || null == proname) {
			return;
		}
		
		ContentValues value = new ContentValues();
		value.put("totalfilecount_receive", filecount);
		value.put("totalfilesize_receive", filesize);
		if (null != value) {
			db.update("SaveHttpDownContent", value, "programname = ?",
					new String[]{proname});
		}
	}
	
	/**
	 * 查询节目是否已经下载完毕
	 * @param md5value 节目文件的md5值。
	 * @return 节目是否已下载完毕
	 */	
	public synchronized String queryFileIsDownload(String md5value) {
		// Matches on md5 alone, so it returns the isdownloaded text of the first row for that md5
		// whatever its save path, or "0" when none exists.
		String isdownload = "0";
		Cursor cursor = null;
		try {
			cursor = db.query("SaveHttpDownInfo", new String[]{"isdownloaded"},
					"md5value = ?", new String[]{md5value}, null, null, null);
			
			if (cursor.moveToFirst()) {
				isdownload = cursor.getString(0);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return isdownload;
	}

	/**
	 * 节目文件的记录是否存在。
	 * @param savedir 节目文件的保存路径。
	 * @return 记录是否存在。
	 */	
	public synchronized boolean queryRecordExists(String savedir) {
		// True when any row uses this save path, whether or not isdownloaded is set.
		boolean exists = false;
		if (savedir == null) {
			return exists;
		}
		
		Cursor c = null;
		try {
			c = db.query("SaveHttpDownInfo", null, "filesavedir = ?", new String[]{savedir}, 
					null, null, null);
			exists = c.moveToNext();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return exists;
	}

	/**
	 * 更新节目是否已下载完毕，以及下载完毕后的文件大小。
	 * @param filedir 已下载完毕节目文件的文件夹路径。
	 * @param filesize 已下载完毕的文件大小。
	 */	
	public synchronized void updateFileIsDownloaded(String filedir, long filesize) {
		// The size is written as its decimal string, so 1048576L becomes "1048576". That is the
		// form queryCurrentFileExists and queryRecord compare against file.length() + "". Every
		// row with this save path is marked "1".
		if (null == filedir) {
			return;
		}
		
		ContentValues value = new ContentValues();
		value.put("filesize_receive", ""+filesize);
		value.put("isdownloaded", "1");
		if (null != value) {
			db.update("SaveHttpDownInfo", value, "filesavedir = ?", new String[]{filedir});
		}		
	}
	
	/**
	 * 根据节目名，将已接收文件大小更新进数据库字段。
	 * @param filesize 已接收的文件大小。
	 * @param proname 节目名。
	 */	
	public synchronized void updateSaveHttpDownContentReceiveSize(String filesize, String proname) {
		// Updates only the size total, leaving totalfilecount_receive as it was; null arguments
		// return without writing.
		if (null == filesize || null == proname) {
			return;
		}
		
		ContentValues value = new ContentValues();
		value.put("totalfilesize_receive", filesize);
		if (null != value) {
			db.update("SaveHttpDownContent", value, "programname = ?",
					new String[]{proname});
		}
	}
	
	/**
	 * 根据id，查询该节目已接收的文件个数。
	 * @param id 该节目对应表的id。
	 * @return 已接收的文件个数。
	 */	
	public synchronized String queryDownloadContentHasReceiveCount(int id) {
		// Returns the first matching row's count, or "0" when the id is absent.
		String receivecount = "0";
		Cursor cursor = null;
		try {
			cursor = db.query("SaveHttpDownContent", new String[]{"totalfilecount_receive"},
					"_id = ?", new String[]{String.valueOf(id)}, null, null, null);
			if (cursor.moveToFirst()) {
				receivecount = cursor.getString(0);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return receivecount;
	}
	
	/**
	 * 获取数据库中节目服务器内容的对应表id值。
	 * @return 节目服务器内容所对应表的id。
	 */	
	public synchronized ArrayList<Integer> queryDownloadContentId(){
		// Returns the ids in cursor order, or an empty list when the table is empty; these ids
		// feed the other id-based queries.
		ArrayList<Integer> idlist=new ArrayList<Integer>();
		Cursor cursor=null;
		try {
			cursor = db.query("SaveHttpDownContent", new String[]{"_id"}, 
					null, null, null, null, null);
			while (cursor.moveToNext()) {
				idlist.add(cursor.getInt(0));
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return idlist;
	}
	
	/**
	 * 根据id获取服务器内容、已接收文件大小、已接收文件个数。
	 * @param id 该节目对应表的id。
	 * @return 该节目的服务器内容，已接收文件大小，已接收文件个数。
	 */	
	public synchronized String[] queryDownloadContentValue(int id) {
		// Index 0 holds the server content, 1 the size total and 2 the count total, taken from the
		// last matching row. With no matching row all three entries stay null; the array itself is
		// never null.
		String[] value = new String[3];
		Cursor cursor = null;
		try {
			cursor = db.query("SaveHttpDownContent", new String[]{"contentvalue", 
					"totalfilesize_receive", "totalfilecount_receive"}, "_id = ?",
					new String[]{String.valueOf(id)}, null, null, null);
			while (cursor.moveToNext()) {
				value[0] = cursor.getString(0);
				value[1] = cursor.getString(1);
				value[2] = cursor.getString(2);
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return value;
	}
	
	/**
	 * 根据id，删除节目名，节目的服务器内容，节目已接收的文件大小和个数
	 * @param id 该节目对应表的id。
	 */	
	public synchronized void  deleteDownloadContentValue(int id) {
		// Removes one program's content and totals by id; its SaveHttpDownInfo file records are
		// not touched.
		db.delete("SaveHttpDownContent", "_id = ?", new String[]{String.valueOf(id)});
	}
	/**
	 * 删除节目名，节目的服务器内容，节目已接收的文件大小和个数
	 */	
	public synchronized void deleteAllDownloadContent(){
		db.delete("SaveHttpDownContent", null, null);
	}
	// 清空SaveHttpDownInfo表
	public synchronized void deleteAllDownloadInfo(){
		// Clears every per-file download record; the ProNameDownLoaded and SaveHttpDownContent
		// tables are left unchanged.
		db.delete("SaveHttpDownInfo", null, null);
	}
	//根据节目名删除下载信息
	public synchronized void deleteDownloadInfo(String proname){
		if (null != proname) {
			// Removes every per-file record of this program; a null name deletes nothing.
			db.delete("SaveHttpDownInfo", "programname = ?", new String[]{proname});
		}
	}
	public synchronized void deleteDownloadContent(String proname){
		if (null != proname) {
			// Removes every content row with this program name; a null name deletes nothing.
			db.delete("SaveHttpDownContent", "programname = ?", new String[]{proname});
		}
	}
	
	public synchronized void deleteDownloadContentById(String proid){
		if (null != proid) {
			// Deletes by _id using the id passed as a string; a null id deletes nothing.
			db.delete("SaveHttpDownContent", "_id = ?", new String[]{proid});
		}
	}
	
	/**
	 * 根据md5值， 删除节目在已下载表中的记录。
	 * @param md5 节目文件的md5值。
	 */	
	public synchronized void deleteSaveHttpDownInfo(String md5){
		// Deletes every record with this md5, including copies saved under different paths.
		if(null != md5){
			db.delete("SaveHttpDownInfo", "md5value = ?", new String[]{md5});
		}
	}
	
	/**
	 * 插入MessageProperty对象的信息到SaveMessage数据表中
	 * @param msg 消息对象。
	 */	
	public synchronized void insertSaveMessage(MessageProperty msg){
		// A null msg is ignored. fontstyle is written with a fixed value rather than taken from
		// msg, and querySaveMessage does not read it back.
		if(null != msg){
			ContentValues contentvalues = new ContentValues();
			if(null != contentvalues){
				contentvalues.put("type", msg.getmType());
				contentvalues.put("messageid", msg.getmId());
				contentvalues.put("messagename", msg.getmName());
				contentvalues.put("starttime", msg.getStartTime());
				contentvalues.put("endtime", msg.getmEndTime());
				contentvalues.put("position", msg.getPosition());
				contentvalues.put("rollspeed", msg.getRollSpeed());
				contentvalues.put("fontstyle", "");
				contentvalues.put("fontcolor", msg.getFontColor());
				contentvalues.put("fontbgcolor", msg.getFontBgColor());
				contentvalues.put("fontsize", msg.getFontSize());
				contentvalues.put("bgsize", msg.getBgSize());
				contentvalues.put("durtime", msg.getDurTime());
				contentvalues.put("bold", msg.getBold());
				contentvalues.put("text", msg.getText());
				db.insert("SaveMessage", null, contentvalues);
			}
		}
	}
	
	/**
	 * 清空 SaveMessage 表
	 */	
	public synchronized void deleteSaveMessage(){
		db.delete("SaveMessage", null, null);
	}
	/**
	 * 清空已下载完成的节目名列表
	 */	
	public synchronized void deleteSaveProNameLoaded(){
		db.delete("ProNameDownLoaded", null, null);
	}
	/**
	 * 查询 SaveMessage 表中保存的所有消息。
	 */	
	public synchronized ArrayList<MessageProperty> querySaveMessage(){
		// The list is created before the query, so the result is never null; an empty table
		// returns an empty list. Fields come back with the types used on insert: ints for
		// position, speed, colours, sizes and bold, a long for durtime.
		Log.d(TAG,"dbManager--- querySaveMessage");
		ArrayList<MessageProperty> messagelist = new ArrayList<MessageProperty>();
		if(null != messagelist){
			Cursor cursor = null;
			try {
				cursor = db.query("SaveMessage", null, null,	null, null, null, null);
				while(cursor.moveToNext()){
					MessageProperty msg = new MessageProperty();
					if(null != msg){
						msg.setmType(cursor.getString(cursor.getColumnIndex("type")));
						msg.setmId(cursor.getString(cursor.getColumnIndex("messageid")));
						msg.setmName(cursor.getString(cursor.getColumnIndex("messagename")));
						msg.setStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
						msg.setmEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
						msg.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
						msg.setRollSpeed(cursor.getInt(cursor.getColumnIndex("rollspeed")));
						msg.setFontColor(cursor.getInt(cursor.getColumnIndex("fontcolor")));
						msg.setFontBgColor(cursor.getInt(cursor.getColumnIndex("fontbgcolor")));
						msg.setFontSize(cursor.getInt(cursor.getColumnIndex("fontsize")));
						msg.setBgSize(cursor.getInt(cursor.getColumnIndex("bgsize")));
						msg.setDurTime(cursor.getLong(cursor.getColumnIndex("durtime")));
						msg.setBold(cursor.getInt(cursor.getColumnIndex("bold")));
						msg.setText(cursor.getString(cursor.getColumnIndex("text")));
						messagelist.add(msg);
					}
				}
			} finally {
				if(null != cursor){
					cursor.close();
				}
			}
		}
		
		return messagelist;
	}
	
	/**
	 * 根据消息编号，删除消息在表中的记录。
	 * @param messageid 插播消息的消息编号
	 */	
	public synchronized void deleteSaveMessageRecord(String messageid){
		// Removes every stored message with this id; a null id deletes nothing.
		if(null != messageid){
			db.delete("SaveMessage", "messageid = ?", new String[]{messageid});
		}
	}

	/**
	 * 清空定时抓拍表
	 */	
	public synchronized void deleteTimeCaptureData(){
		 // Empties timecapture without a null check on the handle; deleteTimecapture does the same
		 // after checking it.
		 db.delete("timecapture",null, null);
	}
	
	/**
	 * 将定时抓拍的时间点插入到数据库表中
	 * @param timing 定时抓拍的时间，字符类型的字符串数组
	 */	
	public synchronized void insertTimeCaptureData(String[] timing){
		// Appends one row per element without clearing the table first, so callers that want to
		// replace the set call deleteTimeCaptureData beforehand. The inserts are separate, so a
		// failure partway leaves the earlier elements stored.
		if(null != timing && timing.length > 0){
			for(int i=0; i<timing.length; i++){
				db.execSQL("insert into timecapture values(?)", new Object[]{timing[i]});
			}
		}
	}
	
	/**
	 * 查询timecapture表中的时间点信息
	 * @return 存放所有已存入时间点信息的字符串数组。
	 */	
	public synchronized String[] queryTimeCaptureData(){
		// Returns null rather than an empty array when the table is empty. Otherwise the array is
		// sized by getCount and filled from the time column in cursor order, one slot per row.
		String[] timecapture_data = null;
		Cursor c = null;
		try {
			c = db.query("timecapture", null, null, null, null, null, null);
			if(null != c && c.getCount() > 0){
				timecapture_data = new String[c.getCount()];
				int i=0;
				while(c.moveToNext()){
					timecapture_data[i] = c.getString(c.getColumnIndex("time"));
					i++;
				}
			}
		} finally {
			if(null != c){
				c.close();
			}
		}
		return timecapture_data;
	}
	
	/**
	 * 根据设备名，修改设备名参数值。
	 * @param terminalname 设备名。
	 */	
	public synchronized void updateSettings(String terminalname){
		// Same write as updateName, except that a null name is ignored instead of being stored.
		if(null != terminalname){
			ContentValues value = new ContentValues();
			value.put("name", terminalname);
			db.update("settings", value, "_id = ?", new String[]{"1"});
		}
	}
	
	/**
	 * 查询设置表中的绑定状态
	 * @return isbind 的值，无记录时为"0"。
	 */	
	public synchronized String querySettings(){
		// Returns the isbind text of row 1, or "0" when that row does not exist.
		String isbind = "0";
		Cursor c = null;
		try {
			c = db.query("settings", new String[]{"isbind"}, "_id = ?", new String[]{"1"}, null, null, null);
			if(c != null && c.moveToFirst()){
				isbind = c.getString(0);
			}
		} finally {
			if(null != c) {
				c.close();
			}
		}
		return isbind;
	}
	
	/**
	 * 查询消息信息
	 * @return 查询消息信息结果对应的JSONArray。
	 */	
	public synchronized JSONArray queryMessageInfo(){
		// Returns null, not an empty array, when SaveMessage has no rows. position is read as a
		// string, so the JSON value is text such as "3", and the message text is put under the key
		// content. A row whose put throws is logged and skipped while the rest are still added.
		JSONArray jarray = null;
		Cursor c = null;
		try {
			c = db.query("SaveMessage", new String[]{"messageid", "text", "position"}, 
					null ,null, null, null, null);
			if(null != c && c.getCount() > 0){
				jarray = new JSONArray();
				while (c.moveToNext()) {
					JSONObject jobject = new JSONObject();
					String messageid = c.getString(0);
					String context = c.getString(1);
					String position = c.getString(2);
					try {
						jobject.put("messageid", messageid);
						jobject.put("content", context);
						jobject.put("position", position);
						jarray.put(jobject);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}
		} finally {
			if(null != c){
				c.close();
			}
		}
		return jarray;
	}
	
	/**
	 * 添加定时下载表中的参数。
	 * @param value 定时下载表中所即将插入的值。
	 */	
	public synchronized void insertOntimeDownload(ContentValues value){
		// Deletes then inserts without a transaction, so the table holds at most the row from this
		// call. If the insert fails, the table is left empty.
		if(null != value){
			db.delete("ontimedownload", null, null);
			db.insert("ontimedownload", null, value);
		}
	}
	/**
	 * 删除定时下载
	 * 
	 */	
	public synchronized void deleteOntimeDownload(){
		if(null != db){
		db.delete("ontimedownload", null, null);
		}
	}
	
	/**
	 * 添加其他服务器参数。
	 * @param value 其他服务器表中即将插入的值。
	 */	
	public synchronized void insertOtherServerParam(ContentValues value){
		// Same delete-then-insert pattern as insertOntimeDownload, keeping otherserverparam to the
		// single row from the latest call.
		if(null != value){
			db.delete("otherserverparam", null, null);
			db.insert("otherserverparam", null, value);
		}
	}
	
	/**
	 * 删除定时抓拍数据表。
	 */	
	public synchronized void deleteTimecapture(){
		if(null != db)
			db.delete("timecapture", null, null);
	}
	
	/**
	 * 添加控件点击记录
	 */
	public synchronized void insertCtl(String date, String ctlId, int times) {
			// Rejects a null or empty date or ctlId and negative counts; a count of 0 is still
			// inserted.
			if (date != null && !date.isEmpty() && ctlId != null && !ctlId.isEmpty() && times >= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("date", date);
			contentValues.put("ctl_id", ctlId);
			contentValues.put("times", times);
			db.insert("ctl_click_times", null, contentValues);
		}
	}
	/**
	 * 更新控件点击记录
	 */
	public synchronized void updateCtlClickTimes(String date, String ctlId, int addTimes) {
		// Read-modify-write: a stored count of 5 with addTimes 3 becomes 8 through
		// updateCtlClickTimes2, and a missing (date, ctlId) pair is inserted with 3. Holding this
		// instance's lock across the read and the write keeps another call on the same instance
		// from interleaving. Any exception is printed and swallowed, leaving the count as it was.
		if (date != null && !date.isEmpty() && ctlId != null && !ctlId.isEmpty() && addTimes >= 0) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select times from ctl_click_times where date=? and ctl_id=?", new String[]{date, ctlId});
				if (cursor.moveToFirst()) {
					int times = cursor.getInt(0);
					times += addTimes;
					updateCtlClickTimes2(date, ctlId, times);
				} else {
					insertCtl(date, ctlId, addTimes);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * 更新控件点击记录
	 */
	private synchronized void updateCtlClickTimes2(String date, String ctlId, int times) {
		// The new total is bound as a string and replaces the stored value on every row matching
		// date and ctlId.
		db.execSQL("update ctl_click_times set times=? where date=? and ctl_id=?", 
				new String[]{String.valueOf(times), date, ctlId});
	}
	/**
	 * 删除非指定日期的所有控件点击记录，不包括个人中心的。
	 * 
	 */

	public synchronized void deleteCtlClickTimes(String date) {
		// Keeps rows of the given date and every personal_login_id01 row. Under SQL comparison
		// rules, rows whose date or ctl_id is NULL make != yield NULL, so they are kept too.
		db.execSQL("delete from ctl_click_times where date!=? and ctl_id!=?", 
				new String[]{date, "personal_login_id01"});
	}
	
	/**
	 * 删除个人中心非指定日期的点击记录
	 */
	public synchronized void deletePersonalCenterTimes(String date) {
		// The complement of deleteCtlClickTimes: it removes only personal_login_id01 rows from
		// other dates.
		db.execSQL("delete from ctl_click_times where date!=? and ctl_id=?", 
				new String[]{date, "personal_login_id01"});
	}
	
	/**
	 * 获取所有控件点击记录
	 */
	public synchronized List<CtlClickBean> selectAllCtlClickTimes() {
		// Columns are read by position 0, 1 and 2, which assumes the table order date, ctl_id,
		// times. The date is read with getInt, so a date stored as digit text comes back as that
		// integer. If an exception occurs partway, it is printed and the rows read so far are
		// returned.
		Cursor cursor = null;
		List<CtlClickBean> list = null;
		try {
			list = new ArrayList<CtlClickBean>();
			cursor = db.rawQuery("select * from ctl_click_times", null);
			while (cursor.moveToNext()) {
				CtlClickBean bean = new CtlClickBean();
				bean.setDate(cursor.getInt(0));
				bean.setCtlId(cursor.getString(1));
				bean.setTimes(cursor.getInt(2));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
}
