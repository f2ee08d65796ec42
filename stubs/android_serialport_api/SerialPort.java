/*
 * Stand-in for the board's serial port library (android_serialport_api.SerialPort), whose native
 * part sets the line speed of a /dev/tty device through termios and exists only on the board. It
 * reads and writes the path it is given as plain streams, so a pty (or any file) serves as the
 * device; the baud rate and flags are not applied. Writing appends and never truncates.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private final FileInputStream input;
    private final FileOutputStream output;

    /**
     * A device that cannot be opened throws IllegalArgumentException.
     */
    public SerialPort(File device, int baudRate, int flags, int mode) {
        try {
            input = new FileInputStream(device);
            output = new FileOutputStream(device, true);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot open " + device, e);
        }
    }

    public InputStream getInputStream() {
        return input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public void close() {
        try {
            input.close();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
