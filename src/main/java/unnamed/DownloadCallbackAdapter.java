/*
 * Supplies empty onStart, onSpeed, onCancel and onBusy bodies, so a subclass has to implement only
 * onProgress, onFail and onComplete, the remaining DownloadCallback2 methods.
 */
package unnamed;

public abstract class DownloadCallbackAdapter implements DownloadCallback2 {
    /**
     * 开始下载前的回调
     *
     * @param request 对应的下载请求
     */
    @Override
    public void onStart(DownloadRequest request) {

    }

    @Override
    public void onSpeed(DownloadRequest request, String finish, float progress) {

    }

    @Override
    public void onCancel(DownloadRequest request) {

    }

    /**
     * 任务忙（文件或同一任务正在执行）的回调
     *
     * @param request 对应的下载请求
     */
    @Override
    public void onBusy(DownloadRequest request) {

    }
}
