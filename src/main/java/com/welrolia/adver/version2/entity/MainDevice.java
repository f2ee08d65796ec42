package com.welrolia.adver.version2.entity;

/**
 * The host terminal of a sync-play group (commands 104 and 105).
 */
public class MainDevice {
    private String terminalId;
    private String ip;
    private String mac;
}
