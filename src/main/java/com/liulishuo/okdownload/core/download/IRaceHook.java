/*
 * Callbacks a download chain reports during a race, letting the race measure bytes read, elapsed
 * time and speed.
 */
package com.liulishuo.okdownload.core.download;

public interface IRaceHook {

    void connectStart();

    void connectEnd();

    void readResponseBodyStart();

    void readResponseBodyEnd();

    void refreshTransferDataLength(long increaseLength);

    void setFailure(Exception e);

    // return total bytes read.
    long transferDataLength();

    long getTransferSpeed();
}
