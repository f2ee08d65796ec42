/*
 * Receives the outcome of a program download: completion, progress updates, errors with their
 * DownloadError, and cancellation, each paired with the ProgramEntity.
 */
package unnamed;

import com.welrolia.httpdownloadfile.download.entity.DownloadError;
import com.welrolia.httpdownloadfile.download.entity.ProgramEntity;

public interface DownloadCallback {
    void onComplete(ProgramEntity entity);
    void onProgress(ProgramEntity entity,long limit,double proportion);
    void onError(DownloadError error,ProgramEntity entity);
    void onCancel(ProgramEntity entity);
}
