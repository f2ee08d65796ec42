package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class ScratchOkDownloadTest {
    @Test
    public void downloads() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            System.out.println("REQ " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().entrySet());
            if (ex.getRequestURI().getPath().equals("/a.txt")) {
                byte[] b = "hello world".getBytes();
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = 0, to = b.length - 1;
                if (range != null) {
                    String[] p = range.substring(6).split("-", -1);
                    from = Integer.parseInt(p[0]);
                    if (!p[1].isEmpty()) to = Math.min(to, Integer.parseInt(p[1]));
                    ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
                }
                ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
                try (OutputStream o = ex.getResponseBody()) { o.write(b, from, to - from + 1); }
            } else {
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        DownloadManager2.getInstance().init(RuntimeEnvironment.getApplication());
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "x/y");
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        DownloadRequest r1 = new DownloadRequest(dir + "/a.txt", 0).setPaths(base + "/a.txt", dir.getPath(), "a.txt");
        DownloadRequest r2 = new DownloadRequest(dir + "/b.txt", 0).setPaths(base + "/b.txt", dir.getPath(), "b.txt");
        List<DownloadRequest> l = new ArrayList<>(); l.add(r1); l.add(r2);
        DownloadManager2.getInstance().enqueue(l, new DownloadCallbackAdapter() {
            public void onStart(DownloadRequest r) { log.add("start " + r.getFilename()); }
            public void onProgress(DownloadRequest r, long n) { log.add("progress " + r.getFilename() + " " + n); }
            public void onFail(DownloadRequest r, DownloadError2 e) { log.add("fail " + r.getFilename() + " " + e.getMessage() + " " + e.getException()); }
            public void onComplete(DownloadRequest r, long n) { log.add("complete " + r.getFilename() + " " + n); }
        });
        for (int i = 0; i < 100 && log.size() < 5; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        System.out.println("LOG " + log);
        assertTrue(new File(dir, "a.txt").exists());
        server.stop(0);
    }
}
