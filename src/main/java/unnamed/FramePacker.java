/*
 * Builds an outgoing frame from a message code and a payload. The frame is a 12-byte header, then
 * the payload, then one zero byte. The header holds three 4-byte integers with the low byte first:
 * total length, code, and length plus code.
 */
package unnamed;

public class FramePacker implements BytesTransformer {

    @Override
    public byte[] transform(int actionType, byte[] content) {
        if (content == null) {
            return null;
        }
        // The total counts the header and the trailing zero: a 5-byte payload gives 5 + 12 + 1 =
        // 18.
        int bodyLength=content.length + 12 + 1;
        byte[] packageData=new byte[bodyLength];

        supplyLength(packageData, bodyLength);
        supplyCode(packageData, actionType);
        // The third header field is a sum: length 18 with code 3 stores 21.
        supplyEof(packageData, bodyLength + actionType);
        System.arraycopy(content, 0, packageData, 12, content.length);
        packageData[content.length + 12]=0;

        return packageData;
    }

    /**
     * pack method
     *
     * @param length pack data length
     */
    private void supplyLength(byte[] cache, int length) {
        // Low byte first, so 18 is stored as 18, 0, 0, 0.
        cache[0]=(byte) (length & 0xFF);
        cache[1]=(byte) (length >> 8 & 0xFF);
        cache[2]=(byte) (length >> 16 & 0xFF);
        cache[3]=(byte) (length >> 24 & 0xFF);
    }

    private void supplyCode(byte[] cache, int code) {
        cache[4]=(byte) (code & 0xff);
        cache[5]=(byte) (code >> 8 & 0xff);
        cache[6]=(byte) (code >> 16 & 0xff);
        cache[7]=(byte) (code >> 24 & 0xff);
    }

    private void supplyEof(byte[] cache, int eofK) {
        cache[8]=(byte) (eofK & 0xff);
        cache[9]=(byte) (eofK >> 8 & 0xff);
        cache[10]=(byte) (eofK >> 16 & 0xff);
        cache[11]=(byte) (eofK >> 24 & 0xff);
    }
}
