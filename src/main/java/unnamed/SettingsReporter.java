package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrolia.BaseApplication;
import com.welrolia.server.entity.ApmSettingEntity;

/**
 * The terminal's settings towards the server: the full report (type 74) and the timed settings
 * that the server sets (commands 12, 15 and 26).
 */
public class SettingsReporter {

    private static final SettingsReporter INSTANCE = new SettingsReporter();

    public static SettingsReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Reports every setting that batch settings (command 74) can change, in one message.
     */
    public void reportSettings() {
        PlatformManager platform = PlatformManager.getInstance();
        ApmSettingEntity entity = new ApmSettingEntity();
        entity.setName(DataCenterManager.getInstance().getSettings().getName());
        entity.setVolume(String.valueOf(platform.getVolume()));
        entity.setBrightness(String.valueOf(platform.getBackLight()));
        entity.setTouch(platform.getTouchControl());
        entity.setState(SettingsStore.getInstance().getBatchFlag("stateKey") ? "0" : "1");
        entity.setAppGuardian(String.valueOf(platform.getProtectedApp()));
        entity.setBootUp(String.valueOf(platform.getBootUpApp()));
        String longitude = LocationPreferences.getLocationValue(BaseApplication.appContext, "lontitude");
        String latitude = LocationPreferences.getLocationValue(BaseApplication.appContext, "latitude");
        String address = LocationPreferences.getLocationValue(BaseApplication.appContext, "address");
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) && address != null) {
            entity.setPosition(longitude + "☀" + latitude + "☀" + address);
        }
        entity.setStorageUsedPercent(StorageInfo.getInstance().getUsedPercent());
        ApmManager.getInstance().sendMessage(74, new Gson().toJson(entity));
    }

    /**
     * The volume that the server sets (command 26).
     */
    public void sendVolumeSet(String volume) {
        PlatformManager.getInstance().setVolume(volume);
    }

    /**
     * Switches the timed power on and off (command 15), through the settings app's timing service.
     */
    public void sendOnOffSet(String enabled) {
        ApmTimingSetting service = BaseApplication.application.getTimingService();
        if (service == null) {
            return;
        }
        try {
            service.setTimingEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The power-on and power-off times (command 12), through the settings app's timing service.
     */
    public void sendTimeSet(String timing) {
        ApmTimingSetting service = BaseApplication.application.getTimingService();
        if (service == null) {
            return;
        }
        try {
            service.setTiming(timing);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
