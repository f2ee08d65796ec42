/*
 * Runs OkDownload's normal completion of the output stream, then resets RetryManager's count to 0,
 * so the next failure starts backoff at the first, shortest delay.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.file.MultiPointOutputStream;
import com.liulishuo.okdownload.core.file.ProcessFileStrategy;

/**
 * 文件流处理完成后重置重试状态
 */

public class ResetRetryProcessFileStrategy extends ProcessFileStrategy {


    @Override
    public void completeProcessStream(@NonNull MultiPointOutputStream outputStream, @NonNull DownloadTask task) {
        super.completeProcessStream(outputStream, task);
        RetryManager.getInstance().resetStatus();
    }
}
