package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** A crash is written to <dir>/Log/<date>.txt; the uploader posts it to the collector, whose success removes it. */
    @Test
    public void crashIsLoggedThenUploaded() throws Exception {
        StringBuilder received = new StringBuilder();
        HttpServer collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.createContext("/lms-web/third/infoCollect", exchange -> {
            received.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"flag\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        collector.start();
        SystemPropertyUtils.setSystemProperty("persist.xbh.crash_collector", "127.0.0.1:" + collector.getAddress().getPort());

        // The application installed a handler with a context, which would end the test's process
        // after the log; a handler without one only writes the log.
        Field field = CrashHandler.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        String dir = DataCenterManager.getInstance().getDirPath();
        CrashHandler.getInstance().setLogDir(dir);
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File log = new File(dir + "/Log", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("IllegalStateException: boom"));

        assertTrue(new CrashLogUploader(RuntimeEnvironment.getApplication()).uploadPendingLogs());
        for (int i = 0; i < 250 && log.exists(); i++) {
            Thread.sleep(20);
        }
        collector.stop(0);
        assertFalse(log.exists());
        assertTrue(URLDecoder.decode(received.toString(), "utf-8").contains("IllegalStateException: boom"));
    }
}
