/*
 * Chooses how many blocks OkDownload splits a download into, from the task's set connection count
 * and the total length. Examples: 10 MB gives 2. Exactly 1,048,576 bytes gives 2, because the test
 * is strict. At 20 MB, a set count of 4 gives 4 and no set count gives 3. A set count of 1 gives 1
 * at any size.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.download.DownloadStrategy;

// 已设置单连接时使用单线程。
// 文件小于 1M, 使用单线程。
// 文件小于 15M, 使用双线程。
// 其他情况使用设置的连接数，未设置时为 3。
public class BlockCountStrategy extends DownloadStrategy {

    @Override
    public int determineBlockCount(@NonNull DownloadTask task, long totalLength) {
        int blockCount;
        final Integer setCount = task.getSetConnectionCount();

        if (setCount != null && setCount == 1) {
            blockCount = 1;
            return blockCount;
        }
        if (totalLength < 1024 * 1024 /*1M*/) {
            // 1 thread
            blockCount = 1;
        } else if (totalLength < 15 * 1024 * 1024 /*15M*/) {
            // 2 thread
            blockCount = 2;
        } else {
            if (task.getSetConnectionCount() != null)
                blockCount = task.getSetConnectionCount();
            else
                blockCount=3;
        }

        return blockCount;
    }

}
