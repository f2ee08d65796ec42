/*
 * A timer task that sleeps for the given milliseconds and returns true, bounding how long a race
 * waits. cancel interrupts the sleeping thread, which also ends the call with true.
 */
package com.liulishuo.okdownload.core.download;

import java.util.concurrent.Callable;

import unnamed.NetLog;

public class RaceTimeChain implements Callable<Boolean> {

    private final String TAG = "RaceTimeChain";
    private Thread mCurrentThread;
    private final long mSleepTime;

    public RaceTimeChain(long sleepTime) {
        mSleepTime = sleepTime;
    }

    @Override
    public Boolean call() throws Exception {
        try {
            // The thread is recorded before sleeping so cancel can interrupt it. A cancel before
            // this point does nothing.
            mCurrentThread = Thread.currentThread();
            Thread.sleep(mSleepTime);
        } catch (InterruptedException e) {
            NetLog.debug(TAG, "RaceTimeChain is interrupted");
            return true;
        }

        return true;
    }

    public void cancel() {
        if (mCurrentThread != null) {
            mCurrentThread.interrupt();
        }
    }
}
