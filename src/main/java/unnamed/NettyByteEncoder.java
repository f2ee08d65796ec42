/*
 * Copies each outbound byte array unchanged into Netty's outgoing buffer; the framing is done
 * earlier by the sender.
 */
package unnamed;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class NettyByteEncoder extends MessageToByteEncoder<byte[]> {

    @Override
    public void encode(ChannelHandlerContext ctx, byte[] msg, ByteBuf out) throws Exception {
        writePayload(ctx, msg, out);
    }

    protected void writePayload(ChannelHandlerContext ctx, byte[] packet, ByteBuf out) {
        out.writeBytes(packet);
    }
}
