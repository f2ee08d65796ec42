/*
 * Cancels a program download by name, whether it is the one in progress or one still queued. For
 * the running one, it stops the transfer through FtpDownFolderProxy, closes the main screen's
 * progress dialog, deletes its database record and removes its local folder. Then, in every case
 * past the null check, it drops the name from the proxy's pending list and from the database.
 */
package com.welrolia.Ftp;

import android.content.Context;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.db.DBProxy;
import com.welrolia.db.DataBaseFile;
import com.welrolia.fileUtil.FileUtils;
import com.welrolia.proDirFileAttribute.ProFolderUtil;

import java.io.File;
import java.util.ArrayList;

public class FtpDownCancel {
	private String TAG = "FtpDownCancel";
	
	public void cancelDownLoad(Context context, String nameOfProCanceled, String nameOfProDownLoading){
		// A null downloading name also returns here, so the queued-task removal below is skipped
		// as well.
		if(nameOfProCanceled == null || nameOfProDownLoading == null){
			Log.e(TAG, "cancelDownLoad : if(nameOfProCanceled == null || nameOfProDownLoading == null) ");
			return;
		}
		
		Log.e(TAG, "cancelDownLoad : proName = " + nameOfProCanceled);
		
		//1.正在进行的任务
		if(isCancelProDownloading(nameOfProCanceled, nameOfProDownLoading) == true){
			
			//1.1停止当前下载
			if(FtpDownFolderProxy.getInstance() != null){
				FtpDownFolderProxy.getInstance().processCannelProDownLoading();
			}
			
			//1.2取消主界面进度框
			if(TVAd_MainActivity.getInstance() != null){
				TVAd_MainActivity.getInstance().makeSurePDialogIsCancel();
			}
			
			//1.3取消下载完成后的本地数据
			new DBProxy(context).deleteDataBaseFile(nameOfProCanceled);
			// The folder is the program's directory from ProFolderUtil plus the program name, and
			// it is deleted recursively.
			String proPath = ProFolderUtil.getDirByProName(nameOfProCanceled) + "/" + nameOfProCanceled;
			Log.e(TAG, "cancelDownLoad : proPath = " + proPath);
			FileUtils.RecursionDeleteFile(new File(proPath));
		}
		
		//2.完全尚未执行的任务
		processIfCancelProWaitingDownLoad(nameOfProCanceled, context);
	}
	
	private Boolean isCancelProDownloading(String nameOfProCanceled, String nameOfProDownLoading){
		// Exact, case-sensitive comparison.
		if(nameOfProCanceled.equals(nameOfProDownLoading) == true){
			return true;
		}
		else{
			return false;
		}
	}
	
	private void processIfCancelProWaitingDownLoad(String nameOfProCanceled, Context context){
		// Falls back to an empty list when no proxy exists, so the loop does nothing.
		ArrayList<DataBaseFile> mFileProperty = FtpDownFolderProxy.getInstance() != null ? FtpDownFolderProxy.getInstance().getFilePropertyDownLoading() : new ArrayList<DataBaseFile>();
		for(DataBaseFile dataBaseFile:mFileProperty){
			if(dataBaseFile.getName().equals(nameOfProCanceled) == true){
				Log.e(TAG, "processIfCancelProWaitingDownLoad : ");
				int index = mFileProperty.indexOf(dataBaseFile);
				mFileProperty.remove(index);
				// Stopping right after the removal is required, because continuing a for-each over
				// an ArrayList after remove throws ConcurrentModificationException; only the first
				// match is removed.
				break;
			}
		}
		
		DBProxy dBProxy = new DBProxy(context);
		// Checked first so the delete runs only for names still stored; for the running program
		// the record was already deleted above.
		if(dBProxy.isProNameExistInDatabase(nameOfProCanceled) == true){
			dBProxy.deleteDataBaseFile(nameOfProCanceled);
		}
	}
	
}
