/*
 * Decodes a text-encoded stream line by line through hooks that subclasses fill in. decodeStream
 * runs the buffer-prefix hook once and then loops over lines. For each line, readLinePrefix gives
 * a length, decodeLine runs once per atom and once more for any shorter tail, and decodeLineSuffix
 * ends the line. The loop ends only when a hook throws StreamStopException, which then triggers
 * the buffer-suffix hook.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class AbstractDecoder {
    /**
     * By default every line gets the full bytesPerLine length.
     */
    protected int readLinePrefix(PushbackInputStream in, OutputStream out) throws IOException {
        return this.bytesPerLine();
    }

    /**
     * The default throws at once, so a subclass that keeps it ends decodeStream on its first line.
     */
    protected void decodeLine(PushbackInputStream in, OutputStream out, int length) throws IOException {
        throw new StreamStopException();
    }

    /**
     * Copies up to length bytes into buffer starting at offset. Returns -1 only when input ends
     * before any byte is read; otherwise it returns the count read, which is below length when
     * input ends early.
     */
    protected int readBytes(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        for(int i = 0; i < length; ++i) {
            int value = in.read();
            if (value == -1) {
                return i == 0 ? -1 : i;
            }

            buffer[i + offset] = (byte)value;
        }

        return length;
    }

    public void decodeStream(InputStream inStream, OutputStream outStream) throws IOException {
        PushbackInputStream in = new PushbackInputStream(inStream);
        this.decodeBufferPrefix(in, outStream);

        // 输入读完时由 decodeLine 抛出 StreamStopException 结束循环
        try {
            while(true) {
                int lineLength = this.readLinePrefix(in, outStream);

                int pos;
                // Example with 4-byte atoms and a 10-byte line: calls of 4 at pos 0 and 4, the
                // loop stops at pos 8, and the tail call below gets 2. An 8-byte line instead ends
                // with a full 4-byte atom below.
                for(pos = 0; this.bytesPerAtom() + pos < lineLength; pos += this.bytesPerAtom()) {
                    this.decodeLine(in, outStream, this.bytesPerAtom());
                    this.bytesPerAtom();
                }

                if (this.bytesPerAtom() + pos == lineLength) {
                    this.decodeLine(in, outStream, this.bytesPerAtom());
                    this.bytesPerAtom();
                } else {
                    this.decodeLine(in, outStream, lineLength - pos);
                }

                this.decodeLineSuffix(in, outStream);
            }
        } catch (StreamStopException e) {
            this.decodeBufferSuffix(in, outStream);
        }
    }

    public byte[] decodeString(String text) throws IOException {
        byte[] bytes = new byte[text.length()];
        // This String.getBytes form keeps only the low 8 bits of each char, giving one byte per
        // char.
        text.getBytes(0, text.length(), bytes, 0);
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        this.decodeStream(in, out);
        return out.toByteArray();
    }

    protected abstract int bytesPerAtom();

    protected abstract int bytesPerLine();

    protected void decodeBufferPrefix(PushbackInputStream pushbackInputStream, OutputStream out) throws IOException {
    }

    protected void decodeBufferSuffix(PushbackInputStream pushbackInputStream, OutputStream out) throws IOException {
    }

    protected void decodeLineSuffix(PushbackInputStream pushbackInputStream, OutputStream out) throws IOException {
    }
}
