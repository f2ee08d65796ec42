/*
 * Callback that delivers a SyncPlayInfoEntity when sync information arrives.
 */
package unnamed;

import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;

public interface SyncListener {
    void onSyncInfo(SyncPlayInfoEntity info);
}
