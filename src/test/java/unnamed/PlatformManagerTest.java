package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.XbhManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jaldeza.system.settings.PlatformService;
import com.jaldeza.system.settings.TimingService;
import com.welrolia.local.utils.App;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
    private static final String SETTINGS_APP = "com.jaldeza.system.settings";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newBridge() throws Exception {
        Field field = PlatformManager.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private void registerService(String action, Object binder) {
        Intent intent = new Intent(action).setPackage(SETTINGS_APP);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(SETTINGS_APP, binder.getClass().getName()), (android.os.IBinder) binder);
    }

    /** What the bridge sets reaches the settings app's services and comes back through queries. */
    @Test
    public void setsAndQueriesThroughTheSettingsServices() throws Exception {
        registerService("com.jaldeza.system.setting.platform", new PlatformService(app));
        registerService("com.jaldeza.system.setting.timing", new TimingService());
        PlatformManager platform = PlatformManager.getInstance();
        platform.bindPlatformService();
        ((App) app).bindTimingService();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, platform.getPowerStatus());
        platform.setPowerStatus(2);
        platform.setBackLight(70);
        platform.setTouchControl(true);
        platform.setDeviceId("T-100");
        assertEquals(2, platform.getPowerStatus());
        assertEquals(70, platform.getBackLight());
        assertEquals("1", platform.getTouchControl());
        assertEquals("T-100", platform.getDeviceId());

        ApmTimingSetting timing = ((App) app).getTimingService();
        timing.setTiming("08:00-20:00");
        assertEquals("08:00-20:00", timing.getTiming());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(timing.queryOpenCloseTimes(today + " 00:00:00", today + " 23:59:59").contains(today));
    }

    /** Without the service an install goes to the vendor's silent install, and failing that to the installer broadcast. */
    @Test
    public void installFallsBackToTheBoardThenToTheBroadcast() throws Exception {
        shadowOf(app).setSystemService("xbh_manager", new XbhManager());
        File apk = File.createTempFile("update", ".apk");
        PlatformManager platform = PlatformManager.getInstance();

        assertTrue(platform.installApp(apk.getPath()));
        assertTrue(installBroadcasts().isEmpty());
        assertTrue(platform.installApp(apk.getPath() + ".missing"));
        assertEquals(apk.getPath() + ".missing", installBroadcasts().get(0).getStringExtra("apppath"));
    }

    private List<Intent> installBroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "com.android.jaldeza.installapp".equals(intent.getAction()))
                .collect(Collectors.toList());
    }
}
