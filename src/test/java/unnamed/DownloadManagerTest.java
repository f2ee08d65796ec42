package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.jaldeza.datacenter.bean.DataBaseSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.server.entity.DownloadProgressEvent;
import com.welrolia.showProgramView.ShowProgramActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.ManagementServer;

/**
 * Program packages (commands 21/39) fetched from an HTTP server on 127.0.0.1, with the main screen
 * running.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final byte[] PAGE = "<html><body>demo</body></html>".getBytes(StandardCharsets.UTF_8);

    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private final Map<String, String> moved = new ConcurrentHashMap<>();
    private volatile CountDownLatch held;
    private HttpServer server;
    private ActivityController<TVAd_MainActivity> main;
    private final LinkTestSupport link = new LinkTestSupport();

    @Before
    public void setUp() throws Exception {
        link.startServer("10001");
        restart();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        served.put("/res/index.html", PAGE);
        // okdownload reserves each file's size on the disk before it writes
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // the host: the main screen is the top activity
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, TVAd_MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        main = Robolectric.buildActivity(TVAd_MainActivity.class).setup();
        ApmManager.getInstance().init();
        link.awaitLogin();
    }

    @After
    public void tearDown() throws Exception {
        DownloadManager.getInstance().removeAllPrograms();
        settle();
        main.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
        if (held != null) held.countDown();
        server.stop(0);
        link.stop();
    }

    @Test
    public void aProgramDownloadsAndIsPlayed() throws Exception {
        String name = "20240101120000_N_demo";
        byte[] image = new byte[100 * 1024];
        image[7] = 7;
        served.put("/res/a.jpg", image);

        link.server.sendCommand(21, program(name, "/res/a.jpg", image));
        assertEquals(name, reported(21, name::equals));
        assertEquals("100*" + name, reported(22, text -> text.startsWith("100*")));
        assertEquals("100", new JSONObject(reported(70, text -> text.contains(name))).getString("pro"));
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);

        assertEquals("sState", state(name));
        File folder = new File(DataCenterManager.getInstance().getNormalPath(), name);
        assertEquals(md5(PAGE), md5(Files.readAllBytes(new File(folder, "scene1/index.html").toPath())));
        assertEquals(md5(image), md5(Files.readAllBytes(new File(folder, "scene1/a.jpg").toPath())));
        assertTrue(event().isDownloadSuccess());
        Intent play = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ShowProgramActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(name, play.getStringExtra("PlayProgramName"));
    }

    @Test
    public void aFileThatMovedIsFetchedFromItsNewAddress() throws Exception {
        String name = "20240105120000_N_moved";
        byte[] image = new byte[10 * 1024];
        served.put("/res/new.jpg", image);
        moved.put("/res/b.jpg", "/res/new.jpg");

        link.server.sendCommand(21, program(name, "/res/b.jpg", image));
        assertEquals("100*" + name, reported(22, text -> text.startsWith("100*")));
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(md5(image), md5(Files.readAllBytes(new File(DataCenterManager.getInstance().getNormalPath(), name + "/scene1/b.jpg").toPath())));
    }

    @Test
    public void aMissingFileReportsItsErrorCode() throws Exception {
        String name = "20240102120000_N_gone";

        link.server.sendCommand(21, program(name, "/res/gone.jpg", new byte[10]));

        JSONObject feedback = new JSONObject(reported(21, text -> text.contains("error path")));
        assertEquals("404", feedback.getString("message"));
        assertTrue(feedback.getString("error").contains("gone.jpg"));
        assertEquals("eState", state(name));
        assertFalse(event().isDownloading() || event().isDownloadSuccess());
    }

    @Test
    public void aCancelStopsAndRemovesTheDownload() throws Exception {
        String name = "20240103120000_N_cancel";
        served.put("/res/slow.jpg", new byte[64 * 1024]);
        held = new CountDownLatch(1);

        link.server.sendCommand(21, program(name, "/res/slow.jpg", new byte[64 * 1024]));
        waitFor(() -> "downloadingState".equals(state(name)));
        link.server.sendCommand(22, name);
        assertEquals("707", new JSONObject(reported(21, text -> text.contains("\"707\""))).getString("message"));
        held.countDown();
        File folder = new File(DataCenterManager.getInstance().getNormalPath(), name);
        waitFor(() -> event() != null && !event().isDownloading() && !event().isDownloadSuccess() && !folder.exists());

        assertNull(state(name));
        assertFalse(DownloadManager.getInstance().isDownloading());
    }

    @Test
    public void aPackageRightAfterACompletedOneLeavesThatProgram() throws Exception {
        String first = "20240104120000_N_first";
        String next = "20240104120100_N_next";
        byte[] image = new byte[10 * 1024];
        byte[] other = new byte[10 * 1024];
        other[3] = 3;
        served.put("/res/b.jpg", image);
        served.put("/res/d.jpg", other);
        // the completed package's program is added only when this opens
        CountDownLatch adding = new CountDownLatch(1);
        CountDownLatch holding = new CountDownLatch(1);
        AsyncSingleExecutorHandler.executor.execute(() -> {
            holding.countDown();
            try {
                adding.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });

        // work an earlier test left on the executor is done before this one's is queued
        assertTrue(holding.await(20, TimeUnit.SECONDS));
        try {
            link.server.sendCommand(21, program(first, "/res/b.jpg", image));
            // its last file is in: the program is queued to be added, its row still downloading
            waitFor(() -> !((ThreadPoolExecutor) AsyncSingleExecutorHandler.executor).getQueue().isEmpty());
            assertEquals("downloadingState", state(first));
            DownloadManager.getInstance().addProgram(program(next, "/res/d.jpg", other));
        } finally {
            adding.countDown();
        }
        waitFor(() -> "sState".equals(state(next)));

        assertEquals("sState", state(first));
        assertTrue(new File(DataCenterManager.getInstance().getNormalPath(), first + "/scene1/b.jpg").exists());
    }

    @Test
    public void aRejectedPackageLetsTheNextOneDownload() throws Exception {
        String outside = "20240105120000_N_outside";
        String good = "20240105120100_N_good";
        byte[] image = new byte[10 * 1024];
        served.put("/res/c.jpg", image);

        JSONObject rejected = new JSONObject(program(outside, "/res/c.jpg", image));
        rejected.getJSONArray("resource").getJSONObject(1).put("position", "/../c.jpg");
        link.server.sendCommand(21, rejected.toString());
        waitFor(() -> "eState".equals(state(outside)));
        link.server.sendCommand(21, program(good, "/res/c.jpg", image));
        waitFor(() -> "sState".equals(state(good)));
    }

    @Test
    public void aServerIpFileOnUsbChangesTheServerSettings() throws Exception {
        File usb = Files.createTempDirectory("udisk").toFile();
        Files.write(new File(usb, "ServerIp.txt").toPath(), "IP:127.0.0.1\nNAME:hall-7\n".getBytes(StandardCharsets.UTF_8));
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", usb, "USB", UserHandle.of(0),
                Environment.MEDIA_MOUNTED).build());

        DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
        settings.setIp("");
        DataCenterManager.getInstance().saveSettings(settings);

        TVAd_MainActivity.getHandler().sendEmptyMessage(43);
        waitFor(() -> "hall-7".equals(DataCenterManager.getInstance().getSettings().getName()));
        // then the link drops and the terminal logs in anew to the server it names
        reported(8, text -> true);
        reported(8, text -> true);

        DataTestSupport.restart();
        assertEquals("127.0.0.1", DataCenterManager.getInstance().getSettings().getIp());
        assertEquals("hall-7", DataCenterManager.getInstance().getSettings().getName());
        // the stick stays mounted for the tests that follow: their USB scans must not reconnect the link
        Files.delete(new File(usb, "ServerIp.txt").toPath());
    }

    // ------------------------------------------------------------------ helpers

    /** The content of the next report of the type that passes the test, while the program runs. */
    private String reported(int type, Predicate<String> test) throws Exception {
        String[] found = new String[1];
        waitFor(() -> {
            for (ManagementServer.Frame frame; found[0] == null && (frame = link.server.frames().poll()) != null; ) {
                String text = frame.text();
                try {
                    text = new JSONObject(text).getString("content");
                } catch (JSONException e) {
                    // sent without the envelope
                }
                if (frame.type == type && test.test(text)) {
                    found[0] = text;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A package of index.html and one more file, with the program's config files. */
    private String program(String name, String url, byte[] file) throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        JSONArray resources = new JSONArray()
                .put(new JSONObject().put("md5", md5(PAGE)).put("url", base + "/res/index.html")
                        .put("position", "/" + name + "/scene1/index.html"))
                .put(new JSONObject().put("md5", md5(file)).put("url", base + url)
                        .put("position", "/" + name + url.replace("/res", "/scene1")));
        JSONArray configuration = new JSONArray()
                .put(new JSONObject().put("position", "/" + name + "/projectproperty.xml").put("content",
                        "<ProjectProperty><Type>N</Type><StayTime>10</StayTime><Cycle><StartTime>2000-01-01</StartTime>"
                                + "<DueTime>2099-12-31</DueTime></Cycle></ProjectProperty>"))
                .put(new JSONObject().put("position", "/" + name + "/scene1/projectproperty.xml")
                        .put("content", "<ProjectProperty><StayTime>10</StayTime></ProjectProperty>"));
        return new JSONObject().put("programname", name).put("totalsize", PAGE.length + file.length)
                .put("resource", resources).put("configuration", configuration).toString();
    }

    /** Serves byte ranges; while a latch is set, a transfer stops after its first kilobyte until it opens. */
    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = served.get(exchange.getRequestURI().getPath());
        String location = moved.get(exchange.getRequestURI().getPath());
        if (location != null) {
            exchange.getResponseHeaders().add("Location", location);
            exchange.sendResponseHeaders(302, -1);
        } else if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            int from = 0;
            int to = body.length - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(bounds[0]);
                if (!bounds[1].isEmpty()) to = Math.min(to, Integer.parseInt(bounds[1]));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            int first = Math.min(to - from + 1, 1024);
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, first);
                CountDownLatch latch = held;
                if (latch != null && to > from) latch.await();
                out.write(body, from + first, to - from + 1 - first);
            } catch (InterruptedException | IOException e) {
                // the terminal hung up
            }
        }
        exchange.close();
    }

    private static String state(String name) {
        DownloadEntry example = new DownloadEntry();
        example.program = name;
        List<DownloadEntry> rows = DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class).findByExample(example);
        return rows == null || rows.isEmpty() ? null : rows.get(0).state;
    }

    private static DownloadProgressEvent event() {
        return EventBus.getDefault().getStickyEvent(DownloadProgressEvent.class);
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /**
     * A new start of the process: the stores open in this test's folders. The download queue and
     * its engine are made once per process and stay.
     */
    private static void restart() throws ReflectiveOperationException {
        DataTestSupport.restart();
        Field store = DownloadManager.class.getDeclaredField("taskStore");
        store.setAccessible(true);
        store.set(DownloadManager.getInstance(), DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class));
    }

    /** Runs the main thread until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
