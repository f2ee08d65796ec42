/*
 * Reads a whole file into a byte array, and decodes a little-endian 32-bit int from the front of a
 * byte array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileBytesUtil {

    public static byte[] readFileBytes(File file) {
        byte[] content = null;
        // A null file, or any IOException including a missing file, yields null rather than an
        // exception.
        if (file == null) return null;
        FileInputStream fis = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fis = new FileInputStream(file);
            byteArrayOutputStream = new ByteArrayOutputStream(1000);
            // Copies in 1000-byte chunks; read returns -1 at end of file, and only the len bytes
            // actually read are written.
            byte[] buffer = new byte[1000];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            content = byteArrayOutputStream.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The streams are closed in finally, so this also runs when the catch block returns
            // null.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Reads a little-endian int from the first four bytes.
     */
    public static int bytesToInt(byte[] src) {
        // Needs at least four bytes, and bytes past the fourth are ignored. Masking with 0xFF
        // stops sign extension, and the top byte sets the sign: for example, {0x01, 0x02, 0x00,
        // 0x80} gives 0x80000201, a negative int.
        return    (src[0] & 0xFF) | ((src[1] & 0xFF) << 8) | ((src[2] & 0xFF) << 16) | ((src[3] & 0xFF) << 24);
    }
}
