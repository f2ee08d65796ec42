/*
 * Sends two command types to a private single-worker executor: type 6 queues an
 * ApkDownloadRunnable and type 97 a LogUploadTask. Both run off the caller's thread, one at a time
 * in submission order. The worker thread exits after three idle seconds.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeferredExecutorHandler extends BaseCommandHandler {

    private static final Executor executor = new ThreadPoolExecutor(0, 1, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    @Override
    public void onMessage(CommandMessage msg) {
        int type = msg.getMsgType();
        switch (type) {
            case 97:
                runDeferredTask(msg);
                break;
            case 6://推送升级包
                scheduleTask(msg);
                break;
            default:
        }
    }

    public void scheduleTask(CommandMessage msg) {
        executor.execute(new ApkDownloadRunnable(msg));
    }

    public void runDeferredTask(CommandMessage msg) {
        executor.execute(new LogUploadTask(msg));
    }
}
