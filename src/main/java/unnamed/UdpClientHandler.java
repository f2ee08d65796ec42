/*
 * Abstract inbound handler for a UDP channel. A subclass supplies, through createCodec, a
 * converter that turns each DatagramPacket's payload into a ResultCode. The code, message and
 * sender address then go to a SocketEventListener. Activation and deactivation are reported as
 * connection changes together with the channel's locally bound port.
 */
package unnamed;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

public abstract class UdpClientHandler extends SimpleChannelInboundHandler {

    private final String logTag = "ClientMsgFinalHandler";
    private final Converter<ResultCode, ByteBuf> codec;
    private final SocketEventListener listener;

    public UdpClientHandler(SocketEventListener listener) {
        // createCodec runs inside this constructor, before a subclass's own fields are
        // initialised, so an implementation must not depend on them.
        this.codec = createCodec();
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
        // SimpleChannelInboundHandler releases the packet after this returns, so its content is
        // only valid during handleMessage.
        handleMessage(ctx, (DatagramPacket) result);

    }

    protected void handleMessage(ChannelHandlerContext ctx, DatagramPacket result) {
        NetLog.debug(logTag, "channel Read0 host name"+result.sender().getHostName()+" port :"+result.sender().getPort());
        ResultCode resultCode = this.codec.convert(result.content());
        // a datagram too short for a frame decodes to null and is dropped
        if (resultCode != null) {
            listener.onMessage(resultCode.getCode(), resultCode.getMessage(), result.sender());
        }
    }

    /**
     * Created once per handler; the converter must accept the packet's ByteBuf and return a
     * ResultCode, or null to drop the datagram.
     */
    public abstract Converter createCodec();

    /**
     * 连接成功
     **/
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        NetLog.info(logTag, "the socket is connected");
        InetSocketAddress socketAddress = (InetSocketAddress) ctx.channel().localAddress();
        // Reports the bound local port together with the connected state.
        listener.onConnectionChanged(true, socketAddress.getPort());

    }

    /**
     * 连接断开
     **/
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        NetLog.error(logTag, "the socket is disconnected");
        // an unconnected datagram channel has no remote address: the bound port is reported
        InetSocketAddress socketAddress = (InetSocketAddress) ctx.channel().localAddress();

        listener.onConnectionChanged(false, socketAddress.getPort());

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // super forwards the exception to the next handler before it is logged, and the channel is
        // not closed here.
        super.exceptionCaught(ctx, cause);
        NetLog.error(logTag, "exceptionCaught cause is " + cause.getMessage());
        cause.printStackTrace();
    }
}
