/*
 * Builds and validates the settings and path objects that DataCenterManager holds, and migrates
 * old preference values into its store. Settings are read from the database helper, fall back to
 * flavor-based defaults from FlavorConfig, and then get a device id from the platform or one built
 * from the MAC. Default paths sit under the external storage root. loadAllFromPrefs copies values
 * from several SharedPreferences files into the store. getSettingsPassword reads a password from
 * the settings app's preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.welrolia.BaseApplication;
import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.jaldeza.datacenter.bean.PathEntity;

/**
 * 加载真实的数据
 */
public class LoadDataHelper {

    public static boolean isValidSettings(DataBaseSettings settings) {
        if (settings == null) {
            return false;
        }
        // Only name, ip and orgaid are checked; the other fields may be empty.
        return !TextUtils.isEmpty(settings.getName()) &&
                !TextUtils.isEmpty(settings.getIp()) &&
                !TextUtils.isEmpty(settings.getDevOrgaid());
    }

    public static boolean isValidPathEntity(PathEntity entity) {
        if (entity == null) {
            return false;
        }
        // Only dirPath is checked, although the getters read the other paths too.
        return !TextUtils.isEmpty(entity.getDirPath());
    }

    /**
     * Every path hangs off dirPath, e.g.
     * <storage>/Android/data/com.welrolia.adver/Program/NormalProject.
     */
    public static PathEntity createDefaultPathEntity() {
        PathEntity entity = new PathEntity();
        String path = Environment.getExternalStorageDirectory().getPath();
        LogUtils.debug("LoadDataHelper", "数据保存在内置存储 = " + path);

        // Each other path is a fixed subfolder of this directory.
        String dirPath = path + "/Android/data/com.welrolia.adver/Program";
        entity.setDirPath(dirPath);
        entity.setNormalPath(dirPath + "/NormalProject");
        entity.setEmergentPath(dirPath + "/EmergentProject");
        entity.setMessagePath(dirPath + "/MessageProject");
        entity.setOnlyOwnPath(dirPath + "/OnlyOwnProject");
        entity.setShimPath(dirPath + "/ShimProject");
        entity.setPlanPath(dirPath + "/PlanProject");
        entity.setPlayLogPath(dirPath + "/PlayLog");
        entity.setDualPath(dirPath + "/DualProject");

        return entity;
    }

    // 增加null数据的兜底
    public static DataBaseSettings loadValidSettings() {
        // May be null or incomplete; both cases are replaced by defaults below.
        DataBaseSettings settings = loadSettingsFromLoader();
        String devId = PlatformManager.getInstance().getDeviceId();

        // The platform id is rejected when it is empty, longer than 36 characters, or contains
        // ":", "*" or the fixed character in the last check.
        boolean needRegenerate = devId.isEmpty() || 36 < devId.length() || devId.contains(":") ||
                devId.contains("*") || devId.contains("\uDBBF\uDFFF");

        // 配置为空时，使用兜底
        if (!isValidSettings(settings)) {
            settings = createDefaultSettings();
        }

        // The device id is applied after the fallback, so database and default settings alike get
        // it, and it overwrites any stored id.
        if (needRegenerate) {
            settings.setDevId(generateDeviceId());
        } else {
            settings.setDevId(devId);
        }
        return settings;
    }

    private static DataBaseSettings loadSettingsFromLoader() {
        // A new database helper is created on every call.
        AdvDataDbHelper helper = new AdvDataDbHelper();
        return helper.querySettings();
    }

    private static DataBaseSettings createDefaultSettings() {
        FlavorConfig config = new FlavorConfig();
        DataBaseSettings settings = new DataBaseSettings();
        String oid = config.getOid();
        settings.setName(config.getUniqueCode());
        settings.setIp(config.getDomain());
        settings.setPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        settings.setPathIndex(0);
        settings.setDevOrgaid(oid);
        try {
            // isbind comes from the oid as a number. "0001" parses to 1, giving "0". "0143" parses
            // to 143, giving "1". "-2" gives "0". An empty oid throws NumberFormatException and
            // also gives "0".
            settings.setIsbind(Integer.parseInt(oid) <= 1 ? "0" : "1");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            settings.setIsbind("0");
        }
        return settings;
    }

