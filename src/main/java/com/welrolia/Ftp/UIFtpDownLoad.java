/*
 * Turns download events into UI handler messages and server progress messages for the program
 * named in initParameters. A download end also clears FtpDownFolderProxy's shared busy flag,
 * letting the next download start.
 */
package com.welrolia.Ftp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.handler.HandlerUtil;
import com.welrolia.server.NetService;
import com.welrolia.transfer.ClientToServerMsgType;

public class UIFtpDownLoad {

	private String ProName;
	
	private static UIFtpDownLoad mUIFtpDownLoad;
	
	private Context mContext;
	
	private String TAG = UIFtpDownLoad.class.getSimpleName();	
	
	/**
	 * Created lazily on first call; later calls return the same object.
	 */
	public static UIFtpDownLoad getInstance() {
		if (mUIFtpDownLoad == null) {
			mUIFtpDownLoad = new UIFtpDownLoad();
		}
		return mUIFtpDownLoad;
	}
	
	/**
	 * Must run before the send methods, which read ProName and mContext.
	 */
	public void initParameters(String ProName0,Context context) {
		ProName = ProName0;
		mContext = context;
	}
	
	public void sendProgressDownloadToHandler(int curLen) {
		Bundle mBun = new Bundle();
		mBun.putInt("PERCENT", curLen);
		
		// 1: progress update
		HandlerUtil.getInstance(mContext).SendMsgToHandlerAccroadingToActivity(1, mBun);
	}

	/**
	 * Re-sends the start message while a download is running but the progress dialog is missing or
	 * hidden, so the UI shows the transfer again.
	 */
	public void processErrUI() {
			
			if (FtpDownFolderProxy.getInstance().isDownLoading() == true) {
				
				if (TVAd_MainActivity.pDialog == null) {
					Log.e(TAG, "processErrUI : TVAd_MainActivity.pDialog == null ");
					getInstance().sendStartDownloadToHandler();
				} else  {
					if (TVAd_MainActivity.pDialog.isShowing() == false) {
						Log.e(TAG, "processErrUI : !TVAd_MainActivity.pDialog.isShowing() ");
						getInstance().sendStartDownloadToHandler();
					}
				}
			}
	}
	
	public void sendStartDownloadToHandler() {
		Bundle mBun = new Bundle();
		mBun.putString("FILENAME",ProName);
		
		// 0: download started
		HandlerUtil.getInstance(mContext).SendMsgToHandlerAccroadingToActivity(0, mBun);
	}
	
	public void sendEndDownloadToHandler() {
		// 2: download finished
		HandlerUtil.getInstance(mContext).SendMsgToHandlerAccroadingToActivity(2, null);
		// Clearing the flag here lets the next poll or processDownLoad call pick up another
		// pending file.
		FtpDownFolderProxy.getInstance().reSetDownLoadingFlag();
		
	}
	
	public void sendProgressDownloadToServer(int curLen) {
			String devId = NetService.getInstant().getDevId();
			
			// Fields are joined with '*': program "p", device "d1" and progress 42 give "p*d1*42".
			String sendMsg = ProName +"*"+ devId +"*" + curLen; 
			NetService.getInstant().SendMsgToServer(ClientToServerMsgType.DOWNLOAD_FRESH_MSG,sendMsg );
	}
	
}
