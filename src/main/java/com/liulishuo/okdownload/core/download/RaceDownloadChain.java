/*
 * A download chain for one block that carries a protocol and records timing for a race. It hands
 * itself out as the race hook through getRaceHook. readResponseBodyStart stamps the start time.
 * refreshTransferDataLength and setFailure stamp the end time. getTransferSpeed turns the byte
 * count and that time span into bytes per second.
 */
package com.liulishuo.okdownload.core.download;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.jaldeza.libbase.ConstValue.Protocol_Types;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.DownloadStore;

import unnamed.NetLog;

public class RaceDownloadChain extends DownloadChain implements IRaceHook {

    private final String TAG = "RaceDownloadChain";
    private long mTransferDataLength = 0;
    private long mTransferTime = 0;
    /**
     * Set at construction, so speed still has a start time if readResponseBodyStart never runs.
     */
    private long mResponseBodyStartReadTime = SystemClock.uptimeMillis();
    private Protocol_Types mProtocolType;

    @Override
    public void connectStart() {

    }

    @Override
    public void connectEnd() {

    }

    @Override
    public void readResponseBodyStart() {
        mResponseBodyStartReadTime = SystemClock.uptimeMillis();
    }

    @Override
    protected IRaceHook getRaceHook() {
        return this;
    }

    @Override
    public void readResponseBodyEnd() {

    }

    @Override
    public void refreshTransferDataLength(long bytes) {
        // Replaces the count rather than adding to it, so the value passed is taken as the total
        // read so far.
        mTransferDataLength = bytes;
        mTransferTime = SystemClock.uptimeMillis();
    }

    @Override
    public void setFailure(Exception e) {
        // A failure also ends the timed span, so speed covers the bytes read up to the failure.
        mTransferTime = SystemClock.uptimeMillis();
        NetLog.debug(TAG, mProtocolType.getValue() + " race failure : " + e.getMessage());
    }

    @Override
    public long transferDataLength() {
        return mTransferDataLength;
    }

    @Override
    protected Protocol_Types getProtocolType() {
        return mProtocolType;
    }

    @Override
    public long getTransferSpeed() {
        // Zero means neither a transfer update nor a failure has been recorded.
        if (mTransferTime == 0) {
            return 0;
        }

        long usedTime = mTransferTime - mResponseBodyStartReadTime;
        // No elapsed time yet, so there is no measurement either.
        if (usedTime == 0) {
            return 0;
        }
        // Both times come from uptimeMillis, so this is bytes per millisecond scaled to bytes per
        // second. The division truncates first: 5000 bytes over 2000 ms gives 2, then 2000 bytes
        // per second.
        return mTransferDataLength / usedTime * 1000L;
    }

    private RaceDownloadChain(int blockIndex, @NonNull DownloadTask task,
                              @NonNull BreakpointInfo info, @NonNull DownloadCache cache,
                              @NonNull DownloadStore store) {
        super(blockIndex, task, info, cache, store);
    }

    /**
     * The constructor is private, so every instance gets its protocol through this factory.
     */
    static RaceDownloadChain createRaceDownChain(int blockIndex, DownloadTask task,
                                                 @NonNull BreakpointInfo info, @NonNull DownloadCache cache,
                                                 @NonNull DownloadStore store, @NonNull Protocol_Types type) {
        RaceDownloadChain downloadChain = new RaceDownloadChain(blockIndex, task, info, cache, store);
        downloadChain.mProtocolType = type;
        return downloadChain;
    }
}