    private static String generateDeviceId() {
        String mac = NetUtils.getLocalMacAddress().replace(":", "").replace("-", "");
        // 不足17位时补齐
        int fillCount = 17 - mac.length();
        String newMac = mac;
        for (int i = fillCount; i > 0; i--) {
            newMac += "\u203B";
        }
        return newMac;
    }

    // first boot时加载所有的sharedPreferences数据
    public static void loadAllFromPrefs(CachingSettingsRepository store) {
        // Each value overwrites whatever the store holds. DataCenterManager calls this once,
        // guarded by its old-values flag.
        loadStorageIndex(store);
        loadPassword(store);
        loadLocalPlayInterval(store);
        loadUsbPath(store);
        loadTimeSyncState(store);
        loadOldServerIp(store);
    }

    private static void loadOldServerIp(CachingSettingsRepository store) {
        // Both the old server IP and the time-sync state come from the "location" file.
        SharedPreferences sp = BaseApplication.instance.getSharedPreferences("location", Context.MODE_PRIVATE);
        String serverIp = sp.getString("old_server_ip", "");
        store.setLastServerIp(serverIp);
    }

    private static void loadTimeSyncState(CachingSettingsRepository store) {
        SharedPreferences sp = BaseApplication.instance.getSharedPreferences("location", Context.MODE_PRIVATE);
        // Defaults to 1 when the old file has no state.
        int state = sp.getInt("timeSyncState", 1);
        store.setTimeSyncState(state);
    }

    private static void loadUsbPath(CachingSettingsRepository store) {
        SharedPreferences sp = BaseApplication.instance.getSharedPreferences("localplayinterval", Context.MODE_PRIVATE);
        String path = sp.getString("usb_path_key", "");
        store.setUsbPath(path);
    }

    private static void loadLocalPlayInterval(CachingSettingsRepository store) {
        long interval = 5 * 1000;
        SharedPreferences sp;
        try {
            // Read from the settings app's preferences. If that package is missing, the 5 * 1000
            // default is stored.
            Context context = BaseApplication.instance.createPackageContext("com.jaldeza.system.settings", Context.CONTEXT_IGNORE_SECURITY);
            sp = context.getSharedPreferences("local_interval.pro", Context.MODE_MULTI_PROCESS);
            interval = sp.getLong("interval", 5 * 1000);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        store.setLocalPlayInterval(interval);
    }

    private static void loadPassword(CachingSettingsRepository store) {
        String password = BaseApplication.instance.getSharedPreferences("share_pwd_guard_name", Context.MODE_PRIVATE).getString("pwd_guard", "");
        store.setProtectedPassword(password);
    }

    private static void loadStorageIndex(CachingSettingsRepository store) {
        // Uses the shared_values file and the storageIndex key from PrefKeys, defaulting to index
        // 0.
        int index = BaseApplication.instance.getSharedPreferences(PrefKeys.sharedValuesName, Context.MODE_PRIVATE).getInt(PrefKeys.storageIndexKey, 0);
        store.setStorageIndex(index);
    }

    /**
     * Returns the settings app's stored password only when its password_mode is something other
     * than "0". A missing package or mode "0" gives an empty string.
     */
    public static String getSettingsPassword() {
        String fetchMode = "0";
        boolean result = false;
        Context context = null;
        String settingPwd = "";
        try {
            context = BaseApplication.instance.createPackageContext("com.jaldeza.system.settings", Context.CONTEXT_IGNORE_SECURITY);
            if ((context != null) && !(fetchMode.equals(context.getSharedPreferences("local_interval.pro", Context.MODE_MULTI_PROCESS).getString("password_mode", "0")))) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!result) {
            settingPwd = "";
        } else if (context != null) {
            settingPwd = context.getSharedPreferences("local_interval.pro", Context.MODE_MULTI_PROCESS).getString("password", "");
        }
        return settingPwd;
    }
}
