/*
 * Opens the app's single SQLite file, adver.db, in a directory chosen by chip type, and builds its
 * schema in numbered version steps. getDatabase creates one shared helper under a class lock. On a
 * device whose chip type property contains 811, it first copies the internal databases directory
 * to external storage when the external file is missing. DatabasePathWrapper is the context handed
 * to SQLiteOpenHelper, so the file opens in the chosen directory. onCreate and onUpgrade both call
 * upgradeToVersion for each version after the old one, so new and upgraded files pass through the
 * same steps.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AdverDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Each version from old+1 up to this value is passed to upgradeToVersion, so raising it runs
     * only the cases for the added versions.
     */
    private static final int DATABASE_VERSION = 17;

    private static final String DATABASE_NAME = "adver.db";

    private Context context;

    private static String logTag = "SqliteProcess";

    /**
     * Volatile so the unlocked null check in getDatabase sees a fully built helper made by another
     * thread.
     */
    private static volatile AdverDatabaseHelper instance;

    /**
     * The wrapper, not the plain context, goes to SQLiteOpenHelper so the file lands in
     * databaseDir. databaseDir must end with a separator, because the wrapper joins it to the name
     * by plain concatenation.
     */
    private AdverDatabaseHelper(Context context, String databaseDir) {
        super(new DatabasePathWrapper(context, databaseDir), DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * 如果是811，则设置为外置卡
     *
     * @return 外置卡dir
     */
    private static String getExternalDatabaseDir() {
        // Fixed path under external storage, ending in a slash as the wrapper needs.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.example.adver/databases/";
        return dir;
    }

    /**
     * 其他则设置为内置卡
     *
     * @return 内置卡dir
     */
    private static String getInternalDatabaseDir(Context context) {
        // The File from getFilesDir becomes its path string here, with a trailing slash added.
        return context.getFilesDir() + "/databases/";
    }


    /**
     * 判断芯片是否为811
     *
     * @return boolean
     */
    public static boolean isChip811() {
        // The property is read with an empty default.
        String systemPropertyChipType = SystemPropertyUtils.getSystemProperty("ro.product.chip.type", "");
        return systemPropertyChipType.contains("811");
    }

    /**
     * 获取数据库目录：811 芯片用外置卡，其他用内置卡
     */
    public static String getDatabaseDir(Context context) {

        // The chip property is reread on every call, not cached.
        String databaseDir = "";
        if (isChip811()) {
            databaseDir = getExternalDatabaseDir();
        } else {
            databaseDir = getInternalDatabaseDir(context);
        }
        return databaseDir;
    }

    /**
     * 迁移数据库，由内置卡迁移至外置卡
     *
     * @param context 上下文
     */
    public static void migrateDatabase(Context context) {
        // Works on whole databases directories, not just the single database file.
        File sourceFile = new File(getInternalDatabaseDir(context));
        File targetFile = new File(getExternalDatabaseDir());

        Log.d(logTag, "sourceFile exist=" + sourceFile.exists());

        if (sourceFile.exists()) {
            boolean copyState = FileIOUtils.copy(sourceFile, targetFile);
            Log.d(logTag, "copy result=" + copyState);

            // The internal copy is deleted only after the copy reports success, so a failed copy
            // leaves the source in place.
            if (copyState) {
                boolean deleteState = FileIOUtils.delete(sourceFile);
                Log.d(logTag, "delete result=" + deleteState);
            }
        }
    }

    public static SQLiteDatabase getDatabase(Context context) {
        // Double-checked locking. The first check skips the lock once the helper exists. The
        // second stops two threads that both saw null from building two helpers.
        if (instance == null) {
            synchronized (AdverDatabaseHelper.class) {
                if (instance == null) {
                    String databaseDir = getDatabaseDir(context);
                    // Migration runs only on 811 devices, only before the helper is first built in
                    // this process, and only while the external file is absent.
                    if (isChip811() && !new File(databaseDir + DATABASE_NAME).exists()) {
                        AdverDatabaseHelper.migrateDatabase(context);
                    }
                    // The context from the first call is kept for the helper's lifetime; contexts
                    // passed on later calls are ignored.
                    instance = new AdverDatabaseHelper(context, databaseDir);
                }
            }
        }
        // Opening the database here is what triggers onCreate or onUpgrade the first time.
        return instance.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(logTag, "onCreate: create database========");
        // -1 makes onUpgrade start at step 0, so a new file runs every step up to
        // DATABASE_VERSION.
        onUpgrade(db, -1, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A file at oldVersion has its steps done; a new file starts at step 0.
        for (int version = oldVersion + 1; version <= newVersion; version++)
            upgradeToVersion(db, version);

        Log.d(logTag, "onUpgrade: upgrade database33==========");
    }

    /**
     * Versions 1 to 7 and 12 have no case and change nothing.
     */
    private void upgradeToVersion(SQLiteDatabase db, int version) {
        switch (version) {
            case 0:
                createInitialTables(db);
                break;
            case 8:
                createSaveMessageTable(db);
                break;
            case 9:
                createTimeCaptureTable(db);
                break;
            case 10:
                // Tables are created first so the ALTERs below find them. On a file that already
                // has them, the CREATE IF NOT EXISTS lines do nothing.
                createInitialTables(db);
                addDownloadColumns(db);
                break;
            case 11:
                addBindColumn(db);
                break;
            case 13:
                createResendTables(db);
                break;
            case 14:
                // A file that SqliteProcess made at v13 has no msg_todo to drop.
                createResendTables(db);
                // The CREATE call above makes sure msg_todo exists before the unguarded DROP in
                // recreateMsgTodoTable.
                recreateMsgTodoTable(db);
                break;
            case 15:
                createPlaysDataTable(db);
                break;
            case 16:
                // SqliteProcess (v14) put the version of a v16 file back to 14 when it opened it.
                Cursor saveMessage = db.rawQuery("select * from SaveMessage limit 0", null);
                // The limit 0 query returns no rows but still exposes the column names.
                // getColumnIndex gives -1 when screen is missing, so the column is added only
                // once.
                if (saveMessage.getColumnIndex("screen") < 0) {
                    addScreenColumn(db);
                }
                saveMessage.close();
                break;
            case 17:
                createSqliteProcessTables(db);
                // A file that SqliteProcess made at v14 went past step 13 without its tables.
                if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = ? and name = ?",
                        new String[]{"table", "msg_todo"}) == 0) {
                    // queryNumEntries counts sqlite_master rows naming a table msg_todo. A count
                    // of 0 means the table is missing, so the v13 and v14 steps run again here.
                    createResendTables(db);
                    recreateMsgTodoTable(db);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Version 0 tables, also rerun at step 10. IF NOT EXISTS leaves existing tables and their rows
     * untouched.
     */
    private void createInitialTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS settings" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ip VARCHAR, " + "name VARCHAR," + "devId VARCHAR," + "orgid VARCHAR," + "path VARCHAR,"
                + "pathIndex INTEGER," + "ipSettingMode VARCHAR," + "isReboot INTEGER,"
                + "isFirstBoot INTEGER," + "ftpUser VARCHAR," + "ftpPasswd VARCHAR)");

        db.execSQL("CREATE TABLE IF NOT EXISTS fileproperty(" + "name VARCHAR PRIMARY KEY UNIQUE, "
                + "type VARCHAR," + "downloaded Integer)");

        db.execSQL("CREATE TABLE IF NOT EXISTS lastProMemory(_id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                "CurProName VARCHAR," + "VideoIndex INTEGER," + "VideoProgress INTEGER," + "HadMemory INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS ProNameDownLoaded(proName VARCHAR PRIMARY KEY UNIQUE)");

        db.execSQL("CREATE TABLE IF NOT EXISTS CaptureTiming(_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",timing0 VARCHAR,timing1 VARCHAR,timing2 VARCHAR,timing3 VARCHAR" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS SaveHttpDownInfo(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "md5value VARCHAR,urlvalue VARCHAR,filesavedir VARCHAR," + "programname VARCHAR" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS SaveHttpDownContent(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "programname VARCHAR," + " contentvalue TEXT" + ")");
    }

    /**
     * v13 本版本新增的 重发机制相关表
     *
     * @param db SQLiteDatabase对象
     */
    private void createResendTables(SQLiteDatabase db) {
        // server_resend_msg
        db.execSQL("CREATE TABLE IF NOT EXISTS server_resend_msg(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, msg_id TEXT NOT NULL UNIQUE, login_duration INTEGER)");
        // msg_todo
        db.execSQL("CREATE TABLE IF NOT EXISTS msg_todo(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, msg_id TEXT NOT NULL UNIQUE, msg_type INTEGER NOT NULL CHECK(msg_type >= 0), msg_content TEXT )");
        // terminal_msg
        db.execSQL("CREATE TABLE IF NOT EXISTS terminal_msg(_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + " msg_id TEXT NOT NULL UNIQUE, msg_type INTEGER NOT NULL CHECK(msg_type >= 0), resend_times INTEGER, msg_content TEXT)");
    }

    /**
     * v15 本版本新增 节目播放次数表
     *
     * @param db SQLiteDatabase对象
     */
    private void createPlaysDataTable(SQLiteDatabase db) {
        // The composite key allows one row per program and date.
        db.execSQL("CREATE TABLE IF NOT EXISTS plays_data(program_name  TEXT,  date INTEGER NOT NULL, times INTEGER NOT NULL CHECK(times >= 0), PRIMARY KEY(program_name,date))");
    }

    /**
     * v14 重建msg_todo表，msg_id 不再要求非空唯一
     *
     * @param db SQLiteDatabase对象
     */
    private void recreateMsgTodoTable(SQLiteDatabase db) {
        // 将表msg_todo删除掉再重建
        db.execSQL("DROP TABLE msg_todo");
        // Same as the v13 msg_todo, except msg_id loses NOT NULL UNIQUE. The DROP above discards
        // any rows the old table held.
        db.execSQL("CREATE TABLE IF NOT EXISTS msg_todo(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, msg_id TEXT, msg_type INTEGER NOT NULL CHECK(msg_type >= 0), msg_content TEXT )");
    }

    /**
     * v17 the tables that only SqliteProcess (v14) created, for DBManager, which reads adver.db
     * through this helper too.
     *
     * @param db SQLiteDatabase对象
     */
    private void createSqliteProcessTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets this step run on files that already hold these tables.
        db.execSQL("create table if not exists ontimedownload(starttime char(6),endtime char(6))");
        db.execSQL("create table if not exists otherserverparam(key text,value text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ctl_click_times(date INTEGER NOT NULL, ctl_id TEXT NOT NULL, "
                + "times INTEGER NOT NULL CHECK(times >= 0), PRIMARY KEY(date,ctl_id))");
    }

    /**
     * v16 本版本 SaveMessage表的新增 -> screen字段
     *
     * @param db SQLiteDatabase对象
     */
    private void addScreenColumn(SQLiteDatabase db) {
        // Has no guard of its own; step 16 checks for the column before calling it.
        db.execSQL("ALTER TABLE SaveMessage ADD COLUMN screen INTEGER");
    }

    /**
     * Empty, replacing SQLiteOpenHelper's default, which throws. A file with a higher version
     * opens with its schema unchanged and its stored version set to DATABASE_VERSION.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * v10 新增下载文件大小、下载状态及总文件大小和文件数目字段
     *
     * @param db SQLiteDatabase对象
     */
    public void addDownloadColumns(SQLiteDatabase db) {
        // These plain ALTERs fail if a column already exists, so they must run only once per file.
        db.execSQL("alter table SaveHttpDownInfo add column filesize_receive varchar");
        db.execSQL("alter table SaveHttpDownInfo add column isdownloaded varchar");
        db.execSQL("alter table SaveHttpDownContent add column totalfilesize_receive varchar");
        db.execSQL("alter table SaveHttpDownContent add column totalfilecount_receive varchar");

    }

    /**
     * v11 绑定状态字段
     *
     */
    public void addBindColumn(SQLiteDatabase db) {
        // After this, existing settings rows read isbind as '0'.
        db.execSQL("alter table settings add column isbind char(2) default '0'");
    }

    /**
     * v8 新增消息表 SaveMessage
     *
     * @param db SQLiteDatabase对象
     */
    public void createSaveMessageTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SaveMessage"
                        + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "type VARCHAR," + "messageid VARCHAR,"
                        + "messagename VARCHAR," + "starttime VARCHAR," + "endtime VARCHAR,"
                        + "position INTEGER," + "rollspeed INTEGER," + "fontstyle VARCHAR," + "fontcolor INTEGER,"
                        + "fontbgcolor INTEGER," + "fontsize INTEGER," + "bgsize INTEGER,"
                        + "durtime INTEGER," + "bold INTEGER," + "text TEXT" + ")"

        );
    }

    /**
     * v9 新增捕获时间表
     *
     * @param db SQLiteDatabase对象
     */
    public void createTimeCaptureTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists timecapture(time char(6))");
    }

    /**
     * Context that redirects database paths into one directory; SQLiteOpenHelper reaches its file
     * through these overrides.
     */
    public static class DatabasePathWrapper extends ContextWrapper {

        private String directory;

        public DatabasePathWrapper(Context base, String directory) {
            super(base);
            this.directory = directory;
        }

        @Override
        public File getDatabasePath(String name) {
            // directory is joined to name directly. Missing parent directories are created before
            // the file is returned.
            File file = new File(directory + name);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            return file;
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            // mode is ignored; the file always opens at the redirected path.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            // Same redirect, with the error handler passed through.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
        }
    }

}
