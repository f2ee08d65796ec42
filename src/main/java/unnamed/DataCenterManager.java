/*
 * Singleton front for the app's stored configuration: the device settings, the content directory
 * paths, and a set of single values kept in the store. The first call to getSettings or to any
 * path getter runs loadAll. loadAll loads and validates the settings, then the paths (invalid
 * paths are replaced by defaults and written back), then imports the old SharedPreferences values
 * once. Saves validate the input, copy it into the held object and report it to the store. Most
 * other getters and setters pass straight through to the store.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.welrolia.BaseApplication;
import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.jaldeza.datacenter.bean.InetSocketAddressInfo;
import com.jaldeza.datacenter.bean.PathEntity;
import com.tencent.mmkv.MMKV;

/**
 * 管理数据库获取得数据
 */
public class DataCenterManager {
    /**
     * volatile is required for double-checked locking, so that another thread never sees a
     * reference to a half-constructed manager.
     */
    private static volatile DataCenterManager instance;
    /**
     * Null until loadAll runs. Once it exists, saveSettings copies into this object instead of
     * replacing it.
     */
    private DataBaseSettings settings;
    /**
     * Null until loadAll runs; ensureLoaded uses this null check to decide whether to load.
     */
    private PathEntity pathEntity;
    private final CachingSettingsRepository store;

    /**
     * Reached only through getInstance. It passes BaseApplication.instance to MMKV, so the
     * application object must be set before the first getInstance call.
     */
    private DataCenterManager() {
        MMKV.initialize(BaseApplication.instance);
        store = new CachingSettingsRepository(new DbSettingsRepository());
    }

