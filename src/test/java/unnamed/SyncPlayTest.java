package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.jaldeza.playerlib.bean.SceneComponent;
import com.jaldeza.playerlib.controller.screen.WhichScreen;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.time.Duration;

/**
 * Multi-screen sync play on loopback: this terminal as the host and as a slave of a sync group,
 * with the other end played by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class SyncPlayTest {

    private static final String PROGRAM = "20240101120000_N_sync";
    private static final String GROUP = "239.255.10.1";

    private File root;
    private SyncPlayHelper helper;
    private MulticastSocket peer;

    @Before
    public void setUp() throws IOException {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SystemPropertyUtils.setSystemProperty("persist.adver.sync.host", "127.0.0.1");
        DataTestSupport.restart();
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Program");
        PlayerMemoryStore.getInstance().clearAll();
        write("NormalProject/" + PROGRAM + "/projectproperty.xml", "<ProjectProperty><Type>N</Type><StayTime>5</StayTime>"
                + "<SyncPlay>1</SyncPlay><Cycle><StartTime>2000-01-01</StartTime><DueTime>2099-12-31</DueTime></Cycle></ProjectProperty>");
        scene("scene1", 2);
        scene("scene2", 3);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        PlayModuleManager.getInstance().bindView(activity, screen);
        PlayModuleManager.getInstance().renameProgram(root.getPath(), PROGRAM);
        settle();
        assertEquals("scene1", currentScene());
    }

    @After
    public void tearDown() {
        helper.reset();
        peer.close();
    }

    /** Joins the group that command 104 gathers, with this terminal as its host or not. */
    private void join(String devId, int port) throws Exception {
        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        settings.setDevId(devId);
        DataCenterManager.getInstance().saveSettings(settings);
        peer = new MulticastSocket(port);
        NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
        peer.setNetworkInterface(loopback);
        peer.joinGroup(new InetSocketAddress(GROUP, port), loopback);
        helper = new SyncPlayHelper();
        helper.saveSyncInfo("{\"action\":\"gather\",\"id\":\"g1\",\"groupName\":\"hall\",\"multiHost\":\"" + GROUP
                        + "\",\"multiPort\":" + port + ",\"broadcastPort\":" + (port + 1) + ",\"singlePort\":" + (port + 2) + "}",
                "{\"terminalId\":\"10001\",\"ip\":\"127.0.0.1\",\"mac\":\"\"}");
        helper.initConnections();
        for (int i = 0; i < 50 && !SyncHostManager.getInstance().getInfo().isMultiAlive(); i++) {
            Thread.sleep(100);
            settle();
        }
        assertTrue(SyncHostManager.getInstance().getInfo().isMultiAlive());
        Thread.sleep(300);
    }

    @Test
    public void theHostSendsItsPlayStateAndPassesOnWhatASlaveReports() throws Exception {
        join("10001", 45601);
        assertTrue(SyncHostManager.getInstance().isHost());

        runSeconds(2);
        assertEquals("scene2", currentScene());
        JSONObject state = receive(2, 5000);
        assertEquals(PROGRAM, state.getString("programName"));
        assertEquals("scene2", state.getString("sceneName"));
        assertFalse(state.getBoolean("syncVideo"));

        // a slave reports its state to the host's unicast port (again, until that port is bound):
        // the host sends it to the whole group as the state to follow
        JSONObject resync = null;
        for (int id = 1; id <= 10 && resync == null; id++) {
            send(3, "{\"id\":" + id + ",\"programName\":\"" + PROGRAM + "\",\"sceneName\":\"scene1\"}",
                    new InetSocketAddress("127.0.0.1", 45603));
            resync = receive(2, 500);
        }
        assertNotNull(resync);
        assertEquals("scene1", resync.getString("sceneName"));
        assertTrue(resync.getBoolean("syncVideo"));
    }

    @Test
    public void aSlaveFollowsThePlayStateOfTheHost() throws Exception {
        join("10002", 45611);
        send(2, "{\"id\":9,\"programName\":\"" + PROGRAM + "\",\"sceneName\":\"scene2\"}", new InetSocketAddress(GROUP, 45611));
        awaitScene("scene2");
    }

    /** The scene is applied on the main thread once the sync message is through. */
    private static void awaitScene(String name) throws InterruptedException {
        for (int i = 0; i < 30 && !name.equals(currentScene()); i++) {
            Thread.sleep(100);
            settle();
        }
        assertEquals(name, currentScene());
    }

    /** The next frame of the type on the group, or null when none comes in time. */
    private JSONObject receive(int type, int timeoutMs) throws IOException, org.json.JSONException {
        peer.setSoTimeout(timeoutMs);
        byte[] buffer = new byte[4096];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                peer.receive(packet);
            } catch (SocketTimeoutException e) {
                return null;
            }
            ResultCode frame = new JdkUdpDepacker().convert(packet);
            if (frame != null && frame.getCode() == type) {
                return new JSONObject(frame.getMessage().trim());
            }
        }
    }

    private void send(int type, String content, InetSocketAddress to) throws IOException {
        byte[] frame = new FramePacker().transform(type, content.getBytes("UTF-8"));
        peer.send(new DatagramPacket(frame, frame.length, to));
    }

    private static String currentScene() {
        SceneComponent scene = WhichScreen.FIRST.getScreenHelper().getCurrentScene();
        return scene == null ? null : scene.getName();
    }

    private static void settle() {
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // the multicast listener's looper runs its receive loop and never idles
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()
                        && !looper.getThread().getName().equals("JDKUDPSocketListener")) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void runSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            settle();
        }
    }

    private void scene(String name, int stayTime) throws IOException {
        String path = "NormalProject/" + PROGRAM + "/" + name;
        write(path + "/projectproperty.xml", "<ProjectProperty><StayTime>" + stayTime + "</StayTime></ProjectProperty>");
        write(path + "/index.html", "<html><body>" + name + "</body></html>");
    }

    private void write(String path, String text) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
