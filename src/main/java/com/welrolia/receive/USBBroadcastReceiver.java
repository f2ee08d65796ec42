/*
 * Handles media mount, unmount and eject broadcasts for any volume other than /storage/emulated/0.
 * On mount, it loads server configuration from the volume; if that load succeeds, it disconnects
 * ApmManager and shows a toast. It then sends message 29 with the path to the main activity's
 * handler and records the USB path. On removal, it clears the recorded path, closes the dual and
 * local play activities, resets the main activity's local-play flags and switches storage to
 * external.
 */
package com.welrolia.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.dualplay.DualActivity;
import com.welrolia.local.activity.LocalPlayActivity;
import com.talrarex.io.R;

import unnamed.ApmManager;
import unnamed.DataCenterManager;
import unnamed.LogUtils;
import unnamed.ToastHelper;
import unnamed.UsbHelper;

public class USBBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Makes an eject followed by an unmount run the teardown only once; the next mount resets it
	 * to false.
	 */
	private boolean mediaUnmounted = false;

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		LogUtils.debug("on receiver Media change " + action);
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED) 
				|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED) 
				|| action.equals(Intent.ACTION_MEDIA_EJECT)){
			String mountDirectory = intent.getData().getPath(); // 获取挂载的路径

			if(TextUtils.equals(mountDirectory, "/storage/emulated/0")){
				return;
			}

			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) { // 挂载
				mediaUnmounted = false;

				boolean loadServerConfig = UsbHelper.getInstance().loadServerConfig(mountDirectory);

				// Without the main activity's handler, the mount stops after config loading: no
				// toast, no message, and the USB path is not recorded.
				if (TVAd_MainActivity.getHandler() == null) {
					return;
				}

				if (loadServerConfig) {
					ApmManager.getInstance().disconnect();
					ToastHelper.showToast(R.string.server_config_modify, Toast.LENGTH_LONG);
				}

				Message message = new Message();
				message.what = 29;
				Bundle params = new Bundle();
				params.putString("path", mountDirectory);
				message.setData(params);
				TVAd_MainActivity.getHandler().sendMessage(message);

				// 记录U盘路径
				DataCenterManager.getInstance().setUsbPath(mountDirectory);

			} else { // 卸载

				if (!mediaUnmounted) {
					mediaUnmounted = true;
					// The handler check covers the whole teardown, so with no main activity only
					// the storage switch runs.
					if (TVAd_MainActivity.getHandler() != null) {
						Message favorableMessage = new Message();
						favorableMessage.what = 28;
						TVAd_MainActivity.getHandler().sendMessage(favorableMessage);
						// 清空记录的U盘路径
						DataCenterManager.getInstance().setUsbPath("");
						// usb设备移除后，退出DualActivity
						if (com.welrolia.dualplay.DualActivity.restoreProgressState() != null) {
							DualActivity.restoreProgressState().finish();
						}

						if (LocalPlayActivity.instance != null) {
							LocalPlayActivity.instance.finish();
						}

						if (TVAd_MainActivity.instance != null) {
							TVAd_MainActivity.instance.localScanDone = false;
							TVAd_MainActivity.instance.localPlayMode = false;
						}
					}
					UsbHelper.switchStorageToExternal();
				}
			}
		}
	}
}
