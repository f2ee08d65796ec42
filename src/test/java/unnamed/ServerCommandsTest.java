package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jaldeza.system.settings.PlatformService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

/**
 * One command of each family from the stand-in management server, its effect and its reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class ServerCommandsTest {

    private final LinkTestSupport link = new LinkTestSupport();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // the platform service of the settings app: its stand-in, bound anew
        Field bridge = PlatformManager.class.getDeclaredField("sInstance");
        bridge.setAccessible(true);
        bridge.set(null, null);
        Intent platform = new Intent("com.jaldeza.system.setting.platform").setPackage("com.jaldeza.system.settings");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(platform,
                new ComponentName("com.jaldeza.system.settings", "PlatformService"), new PlatformService(app));
        PlatformManager.getInstance().bindPlatformService();
        shadowOf(Looper.getMainLooper()).idle();
        MessagePlayController.getInstance().setContext(app);

        link.startServer("10001");
        ApmManager.getInstance().init();
        link.awaitLogin();
    }

    @After
    public void tearDown() throws Exception {
        link.stop();
    }

    /** The command's outcome (type 50, not in the envelope), for commands without a reply of their own. */
    private JSONObject feedback() throws Exception {
        return new JSONObject(link.await(50, 5).text());
    }

    private String reply(int type) throws Exception {
        return new JSONObject(link.await(type, 5).text()).getString("content");
    }

    private void awaitBackLight(int value) throws InterruptedException {
        for (int i = 0; i < 50 && PlatformManager.getInstance().getBackLight() != value; i++) {
            Thread.sleep(100);
        }
        assertEquals(value, PlatformManager.getInstance().getBackLight());
    }

    @Test
    public void deviceBrightnessIsClampedAndSet() throws Exception {
        link.server.sendCommand(14, "150");
        awaitBackLight(100);
    }

    @Test
    public void batchSettingsApplyEachFieldAndReportIt() throws Exception {
        link.server.sendCommand(74, "{\"name\":\"hall\",\"brightness\":\"40\"}");
        JSONObject outcome = feedback();
        assertEquals(74, outcome.getInt("type"));
        assertTrue(outcome.getBoolean("result"));
        assertEquals("hall", new JSONObject(reply(74)).getString("name"));
        assertEquals("hall", DataCenterManager.getInstance().getSettings().getName());
        awaitBackLight(40);
    }

    @Test
    public void captureTimesAreKeptAndAnsweredToTheQuery() throws Exception {
        link.server.sendCommand(20, "08:00*23:59");
        assertEquals(20, feedback().getInt("type"));
        link.server.sendCommand(33, "");
        JSONArray times = new JSONArray(reply(28));
        assertEquals(2, times.length());
        assertEquals("08:00", times.getJSONObject(0).getString("time"));
        assertEquals("23:59", times.getJSONObject(1).getString("time"));
    }

    @Test
    public void aLockedTerminalRunsOnlyTheCommandsThatMayPass() throws Exception {
        link.server.sendCommand(14, "30");
        awaitBackLight(30);
        SettingsStore.getInstance().setBatchFlag("stateKey", true);
        link.server.sendCommand(14, "60");
        link.server.sendCommand(19, "");
        assertEquals("0", reply(19));
        assertEquals(30, PlatformManager.getInstance().getBackLight());
        // unlocking (52) passes, and then every command runs again
        link.server.sendCommand(52, "");
        link.server.sendCommand(14, "60");
        awaitBackLight(60);
        assertFalse(SettingsStore.getInstance().getBatchFlag("stateKey"));
    }

    @Test
    public void scrollMessagesAreAppendedListedAndDeleted() throws Exception {
        link.server.sendCommand(24, "<MessageProperty><MessageId>7</MessageId><MessageName>Message.xml</MessageName>"
                + "<Text>hello</Text></MessageProperty>");
        assertEquals(24, feedback().getInt("type"));
        link.server.sendCommand(48, "");
        JSONArray messages = new JSONArray(reply(33));
        assertEquals("7", messages.getJSONObject(0).getString("messageid"));

        link.server.sendCommand(25, "7");
        assertEquals(25, feedback().getInt("type"));
        link.server.sendCommand(48, "");
        assertEquals(0, new JSONArray(reply(33)).length());
    }

    @Test
    public void aDeletedProgramLeavesItsFolder() throws Exception {
        String name = "20240101120000_N_old";
        File folder = new File(PathUtils.getProgramDir(name), name);
        new File(folder, "scene1").mkdirs();
        link.server.sendCommand(3, name);
        assertEquals(3, feedback().getInt("type"));
        assertFalse(folder.exists());
    }

    @Test
    public void aGatheredGroupAnswersTheServersQuestions() throws Exception {
        SystemPropertyUtils.setSystemProperty("persist.adver.sync.host", "127.0.0.1");
        String groupInfo = "{\\\"action\\\":\\\"gather\\\",\\\"id\\\":\\\"g1\\\",\\\"groupName\\\":\\\"hall\\\",\\\"multiHost\\\":\\\"239.255.10.2\\\","
                + "\\\"multiPort\\\":45621,\\\"broadcastPort\\\":45622,\\\"singlePort\\\":45623}";
        String mainDevice = "{\\\"terminalId\\\":\\\"10001\\\",\\\"ip\\\":\\\"127.0.0.1\\\",\\\"mac\\\":\\\"\\\"}";
        link.server.sendCommand(104, "{\"groupInfo\":\"" + groupInfo + "\",\"mainDevice\":\"" + mainDevice + "\"}");
        for (int i = 0; i < 50 && !SyncHostManager.getInstance().getInfo().isMultiAlive(); i++) {
            Thread.sleep(100);
        }
        assertTrue(SyncHostManager.getInstance().isHost());
        assertEquals("hall", SyncHostManager.getInstance().getInfo().getGroupName());

        link.server.sendCommand(106, "{\"groupId\":\"g1\",\"ask\":\"connectState\"}");
        JSONObject answer = new JSONObject(reply(106));
        assertEquals("10001", answer.getString("terminalId"));
        assertTrue(answer.getBoolean("connectState"));

        link.server.sendCommand(104, "{\"groupInfo\":\"{\\\"action\\\":\\\"dissolve\\\"}\",\"mainDevice\":\"" + mainDevice + "\"}");
        for (int i = 0; i < 50 && SyncHostManager.getInstance().getInfo().getGroupName() != null; i++) {
            Thread.sleep(100);
        }
        assertNull(SyncHostManager.getInstance().getInfo().getGroupName());
    }
}
