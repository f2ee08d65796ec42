/*
 * Routes download events, keyed by an int task id, to a single DownloadCallback2. Requests are
 * stored by id through putTask or createListener. Each event method looks up the request for its
 * id, which is null if the id was never stored, and forwards it; with no callback set it does
 * nothing. onError also reclassifies the error by network state and consults RetryManager before
 * forwarding.
 */
package unnamed;

import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.LongSparseArray;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.core.download.RaceResultHolder;

public class DownloadListenerDispatcher {

    private final String tag = "DownloadListenerDispatcher";
    /**
     * The int ids are stored as long keys; putTask replaces any request already held under the
     * same id.
     */
    private final LongSparseArray<DownloadRequest> taskById;
    private final LongSparseArray<DownloadRequest> retryTaskById;
    @Nullable
    private DownloadCallback2 listener = null;

    public DownloadListenerDispatcher() {
        taskById = new LongSparseArray<>();
        retryTaskById = new LongSparseArray<>();
    }

    public void setListener(DownloadCallback2 listener) {
        this.listener = listener;
    }

    public void putTask(int id, DownloadRequest item) {
        taskById.put(id, item);
    }

    /**
     * Stores the request before returning the listener, so later events for this id can find it.
     */
    public DownloadListener createListener(int id, DownloadRequest item) {
        putTask(id, item);
        return new DownloadTaskListener();
    }

    public void onTaskStart(int id) {
        DownloadRequest DownloadRequest = taskById.get(id);
        if (listener != null) {
            listener.onStart(DownloadRequest);
        }
    }

    /**
     * Forwards to the callback's onSpeed with the text and a fraction from 0 to 1.
     */
    public void onProgressText(int id, String text, @FloatRange(from = 0.0, to = 1.0) float percent) {
        DownloadRequest DownloadRequest = taskById.get(id);
        if (listener != null) {
            listener.onSpeed(DownloadRequest, text, percent);
        }
    }

    // 进度
    public void onProgress(int id, long currentOffset) {
        DownloadRequest DownloadRequest = taskById.get(id);
        if (listener != null) {
            listener.onProgress(DownloadRequest, currentOffset);
        }
    }

    /**
     * Forwards the offset to the callback's onComplete.
     */
    public void onBlockProgress(int id, long currentOffset) {
        DownloadRequest DownloadRequest = taskById.get(id);
        if (listener != null) {
            listener.onComplete(DownloadRequest, currentOffset);
        }
    }

    /**
     * Forwards to the callback's onCancel.
     */
    public void onTaskFinish(int id) {
        DownloadRequest DownloadRequest = taskById.get(id);
        if (listener != null) {
            listener.onCancel(DownloadRequest);
        }
    }

    public void onError(int id, DownloadError2 error) {
        // 失败后置空 RaceResultHolder.setRaceResult
        RaceResultHolder.setRaceResult(null);
        DownloadRequest DownloadRequest = taskById.get(id);
        // 根据当前是否有网络, 作出不同的 error 分类
        if (!RetryManager.getInstance().isNetworkAvailable()) {
            error = new DownloadError2.NoNetworkError();
        }
        // 如果设置了延时请求listener 并且延时请求暂时不运行了
        if (RetryManager.getInstance().getListener() != null && !RetryManager.getInstance().retry()) {
            NetLog.error(tag, "the delay time is so long and touch the max, there will not auto execute retry connect any more");
            error.setMessage(error.getMessage() + " give up delay retry");
        }
        if (listener != null) {
            listener.onFail(DownloadRequest, error);
        }
    }

    /**
     * Unlike onError, passes the error through unchanged, without touching RaceResultHolder or
     * RetryManager.
     */
    public void onTaskError(int id, DownloadError2 error) {
        DownloadRequest DownloadRequest = taskById.get(id);
        if (listener != null) {
            listener.onFail(DownloadRequest, error);
        }
    }

    /**
     * Forwards to the callback's onBusy.
     */
    public void onTaskCancel(int id) {
        DownloadRequest DownloadRequest = taskById.get(id);
        if (listener != null) {
            listener.onBusy(DownloadRequest);
        }
    }

}
