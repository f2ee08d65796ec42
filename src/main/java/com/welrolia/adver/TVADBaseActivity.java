/*
 * Base activity that shows a shared download progress panel over its content and a low-storage
 * warning dialog, both driven by EventBus events delivered on the main thread. Each instance
 * registers with CrashHandler and EventBus in onCreate, unregisters from both in onDestroy, and
 * stores itself in currentActivity when resumed. Every setContentView variant rebuilds the panel
 * from the sticky DownloadProgressEvent, so a download already running is shown as soon as the
 * content exists. Subclasses can override isBlocked to keep the panel from being shown.
 */
package com.welrolia.adver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welrolia.bean.NoEnoughStorageMsg;
import com.welrolia.server.entity.DownloadProgressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CrashHandler;
import unnamed.DownloadProgressPanel;
import unnamed.LogUtils;
import unnamed.StorageSpaceHintDialog;

public class TVADBaseActivity extends Activity {

	private DownloadProgressPanel progressDialog;
	/**
	 * Static and set in each onResume to the activity that resumed last, so it holds that activity
	 * until another one resumes or it is destroyed.
	 */
	public static Context currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().registerActivity(this);
		EventBus.getDefault().register(this);
    }

	/**
	 * All three setContentView forms are overridden so the panel is restored only after the
	 * content frame exists, because the panel is attached to android.R.id.content.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		restoreProgressState();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		restoreProgressState();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		restoreProgressState();
	}

	@Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    protected void onResume() {
        super.onResume();
		currentActivity = this;
    }
    
	@Override
	protected void onDestroy() {
		CrashHandler.getInstance().unregisterActivity(this);
		EventBus.getDefault().unregister(this);
		// This check stops a destroyed activity from clearing the reference when another activity
		// has resumed since.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * When a panel exists, a downloading event updates it, a success event goes to scheduleUpdate,
	 * and any other state hides it. The panel reference is kept after hiding, so later events
	 * still go to it. Exceptions thrown by the panel are caught and printed. When there is no
	 * panel, a new one is created only if the event reports downloading.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetMessage(DownloadProgressEvent downloadProgressEvent) {
		if (isBlocked()) {
			return;
		}
		if (null != progressDialog) {
			LogUtils.debug("downloadProgressEvent","onGetMessage downloadProgressEvent: speed is "
					+ downloadProgressEvent.getSpeed()
					+ "progress is "
					+ downloadProgressEvent.getProgress());
			try{
				if(downloadProgressEvent.isDownloading()){
					progressDialog.updateProgress(
							downloadProgressEvent);
				}else if(downloadProgressEvent.isDownloadSuccess()){
					progressDialog.scheduleUpdate(downloadProgressEvent);
				}else{
					progressDialog.hide();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
			showDownloadProgress(downloadProgressEvent);
		}
	}

	@SuppressWarnings("WeakerAccess")
	private void showDownloadProgress(DownloadProgressEvent downloadProgressEvent) {
		if (isBlocked()) {
			return;
		}
		if (null != downloadProgressEvent && downloadProgressEvent.isDownloading()) {
			progressDialog = new DownloadProgressPanel();
			progressDialog.attach(this, (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content), downloadProgressEvent);
		}


	}

	@SuppressWarnings("unused")
	protected boolean isBlocked(){
		return false;
	}

	/**
	 * Drops any earlier panel reference and rebuilds the panel from the sticky event. If no such
	 * event has been posted, the sticky lookup returns null and showDownloadProgress does nothing.
	 */
	private void restoreProgressState() {
		if (isBlocked()) {
			return;
		}
		progressDialog = null;
		if (null == progressDialog) {
			showDownloadProgress(EventBus.getDefault().getStickyEvent(DownloadProgressEvent.class));
		}
	}

	/**
	 * This handler does not check isBlocked, so every NoEnoughStorageMsg opens a new hint dialog.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetMessage(NoEnoughStorageMsg noEnoughStorageMsg) {
		new StorageSpaceHintDialog(this).show();
	}





}
