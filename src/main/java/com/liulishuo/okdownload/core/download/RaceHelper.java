/*
 * Picks TCP or QUIC for a download by racing two blocks, one per protocol, and stores the winner
 * in the shared cache and a process-wide holder. startRace skips the race in several cases and
 * picks two blocks with at least 5 MB left. startRaceInternal reruns the race up to three times
 * while neither side reads a byte. startRaceBlocks runs both chains and a 38-second timer on a
 * shared pool, stops the others once the first finishes, then scores the results. cancel may run
 * on another thread and stops whatever chains are registered.
 */
package com.liulishuo.okdownload.core.download;

import android.support.annotation.NonNull;

import com.jaldeza.libbase.ConstValue.Protocol_Types;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.DownloadStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.NetLog;

import static com.jaldeza.libbase.ConstValue.Protocol_Types.TCP;

public class RaceHelper {

    private final String TAG = "RaceHelper";

    /**
     * No core threads, no practical maximum and a SynchronousQueue: each submitted task gets its
     * own thread at once, so both chains and the timer run in parallel. Idle threads end after 60
     * seconds.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), Util.threadFactory("Block Race",
                false));

    private DownloadCache mCache;
    /**
     * Volatile because cancel sets it from another thread and the race checks it between steps.
     */
    private volatile boolean mCanceled = false;
    private final DownloadTask mTask;
    @NonNull
    private final DownloadStore mStore;
    @NonNull
    private final ArrayList<DownloadChain> mBlockChainList = new ArrayList<>();
    private final Object mChainLock;
    private RaceTimeChain mRaceTimeChain;

    public RaceHelper(final DownloadTask task, @NonNull final DownloadStore store) {
        mTask = task;
        mStore = store;
        mChainLock = new Object();
    }

    /**
     * Returns false only when cancelled. Returns true when a protocol is already settled or the
     * race is skipped with AUTO. Otherwise it returns the race result.
     */
    public boolean startRace(DownloadCache cache, BreakpointInfo info) throws InterruptedException {
        if (mCanceled) {
            return false;
        }

        mCache = cache;
        if (!mCache.isSupportQUIC()) {
            // 如果不支持QUIC，直接返回，网络层使用默认值
            mCache.setProtocolType(Protocol_Types.AUTO);
            return true;
        }

        // 已有竞速结果
        Protocol_Types pType = RaceResultHolder.getRaceResult();
        // A winner from an earlier race in this process is reused without racing again.
        if (pType != null) {
            NetLog.info(TAG, "use last time race result : " + pType);
            mCache.setProtocolType(pType);
            return true;
        }

        // Any value other than INVALID means a protocol was already chosen for this cache.
        if (mCache.getProtocolType() != Protocol_Types.INVALID) {
            // 已有缓存的协议
            return true;
        }

        if (info.isChunked()) {
            // 当前还无法处理无contentLength的情况
            mCache.setProtocolType(Protocol_Types.AUTO);
            return true;
        }

        int blockCount = info.getBlockCount();
        // With fewer than three blocks the race is skipped and AUTO is used.
        if (blockCount < 3) {
            // 块数不足，不进行竞速
            mCache.setProtocolType(Protocol_Types.AUTO);
            return true;
        }

        int raceBlock1 = -1;
        int raceBlock2 = -1;

        boolean hasSatisfyRaceCondition = false;
        // Takes the first qualifying block as raceBlock1 and the next one as raceBlock2, then
        // stops. For example, with 8 MB, 2 MB and 6 MB left, it picks blocks 0 and 2.
        for (int i = 0; i < blockCount; i++) {
            BlockInfo blockInfo = info.getBlock(i);
            if (satisfyRaceCondition(blockInfo) && raceBlock1 < 0) {
                raceBlock1 = i;
            } else if (satisfyRaceCondition(blockInfo)) {
                raceBlock2 = i;
            }

            if (raceBlock1 >= 0 && raceBlock2 >= 0) {
                hasSatisfyRaceCondition = true;
                NetLog.debug(TAG, "raceBlock1 = " + raceBlock1 + " raceBlock2 = " + raceBlock2);
                break;
            }
        }

        if (!hasSatisfyRaceCondition) {
            // 没有满足竞速条件的block或block的数量不够
            mCache.setProtocolType(Protocol_Types.AUTO);
            return true;
        }

        if (mCanceled) {
            return false;
        }
        return startRaceInternal(mCache, info, raceBlock1, raceBlock2);
    }

