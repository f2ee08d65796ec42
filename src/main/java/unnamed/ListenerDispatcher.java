/*
 * Moves SocketCallback events onto a Handler: the main looper when isRunMain is true, otherwise a
 * HandlerThread started for this instance. Each post method queues a lambda, so events run in
 * posting order on that looper. postCode becomes onResult(true, code), postError becomes onCode,
 * postMessage becomes onMessage and postClose becomes close.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.net.InetSocketAddress;

/**
 * 监听事件分发器
 * 1.分发至主线程或子线程
 */

public class ListenerDispatcher {
    private final SocketCallback listener;

    private final Handler handler;

    public ListenerDispatcher(SocketCallback listener, boolean isRunMain) {
        this.listener = listener;
        if (isRunMain) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            // The thread is started before getLooper(), which waits until its looper exists.
            HandlerThread thread = new HandlerThread("netty-listener-dispatch");
            thread.start();
            //使用子线程回调
            handler = new Handler(thread.getLooper());
        }
    }

    private void notifyCode(Integer code) {
        listener.onResult(true, code);
    }

    public void postCode(Integer code) {
        handler.post(() -> notifyCode(code));
    }

    private void notifyError(Integer code) {
        listener.onCode(code);
    }

    public void postError(Integer code) {
        handler.post(() -> notifyError(code));
    }

    private void notifyMessage(int cmd, String params, InetSocketAddress address) {
        listener.onMessage(cmd, params, address);
    }

    public void postMessage(int cmd, String params, InetSocketAddress address) {
        handler.post(() -> notifyMessage(cmd, params, address));
    }

    private void notifyClose() {
        listener.close();
    }

    public void postClose() {
        handler.post(() -> notifyClose());
    }

}
