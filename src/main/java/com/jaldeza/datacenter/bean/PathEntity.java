package com.jaldeza.datacenter.bean;

/**
 * The program folders under the storage root: one path for each kind of program.
 */
public class PathEntity {
    private String dirPath;
    private String normalPath;
    private String emergentPath;
    private String messagePath;
    private String onlyOwnPath;
    private String shimPath;
    private String planPath;
    private String playLogPath;
    private String dualPath;

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getNormalPath() {
        return normalPath;
    }

    public void setNormalPath(String normalPath) {
        this.normalPath = normalPath;
    }

    public String getEmergentPath() {
        return emergentPath;
    }

    public void setEmergentPath(String emergentPath) {
        this.emergentPath = emergentPath;
    }

    public String getMessagePath() {
        return messagePath;
    }

    public void setMessagePath(String messagePath) {
        this.messagePath = messagePath;
    }

    public String getOnlyOwnPath() {
        return onlyOwnPath;
    }

    public void setOnlyOwnPath(String onlyOwnPath) {
        this.onlyOwnPath = onlyOwnPath;
    }

    public String getShimPath() {
        return shimPath;
    }

    public void setShimPath(String shimPath) {
        this.shimPath = shimPath;
    }

    public String getPlanPath() {
        return planPath;
    }

    public void setPlanPath(String planPath) {
        this.planPath = planPath;
    }

    public String getPlayLogPath() {
        return playLogPath;
    }

    public void setPlayLogPath(String playLogPath) {
        this.playLogPath = playLogPath;
    }

    public String getDualPath() {
        return dualPath;
    }

    public void setDualPath(String dualPath) {
        this.dualPath = dualPath;
    }

    public void copy(PathEntity other) {
        dirPath = other.dirPath;
        normalPath = other.normalPath;
        emergentPath = other.emergentPath;
        messagePath = other.messagePath;
        onlyOwnPath = other.onlyOwnPath;
        shimPath = other.shimPath;
        planPath = other.planPath;
        playLogPath = other.playLogPath;
        dualPath = other.dualPath;
    }

    @Override
    public String toString() {
        return "PathEntity{dirPath=" + dirPath + ", normalPath=" + normalPath + ", emergentPath=" + emergentPath
                + ", messagePath=" + messagePath + ", onlyOwnPath=" + onlyOwnPath + ", shimPath=" + shimPath
                + ", planPath=" + planPath + ", playLogPath=" + playLogPath + ", dualPath=" + dualPath + "}";
    }
}
