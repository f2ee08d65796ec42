/*
 * Runs a task on a single reused background thread and lets callers interrupt it.
 */
package unnamed;

/**
 * 后台执行任务
 */
public class BackgroundRunner {
    public static long timeoutMillis = 5000;
    /**
     * 后台线程
     */
    private static Thread workerThread;

    /**
     * While the previous thread is alive, the new runnable is dropped, not queued.
     */
    public static void execute(Runnable runnable) {
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new Thread(runnable);
            workerThread.start();
            return;
        }
    }

    public static void cancel() {
        if (workerThread == null || workerThread.isInterrupted())
            return;
        workerThread.interrupt();
    }

}
