/*
 * Serializable bean holding a program name, an optional parent program name, a video path with a
 * play-by-memory flag, and an index.
 */
package com.jaldeza.playerlib.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class PlayerMemoryBean implements Serializable {
    private String mParentProgramName;
    private String mProgramName;
    private boolean mVideoPlayByMemory;
    private String mVideoPath;
    /**
     * The index is stored as given, with no range enforced.
     */
    private int mIndex;

    public String getParentProgramName() {
        return mParentProgramName;
    }

    public void setParentProgramName(String parentProgramName) {
        this.mParentProgramName = parentProgramName;
    }

    public String getProgramName() {
        return mProgramName;
    }

    public void setProgramName(String programName) {
        this.mProgramName = programName;
    }

    public String getFindProgramName() {
        // Prefers the parent name when it is non-empty: parent "A" with program "B" gives A, while
        // a null or empty parent gives B.
        return TextUtils.isEmpty(mParentProgramName) ? mProgramName : mParentProgramName;
    }

    public boolean isVideoPlayByMemory() {
        return mVideoPlayByMemory;
    }

    public void setVideoPlayByMemory(boolean videoPlayByMemory) {
        this.mVideoPlayByMemory = videoPlayByMemory;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }
}
