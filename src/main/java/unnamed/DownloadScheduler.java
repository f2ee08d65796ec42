/*
 * Contract for a download backend: enqueue a batch of requests with one callback, or stop every
 * download.
 */
package unnamed;

import java.util.List;

public interface DownloadScheduler {

    void stopAll();

    void enqueue(List<DownloadRequest> list, DownloadCallback2 listener);
}
