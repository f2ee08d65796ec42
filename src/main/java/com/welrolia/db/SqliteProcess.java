/*
 * Opens the SQLite database adver.db in a databases folder under the app's files directory and
 * builds its schema in numbered version steps. getInstance keeps one helper for the process and
 * returns its database; SQLiteOpenHelper runs onCreate or onUpgrade on that first open. Both paths
 * go through upgradeTo one version number at a time, and a new install runs every step from 0.
 * CustomPathDatabaseContext redirects the helper's file lookups to the custom folder.
 */
package com.welrolia.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class SqliteProcess extends SQLiteOpenHelper {
	private static String TAG = "SqliteProcess";

	private static SqliteProcess dbUtil;

	/**
	 * Raising this number makes onUpgrade run each step above the stored version on the next open,
	 * so any new step needs its own case in upgradeTo.
	 */
	private static final int DATABASE_VERSION = 14;
	private static final String DATABASE_NAME = "adver.db";

	private SqliteProcess(Context ctx) {
		// The trailing slash matters because getDatabasePath joins the folder to the name by plain
		// string concatenation, giving .../files/databases/adver.db.
		super(new CustomPathDatabaseContext(ctx, ctx.getFilesDir()
				+ "/databases/"), DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static SQLiteDatabase getInstance(Context context) {
		// Only the first call's Context is kept; later calls reuse the same helper and ignore
		// their argument.
		if (dbUtil == null) {
			dbUtil = new SqliteProcess(context);
		}
		// For SQLiteOpenHelper this normally returns a writable database, and the first open
		// creates or upgrades the schema.
		return dbUtil.getReadableDatabase();
	}

	public void onCreate(SQLiteDatabase db) {
		// Passing -1 makes the loop in onUpgrade begin at step 0, so a new database runs
		// createTable and then every later step up to 14.
		onUpgrade(db, -1, DATABASE_VERSION);
	}

	/**
	 * oldVersion is exclusive and currentVersion inclusive: upgrading from 12 to 14 runs steps 13 and 14.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
		for (int i = oldVersion + 1; i <= currentVersion; i++) {
			upgradeTo(db, i);
		}
	}

	/**
	 * The empty override replaces SQLiteOpenHelper's default, which throws when the stored version
	 * is higher, so opening with an older app keeps the newer schema as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private void upgradeTo(SQLiteDatabase db, int i) {
		// Versions without a case (1 to 7 and 13) change nothing. Step 10 calls createTable again,
		// where IF NOT EXISTS leaves existing tables alone, and then adds the new columns.
		switch (i) {
		case 0:
			createTable(db);
			break;
		case 8:
			createTableSaveMessage(db);
			break;
		case 9:
			createTableTimeCapture(db);
			break;
		case 10:
			createTable(db);
			// ALTER TABLE ADD COLUMN fails when the column already exists, so this relies on the
			// version loop running step 10 only once per database.
			alterTableSaveHttpDownInfo(db);
			break;
		case 11:
			alterTableSetting(db);
			break;
		case 12:
			createOnTimeDownloadTable(db);
			createOtherServerParam(db);
			break;
		case 14:
			createCtlTable(db);
			break;
		default:
			break;
		}
	}

	private void createTable(SQLiteDatabase db) {
		// 创建设置表
		String table_name = "settings";
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ table_name
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, ip VARCHAR, name VARCHAR,devId VARCHAR,orgid VARCHAR,path VARCHAR,pathIndex Integer,ipSettingMode VARCHAR,isReboot Integer,isFirstBoot Integer,ftpUser VARCHAR,ftpPasswd VARCHAR)";
		db.execSQL(sql);

		// 创建当前类型播出文件保存表
		String table_name2 = "fileproperty";
		String sql2 = "CREATE TABLE IF NOT EXISTS "
				+ table_name2
				+ "(name VARCHAR PRIMARY KEY UNIQUE, type VARCHAR,downloaded Integer)";
		db.execSQL(sql2);

		// 创建节目播放记忆表
		String table_name3 = "lastProMemory";
		String sql3 = "CREATE TABLE IF NOT EXISTS "
				+ table_name3
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, CurProName VARCHAR,VideoIndex Interger,VideoProgress Integer,HadMemory Integer)";
		db.execSQL(sql3);

		// 创建已下载节目表
		String table_name4 = "ProNameDownLoaded";
		String sql4 = "CREATE TABLE IF NOT EXISTS " + table_name4
				+ "(proName VARCHAR PRIMARY KEY UNIQUE)";
		db.execSQL(sql4);

		// 创建抓拍定时表
		String table_name5 = "CaptureTiming";
		String sql5 = "CREATE TABLE IF NOT EXISTS " + table_name5
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "timing0 VARCHAR,timing1 VARCHAR," + "timing2 VARCHAR,"
				+ "timing3 VARCHAR)";
		db.execSQL(sql5);

		// 创建HTTP下载节目表
		String table_name6 = "SaveHttpDownInfo";
		String sql6 = "CREATE TABLE IF NOT EXISTS "
				+ table_name6
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,md5value VARCHAR,"
				+ "urlvalue VARCHAR,filesavedir VARCHAR,programname VARCHAR)";
		db.execSQL(sql6);

		// 创建HTTP下载内容表
		String table_name7 = "SaveHttpDownContent";
		String sql7 = "CREATE TABLE IF NOT EXISTS "
				+ table_name7
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "programname VARCHAR, contentvalue TEXT)";
		db.execSQL(sql7);
	}

	private void createOnTimeDownloadTable(SQLiteDatabase db) {
		String sql = "create table if not exists ontimedownload(starttime char(6),endtime char(6))";
		db.execSQL(sql);
	}

	private void createOtherServerParam(SQLiteDatabase db) {
		String sql = "create table if not exists otherserverparam(key text,value text)";
		db.execSQL(sql);
	}

	/**
	 * 更改HTTP下载信息表和下载内容表结构
	 */
	public void alterTableSaveHttpDownInfo(SQLiteDatabase db) {
		// None of these four columns appear in the CREATE statements in createTable, so on every
		// database they come only from this step.
		String sql6 = "alter table " + "SaveHttpDownInfo"
				+ " add column filesize_receive varchar";
		String sql7 = "alter table " + "SaveHttpDownInfo"
				+ " add column isdownloaded varchar";
		String sql8 = "alter table " + "SaveHttpDownContent"
				+ " add column totalfilesize_receive varchar";
		String sql9 = "alter table " + "SaveHttpDownContent"
				+ " add column totalfilecount_receive varchar";
		db.execSQL(sql6);
		db.execSQL(sql7);
		db.execSQL(sql8);
		db.execSQL(sql9);
	}

	/**
	 * 更改Setting表结构
	 */
	public void alterTableSetting(SQLiteDatabase db) {
		String sql8 = "alter table " + "settings"
				+ " add column isbind char(2) default '0'";
		db.execSQL(sql8);
	}

	/**
	 * 创建消息表
	 */
	public void createTableSaveMessage(SQLiteDatabase db) {
		String table_name = "SaveMessage";

		String sql = "CREATE TABLE IF NOT EXISTS "
				+ table_name
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "type VARCHAR,messageid VARCHAR,messagename VARCHAR,"
				+ "starttime VARCHAR,endtime VARCHAR,position INTEGER,"
				+ "rollspeed INTEGER,fontstyle VARCHAR,fontcolor INTEGER,"
				+ "fontbgcolor INTEGER,fontsize INTEGER,bgsize INTEGER,durtime INTEGER,"
				+ "bold INTEGER,text TEXT)";
		db.execSQL(sql);
	}

	/**
	 * 抓拍定时表
	 */
	public void createTableTimeCapture(SQLiteDatabase db) {
		String sql = "create table if not exists timecapture(time char(6))";
		db.execSQL(sql);
	}

	private void createCtlTable(SQLiteDatabase db) {
		// The primary key on (date, ctl_id) keeps one count per control per date, and the CHECK
		// rejects negative times.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.CtlClickTimes.TABLE_NAME
				+ "("
				+Table.CtlClickTimes.COLUMN_DATE +" INTEGER NOT NULL, "
				+Table.CtlClickTimes.COLUMN_CTL_ID+" TEXT NOT NULL, "
				+Table.CtlClickTimes.COLUMN_TIMES +" INTEGER NOT NULL CHECK("+ Table.CtlClickTimes.COLUMN_TIMES+" >= 0), "
				+" PRIMARY KEY("+ Table.CtlClickTimes.COLUMN_DATE+","+ Table.CtlClickTimes.COLUMN_CTL_ID+")"
				+");");
	}

	/**
	 * Wraps a Context so that SQLiteOpenHelper looks up and opens the database under mDirPath
	 * instead of the default database folder.
	 */
	public static class CustomPathDatabaseContext extends ContextWrapper {
		private String mDirPath;

		public CustomPathDatabaseContext(Context base, String dir) {
			super(base);
			mDirPath = dir;
		}

		@Override
		public File getDatabasePath(String name) {
			File result = new File(mDirPath + name);
			// Creates the databases folder on demand so that the first open does not fail because
			// the directory is missing.
			if (!result.getParentFile().exists()) {
				result.getParentFile().mkdirs();
			}

			return result;
		}

		/**
		 * The mode flags are ignored; the file is opened by its path under mDirPath.
		 */
		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory) {

			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),
					factory);
		}

		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name)
					.getAbsolutePath(), factory, errorHandler);
		}
	}
}
