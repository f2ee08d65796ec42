/*
 * Read-only holder of input/output settings: agreement type, IP and port, serial port path and
 * baud rate, method name and web data. A fresh instance holds 0 for the numbers and empty strings
 * for the text, so its getters return those rather than null.
 */
package com.jaldeza.playerlib.bean;

public class IOConfig {
    private int ioAgreementType = 0;
    private String ipAddress = "";
    private int port = 0;
    private String serialPortPath = "";
    private int baudRate = 0;
    private String methodName = "";
    private String webData = "";

    public int getIoAgreementType() {
        return ioAgreementType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public String getSerialPortPath() {
        return serialPortPath;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getWebData() {
        return webData;
    }

}
