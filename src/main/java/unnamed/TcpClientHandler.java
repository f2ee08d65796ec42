/*
 * Inbound handler that relays TCP channel events to a NettyTcpSocket. Each ResultCode message
 * becomes onReceive(code, message), and a reader-idle event becomes a heartbeat tick. Activation
 * marks the socket connected. Deactivation marks it disconnected and then requests a reconnect.
 * Messages must already be decoded into ResultCode objects.
 */
package unnamed;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class TcpClientHandler extends SimpleChannelInboundHandler {

    private final String logTag = "ClientMsgFinalHandler";
    private final NettyTcpSocket listener;

    public TcpClientHandler(NettyTcpSocket listener) {
        this.listener = listener;
    }

    /**
     * 消息处理
     *
     * @param ctx    上下文
     * @param result socket 数据
     * @throws Exception exception
     */
    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object result) throws Exception {
        // A message that is not a ResultCode throws ClassCastException, which Netty passes to
        // exceptionCaught.
        handleMessage(ctx, (ResultCode) result);

    }

    protected void handleMessage(ChannelHandlerContext ctx, ResultCode result) {
        listener.onReceive(result.getCode(), result.getMessage());
    }

    /**
     * 读超时
     *
     * @param ctx
     * @param evt
     * @throws Exception
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Only reader idleness triggers a heartbeat; writer-idle and all-idle events just pass
            // along.
            if (e.state() == IdleState.READER_IDLE) {
                listener.onHeartBeatTick();
            }
        }
        // Forwarded so later handlers in the pipeline still see every user event.
        super.userEventTriggered(ctx, evt);
    }

    /**
     * 连接成功
     **/
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        NetLog.info(logTag, "the socket is connected");
        listener.setConnected(true);

    }

    /**
     * 连接断开
     **/
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        NetLog.error(logTag, "the socket is disconnected");
        listener.setConnected(false);
        // The connected flag is cleared before the reconnect is requested.
        listener.requestReconnect();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // super forwards the exception to the next handler before it is logged, and this handler
        // does not close the channel.
        super.exceptionCaught(ctx, cause);
        NetLog.error(logTag, "exceptionCaught cause is " + cause.getMessage());
        cause.printStackTrace();
    }
}
