/*
 * Carries a download's speed and progress text together with a state code taken from the four int
 * constants. The constructor sets all three, and nothing changes them afterwards. Only the
 * downloading and success states have query methods, so an error or cancel state makes both of
 * them return false.
 */
package com.welrolia.server.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DownloadProgressEvent {

    private String mSpeed;
    private String mProgress;
    private int mState;

    public static final int DOWNLOADING = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_ERROR = 2;
    public static final int DOWNLOAD_CANCEL = 3;

    /**
     * SOURCE retention means the annotation is dropped at compile time, and it lists no allowed
     * values, so the constructor accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadType {
    }

    public DownloadProgressEvent(String speed, String progress, @DownloadType int state) {
        this.mSpeed = speed;
        this.mProgress = progress;
        this.mState = state;
    }

    public String getSpeed() {
        return mSpeed;
    }

    public String getProgress() {
        return mProgress;
    }

    public boolean isDownloading() {
        return mState == DOWNLOADING;
    }

    public boolean isDownloadSuccess() {
        return mState == DOWNLOAD_SUCCESS;
    }
}
