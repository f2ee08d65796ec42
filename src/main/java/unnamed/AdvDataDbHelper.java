/*
 * Keeps one settings row, id 1, in the SQLite table "settings". saveSettings queues updateSettings
 * on a single worker thread. updateSettings reads the row through querySettings, inserts it when
 * the table is empty and otherwise overwrites row 1 column by column. querySettings maps the first
 * row's columns onto a DataBaseSettings and closes the cursor on both the empty and the found
 * path.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrolia.BaseApplication;
import com.jaldeza.datacenter.bean.DataBaseSettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdvDataDbHelper {

    /**
     * One thread with an unbounded FIFO queue, shared by every instance because it is static.
     * Saves therefore run one at a time in the order they were submitted, so two saves cannot both
     * see an empty table and both insert.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new PoolThreadFactory("AdvDbOperation"));

    public void saveSettings(DataBaseSettings settings) {
        EXECUTOR.execute(() -> updateSettings(settings));
    }

    private void updateSettings(DataBaseSettings settings) {
        // A null result means the table has no row yet, so the settings are inserted instead of
        // updated.
        DataBaseSettings dateBaseSetting = querySettings();
        if (dateBaseSetting == null) {
            LogUtils.debug("AdvDataDbHelper", "Adv DB Data is empty");
            insertSettings(settings);
            return;
        }

        ContentValues values = new ContentValues();
        values.put("ip", settings.getIp());
        values.put("name", settings.getName());
        values.put("devId", settings.getDevId());
        values.put("orgid", settings.getDevOrgaid());
        values.put("isbind", settings.getIsbind());
        values.put("path", settings.getPath());
        values.put("pathIndex", settings.getPathIndex());
        values.put("ipSettingMode", settings.getipSettingMode());
        values.put("isReboot", settings.getIsReboot());
        values.put("isFirstboot", settings.getIsFirstBoot());
        values.put("ftpUser", settings.getFtpUser());
        values.put("ftpPasswd", settings.getFtpPasswd());

        SQLiteDatabase db = AdverDatabaseHelper.getDatabase(BaseApplication.instance);
        // Only _id 1 is updated, the same id that insertSettings always writes, so the table holds
        // at most that one row.
        db.update("settings", values, "_id = ?", new String[]{"1"});
    }

    synchronized public DataBaseSettings querySettings() {
        SQLiteDatabase db = AdverDatabaseHelper.getDatabase(BaseApplication.instance);
        Cursor cursor = db.rawQuery("SELECT * FROM settings", null);
        // An empty table returns null, which updateSettings treats as its cue to insert.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // Only the first row is read; any further rows are ignored.
        DataBaseSettings settings = new DataBaseSettings();
        settings.setIp(cursor.getString(cursor.getColumnIndex("ip")));
        settings.setName(cursor.getString(cursor.getColumnIndex("name")));
        settings.setDevId(cursor.getString(cursor.getColumnIndex("devId")));
        settings.setDevOrgaid(cursor.getString(cursor.getColumnIndex("orgid")));
        settings.setPath(cursor.getString(cursor.getColumnIndex("path")));
        settings.setPathIndex(cursor.getInt(cursor.getColumnIndex("pathIndex")));
        settings.setipSettingMode(cursor.getString(cursor.getColumnIndex("ipSettingMode")));
        settings.setIsReboot(cursor.getInt(cursor.getColumnIndex("isReboot")));
        settings.setIsFirstBoot(cursor.getInt(cursor.getColumnIndex("isFirstBoot")));
        settings.setFtpUser(cursor.getString(cursor.getColumnIndex("ftpUser")));
        settings.setFtpPasswd(cursor.getString(cursor.getColumnIndex("ftpPasswd")));
        settings.setIsbind(cursor.getString(cursor.getColumnIndex("isbind")));
        cursor.close();
        return settings;
    }

    private void insertSettings(DataBaseSettings settings) {
        SQLiteDatabase db = AdverDatabaseHelper.getDatabase(BaseApplication.instance);
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached. If execSQL throws, the insert is rolled back and the exception surfaces on the
        // executor thread.
        db.beginTransaction();
        try {
            // The insert is positional: 1 for the id, then 12 values whose order must match the
            // table's column order (ip, name, devId, orgid, path, pathIndex, ipSettingMode,
            // isReboot, isFirstBoot, ftpUser, ftpPasswd, isbind).
            String sql = "INSERT INTO settings VALUES(1,?,?,?,?,?,?,?,?,?,?,?,?)";
            db.execSQL(sql, new Object[] {
                    settings.getIp(),
                    settings.getName(),
                    settings.getDevId(),
                    settings.getDevOrgaid(),
                    settings.getPath(),
                    settings.getPathIndex(),
                    settings.getipSettingMode(),
                    settings.getIsReboot(),
                    settings.getIsFirstBoot(),
                    settings.getFtpUser(),
                    settings.getFtpPasswd(),
                    settings.getIsbind()
            });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
