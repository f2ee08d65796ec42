/*
 * Routes five command types to background work on one shared worker. Types 3 and 22 first drop the
 * program from the download queue on the calling thread and restart pending downloads, then queue
 * a ProgramDeleteRunnable. Types 25, 4 and 108 only queue their task. Because every task goes to
 * the same static executor, they run one at a time in the order they were submitted.
 */
package unnamed;

import com.welrolia.local.utils.App;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncSingleExecutorHandler extends BaseCommandHandler {

    private final String executorName = "AsyncFastSingleExecutor";

    /**
     * Core size 0 with an unbounded queue means the first submit starts one thread and later tasks
     * wait in the queue, so at most one task runs at a time, in order. The idle thread ends after
     * 30 seconds, and the next submit starts a new one. Being public and static, this executor is
     * shared by every instance.
     */
    public static final Executor executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    @Override
    public void onMessage(CommandMessage msg) {
        int type = msg.getMsgType();
        String message = msg.getMessage();
        App.appContext.getApplicationContext();

        switch (type){
            case 3:
                LogUtils.debug(executorName, "删除节目 =" + message);
                deleteProgramTask(msg);
                break;
            case 4:
                runTask(msg);
                break;
            case 22:
                cancelHttpDownload(msg);
                break;
            case 25://删除某条消息
                LogUtils.error(executorName, "delete message id = " + message);
                deleteMessage(msg);
                break;
            case 108:
                runPendingTask(msg);
                break;
            default:
        }
    }

    /**
     * Used for type 22. It takes the same steps as deleteProgramTask, including queuing
     * ProgramDeleteRunnable after the download queue is updated.
     */
    public void cancelHttpDownload(CommandMessage msg) {
        String message = msg.getMessage();
        if (message == null)// 异常指令导致
            return;
        message = message.trim();
        LogUtils.debug(executorName, "cancleHttpDownload proname = " + message);
        DownloadManager.getInstance().removeProgram(message); //取消下载，更新节目下载队列
        // 执行下一个任务
        DownloadManager.getInstance().enqueueDownload();// 检测是否还有未完成的任务
        executor.execute(new ProgramDeleteRunnable(msg));
    }

    public void deleteProgramTask(CommandMessage msg) {
        String message = msg.getMessage();
        if (message == null)// 异常指令导致
            return;
        message = message.trim();
        LogUtils.debug(executorName, "processDeleteProgramTask proname = " + message);
        DownloadManager.getInstance().removeProgram(message);
        // 执行下一个任务
        DownloadManager.getInstance().enqueueDownload();// 检测是否还有未完成的任务
        executor.execute(new ProgramDeleteRunnable(msg));
    }

    public void deleteMessage(CommandMessage msg) {
        executor.execute(new ProgramDeleteTask(msg));
    }

    public void runTask(CommandMessage msg) {
        executor.execute(new ZipBackupTask(msg));
    }

    private void runPendingTask(CommandMessage msg) {
        String message = msg.getMessage();
        if (message == null)// 异常指令导致
            return;
        // The null check only gates queuing; the message text itself is passed along inside msg.
        executor.execute(new UninstallStateTask(msg));
    }
}
