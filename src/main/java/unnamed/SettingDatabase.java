/*
 * A process-wide singleton that opens the "setting" database file in the app's private "program"
 * directory directly, with no version tracking or migration, after running chmod on the directory
 * and files. createDao creates a DAO by reflection and binds it to this database, so each DAO's
 * createTableSql must create its own table. runChmod is a shared static helper that
 * DownloadDatabase also calls.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.welrolia.BaseApplication;

import java.io.File;
import java.io.IOException;

/**
 * @description：数据库控制类 单例
 */
public class SettingDatabase {
    private final SQLiteDatabase database;
    /**
     * Field initializers run before the constructor body, so the path is ready for the chmod calls
     * and the open below.
     */
    private final String settingPath = BaseApplication.application.getDir("program", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "setting";
    private static volatile SettingDatabase instance;

    private SettingDatabase() {
        runChmod("777", BaseApplication.application.getDir("program", Context.MODE_PRIVATE).getAbsolutePath() + File.separator);
        runChmod("777", settingPath);
        runChmod("777", settingPath + "-journal");
        // The file is created if missing; tables come only from the create statements that DAOs
        // run in init.
        database = SQLiteDatabase.openOrCreateDatabase(settingPath, null);
        if (Build.VERSION.SDK_INT >= 16) {
            database.disableWriteAheadLogging();
        }
    }

    public static SettingDatabase getInstance() {
        if (instance == null) {
            synchronized (SettingDatabase.class) {
                if (instance == null) {
                    instance = new SettingDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * 工厂方法
     */
    public synchronized <M extends BaseDao<T>, T> M createDao(Class<M> daoClass, Class<T> entityClass) {
        M baseDao = null;
        try {
            baseDao = daoClass.newInstance();
            // init's boolean result is ignored, and reflection failures are only printed, in which
            // case the method returns null.
            baseDao.init(entityClass, database);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return baseDao;
    }

    /**
     * Static and synchronized, so only one chmod runs at a time. The process's stdin is closed,
     * the call waits for exit, and the exit code is ignored. An interrupt is re-flagged on the
     * thread, and IO failures are only printed.
     */
    public static synchronized void runChmod(String power, String pathStr) {
        try {
            StringBuilder cmd = new StringBuilder();
            cmd.append("chmod ").append(power).append(" ")
                    .append(pathStr);
            Process process = Runtime.getRuntime().exec(cmd.toString());
            try {
                process.getOutputStream().close();
                process.waitFor();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            } finally {
                process.getInputStream().close();
                process.getErrorStream().close();
                process.destroy();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
