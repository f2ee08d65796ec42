/*
 * Configures the OkDownload singleton when constructed: the Cronet connection factory,
 * BlockCountStrategy, ResetRetryProcessFileStrategy, at most one running task, and console logging
 * when NetLog is enabled. enqueue passes the caller's callback to the DownloadManager2 dispatcher
 * and builds one DownloadTask per request. It then enqueues each task with a listener that the
 * dispatcher creates for that task id and request. stopAll cancels every task in OkDownload's
 * dispatcher, so it relies on the instance set up here.
 */
package unnamed;

import android.content.Context;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * OkDownload 下载控制器实现
 */

public class OkDownloadProxyImpl implements DownloadScheduler {

    private final String tag = "OkDownloadProxyImp";

    public OkDownloadProxyImpl(Context context) {
        OkDownload.Builder builder = new OkDownload.Builder(context);
        //使用 Cronet 连接
        builder.connectionFactory(new CronetUrlConnection.CronetConnectionFactory());
        builder.downloadStrategy(new BlockCountStrategy());
        builder.processFileStrategy(new ResetRetryProcessFileStrategy());
        OkDownload.setSingletonInstance(builder.build());
        // With at most one running task, enqueued downloads run one after another.
        DownloadDispatcher.setMaxParallelRunningCount(1); //设置最大并行数为1
        // 开启 OkDownload 控制台日志
        if (NetLog.enabled) {
            Util.enableConsoleLog();
        }
    }

    @Override
    public void enqueue(List<DownloadRequest> requests, DownloadCallback2 callback) {
        DownloadManager2.getInstance().getDispatcher().setListener(callback);
        List<DownloadTask> tasks = new ArrayList<>();
        // Kept index-aligned with tasks. A request whose build throws is left out of both lists,
        // so with requests A, B and C, where B fails, tasks holds a and c and builtRequests holds
        // A and C.
        List<DownloadRequest> builtRequests = new ArrayList<>();
        /**
         * 批量初始化
         */
        for (DownloadRequest request : requests) {
            try {
                tasks.add(buildTask(request));
                builtRequests.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 为下载任务设置监听并启动入队
         * */
        for (int i = 0; i < tasks.size(); i++) {
            try {
                DownloadTask task = tasks.get(i);
                DownloadRequest request = builtRequests.get(i);
                task.enqueue(DownloadManager2.getInstance().getDispatcher().createListener(
                        task.getId(), request));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopAll() {
        OkDownload.with().downloadDispatcher().cancelAll();
    }

    /**
     * 根据Request 构建 OkDownload 下载任务
     */
    private DownloadTask buildTask(DownloadRequest request) {
        DownloadTask.Builder builder = new DownloadTask.Builder(request.getUrl(), request.getDirectory(), request.getFilename());
        // Progress callbacks come at most once every 1000 ms, and a file that is already complete
        // passes without downloading again.
        builder.setMinIntervalMillisCallbackProcess(1000);
        builder.setPassIfAlreadyCompleted(true);
        // A set connection count of 1 makes BlockCountStrategy return one block whatever the file
        // size.
        builder.setConnectionCount(1);
        return builder.build();
    }


}
