/*
 * Inbound pipeline step that gives buffered bytes to NettyMsgDepacker and passes each complete
 * frame on as a ResultCode. A null result emits nothing and leaves unread bytes for a later call.
 */
package unnamed;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class NettyFrameDecoder extends ByteToMessageDecoder {

    private final Converter<ResultCode, ByteBuf> depacker;

    public NettyFrameDecoder() {
        depacker = new NettyMsgDepacker();
    }

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf input, List<Object> output) {
        ResultCode code = depacker.convert(input);
        if (code != null) {
            output.add(code);
        }
    }
}
