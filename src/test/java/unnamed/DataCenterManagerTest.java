package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class DataCenterManagerTest {

    @Before
    public void setUp() {
        DataTestSupport.restartWithoutPlatform();
    }

    @Test
    public void settingsSavedAreReadBackAfterRestart() {
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        settings.setIp("127.0.0.1");
        settings.setName("hall");
        settings.setDevOrgaid("0143");
        DataCenterManager.getInstance().saveSettings(settings);

        DataTestSupport.restart();
        assertEquals("hall", DataCenterManager.getInstance().getSettings().getName());

        // without the key-value copy, the settings row of adver.db is read
        MMKV.mmkvWithID("adver_data").encode("databasesettingkey", (String) null);
        DataTestSupport.restart();
        DataBaseSettings read = DataCenterManager.getInstance().getSettings();
        assertEquals("127.0.0.1", read.getIp());
        assertEquals("hall", read.getName());
        assertEquals("0143", read.getDevOrgaid());
    }

    @Test
    public void firstLoadTakesFlavorDefaultsWithOverrides() {
        DataCenterManager.getInstance().setDomainOverride("127.0.0.1");
        DataCenterManager.getInstance().setOidOverride("0143");

        // the path getters load what they need
        assertTrue(DataCenterManager.getInstance().getNormalPath()
                .endsWith("/Android/data/com.welrolia.adver/Program/NormalProject"));
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        assertEquals("127.0.0.1", settings.getIp());
        assertEquals("0143", settings.getDevOrgaid());
        assertEquals("1", settings.getIsbind());
        assertEquals(17, settings.getDevId().length());
    }

    @Test
    public void oldPreferencesAreImportedOnFirstRunOnly() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("location", Context.MODE_PRIVATE).edit()
                .putString("old_server_ip", "127.0.0.2").putInt("timeSyncState", 0).commit();
        context.getSharedPreferences("localplayinterval", Context.MODE_PRIVATE).edit()
                .putString("usb_path_key", "/mnt/usb").commit();
        context.getSharedPreferences("share_pwd_guard_name", Context.MODE_PRIVATE).edit()
                .putString("pwd_guard", "1234").commit();
        context.getSharedPreferences("shared_values", Context.MODE_PRIVATE).edit()
                .putInt("storageIndex", 1).commit();

        DataCenterManager manager = DataCenterManager.getInstance();
        String serverIp = manager.getSettings().getIp();
        assertEquals("127.0.0.2", manager.getLastServerIp());
        assertEquals(0, manager.getTimeSyncState());
        assertEquals("/mnt/usb", manager.getUsbPath());
        assertEquals("1234", manager.getProtectedPassword());
        assertEquals(1, manager.getStorageIndex());
        assertEquals(5000, manager.getLocalPlayInterval());

        context.getSharedPreferences("share_pwd_guard_name", Context.MODE_PRIVATE).edit()
                .putString("pwd_guard", "9999").commit();
        DataTestSupport.restart();
        DataCenterManager.getInstance().clearOldServerIp();
        assertEquals("1234", DataCenterManager.getInstance().getProtectedPassword());
        assertEquals("", DataCenterManager.getInstance().getLastServerIp());
        assertEquals(serverIp, DataCenterManager.getInstance().getSettings().getIp());
    }
}
