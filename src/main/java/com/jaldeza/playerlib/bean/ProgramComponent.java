/*
 * Program-level component group with a one-letter type flag, a creation time string and a short
 * name.
 */
package com.jaldeza.playerlib.bean;

public class ProgramComponent extends ComponentGroup {

    /**
     * Defaults to N, so an untouched instance reports int type 3.
     */
    private String mType = "N";
    private String mCreateTime;
    private String mShortName;

    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public long getCreateTimeLong() {
        // Null or non-numeric text makes parseLong throw, in which case the trace is printed and
        // -1 returned; for example, "1700" gives 1700 and "x" gives -1.
        try {
            return Long.parseLong(mCreateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setShortName(String shortName) {
        this.mShortName = shortName;
    }

    public String getShortName() {
        return mShortName;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public int getIntType() {
        // Switching on a null type throws NullPointerException, so setType must not be given null;
        // unknown flags such as M or D return -1.
        switch (mType) {
            case PlayerConstant.FlagOfEPro:
                return PlayerConstant.IntOfEPro;
            case PlayerConstant.FlagOfOPro:
                return PlayerConstant.IntOfOPro;
            case PlayerConstant.FlagOfPlan:
                return PlayerConstant.IntOfPPro;
            case PlayerConstant.FlagOfNPro:
                return PlayerConstant.IntOfNPro;
            case PlayerConstant.FlagOfSPro:
                return PlayerConstant.IntOfSPro;
            default:
                return -1;
        }
    }

    @Override
    public String getTag() {
        return PlayerConstant.PROGRAM_TAG;
    }

}
