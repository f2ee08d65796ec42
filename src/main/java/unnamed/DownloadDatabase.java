/*
 * A process-wide singleton that opens the "setting" database in the app's private "program"
 * directory through an SQLiteOpenHelper at version 2, after running chmod on the directory and the
 * database files. createDao builds a DAO by reflection and binds it to that database. On creation
 * the helper runs every migration step from 0; on upgrade it runs each step from the old version
 * through the new one. Step 0 creates tb_download, and step 2 copies its rows into xbh_download
 * and drops it. Rows whose state is not "sState" are inserted later on a background executor,
 * after old files are removed and config files are written.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.google.gson.Gson;
import com.welrolia.httpdownloadfile.download.entity.ProgramEntity;
import com.welrolia.BaseApplication;

import java.io.File;

public class DownloadDatabase {
    private final SQLiteDatabase database;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DownloadDatabase instance;

    private DownloadDatabase() {
        File dir = BaseApplication.application.getDir("program", Context.MODE_PRIVATE);
        String path = dir.getAbsolutePath() + File.separator;
        // Exit codes are not checked, so files that do not exist yet on a first run cause no
        // error.
        SettingDatabase.runChmod("777", path);
        SettingDatabase.runChmod("777", path + "setting");
        SettingDatabase.runChmod("777", path + "setting-journal");
        DownloadDbOpenHelper helper = new DownloadDbOpenHelper(BaseApplication.application.getApplicationContext(),
                path, "setting", 2);
        // The first open triggers onCreate or onUpgrade, so the migration runs inside this
        // constructor.
        database = helper.getReadableDatabase();
        // Write-ahead logging is only turned off where the API exists, from level 16.
        if (Build.VERSION.SDK_INT >= 16) {
            database.disableWriteAheadLogging();
        }
    }

    public static DownloadDatabase getInstance() {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Needs a public no-argument DAO constructor and returns null on reflection failure. init's
     * result is ignored, so a DAO whose init returned false is still returned.
     */
    public synchronized <M extends BaseDao<T>, T> M createDao(Class<M> daoClass, Class<T> entityClass) {
        M baseDao = null;
        try {
            baseDao = daoClass.newInstance();
            baseDao.init(entityClass, database);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return baseDao;
    }

    static class DownloadDbOpenHelper extends SQLiteOpenHelper {
        private final int version;

        /**
         * @param context 上下文
         * @param path    数据库所在目录
         * @param dbName  数据库名称
         * @param version 数据库版本 >=1
         */
        public DownloadDbOpenHelper(Context context, String path, String dbName, int version) {
            super(new AdverDatabaseHelper.DatabasePathWrapper(context, path),
                    dbName, null, version);
            this.version = version;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.debug("DownloadDBOpenHelper", "onCreate: create database========" );
            // A fresh install replays every step from 0: with version 2, steps 0, 1 and 2 create
            // tb_download, do nothing, then migrate it, ending with xbh_download only.
            onUpgrade(db, 0, version);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.debug("DownloadDBOpenHelper", "onUpgrade: upgrade database==========" );
            // The bound is inclusive at both ends, so an upgrade from 1 to 2 runs steps 1 and 2;
            // step 0 runs only through onCreate.
            for (int version = oldVersion; version <= newVersion; version++) {
                migrateStep(db, version);
            }
        }

        /**
         * 单次更新处理
         *
         * @param db 数据库操作实例
         */
        private void migrateStep(SQLiteDatabase db, int version) {
            // Only steps 0 and 2 do work; every other version number falls through to the empty
            // default.
            switch (version) {
                case 0: {
                    createTbDownloadTable(db);

                    break;
                }
                case 2: {
                    migrateToXbhDownload(db);
                    break;
                }
                default: {
                }
                break;
            }
        }

        private void migrateToXbhDownload(SQLiteDatabase db) {
            LogUtils.debug("DownloadDBOpenHelper", "onUpgrade: alterTableNameAndAddCol==========" );
            // The same schema as DownloadDao.createTableSql, so the DAO's own create statement
            // later finds the table already there.
            db.execSQL("create table if not exists xbh_download(program TEXT,content TEXT,total TEXT,state CHAR(6))");
            Cursor tb_download = db.query("tb_download", null, null, null,null,null,null);
            if(tb_download!=null){
                while(tb_download.moveToNext()){
                    String program = tb_download.getString(tb_download.getColumnIndex("program"));
                    String content = tb_download.getString(tb_download.getColumnIndex("content"));
                    String state = tb_download.getString(tb_download.getColumnIndex("state"));

                    // total is filled from the parsed ProgramEntity, while content is copied
                    // unchanged as the original JSON text.
                    Gson gson = new Gson();
                    ProgramEntity entity =
                            gson.fromJson(content, ProgramEntity.class);

                    ContentValues values = new ContentValues();
                    values.put("program", program);
                    values.put("content", content);
                    values.put("total", String.valueOf(entity.getTotalsize()));
                    values.put("state", state);
                    // Rows in state "sState" are inserted at once; all others wait until their old
                    // files are cleaned up on the executor.
                    if(!"sState".equals(state)){
                        moveOldEntryAsync(entity,db,values);
                    }else{
                        LogUtils.debug("DownloadDBOpenHelper", "insert old data "+values.toString() );
                        db.insert("xbh_download", null, values);
                    }
                }
                tb_download.close();
            }
            // The drop runs right after the loop; deferred inserts use only the captured values
            // and the db handle, not the closed cursor.
            db.execSQL("DROP TABLE tb_download");
        }

        private void moveOldEntryAsync(ProgramEntity entity,SQLiteDatabase db,ContentValues values) {
            // The entity, values and database are captured by the lambda, and
            // AsyncSingleExecutorHandler.executor runs it later.
            AsyncSingleExecutorHandler.executor.execute(() -> moveOldEntry(entity, values, db));
        }

        /**
         * Deletes the old file at PathUtils.getDirPath(name)/name if present, has
         * ProgramStateManager write the config files, and only then inserts the row.
         */
        private static void moveOldEntry(ProgramEntity entity,ContentValues values,SQLiteDatabase db) {
            String programname = entity.getProgramname();
            File oldFile = new File(PathUtils.getDirPath(programname)
                    + File.separator + programname);
            if(oldFile.exists()){
                PathUtils.delete(oldFile);
            }
            LogUtils.debug("DownloadDBOpenHelper", "insert old data after delete "+values.toString() );
            ProgramStateManager.getInstance().writeConfigFiles(
                    entity.getConfiguration(), programname);
            db.insert("xbh_download", null, values);
        }

        private void createTbDownloadTable(SQLiteDatabase db) {
            db.execSQL("create table if not exists tb_download(program text,content text,downloaded char(6)," +
                    "state char(6))");
        }
    }

}
