/*
 * Serializable holder for a program's 4K flag, an MP3 path and an image path; both paths are
 * package-visible fields that stay null until set.
 */
package com.welrolia.adver.version2.entity;

import java.io.Serializable;

public class Program4kEntity implements Serializable {
    public boolean isProgramIs4k() {
        return programIs4k;
    }

    public void setProgramIs4k(boolean programIs4k) {
        this.programIs4k = programIs4k;
    }

    private boolean programIs4k;
    String mMp3Path;
    String mImgPath;

    public String getMp3Path() {
        return mMp3Path;
    }

    public void setMp3Path(String mMp3Path) {
        this.mMp3Path = mMp3Path;
    }

    public String getImgPath() {
        return mImgPath;
    }

    public void setImgPath(String mImgPath) {
        this.mImgPath = mImgPath;
    }
}
