/*
 * Reacts to connectivity broadcasts by resuming or pausing the download manager's work. When the
 * active network is available, unfinished transfers are restored. When it is unavailable or
 * missing entirely, download tasks are cancelled and their state is saved. Broadcasts with any
 * other action are ignored.
 */
package com.welrolia.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welrolia.httpdownloadfile.TransferTaskManger;

public class NetWorkStateReceiver extends BroadcastReceiver {
	private String TAG ="NetWorkStateReceiver";
	
    @Override
    public void onReceive(final Context context, final Intent intent) {

        final ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String action = intent.getAction();
        if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
        	// A null result means there is no active network at all, which is handled the same as
        	// an unavailable one.
        	NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        	if(netInfo!=null){
        		if(netInfo.isAvailable()){
        			///网络连接上了
        			Log.d(TAG, "network available");
        			TransferTaskManger.getInstance(context).restoreUnfinishedTask();
        		}else{
        			///网络断开了
        			Log.d(TAG, "network disavailable");
        			TransferTaskManger.getInstance(context).cancleDownloadTasksAndSaveData();
        		}
        	}else{
        		///networkinfo为空包括网络断开了
        		 Log.d(TAG, "network disavailable");
        		 TransferTaskManger.getInstance(context).cancleDownloadTasksAndSaveData();
        	}
        }
    }
}
