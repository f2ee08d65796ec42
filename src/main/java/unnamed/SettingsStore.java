/*
 * Keeps app flags and upgrade info in MMKV stores, each opened by ID in multi-process mode so
 * separate processes see the same values. The class is a lazily made singleton through a holder
 * class. Each method reopens its store by ID on every call rather than keeping a handle. Booleans
 * that were never written read back as false.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

import java.util.List;

public class SettingsStore {
    // MMKV 存储名与键名
    private final String settingModeStore = "settingMode";
    private final String settingControlStore = "settingControlMode";
    private final String switch4kModeStore = "switch4kMode";
    private final String switch4kKeyName = "switch4kKey";
    private final String programModeStore = "programMode";
    private final String showProgramKeyName = "showProgramKey";
    private final String upgradeSelfStore = "upgradeSelfMode";
    private final String upgradeFlagName = "upgradeFlag";
    private final String upgradeTeidsName = "upgradeTeids";
    private final String upgradeOldVersionName = "UPGRADE_OLD_VERSION";
    private final String powerModeStore = "powerMode";
    private final String volumeModeStore = "volumeMode";
    private final String portModeStore = "portMode";
    private final String isChangeVolumnName = "isChangeVolumn";
    private final String changeVolumnKeyName = "changeVolumnKey";
    private final String changeTimeVolumnKeyName = "changeTimeVolumnKey";
    private final String downloadCountName = "downloadCount";
    private final String canDownloadName = "canDownload";
    private final String batchSettingStore = "BatchSetting";
    private final String apmApkInfoStore = "apmApkInfo";
    private final String settingApkInfoKeyName = "settingApkInfoKey";
    private final String xbhPlayerInfoKeyName = "xbhPlayerInfoKey";

    /**
     * The JVM loads SingletonHolder only on the first getInstance call, which makes creation lazy
     * and thread-safe without locks.
     */
    static class SingletonHolder {
        private static final SettingsStore instance = new SettingsStore();
    }

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return SingletonHolder.instance;
    }

    public void setSwitch4k(boolean switch4k){
        // MMKV must be initialised before any method here runs.
        MMKV.mmkvWithID(switch4kModeStore,MMKV.MULTI_PROCESS_MODE).encode(switch4kKeyName,switch4k);
    }

    public boolean isSwitch4k(){
        return MMKV.mmkvWithID(switch4kModeStore,MMKV.MULTI_PROCESS_MODE).decodeBool(switch4kKeyName);
    }

    public void setShowProgram(boolean showProgram){
        MMKV.mmkvWithID(programModeStore,MMKV.MULTI_PROCESS_MODE).encode(showProgramKeyName,showProgram);
    }

    /**
     * Keys come from the caller; getBatchFlag returns false for any key never set.
     */
    public void setBatchFlag(String key,boolean result){
        MMKV.mmkvWithID(batchSettingStore,MMKV.MULTI_PROCESS_MODE).encode(key,result);
    }

    public boolean getBatchFlag(String key){
        return MMKV.mmkvWithID(batchSettingStore,MMKV.MULTI_PROCESS_MODE).decodeBool(key);
    }

    public void setSettingFlag(String key,boolean value){
        MMKV.mmkvWithID(settingModeStore,MMKV.MULTI_PROCESS_MODE).encode(key,value);
    }

    public boolean getSettingFlag(String key){
        return MMKV.mmkvWithID(settingModeStore,MMKV.MULTI_PROCESS_MODE).decodeBool(key);
    }

    /**
     * Writes all three values to one store, where readUpgradeInfo reads them back.
     */
    public void saveUpgradeInfo(boolean upgradeFlag,String upgradeTeids,String oldVersion){
        MMKV mmkv = MMKV.mmkvWithID(upgradeSelfStore, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(upgradeFlagName,upgradeFlag);
        mmkv.encode(upgradeTeidsName,upgradeTeids);
        mmkv.encode(upgradeOldVersionName,oldVersion);
    }

    public boolean readUpgradeInfo(List<String> upgradeOldVersionList){
        // The list is cleared, then filled in a fixed order. Index 0 holds the teids string and
        // index 1 the old version, each "" when absent. The flag is the return value, false when
        // absent.
        upgradeOldVersionList.clear();
        MMKV mmkv = MMKV.mmkvWithID(upgradeSelfStore, MMKV.MULTI_PROCESS_MODE);
        String teirds = mmkv.decodeString(upgradeTeidsName, "");
        String version = mmkv.decodeString(upgradeOldVersionName, "");
        boolean upgradeFlag = mmkv.decodeBool(upgradeFlagName, false);
        upgradeOldVersionList.add(teirds);
        upgradeOldVersionList.add(version);
        return upgradeFlag;
    }
}
