/*
 * Singleton that schedules retry callbacks on the main thread with exponential backoff, after
 * checking connectivity. retry() is throttled and cancels any pending callback first. When offline
 * it registers the network detector and waits. Otherwise it counts the attempt and posts
 * RetryStarter.startRetry after a growing delay, and it gives up once the delay limit is passed.
 * retry and isNetworkAvailable both read the context given through setContext.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * 网络故障检测重连
 */
public class RetryManager {

    private final String tag = "RetryManager";

    private static volatile RetryManager instance;

    private RetryStarter listener;

    @NonNull
    private Context context;

    private int baseDelay =1000; //延时基数（1s）
    private final long throttleInterval = 500; //节流间隔


    /**
     * Caps the shift in calculateDelay; the retry limit stops attempts long before the cap is
     * reached.
     */
    private final int maxShift = 62;// 最大指数延时移位

    private final AtomicInteger retryCount = new AtomicInteger(0);
    private final Handler handler;

    private final NetworkConnectDetector networkChecker;

    // 最近一次检测时间
    private long lastRetryTime = 0;

    private RetryManager() {
        handler = new Handler(Looper.getMainLooper());
        networkChecker = new NetworkConnectDetector();
    }

    public static RetryManager getInstance() {
        if (instance == null) {
            synchronized (RetryManager.class) {
                if (instance == null) {
                    instance = new RetryManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(RetryStarter listener) {
        this.listener = listener;
    }

    public RetryStarter getListener() {
        return listener;
    }


    /**
     * 检测网络并按指数延时安排重试
     *
     * @return 超过重试上限时返回 false
     */
    public synchronized boolean retry() {
        long currentTime = SystemClock.uptimeMillis();
        // Calls within 500 ms of the previous one return true at once. Every path past this check
        // stamps the time in finally, including the offline and give-up returns.
        if (currentTime - lastRetryTime < throttleInterval) {
            return true;
        }
        try {
            handler.removeCallbacksAndMessages(null);
            // Offline attempts do not count toward the limit; the detector is registered to wait
            // for the network instead.
            if (!networkChecker.isNetworkConnected(context)) {
                networkChecker.register(context);
                return true;
            }
            // 网络正常恢复连接，开始任务
            int retryCounts=retryCount.incrementAndGet();
            long calculateDelayTimes=calculateDelay(retryCounts);
            NetLog.info(tag, "Retry manager do when error failure times is " + retryCounts);
            NetLog.info(tag, "Retry manager calculateDelayTimes is " + calculateDelayTimes);
            //如果超过6次，直接结束retry模式
            if (calculateDelayTimes > baseDelay * 4096L) {
                resetStatus();
                return false;
            } else {
                handler.postDelayed(() -> doRetry(), calculateDelay(retryCounts));
            }
        }finally {
            lastRetryTime = SystemClock.uptimeMillis();
        }
        return true;
    }

    /**
     * 网络是否可用
     */
    public boolean isNetworkAvailable() {
        return networkChecker.isNetworkConnected(context);
    }

    /**
     * 重置重试次数
     */
    public void resetStatus() {
        retryCount.getAndSet(0);
        NetLog.info(tag, "Retry manager resetStatus 0");
    }

    /**
     * 立即重试（执行回调）
     */
    public void retryNow() {
        // Drops any scheduled retry and runs the callback on the next main-loop turn, leaving the
        // count unchanged.
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> doRetry());
    }

    /**
     * 计算指数延时
     */
    private long calculateDelay(int retryCount) {
        final int shift = Math.min(retryCount * 2, maxShift);
        return (long) baseDelay * (1 << shift) ;
    }


    private void doRetry() {
        if (listener != null) listener.startRetry();
    }
}
