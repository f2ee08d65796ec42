/*
 * Turns OkDownload's per-task events into calls on the shared DownloadListenerDispatcher from
 * DownloadManager2, keyed by task id. infoReady records the total length, and progress derives a
 * percentage from it, then forwards the byte offset, the instant speed and that percentage.
 * taskEnd maps each end cause to a dispatcher call, building a DownloadError2 for errors and for
 * storage failures. Connection and block events are only logged.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.download.RaceResultHolder;
import com.liulishuo.okdownload.core.exception.ResumeFailedException;
import com.liulishuo.okdownload.core.exception.ServerCanceledException;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.List;
import java.util.Map;

/**
 * 基于OkDownload 的下载任务监听
 */

public class DownloadTaskListener extends DownloadListener4WithSpeed {

    private final String tag = "OKDownloadTaskListener";

    /**
     * Stays 0 until infoReady runs; progress reports 0 percent while it is 0, which also avoids
     * dividing by zero.
     */
    private long totalLength = 0;

    /**
     * Looked up from the DownloadManager2 singleton once, when the listener is constructed, and
     * used for every event afterwards.
     */
    private final DownloadListenerDispatcher callback = DownloadManager2.getInstance().getDispatcher();

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        NetLog.info(tag, task.getFilename() + " start");
        callback.onTaskStart(task.getId());
    }

    /**
     * These connection and block hooks are final and only log, so subclasses cannot change them.
     */
    @Override
    public final void connectStart(@NonNull DownloadTask task, int blockIndex,
                                   @NonNull Map<String, List<String>> requestHeaderFields) {
        NetLog.info(tag, task.getFilename() + " connectStart");
    }

    @Override
    public final void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode,
                                 @NonNull Map<String, List<String>> responseHeaderFields) {
        NetLog.info(tag, task.getFilename() + " connectEnd");
    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info,
                          boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        totalLength = info.getTotalLength();
        NetLog.info(tag, task.getFilename() + " infoReady " + totalLength);
    }

    /**
     * Per-block progress is ignored; all reporting goes through the task-wide progress callback.
     */
    @Override
    public final void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset,
                                    @NonNull SpeedCalculator blockSpeed) {
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset,
                         @NonNull SpeedCalculator taskSpeed) {
        // Example: 5,242,880 of 20,971,520 bytes gives 25.0. The byte offset goes to onProgress,
        // and the percentage travels with the speed text to onProgressText.
        float progress = totalLength > 0 ? (float) currentOffset / (float) totalLength * 100 : 0f;
        callback.onProgress(task.getId(), currentOffset);
        String instantSpeed= taskSpeed.instantSpeed();
        callback.onProgressText(task.getId(), instantSpeed, progress);
        NetLog.info(tag, task.getFilename() + " progress " + progress+" speed "+instantSpeed);
    }

    @Override
    public final void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info,
                               @NonNull SpeedCalculator blockSpeed) {
        NetLog.info(tag,
                task.getFilename() + " " + blockIndex + " blockEnd "
                        + Util.humanReadableBytes(blockSpeed.getBytesPerSecondFromBegin(), true));
    }


    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause,
                        @Nullable Exception infoFetchException,
                        @NonNull SpeedCalculator taskSpeed) {
        // COMPLETED reports the final length through onBlockProgress and does not call
        // onTaskFinish, which only CANCELED uses. The busy causes go to onTaskCancel.
        switch (cause) {
            case COMPLETED:
                NetLog.info(tag, task.getFilename() + " taskEnd COMPLETED" + Util.humanReadableBytes(
                        taskSpeed.getBytesPerSecondFromBegin(), true));
                // Without breakpoint info, the final length is reported as 0.
                if (task.getInfo() != null) {
                    //最大回调
                    callback.onBlockProgress(task.getId(),task.getInfo().getTotalLength());
                } else {
                    callback.onBlockProgress(task.getId(),0L);
                }
                break;
            case CANCELED:
                NetLog.info(tag, task.getFilename() + " taskEnd CANCELED");
                callback.onTaskFinish(task.getId());
                break;
            // FILE_BUSY has no break, so it also logs the SAME_TASK_BUSY line and reaches
            // onTaskCancel.
            case FILE_BUSY:
                NetLog.info(tag, task.getFilename() + " taskEnd FILE_BUSY");
            case SAME_TASK_BUSY:
                NetLog.info(tag, task.getFilename() + " taskEnd SAME_TASK_BUSY");
                callback.onTaskCancel(task.getId());
                break;
            case ERROR: {
                DownloadError2 downloadError;
                // Server cancellation becomes a FatalError and a failed resume a RetryableError,
                // both taking the exception's message. Any other exception, or none, becomes a
                // NetworkTooSlowError with the message that type starts with. The exception is
                // attached in every case.
                if (infoFetchException instanceof ServerCanceledException) {
                    downloadError = new DownloadError2.FatalError();
                    downloadError.setMessage(infoFetchException.getMessage());
                } else {
                    if (infoFetchException instanceof ResumeFailedException) {
                        downloadError = new DownloadError2.RetryableError();
                        downloadError.setMessage(infoFetchException.getMessage());
                    } else {
                        downloadError = new DownloadError2.NetworkTooSlowError();
                    }
                }
                downloadError.setException(infoFetchException);
                // Appends the race result from RaceResultHolder, turned into text, through
                // describeProtocol.
                String des = describeProtocol(downloadError.getMessage(),String.valueOf(RaceResultHolder.getRaceResult()));
                downloadError.setMessage(des);
                NetLog.info(tag, task.getFilename() + " taskEnd ERROR : "+downloadError.getMessage());
                // Errors go to onError, while the storage failure below goes to onTaskError.
                callback.onError(task.getId(), downloadError);
            }
            break;
            // Pre-allocation failure becomes a NoStorageSpaceError with the exception attached and
            // the same protocol suffix.
            case PRE_ALLOCATE_FAILED: {
                DownloadError2 es = new DownloadError2.NoStorageSpaceError().setException(infoFetchException);
                String des = describeProtocol(es.getMessage(),String.valueOf(RaceResultHolder.getRaceResult()));
                es.setMessage(des);
                NetLog.info(tag, task.getFilename() + " taskEnd PRE_ALLOCATE_FAILED: "+es.getMessage());
                callback.onTaskError(task.getId(), es);
            }
            break;
            // Any other end cause is only logged and reaches no callback.
            default:
                NetLog.info(tag, task.getFilename() + " Don't support " + cause);
                break;
        }
    }

    /**
     * Message "m" with type "r" gives "m use protocol is r"; a null message becomes "null use
     * protocol is r" through string concatenation.
     */
    private String describeProtocol(String des, String protocolType){
        return des+" use protocol is "+protocolType;
    }

}
