/*
 * Netty listener for a connect attempt. When the future completes without success, it logs the
 * cause message, or "unKnown" when no cause is set, and calls the injected failure callback once.
 * A successful completion only writes the debug log.
 */
package unnamed;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

public class ChannelConnectListener implements ChannelFutureListener {
    private final String logTag = "ChannelConnectListener";
    private final ConnectFailCallback failCallback;

    public ChannelConnectListener(ConnectFailCallback failCallback) {
        this.failCallback = failCallback;
    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        handleConnectResult(future);
    }

    public void handleConnectResult(ChannelFuture future) throws Exception {
        NetLog.debug(logTag, "operationComplete");
        if (!future.isSuccess()) {
            NetLog.debug(logTag, "future was done wrong exception is " + (future.cause() == null ? "unKnown" : future.cause().getMessage()));
            failCallback.onConnectionFailure();
        }
    }

}
