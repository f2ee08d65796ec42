package unnamed;

import android.os.Environment;

import com.tencent.mmkv.MMKV;
import com.welrolia.BaseApplication;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Drops the stores' singletons, as a new start of the process would; their files stay.
 */
public class DataTestSupport {

    public static void restart() {
        awaitDbWrites();
        clear(DataCenterManager.class, "instance");
        clear(AdverDatabaseHelper.class, "instance");
        clear(com.welrolia.db.SqliteProcess.class, "dbUtil");
        clear(SettingDatabase.class, "instance");
        clear(DownloadDatabase.class, "instance");
    }

    /** Waits until AdvDataDbHelper has written the settings handed to it. */
    public static void awaitDbWrites() {
        try {
            Field field = AdvDataDbHelper.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            ((ExecutorService) field.get(null)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Drops the platform bridge too, as a start without the settings app's platform service. */
    public static void restartWithoutPlatform() {
        restart();
        clear(PlatformManager.class, "sInstance");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The program's application base without App's bindings to the board's services. */
    public static class TestApp extends BaseApplication {
        @Override
        public void onCreate() {
            super.onCreate();
            MMKV.initialize(Environment.getExternalStorageDirectory() + "/XBHData/file/mmkv/");
        }

        public String getDevId() { return ""; }
        public String getTerminalName() { return ""; }
        public ApmTimingSetting getTimingService() { return null; }
        public void bindTimingService() { }
        public boolean isZyFlavor() { return false; }
        public boolean isAutoStartDisabledFlavor() { return false; }
        public boolean isZxhhFlavor() { return false; }
        public String getVersionName() { return "3.3"; }
        public String getBuildId() { return "test"; }
        public String getVendorName() { return "xbh"; }
    }
}
