/*
 * Callback contract for a DownloadRequest's lifecycle: start, byte progress, speed text with a
 * percentage, failure with a DownloadError2, cancel, completion with file length, and busy.
 */
package unnamed;

/**
 * 下载事件回调
 */

public interface DownloadCallback2 {

    void onStart(DownloadRequest request);

    void onProgress(DownloadRequest request, long totalSize);

    void onSpeed(DownloadRequest request, String speed, float progress);

    void onFail(DownloadRequest request, DownloadError2 error);

    void onCancel(DownloadRequest request);

    void onComplete(DownloadRequest request, long fileLength);

    void onBusy(DownloadRequest request);
}
