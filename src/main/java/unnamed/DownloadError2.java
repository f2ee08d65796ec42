/*
 * Error values passed to DownloadCallback2.onFail, each holding a message and an optional cause.
 * An abstract base carries both fields. Three subclasses fix their message in the constructor,
 * while RetryableError and FatalError leave it null until setMessage is called.
 */
package unnamed;

import android.support.annotation.Nullable;

public abstract class DownloadError2 {

    private String message;

    private Exception exception;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }

    /**
     * Returns this so a cause can be attached in the expression that creates the error, e.g. new
     * FatalError().setException(e).
     */
    public DownloadError2 setException(Exception exception) {
        this.exception = exception;
        return this;
    }

    public static class NoNetworkError extends DownloadError2 {
        public NoNetworkError() {
            setMessage("没有可用的网络连接");
        }
    }

    public static class NetworkTooSlowError extends DownloadError2 {
        public NetworkTooSlowError() {
            setMessage("网络实在太糟糕了");
        }
    }

    public static class NoStorageSpaceError extends DownloadError2 {
        public NoStorageSpaceError() {
            setMessage("没有足够的剩余存储空间了");
        }
    }

    public static class RetryableError extends DownloadError2 {
    }

    public static class FatalError extends DownloadError2 {
    }

}
