/*
 * Polls the serial input every 10 ms until interrupted. Each chunk read is encoded as Base64 text
 * and posted through the ReceiveDispatcher.
 */
package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

public class SerialReadThread extends Thread {
    public InputStream input;
    public ReceiveDispatcher dispatcher;

    public SerialReadThread(InputStream inputStream, ReceiveDispatcher dispatcher) {
        super("SerialPortRead");
        this.input = inputStream;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        byte[] buf = new byte[8192];
        try {
            while (!isInterrupted()) {
                // Checking available() first keeps read() from blocking, so the loop keeps
                // returning to its interrupt check.
                int avilable = input.available();
                if (avilable > 0) {
                    int readd = input.read(buf);
                    if (readd > 0) {
                        byte[] temp = new byte[readd];
                        System.arraycopy(buf, 0, temp, 0, readd);
                        // Base64 keeps binary bytes intact as text. With DEFAULT, the string ends
                        // with a line break.
                        String result = Base64.encodeToString(temp, Base64.DEFAULT);
                        LogUtils.debug("receive msg: " + result);
                        dispatcher.post(result);
                    }
                }
                // An interrupt during sleep throws InterruptedException and ends the loop.
                sleep(10);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