    public static DataCenterManager getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two racing threads from each constructing one.
        if (instance == null) {
            synchronized (DataCenterManager.class) {
                if (instance == null) {
                    instance = new DataCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters. loadPathEntity writes into settings when it falls back to default paths, so
     * loadDataSettings must run first. The old-preferences import runs last. The method is public
     * and unsynchronized, and every call re-reads and re-validates from the store.
     */
    public void loadAll() {
        loadDataSettings();
        loadPathEntity();
        ensureFirstBootInit();
    }

    /**
     * Loads everything on the first call. The null check is made under the instance lock.
     */
    @NonNull
    public synchronized DataBaseSettings getSettings() {
        if (settings == null) {
            loadAll();
        }
        return settings;
    }

    public void saveSettings(DataBaseSettings settings) {
        // A null argument, or settings missing name, ip or orgaid (see
        // LoadDataHelper.isValidSettings), is dropped without any signal to the caller.
        if (settings == null) {
            return;
        }
        if (LoadDataHelper.isValidSettings(settings)) {
            // Covers a save that happens before anything was loaded.
            if (this.settings == null) {
                this.settings = new DataBaseSettings();
            }
            this.settings.copy(settings);
            store.onSettingsChanged(this.settings);
        }
    }

    /**
     * Maps ContentValues keys onto settings; some key names differ from the field names, e.g.
     * "orgid" sets devOrgaid. Missing numbers default to pathIndex 0, isReboot 0 and isFirstBoot
     * 1. isbind is stored as text: 1 becomes "1" and an absent value becomes "0". The result still
     * goes through saveSettings, so a missing ip, name or orgid discards the whole save.
     */
    public void saveSettingsValues(ContentValues values) {
        DataBaseSettings settings = new DataBaseSettings();
        settings.setIp(values.getAsString("ip"));
        settings.setName(values.getAsString("name"));
        settings.setDevId(values.getAsString("devId"));
        settings.setDevOrgaid(values.getAsString("orgid"));
        settings.setPath(values.getAsString("path"));
        Integer pathIndex = values.getAsInteger("pathIndex");
        settings.setPathIndex(pathIndex == null ? 0 : pathIndex);
        settings.setipSettingMode(values.getAsString("ipSettingMode"));
        Integer isRebootVal = values.getAsInteger("isReboot");
        settings.setIsReboot(isRebootVal != null ? isRebootVal : 0);
        Integer isFirstBootVal = values.getAsInteger("isFirstBoot");
        settings.setIsFirstBoot(isFirstBootVal == null ? 1 : isFirstBootVal);
        settings.setFtpUser(values.getAsString("ftpUser"));
        settings.setFtpPasswd(values.getAsString("ftpPasswd"));
        Integer isBindVal = values.getAsInteger("isbind");
        settings.setIsbind(isBindVal == null ? "0" : "" + isBindVal);
        saveSettings(settings);
    }

    /**
     * Copies into the held pathEntity, loading it first if needed.
     */
    public void savePathEntity(PathEntity entity) {
        if (entity == null) {
            return;
        }
        // An entity with an empty dirPath is ignored.
        if (LoadDataHelper.isValidPathEntity(entity)) {
            // Loading first guarantees pathEntity is non-null before the copy.
            ensureLoaded();
            pathEntity.copy(entity);
            store.setPathEntity(pathEntity);
        }
    }

    /**
     * The paths are read from the store on first use, as getSettings does.
     */
    private synchronized void ensureLoaded() {
        // This check shares the instance lock with getSettings, so these two entry points cannot
        // run loadAll at the same time.
        if (pathEntity == null) {
            loadAll();
        }
    }

    //路径
    public String getDirPath() {
        // Each path getter triggers the full load on first use and then reads the held entity.
        ensureLoaded();
        return pathEntity.getDirPath();
    }

    public String getNormalPath() {
        ensureLoaded();
        return pathEntity.getNormalPath();
    }

    public String getEmergentPath() {
        ensureLoaded();
        return pathEntity.getEmergentPath();
    }

    public String getMessagePath() {
        ensureLoaded();
        return pathEntity.getMessagePath();
    }

    public String getOnlyOwnPath() {
        ensureLoaded();
        return pathEntity.getOnlyOwnPath();
    }

    public String getShimPath() {
        ensureLoaded();
        return pathEntity.getShimPath();
    }


    public String getPlanPath() {
        ensureLoaded();
        return pathEntity.getPlanPath();
    }

    public String getPlayLogPath() {
        ensureLoaded();
        return pathEntity.getPlayLogPath();
    }

    public String getDualPath() {
        ensureLoaded();
        return pathEntity.getDualPath();
    }


    /**
     * FlavorConfig.getDomain lets this stored value win over the flavor default and the system
     * property whenever it is non-empty.
     */
    public void setDomainOverride(String domain) {
        store.setUsbIp(domain);
    }

    public String getDomainOverride() {
        return store.getUsbIp();
    }

    /**
     * FlavorConfig.getOid gives this value the same last word over the oid.
     */
    public void setOidOverride(String oid) {
        store.setUsbOid(oid);
    }

    public String getOidOverride() {
        return store.getUsbOid();
    }

    public void saveApkInfo() {
        store.saveApkInfo();
    }

    public String getSettingApkInfo() {
        return store.getSettingApkInfo();
    }

    public void setSocketAddressInfo(InetSocketAddressInfo info) {
        store.setAddressInfo(info);
    }

    public InetSocketAddressInfo getSocketAddressInfo() {
        return store.getAddressInfo();
    }

    public int getStorageIndex() {
        return store.getStorageIndex();
    }

    public void setStorageIndex(int index) {
        store.setStorageIndex(index);
    }

    public void setProtectedPassword(String password) {
        store.setProtectedPassword(password);
    }

    public String getProtectedPassword() {
        return store.getProtectedPassword();
    }

    public String getSettingsPassword() {
        // Read from the settings app's preferences, not from the store.
        return LoadDataHelper.getSettingsPassword();
    }

    public void setLocalPlayInterval(long interval) {
        // A zero or negative interval is replaced by 5 * 1000 before storing, so -1 is stored as
        // 5000.
        if (interval <= 0) {
            interval = 5 * 1000;
        }
        store.setLocalPlayInterval(interval);
    }

    public long getLocalPlayInterval() {
        return store.getLocalPlayInterval();
    }

    public void setUsbPath(String path) {
        store.setUsbPath(path);
    }

    public String getUsbPath() {
        return store.getUsbPath();
    }

    public void setTimeSyncState(int state) {
        store.setTimeSyncState(state);
    }

    public int getTimeSyncState() {
        return store.getTimeSyncState();
    }

    public void setLastServerIp(String ip) {
        store.setLastServerIp(ip);
    }

    public String getLastServerIp() {
        return store.getLastServerIp();
    }

    /**
     * Forgets the server IP kept from the old preferences. Settings load first, so the first-run
     * import cannot bring it back; the configured server IP in the settings stays.
     */
    public void clearOldServerIp() {
        getSettings();
        store.setLastServerIp("");
    }

    public void setSyncServerTime(long time) {
        store.setSyncServerTime(time);
    }

    public long getSyncServerTime() {
        return store.getSyncServerTime();
    }

    public void toggleMediaPlayType() {
        // Only a current 0 becomes 1; any other value, 1 or 2 alike, becomes 0.
        int newValue = getMediaPlayType() == 0 ? 1 : 0;
        store.setMediaPlayType(newValue);
    }

    public int getMediaPlayType() {
        return store.getMediaPlayType();
    }

    private void loadPathEntity() {
        // The store may return null, which isValidPathEntity treats as invalid.
        pathEntity = store.getPathEntity();
        if (!LoadDataHelper.isValidPathEntity(pathEntity)) {
            LogUtils.error("DataCenterManager", "PathEntity is invalid: " + pathEntity);
            // Default paths are written back. The settings' storage path is reset to the external
            // storage root with index 0 and reported to the store; this relies on loadDataSettings
            // having set settings first.
            pathEntity = LoadDataHelper.createDefaultPathEntity();
            store.setPathEntity(pathEntity);
            settings.setPath(Environment.getExternalStorageDirectory().getPath());
            settings.setPathIndex(0);
            store.onSettingsChanged(settings);
        }
    }

    private void loadDataSettings() {
        settings = store.getDataBaseSettings();
        if (!LoadDataHelper.isValidSettings(settings)) {
            LogUtils.error("DataCenterManager", "DataSettings is invalid: " + settings);
            settings = new DataBaseSettings();
            // Rebuilt from the database, or from flavor defaults if that is incomplete, and
            // written back so the next load finds valid settings.
            settings = LoadDataHelper.loadValidSettings();
            store.onSettingsChanged(settings);
        }
    }

    // 首次运行时从旧的 SharedPreferences 导入数据
    private void ensureFirstBootInit() {
        // The flag is set only after the import returns. If the import throws, the flag stays
        // unset and the next loadAll tries again.
        if (!store.isOldSpValuesLoaded()) {
            LoadDataHelper.loadAllFromPrefs(store);
            store.setOldSpValuesLoaded(true);
        }
    }
}