    private static final long MB_5 = 5 * 1024 * 1024;

    private boolean satisfyRaceCondition(BlockInfo info) {
        // Bytes still to download in the block; MB_5 is 5,242,880.
        return info.getContentLength() - info.getCurrentOffset() >= MB_5;
    }

    private boolean startRaceInternal(DownloadCache cache, BreakpointInfo info, int raceBlock1,
                                      int raceBlock2) throws InterruptedException {

        // 竞速任务失败时重试
        int retryCount = 0;
        long tcpTransferLength, quicTransferLength;
        boolean taskResult;

        // Each attempt clears earlier failures and builds fresh chains: block raceBlock1 over TCP
        // and block raceBlock2 over QUIC.
        do {
            // 因竞速任务重启时，异常信息不应继续调用
            cache.resetAllFailure();

            // 启动竞速任务
            RaceDownloadChain tcpChain = RaceDownloadChain.createRaceDownChain(raceBlock1, mTask,
                    info, cache, mStore, TCP);
            RaceDownloadChain quicChain = RaceDownloadChain.createRaceDownChain(raceBlock2,
                    mTask, info, cache, mStore, Protocol_Types.QUIC);

            List<Integer> raceBlocks = new ArrayList<>();
            raceBlocks.add(raceBlock1);
            raceBlocks.add(raceBlock2);
            if (mCanceled) {
                return false;
            }
            // Passes both race block indexes to the cache's output stream before either chain
            // starts.
            cache.getOutputStream().setRequireStreamBlocks(raceBlocks);

            taskResult = startRaceBlocks(tcpChain, quicChain);
            tcpTransferLength = tcpChain.transferDataLength();
            quicTransferLength = quicChain.transferDataLength();
            // The loop repeats only while both chains read zero bytes, nothing was cancelled and
            // fewer than three attempts ran. The last attempt's result is returned.
            retryCount++;
        } while (tcpTransferLength == 0 && quicTransferLength == 0 && !mCanceled && retryCount < 3);

        return taskResult;
    }


    private boolean startRaceBlocks(RaceDownloadChain tcpChain, RaceDownloadChain quicChain) throws InterruptedException {
        try {
            // A completion service hands back futures in finishing order, so take returns
            // whichever of the three tasks ends first.
            CompletionService<Boolean> completionService = new ExecutorCompletionService<>(EXECUTOR);
            // The future yields true if the chain's run returns normally. The chain is registered
            // after submission so cancel can stop it.
            Future<Boolean> tcpFuture = completionService.submit(tcpChain, true);
            synchronized (mChainLock) {
                mBlockChainList.add(tcpChain);
            }

            Future<Boolean> quicFuture = completionService.submit(quicChain, true);
            synchronized (mChainLock) {
                mBlockChainList.add(quicChain);
            }

            // The timer caps the race at 38,000 ms. If it finishes first, both chains are
            // cancelled below.
            mRaceTimeChain = new RaceTimeChain(38000L);
            Future<Boolean> raceTimeFuture = completionService.submit(mRaceTimeChain);
            if (mCanceled) {
                return false;
            }

            try {
                completionService.take();
            } catch (InterruptedException e) {
                NetLog.debug(TAG, "current thread is interrupted: " + e.getMessage());
                // If the waiting thread is interrupted, all three tasks are cancelled with
                // interruption and the exception is passed on.
                tcpFuture.cancel(true);
                quicFuture.cancel(true);
                raceTimeFuture.cancel(true);
                throw e;
            }

            // A chain still running is stopped through its own cancel, not by cancelling its
            // future.
            if (!tcpFuture.isDone()) {
                tcpChain.cancel();
            }

            if (!quicFuture.isDone()) {
                quicChain.cancel();
            }

            if (!raceTimeFuture.isDone()) {
                raceTimeFuture.cancel(true);
            }

            try {
                // Waiting on each chain makes sure it has stopped before its byte count is read.
                // Chain errors are only logged.
                tcpFuture.get();
            } catch (ExecutionException | CancellationException e) {
                e.printStackTrace();
                NetLog.debug(TAG, "RaceHelp, tcpFuture exception : " + e.getMessage());
            }

            try {
                quicFuture.get();
            } catch (ExecutionException | CancellationException e) {
                e.printStackTrace();
                NetLog.debug(TAG, "RaceHelp, quicFuture exception : " + e.getMessage());
            }
        } catch (RuntimeException e) {
            // Runtime errors are logged and scoring still goes ahead with whatever the chains
            // recorded.
            e.printStackTrace();
            NetLog.debug(TAG, "RaceHelper startRaceBlocks : " + e.getMessage());
        } catch (InterruptedException e) {
            NetLog.debug(TAG, "RaceHelper startRaceBlocks : " + e.getMessage());
            throw e;
        } finally {
            // Unregisters the chains and the timer so a later cancel leaves them alone.
            synchronized (mChainLock) {
                mBlockChainList.remove(tcpChain);
                mBlockChainList.remove(quicChain);
                mRaceTimeChain = null;
            }
        }

        NetLog.debug(TAG, "tcpChain transferDataLength is " + tcpChain.transferDataLength());
        NetLog.debug(TAG, "quicChain transferDataLength is " + quicChain.transferDataLength());
        NetLog.debug(TAG, "RaceHelper mCache Exception : " + mCache.getRealCause());

        return getResultAndAssignStatues(tcpChain, quicChain);
    }

