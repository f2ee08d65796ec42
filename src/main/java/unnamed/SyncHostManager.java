/*
 * Lazily created singleton that caches the sync group's address info. The cache is loaded from
 * DataCenterManager on first use; updateInfo parses the group and main-device JSON, persists the
 * new info there and re-reads it. getInfo returns a new blank InetSocketAddressInfo when nothing
 * is cached, so changes made to that object are not kept.
 */
package unnamed;

import android.text.TextUtils;

import com.jaldeza.datacenter.bean.InetSocketAddressInfo;

import org.json.JSONObject;

/**
 * 管理同步主机,即设备
 */
public class SyncHostManager {

    /**
     * volatile makes sure another thread sees the fully constructed instance under the
     * double-checked locking below.
     */
    private static volatile SyncHostManager instance;

    private InetSocketAddressInfo info;

    private SyncHostManager() {
        info = DataCenterManager.getInstance().getSocketAddressInfo();
    }

    public static SyncHostManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (null == instance) {
            synchronized (SyncHostManager.class) {
                if (null == instance) {
                    instance = new SyncHostManager();
                }
            }
        }
        return instance;
    }

    public InetSocketAddressInfo getInfo() {
        if (null != info) {
            return info;
        }
        return new InetSocketAddressInfo();
    }

    /**
     * 初始化同步主机信息
     */
    public void updateInfo(String sonDeviceStr, String mainDeviceStr) {
        try {
            // Both strings must be non-empty; otherwise the stored info is replaced by a blank
            // instance, which is how reset() clears it.
            if (!TextUtils.isEmpty(sonDeviceStr) && !TextUtils.isEmpty(mainDeviceStr)) {

                JSONObject sonDeviceJson = new JSONObject(sonDeviceStr);
                String id = sonDeviceJson.optString("id");
                String groupName = sonDeviceJson.optString("groupName");
                String multiHost = sonDeviceJson.optString("multiHost");
                int multiPort = sonDeviceJson.optInt("multiPort");
                int broadPort = sonDeviceJson.optInt("broadcastPort");
                int singlePort = sonDeviceJson.optInt("singlePort");

                JSONObject mainDeviceJson = new JSONObject(mainDeviceStr);
                String terminalId = mainDeviceJson.optString("terminalId");
                String ip = mainDeviceJson.optString("ip");
                String mac = mainDeviceJson.optString("mac");

                InetSocketAddressInfo info = new InetSocketAddressInfo();
                info.setGroupId(id);
                info.setGroupName(groupName);
                info.setMultiHost(multiHost);
                info.setMultiPort(multiPort);
                info.setBroadPort(broadPort);
                info.setSinglePort(singlePort);
                info.setHostTerminalId(terminalId);
                info.setHostAddress(ip);
                info.setHostMac(mac);
                // This device is the host when its settings device id equals the main device's
                // terminalId.
                info.setHost(TextUtils.equals(DataCenterManager.getInstance().getSettings().getDevId(), terminalId));
                DataCenterManager.getInstance().setSocketAddressInfo(info);
            } else {
                DataCenterManager.getInstance().setSocketAddressInfo(new InetSocketAddressInfo());
            }
            // Re-reading keeps the cache in step with the store; a JSON error is thrown before any
            // store call, so both stay unchanged.
            info = DataCenterManager.getInstance().getSocketAddressInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前设备是否是主机
     */
    public boolean isHost() {
        final InetSocketAddressInfo info = getInfo();
        if (null == info) {
            return false;
        } else {
            return info.isHost();
        }
    }

}
