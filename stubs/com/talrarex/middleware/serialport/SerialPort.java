/*
 * Stand-in for the board middleware's serial port (com.talrarex.middleware.serialport.SerialPort),
 * which the customer's background service uses for its card readers and power board. It hands on
 * to the other serial stand-in, android_serialport_api.SerialPort: the path it is given is read and
 * written as plain streams, the baud rate and flags are not applied, and a device that cannot be
 * opened throws IOException, as the board's class does.
 */
package com.talrarex.middleware.serialport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private final android_serialport_api.SerialPort port;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        try {
            port = new android_serialport_api.SerialPort(device, baudrate, flags, 0);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public InputStream getInputStream() {
        return port.getInputStream();
    }

    public OutputStream getOutputStream() {
        return port.getOutputStream();
    }

    public void close() {
        port.close();
    }
}