    private boolean getResultAndAssignStatues(RaceDownloadChain tcpChain, RaceDownloadChain quicChain) {
        // If neither side read anything, false is returned and startRaceInternal may retry.
        if (tcpChain.transferDataLength() == 0 && quicChain.transferDataLength() == 0) {

            return false;
        }

        // A side that read nothing loses to the other.
        if (tcpChain.transferDataLength() == 0) {
            setRaceResult(Protocol_Types.QUIC);
            return true;
        }

        if (quicChain.transferDataLength() == 0) {
            setRaceResult(TCP);
            return true;
        }

        // Speeds are in bytes per second. Over 1,048,576 for either side picks TCP.
        long tcpSpeed = tcpChain.getTransferSpeed();
        long quicSpeed = quicChain.getTransferSpeed();
        NetLog.debug(TAG, "tcpSpeed is " + tcpSpeed + "; quicSpeed is " + quicSpeed);

        // 任一速度超过1mb，就用tcp
        if (tcpSpeed > 1 * 1024 * 1024 || quicSpeed > 1 * 1024 * 1024) {
            setRaceResult(TCP);
            return true;
        } else if (tcpSpeed < 100 * 1024) {
            setRaceResult(Protocol_Types.QUIC);
            return true;
        } else {
            // tcp超过quic的2倍就用tcp，否则用quic
            if (quicSpeed * 2 < tcpSpeed) {
                // TCP wins only when it is more than twice QUIC. With TCP at 500,000 and QUIC at
                // 200,000, 400,000 < 500,000 gives TCP. With QUIC at 300,000, 600,000 gives QUIC.
                setRaceResult(TCP);
            } else {
                setRaceResult(Protocol_Types.QUIC);
            }

            return true;
        }
    }

    /**
     * The winner is kept in the holder so later startRace calls in this process skip the race.
     */
    private void setRaceResult(Protocol_Types type) {
        RaceResultHolder.setRaceResult(type);
        mCache.setProtocolType(type);
    }

    /**
     * Synchronized on this so only the first call marks the cache as user-cancelled and stops the
     * chains; later calls return at once.
     */
    public void cancel() {
        synchronized (this) {
            if (mCanceled) {
                return;
            }
            mCanceled = true;
            if (mCache != null) {
                mCache.setUserCanceled();
            }
            cancelChain();
        }
    }

    private void cancelChain() {
        Object[] arr;
        synchronized (mChainLock) {
            // Copies the list under the lock and cancels outside it, so cancelling a chain never
            // holds the lock that startRaceBlocks needs.
            arr = mBlockChainList.toArray();
        }
        if (arr != null && arr.length > 0) {
            for (Object o : arr) {
                if (o instanceof DownloadChain) {
                    ((DownloadChain) o).cancel();
                }
            }
        }

        // Checked again under the lock because the finally block in startRaceBlocks may clear the
        // timer at the same time.
        if (mRaceTimeChain != null) {
            synchronized (mChainLock) {
                if (mRaceTimeChain != null) {
                    mRaceTimeChain.cancel();
                }
            }
        }
    }
}
