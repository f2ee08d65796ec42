package unnamed;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.Future;

/**
 * Reacts only to failed connect attempts; a successful attempt does nothing here.
 */
public class ChannelConnectListener implements ChannelFutureListener {
    private final String logTag = "ChannelConnectListener";
    private final ConnectFailCallback failCallback;

    public ChannelConnectListener(ConnectFailCallback failCallback) {
        this.failCallback = failCallback;
    }

    @Override
    public void operationComplete(Future future) throws Exception {
        // The cast assumes this listener is only added to channel futures.
        handleConnectResult((ChannelFuture) future);
    }

    public void handleConnectResult(ChannelFuture future) throws Exception {
        NetLog.d(logTag, "operationComplete");
        if (!future.isSuccess()) {
            // A null cause is logged as unknown rather than throwing.
            NetLog.d(logTag, "future was done wrong exception is " + (future.cause() == null ? "unKnown" : future.cause().getMessage()));
            failCallback.onConnectFailed();
        }
    }

}
