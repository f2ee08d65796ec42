/*
 * Turns a received datagram into a ResultCode. It reads the declared frame length from bytes 0–3
 * and the code from bytes 4–7 of the packet's buffer, then decodes bytes 12 up to that length as
 * UTF-8.
 */
package unnamed;

import java.net.DatagramPacket;
import java.nio.charset.Charset;

public class JdkUdpDepacker implements Converter<ResultCode, DatagramPacket> {

    private final String tag;

    public JdkUdpDepacker() {
        tag = "JDKSyncDepackToMsgImp";
    }

    @Override
    public ResultCode convert(DatagramPacket input) {
        try {
            ResultCode resultCode=null;
            byte[] bytes=input.getData();
            int length=supplyLength(bytes);
            int code=supplyCode(bytes);
            // Reads from the start of the backing array. A declared length of 18 yields the 6
            // bytes at 12..17. A length below 12 or past the array throws, and the catch turns
            // that into null.
            String msg=new String(bytes, 12, length - 12, Charset.forName("UTF-8"));
            resultCode=new ResultCode();
            resultCode.setCode(code);
            resultCode.setMessage(msg);
            return resultCode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private int supplyLength(byte[] cache) {
        byte[] lengthBytes=new byte[4];
        System.arraycopy(cache, 0, lengthBytes, 0, 4);
        return FileBytesUtil.bytesToInt(lengthBytes);
    }

    private int supplyCode(byte[] cache) {
        byte[] codeBytes=new byte[4];
        System.arraycopy(cache, 4, codeBytes, 0, 4);
        return FileBytesUtil.bytesToInt(codeBytes);
    }

}
