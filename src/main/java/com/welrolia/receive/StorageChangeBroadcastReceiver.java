/*
 * Keeps a single recursive file observer on the current program directory. It replaces the
 * observer whenever a path-change broadcast carries a non-empty programPath.
 */
package com.welrolia.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.LogUtils;
import unnamed.RecursiveFileObserver;

public class StorageChangeBroadcastReceiver extends BroadcastReceiver {
    RecursiveFileObserver fileWatcher;

    public StorageChangeBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 目前只处理program路径改变
        if ("action_program_store_path_change".equals(intent.getAction())) {
            String programPath = intent.getStringExtra("programPath");
            // A missing or empty path leaves the current observer running.
            if (TextUtils.isEmpty(programPath)) {
                return;
            }
            // The previous observer is stopped before replacement so this receiver does not leave
            // two running.
            if (null != fileWatcher) {
                fileWatcher.stopWatching();
            }
            LogUtils.debug(programPath);
            fileWatcher = new RecursiveFileObserver(programPath);
            fileWatcher.startWatching();
        }
    }

    /**
     * The field is nulled after stopping, so a second call does nothing.
     */
    public void stopFileWatcher() {
        if (null != fileWatcher) {
            fileWatcher.stopWatching();
            fileWatcher = null;
        }
    }
}
