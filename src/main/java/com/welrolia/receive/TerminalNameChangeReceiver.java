/*
 * When the display-name change broadcast carries a non-empty name, writes it into the data-center
 * settings and saves them. It then disconnects ApmManager, but only if ApmManager is initialized.
 */
package com.welrolia.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaldeza.datacenter.bean.DataBaseSettings;

import unnamed.ApmManager;
import unnamed.DataCenterManager;
import unnamed.LogUtils;

public class TerminalNameChangeReceiver extends BroadcastReceiver {

    public TerminalNameChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(intent.getAction());
        if ("android.signage.displayname.changed".equals(intent.getAction())) {
            String displayName = intent.getStringExtra("display_name");
            if (!TextUtils.isEmpty(displayName)) {
                LogUtils.debug(displayName);
                // The settings object is fetched, changed and saved back as a whole.
                DataBaseSettings dataBaseSettings = DataCenterManager.getInstance().getSettings();
                dataBaseSettings.setName(displayName);
                DataCenterManager.getInstance().saveSettings(dataBaseSettings);

                LogUtils.debug("" + ApmManager.getInstance().isInitialized());
                // Disconnect is skipped when ApmManager was never initialized.
                if (ApmManager.getInstance().isInitialized()) {
                    ApmManager.getInstance().disconnect();
                }
            }
        }
    }

}
