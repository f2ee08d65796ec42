/*
 * Owns one serial port and its read and write threads. The constructor fills in a default path and
 * baud rate, and open() creates the port and both threads. start() runs the threads, write()
 * queues outgoing text, and close() interrupts both threads and closes the port. Incoming bytes
 * reach the DataReceiver through the read thread and ReceiveDispatcher. start() and write() do
 * nothing until open() has created the threads.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import android_serialport_api.SerialPort;

import java.io.File;

public class SerialPortManager implements IoSession {


    private final ReceiveDispatcher dispatcher;

    private SerialPort serialPort;

    private String devicePath;  // 设备文件的路径
    private int baudRate;  // 波特率
    private int flags = 0;
    private SerialReadThread readThread;
    private SerialWriteThread writeThread;

    public SerialPortManager(String devicePath, int baudRate, @NonNull DataReceiver receiver) {
        dispatcher = new ReceiveDispatcher(receiver);
        this.devicePath = devicePath;
        // A null or empty path falls back to the default device.
        if(TextUtils.isEmpty(this.devicePath) ){
            this.devicePath = "/dev/ttyACM1";
        }
        this.baudRate = baudRate;
        // A zero or negative baud rate falls back to 19200.
        if(this.baudRate <= 0){
            this.baudRate = 19200;
        }
    }

    public void open() {
        File device = new File(devicePath);
        try {
            // A missing device file is thrown and caught just below, so open() returns with no
            // port and no threads.
            if (!device.exists()) {
                throw new IllegalArgumentException("serial path is not exit");
            }
            this.serialPort = new SerialPort(new File(devicePath), baudRate, flags, 0);

            // Threads are created only when both streams exist. Otherwise the port object is kept
            // without threads.
            if (serialPort.getInputStream() != null && serialPort.getOutputStream() != null) {
                readThread = new SerialReadThread(serialPort.getInputStream(), dispatcher);
                writeThread = new SerialWriteThread(serialPort.getOutputStream());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    public void start() {
        if (readThread != null) {
            readThread.start();
        }
        if (writeThread != null) {
            writeThread.start();
        }
    }

    /**
     * Hands text to the write thread. Nothing is sent while the port is not open.
     */
    public void write(String data) {
        if (writeThread != null) {
            writeThread.write(data);
        }
    }

    @Override
    public void close() {
        if (readThread != null) {
            readThread.interrupt();
        }
        if (writeThread != null) {
            writeThread.interrupt();
        }
        if (serialPort != null) {
            serialPort.close();
        }
    }
}
