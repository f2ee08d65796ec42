/*
 * Sends queued strings to the serial output one at a time, in queue order, on its own thread.
 * write() only adds to an unbounded queue.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialWriteThread extends Thread {

    private final OutputStream output;
    private final LinkedBlockingQueue<String> queue;

    public SerialWriteThread(OutputStream output) {
        this.output = output;
        queue = new LinkedBlockingQueue<>();
    }

    /**
     * Queues text for the port; run() sends it in order.
     */
    public void write(String data) {
        queue.offer(data);
    }


    @Override
    public void run() {
        try {
            while (!interrupted()) {
                // take() waits for the next string, and an interrupt while waiting ends the
                // thread.
                String str = queue.take();
                LogUtils.debug("send msg: " + str);
                // getBytes() encodes with the platform default charset.
                byte[] data = str.getBytes();
                output.write(data);
                output.flush();
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
