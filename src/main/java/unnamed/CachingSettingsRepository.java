/*
 * Caches settings in MMKV key-value stores and forwards changes to another SettingsCallback.
 * onSettingsChanged writes the settings as JSON into the "adver_data" instance and only then calls
 * the delegate, and getDataBaseSettings reads that JSON back. The remaining methods are get/set
 * pairs over several MMKV instances: "adver_data", "usbServerConfig", "apmApkInfo" and the ones
 * named in PrefKeys. Each getter supplies its own default when a key has never been written.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrolia.BaseApplication;
import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.jaldeza.datacenter.bean.InetSocketAddressInfo;
import com.jaldeza.datacenter.bean.PathEntity;
import com.tencent.mmkv.MMKV;

public class CachingSettingsRepository implements SettingsCallback {
    /**
     * Receives every settings change after it has been written to the MMKV cache.
     */
    private final SettingsCallback delegate;

    public CachingSettingsRepository(SettingsCallback delegate) {
        this.delegate = delegate;
    }

    @Nullable
    public DataBaseSettings getDataBaseSettings() {
        MMKV mmkv = MMKV.mmkvWithID("adver_data");

        // The empty-string default doubles as the "never saved" marker, so a missing or empty
        // value returns null without calling Gson.
        String dataBaseSettingsInfo = mmkv.decodeString("databasesettingkey", "");
        if (TextUtils.isEmpty(dataBaseSettingsInfo))
            return null;
        Gson gson = new Gson();
        return gson.fromJson(dataBaseSettingsInfo, DataBaseSettings.class);
    }

    @Override
    public void onSettingsChanged(DataBaseSettings settings) {
        LogUtils.debug("MMKVModel", "setDataBaseSettings: " + settings);

        // The cache is written before the delegate is called. A getDataBaseSettings call right
        // afterwards therefore sees the new values even if the delegate persists them later, for
        // example through the queued write behind DbSettingsRepository.
        Gson gson = new Gson();
        String DataBaseSettings = gson.toJson(settings);
        MMKV mmkv = MMKV.mmkvWithID("adver_data");
        mmkv.encode("databasesettingkey", DataBaseSettings);
        delegate.onSettingsChanged(settings);
    }

    @Nullable
    public PathEntity getPathEntity() {
        MMKV mmkv = MMKV.mmkvWithID("adver_data");
        String dirPath = mmkv.decodeString("dirpath", "");
        String normalPath = mmkv.decodeString("normalpath", "");
        String emergentPath = mmkv.decodeString("emergentpath", "");
        String messagePath = mmkv.decodeString("messagepath", "");
        String onlyOwnPath = mmkv.decodeString("onlyownpath", "");
        String shimPath = mmkv.decodeString("shimpath", "");
        String planPath = mmkv.decodeString("planpath", "");
        String playLogPath = mmkv.decodeString("playlogpath", "");
        String dualPath = mmkv.decodeString("dualpath", "");
        // dirpath alone decides whether anything is returned. With an empty dirpath the result is
        // null even when other path keys are set, and a non-empty dirpath can come with empty
        // strings for the other eight paths.
        if (!TextUtils.isEmpty(dirPath)) {
            LogUtils.debug("MMKVModel", "getPathEntity: dirPath = " + dirPath);
            PathEntity pathEntity = new PathEntity();
            pathEntity.setDirPath(dirPath);
            pathEntity.setNormalPath(normalPath);
            pathEntity.setEmergentPath(emergentPath);
            pathEntity.setMessagePath(messagePath);
            pathEntity.setOnlyOwnPath(onlyOwnPath);
            pathEntity.setShimPath(shimPath);
            pathEntity.setPlanPath(planPath);
            pathEntity.setPlayLogPath(playLogPath);
            pathEntity.setDualPath(dualPath);
            return pathEntity;
        } else {
            return null;
        }
    }

    /**
     * Writes all nine path keys that getPathEntity reads; pathEntity must not be null.
     */
    public void setPathEntity(PathEntity pathEntity) {
        LogUtils.debug("MMKVModel", "setAdverPath: " + pathEntity);
        MMKV mmkv = MMKV.mmkvWithID("adver_data");
        mmkv.encode("dirpath", pathEntity.getDirPath());
        mmkv.encode("normalpath", pathEntity.getNormalPath());
        mmkv.encode("emergentpath", pathEntity.getEmergentPath());
        mmkv.encode("messagepath", pathEntity.getMessagePath());
        mmkv.encode("onlyownpath", pathEntity.getOnlyOwnPath());
        mmkv.encode("shimpath", pathEntity.getShimPath());
        mmkv.encode("planpath", pathEntity.getPlanPath());
        mmkv.encode("playlogpath", pathEntity.getPlayLogPath());
        mmkv.encode("dualpath", pathEntity.getDualPath());
    }

    /**
     * The USB server address and oid live in their own "usbServerConfig" instance, and both
     * getters return an empty string when unset.
     */
    public void setUsbIp(String ip) {
        MMKV mmkv = MMKV.mmkvWithID("usbServerConfig");
        mmkv.encode("ip", ip);
    }

    public String getUsbIp() {
        MMKV mmkv = MMKV.mmkvWithID("usbServerConfig");
        return mmkv.decodeString("ip", "");
    }

    public void setUsbOid(String oid) {
        MMKV mmkv = MMKV.mmkvWithID("usbServerConfig");
        mmkv.encode("oid", oid);
    }

    public String getUsbOid() {
        MMKV mmkv = MMKV.mmkvWithID("usbServerConfig");
        return mmkv.decodeString("oid", "");
    }

    public void saveApkInfo() {
        MMKV mmkv = MMKV.mmkvWithID("apmApkInfo", 2);
        // The stored value is prefix + "." + suffix + ".R"; for example, prefix "a" and suffix "b"
        // give "a.b.R".
        mmkv.encode("xbhPlayerInfoKey", BaseApplication.instance.getApkInfoPrefix() +
                "." + BaseApplication.instance.getApkInfoSuffix() + ".R");
    }

    /**
     * Reads settingApkInfoKey, which no method in this class writes; it returns an empty string
     * when that key is unset.
     */
    public String getSettingApkInfo() {
        MMKV mmkv = MMKV.mmkvWithID("apmApkInfo", 2);
        return mmkv.decodeString("settingApkInfoKey", "");
    }

    public void setAddressInfo(InetSocketAddressInfo addressInfo) {
        Gson gson = new Gson();
        String addressInfoStr = gson.toJson(addressInfo);
        // The address is stored as JSON under PrefKeys.socketAddressInfoKey in the
        // PrefKeys.syncPlayFileKey instance.
        MMKV mmkv = MMKV.mmkvWithID(PrefKeys.syncPlayFileKey, 2);
        mmkv.encode(PrefKeys.socketAddressInfoKey, addressInfoStr);
    }

    public InetSocketAddressInfo getAddressInfo() {
        MMKV mmkv = MMKV.mmkvWithID(PrefKeys.syncPlayFileKey, 2);
        String addressInfoStr = mmkv.decodeString(PrefKeys.socketAddressInfoKey, "");
        LogUtils.debug("sync play addressInfoStr=" + addressInfoStr);
        Gson gson = new Gson();
        // There is no explicit empty check here: for the empty-string default, Gson's fromJson
        // returns null, so the caller gets null when nothing was stored.
        InetSocketAddressInfo addressInfo = gson.fromJson(addressInfoStr, InetSocketAddressInfo.class);
        return addressInfo;
    }

    /**
     * These values share the sharedValuesName instance. Their unset defaults are: not loaded,
     * index -1, empty strings, interval 5000, state 1 and play type 0.
     */
    public boolean isOldSpValuesLoaded(){
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        return mmkv.decodeBool(PrefKeys.hasLoadOldSpValuesKey, false);
    }

    public void setOldSpValuesLoaded(boolean enabled) {
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        mmkv.encode(PrefKeys.hasLoadOldSpValuesKey, enabled);
    }

    public int getStorageIndex() {
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        return mmkv.decodeInt(PrefKeys.storageIndexKey, -1);
    }

    public void setStorageIndex(int index){
        // Negative indexes are ignored and leave the previously stored index in place, so -1 is
        // returned only when no valid index was ever saved.
        if(index>=0) {
            MMKV mmkv = MMKV.mmkvWithID(PrefKeys.sharedValuesName);
            mmkv.encode(PrefKeys.storageIndexKey, index);
        }
    }

    public void setProtectedPassword(String name) {
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        mmkv.encode(PrefKeys.pwdForProtectedKey, name);
    }

    public String getProtectedPassword() {
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        return mmkv.decodeString(PrefKeys.pwdForProtectedKey, "");
    }

    public void setLocalPlayInterval(long timeout) {
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        mmkv.encode(PrefKeys.localPlayIntervalKey, timeout);
    }

    public long getLocalPlayInterval() {
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        return mmkv.decodeLong(PrefKeys.localPlayIntervalKey, 5000L);
    }

    public void setUsbPath(String token) {
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        mmkv.encode(PrefKeys.usbPathKey, token);
    }

    public String getUsbPath() {
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        return mmkv.decodeString(PrefKeys.usbPathKey, "");
    }

    public void setTimeSyncState(int mode){
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        mmkv.encode(PrefKeys.syncServerTimeKey, mode);
    }

    public int getTimeSyncState(){
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        return mmkv.decodeInt(PrefKeys.syncServerTimeKey,1);
    }

    public void setLastServerIp(String server){
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        mmkv.encode(PrefKeys.lastServerIpKey, server);
    }

    public String getLastServerIp(){
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        return mmkv.decodeString(PrefKeys.lastServerIpKey, "");
    }

    public void setSyncServerTime(long value){
        // This timestamp lives in the "adver_data" instance under "last_report_available", not in
        // sharedValuesName, and reads back as 0 when unset.
        MMKV mmkv=MMKV.mmkvWithID("adver_data", 1);
        mmkv.encode("last_report_available", value);
    }

    public long getSyncServerTime(){
        MMKV mmkv=MMKV.mmkvWithID("adver_data", 1);
        return mmkv.decodeLong("last_report_available", 0L);
    }

    public void setMediaPlayType(int port){
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        mmkv.encode(PrefKeys.mediaPlayTypeKey, port);
    }

    public int getMediaPlayType(){
        MMKV mmkv=MMKV.mmkvWithID(PrefKeys.sharedValuesName);
        return mmkv.decodeInt(PrefKeys.mediaPlayTypeKey, 0);
    }
}
