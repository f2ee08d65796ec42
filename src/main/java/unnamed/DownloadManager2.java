/*
 * Process-wide entry point for downloads. init ties the Cronet engine, an OkDownloadProxyImpl
 * scheduler, a DownloadListenerDispatcher and RetryManager to the application context, and enqueue
 * and stopAll delegate to that scheduler. The scheduler and dispatcher stay null until init runs,
 * so init must come before enqueue, stopAll or getDispatcher.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import java.util.List;

public class DownloadManager2 {
    private final String tag = "JaldeZaDownloadManager";
    /**
     * volatile together with double-checked locking in getInstance, so that only one instance is
     * created across threads.
     */
    private static volatile DownloadManager2 instance;
    private Context context;
    private DownloadScheduler scheduler;
    private DownloadListenerDispatcher dispatcher;

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * initializes the engine, scheduler and dispatcher once
     */
    @MainThread
    public void init(@NonNull Context context) {
        // A non-null context marks a completed init, so later calls only log a warning and keep
        // the first context.
        if (this.context != null) {
            NetLog.warn(tag, "DownloadManager already inited");
            return;
        }
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held for the manager's lifetime. Later readers such as OkHttpClientFactory get this
        // context through getContext.
        this.context = context.getApplicationContext();
        CronetEngineHolder.getEngine(this.context);

        this.scheduler = new OkDownloadProxyImpl(this.context);
        this.dispatcher = new DownloadListenerDispatcher();
        RetryManager.getInstance().setContext(this.context);
    }

    /**
     * sets the retry starter used by the retry manager
     */
    public void addRetryStarter(RetryStarter starter) {
        RetryManager.getInstance().setListener(starter);
    }

    /**
     * The whole batch and its single callback are handed to the scheduler.
     */
    public void enqueue(List<DownloadRequest> list, DownloadCallback2 listener) {
        scheduler.enqueue(list, listener);
    }

    public void stopAll() {
        scheduler.stopAll();
    }

    public Context getContext() {
        return context;
    }

    public DownloadListenerDispatcher getDispatcher() {
        return dispatcher;
    }
}
