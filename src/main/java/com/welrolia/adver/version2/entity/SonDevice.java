package com.welrolia.adver.version2.entity;

/**
 * A slave terminal of a sync-play group (command 105).
 */
public class SonDevice {
    private String terminalId;
    private String ip;
    private String mac;
}
