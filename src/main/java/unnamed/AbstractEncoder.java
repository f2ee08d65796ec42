/*
 * Encodes a byte stream as text, one line per bytesPerLine input bytes. encodeStream first opens
 * the PrintStream that encodeLineSuffix writes through. It then reads a line-sized block, calls
 * the line-prefix hook, hands encodeAtom each bytesPerAtom slice with a shorter final slice, and
 * ends full lines with the suffix hook. A short or empty block ends the loop, and the
 * buffer-suffix hook runs once at the end.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class AbstractEncoder {
    protected PrintStream printer;

    protected void openPrinter(OutputStream out) throws IOException {
        printer = new PrintStream(out);
    }

    protected void encodeLinePrefix(OutputStream out, int len) throws IOException {
    }

    protected void encodeLineSuffix(OutputStream out) throws IOException {
        printer.println();
    }

    /**
     * Fills buf until it is full or input ends, and returns 0 at end of input.
     */
    protected int readBlock(InputStream in, byte buf[]) throws IOException {
        int i = 0;
        for (; i < buf.length; ++i) {
            int q = in.read();
            if (q == -1) break;
            buf[i] = (byte) q;
        }
        return i;
    }

    protected abstract int bytesPerAtom();

    protected abstract int bytesPerLine();

    protected void encodeBufferSuffix(OutputStream out) throws IOException {
    }

    public void encodeStream(InputStream inStream, OutputStream outStream) throws IOException {
        int count = 0;
        byte[] buffer = new byte[this.bytesPerLine()];
        this.openPrinter(outStream);

        while(true) {
            count = this.readBlock(inStream, buffer);
            if (count == 0) {
                this.encodeBufferSuffix(outStream);
                return;
            }

            this.encodeLinePrefix(outStream, count);

            // Example with 3-byte atoms and count 7: atoms at pos 0 and 3 get 3 bytes each, and
            // pos 6 gets the last 1.
            for(int pos = 0; pos < count; pos += this.bytesPerAtom()) {
                if (pos + this.bytesPerAtom() <= count) {
                    this.encodeAtom(outStream, buffer, pos, this.bytesPerAtom());
                } else {
                    this.encodeAtom(outStream, buffer, pos, count - pos);
                }
            }

            // A short block is the last one, so it gets no line suffix before the buffer suffix.
            if (count < this.bytesPerLine()) {
                break;
            }

            this.encodeLineSuffix(outStream);
        }

        this.encodeBufferSuffix(outStream);
    }

    /**
     * Returns the output as an ISO-8859-1 string; any failure becomes an Error instead of a
     * checked exception.
     */
    public String encode(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            this.encodeStream(in, out);
            return out.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    protected abstract void encodeAtom(OutputStream out, byte[] buffer, int offset, int length) throws IOException;
}
