package com.welrolia.adver.version2.entity;

/**
 * A sync-play group as the server describes it (commands 104 and 105).
 */
public class GroupInfo {
    private String action;
    private String id;
    private String groupName;
    private String multiHost;
    private int multiPort;
    private int broadcastPort;
    private int singlePort;
}
