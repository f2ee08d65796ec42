/*
 * Moves received text onto the main thread. post() may be called from any thread, such as the
 * serial read thread, and the receiver gets each text on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ReceiveDispatcher {


    private final Handler handler;
    private final DataReceiver receiver;

    public ReceiveDispatcher(DataReceiver receiver) {
        handler = new Handler(Looper.getMainLooper());
        this.receiver = receiver;
    }


    private void deliver(String text) {
        receiver.onReceive(text);
    }

    public void post(String text) {
        handler.post(() -> deliver(text));
    }


}
