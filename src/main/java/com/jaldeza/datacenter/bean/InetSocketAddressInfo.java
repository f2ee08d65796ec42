package com.jaldeza.datacenter.bean;

/**
 * The sync-play group this terminal belongs to: the group, its host, the multicast, broadcast and
 * single addresses it plays over and which of them are up.
 */
public class InetSocketAddressInfo {
    private String groupId;
    private String groupName;
    private boolean host;
    private String hostTerminalId;
    private String hostAddress;
    private String hostMac;
    private String multiHost;
    private int multiPort;
    private int broadPort;
    private int singlePort;
    private int networkingMode;
    private boolean multiAlive;
    private boolean broadAlive;
    private boolean singleAlive;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public String getHostTerminalId() {
        return hostTerminalId;
    }

    public void setHostTerminalId(String hostTerminalId) {
        this.hostTerminalId = hostTerminalId;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setHostMac(String hostMac) {
        this.hostMac = hostMac;
    }

    public String getMultiHost() {
        return multiHost;
    }

    public void setMultiHost(String multiHost) {
        this.multiHost = multiHost;
    }

    public int getMultiPort() {
        return multiPort;
    }

    public void setMultiPort(int multiPort) {
        this.multiPort = multiPort;
    }

    public int getBroadPort() {
        return broadPort;
    }

    public void setBroadPort(int broadPort) {
        this.broadPort = broadPort;
    }

    public int getSinglePort() {
        return singlePort;
    }

    public void setSinglePort(int singlePort) {
        this.singlePort = singlePort;
    }

    public int getNetworkingMode() {
        return networkingMode;
    }

    public void setNetworkingMode(int networkingMode) {
        this.networkingMode = networkingMode;
    }

    public boolean isMultiAlive() {
        return multiAlive;
    }

    public void setMultiAlive(boolean multiAlive) {
        this.multiAlive = multiAlive;
    }

    public boolean isBroadAlive() {
        return broadAlive;
    }

    public void setBroadAlive(boolean broadAlive) {
        this.broadAlive = broadAlive;
    }

    public boolean isSingleAlive() {
        return singleAlive;
    }

    public void setSingleAlive(boolean singleAlive) {
        this.singleAlive = singleAlive;
    }

    /** The group can be played to while any of its links is up. */
    public boolean isAlive() {
        return multiAlive || broadAlive || singleAlive;
    }
}
