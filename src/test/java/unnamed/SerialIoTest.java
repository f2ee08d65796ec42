package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SerialIoTest {

    /** Bytes from the port reach the page's JS function in Base64; text written goes out on the port. */
    @Test
    public void readsToThePageAndWritesToThePort() throws Exception {
        File port = File.createTempFile("ttyS", null);
        Files.write(port.toPath(), new byte[]{1, 2, 'A'});
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        IoSessionManager.getInstance().openIo("{\"serialPortPath\":\"" + port + "\",\"baudRate\":9600,"
                + "\"methodName\":\"onData\",\"webData\":\"it's\"}", page);
        String call = "javascript:onData('it\\'s','" + Base64.encodeToString(new byte[]{1, 2, 'A'}, Base64.DEFAULT) + "')";
        waitFor(() -> call.equals(shadowOf(page).getLastLoadedUrl()));
        IoSessionManager.getInstance().closeAll();

        SerialPortManager session = new SerialPortManager(port.getPath(), 9600, data -> { });
        session.open();
        session.start();
        session.write("OK");
        waitFor(() -> new String(Files.readAllBytes(port.toPath())).endsWith("OK"));
        session.close();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
