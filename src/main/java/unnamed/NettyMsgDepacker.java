/*
 * Parses one frame from a Netty buffer. It peeks at the 4-byte declared total length without
 * consuming it. Once that many bytes are readable, it takes exactly that frame: the code from
 * bytes 4–7 and UTF-8 text from byte 8 to the end. An incomplete frame returns null with the
 * reader index unchanged, so the caller can wait for more bytes.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public class NettyMsgDepacker implements Converter<ResultCode, ByteBuf> {

    /** No command frame comes near this; a longer declared frame is dropped instead of buffered. */
    private static final int MAX_FRAME_LENGTH = 16 * 1024 * 1024;

    private final String tag;

    public NettyMsgDepacker() {
        tag = "NettyDepackToMsgImp";
    }

    @Override
    public ResultCode convert(ByteBuf msg) {
        if (msg.readableBytes() >= 4) {
            int begin=msg.readerIndex();
            byte[] headBytes=new byte[4];
            msg.readBytes(headBytes, 0, 4);
            int dataDeclareLength=FileBytesUtil.bytesToInt(headBytes);
            // Restores the index, so the header is only peeked at until the whole frame is
            // present.
            msg.readerIndex(begin);
            // Below 8, a frame cannot hold both length and code. Then every readable byte is
            // discarded, not just the header.
            if (dataDeclareLength < 8 || dataDeclareLength > MAX_FRAME_LENGTH) {
                NetLog.error(tag, "parse length is : " + dataDeclareLength + " length is smaller than header or too large");
                msg.skipBytes(msg.readableBytes());
                return null;
            }
            // For example, a declared 20 with 15 bytes readable returns null. With 25 readable, it
            // consumes 20 and leaves 5 for the next call.
            if (msg.readableBytes() >= dataDeclareLength) {
                ByteBuf packageData=msg.readSlice(dataDeclareLength);
                byte[] in=new byte[packageData.readableBytes()];
                packageData.readBytes(in);
                if (in.length == dataDeclareLength) {
                    ResultCode result=null;
                    // the code is the 4 bytes after the length header
                    int code=supplyCode(in);
                    String content=new String(in, 8, dataDeclareLength - 8, Charset.forName("UTF-8"));
                    result=new ResultCode();
                    result.setCode(code);
                    result.setMessage(content);
                    return result;
                } else {
                    NetLog.error(tag, "parse length is : " + dataDeclareLength + "byte[] length is : " + in.length + " length is not consistency");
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
