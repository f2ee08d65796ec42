/*
 * Parses one frame like NettyMsgDepacker but with a 12-byte header. The declared length must be at
 * least 12; the code comes from bytes 4–7, bytes 8–11 are skipped, and the text runs from byte 12
 * to the declared length. No upper bound is placed on the declared length.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public class NettyMsgDepackerV2 implements Converter<ResultCode, ByteBuf> {

    private final String tag;

    public NettyMsgDepackerV2() {
        tag = "NettyDepackToMsgImp";
    }

    @Override
    public ResultCode convert(ByteBuf msg) {
        if (msg.readableBytes() >= 4) {
            int indexNow=msg.readerIndex();
            byte[] bodyLenBytes=new byte[4];
            msg.readBytes(bodyLenBytes, 0, 4);
            int dataLen=FileBytesUtil.bytesToInt(bodyLenBytes);
            // Only peeked: an incomplete frame leaves the buffer as it was and returns null.
            msg.readerIndex(indexNow);
            if (dataLen < 12) {
                NetLog.error(tag, "parse length is : " + dataLen + " length is smaller than header");
                msg.skipBytes(msg.readableBytes());
                return null;
            }
            if (msg.readableBytes() >= dataLen) {
                ByteBuf bodyByteBuf=msg.readSlice(dataLen);
                byte[] buf=new byte[bodyByteBuf.readableBytes()];
                bodyByteBuf.readBytes(buf);
                if (buf.length == dataLen) {
                    ResultCode resultCode=null;
                    // the code is the 4 bytes after the length header
                    int code=supplyCode(buf);
                    // A frame declared as 18 bytes gives the 6 bytes at 12..17 as text. For a
                    // FramePacker frame these include its trailing zero byte.
                    String msgContent=new String(buf, 12, dataLen - 12, Charset.forName("UTF-8"));
                    resultCode=new ResultCode();
                    resultCode.setCode(code);
                    resultCode.setMessage(msgContent);
                    return resultCode;
                } else {
                    NetLog.error(tag, "parse length is : " + dataLen + "byte[] length is : " + buf.length + " length is not consistency");
                }
            }
        }
        return null;
    }

    private int supplyCode(byte[] cache) {
        byte[] codeBytes=new byte[4];
        System.arraycopy(cache, 4, codeBytes, 0, 4);
        return FileBytesUtil.bytesToInt(codeBytes);
    }

}
