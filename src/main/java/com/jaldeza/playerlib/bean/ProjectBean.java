/*
 * Holds one project's listing data, keeping times and type as raw strings and converting them only
 * on demand. getCreateTime parses the creation time into a long, getIntType maps the one-letter
 * type to a small integer code, and a ProgramComponent can be attached alongside.
 */
package com.jaldeza.playerlib.bean;

/**
 * desc   : 节目信息映射
 */
public class ProjectBean {


    private String createTime;
    private String beginTime;
    private String endTime;
    private String projectName;
    private String type;

    private ProgramComponent mComponent;

    /**
     * Parses createTime as a decimal long, so "1500" gives 1500L; null, blank or non-numeric text
     * throws inside parseLong, the stack trace is printed, and -1 is returned instead.
     */
    public long getCreateTime() {
        try {
            return Long.parseLong(createTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1L;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getType() {
        return type;
    }

    /**
     * Case-sensitive mapping: E gives 0, O gives 1, P gives 2, N gives 3, S gives 4, and any other
     * text gives -1; type must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    public int getIntType() {
        switch (type) {
            case "E":
                return 0;
            case "O":
                return 1;
            case "P":
                return 2;
            case "N":
                return 3;
            case "S":
                return 4;
            default:
                return -1;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public ProgramComponent getComponent() {
        return mComponent;
    }

    public void setComponent(ProgramComponent mComponent) {
        this.mComponent = mComponent;
    }
}
