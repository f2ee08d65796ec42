/*
 * Single-method hook that DownloadManager2.addRetryStarter passes to RetryManager.setListener.
 */
package unnamed;

public interface RetryStarter {
    void startRetry();
}
