/*
 * Holds the details of a failed download: a message, the path of the file involved and the
 * exception raised, each set and read through plain accessors.
 */
package com.welrolia.httpdownloadfile.download.entity;

import android.support.annotation.Nullable;

public class DownloadError {

    /**
     * 错误信息
     */
    private String errorMessage;

    /**
     * 下载文件
     */
    private String errorPath;

    /**
     * 下载异常
     */
    private Throwable mException;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Stays null until setException is called with a value.
     */
    @Nullable
    public Throwable getException() {
        return mException;
    }

    public void setException(Throwable exception) {
        this.mException = exception;
    }

    public String getErrorPath() {
        return errorPath;
    }

    public void setErrorPath(String errorPath) {
        this.errorPath = errorPath;
    }

}
