/*
 * Receives ftp4j transfer callbacks for one folder download and turns them into progress,
 * completion and error messages. Before any transfer, the downloader calls initParameters with the
 * folder's total byte size and file count. transferred then adds byte counts into
 * curProgressDownloaded and sends a percentage only when it rises. completed is called once per
 * file, so a folder counts as finished when that count reaches the file count or the percentage
 * reaches 100. On finish it reads the current name from the FtpDownFolder singleton, clears its
 * download record and branches on whether the name marks an app or a program.
 */
package com.welrolia.Ftp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.welrolia.db.DBProxy;
import com.welrolia.handler.HandlerUtil;
import com.welrolia.installApp.UpgradeApp;
import com.welrolia.proDirFileAttribute.ProgramAttribute;
import com.welrolia.showProgramView.ProcessPlayProgram;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

public class FTPTransferListener implements FTPDataTransferListener {

	private String TAG = "FTPTransferListener";
	/**
	 * One shared instance serves every file and folder, so initParameters must reset its counters
	 * before each folder.
	 */
	private static FTPTransferListener mFTPTransferListener;
	private long TotalSizeOfFolder = 0;
	
	private long curProgressDownloaded = 0;	//当前已下载的长度，包括已完成的部分和正在下载的部分
	
	/**
	 * Default value only; initParameters replaces it with the folder's file count.
	 */
	private int StandardNumCompleted = 2;	//为避免重复调用completed
	private int NumCompleted = 0;
	private int EndValue = 100;
	private String FlagOfAppName = "LTvAdver";
	
	private String ProName;
	private Context mContext;
	
	private int PercentageFactor = 100;
	/**
	 * Last percentage seen; it limits sending to increases and tells completed whether a final 100
	 * is still owed.
	 */
	int oldPercentageDowned = 0;;
	
	
	public static FTPTransferListener getInsatnce() {
		if (mFTPTransferListener == null) {
			mFTPTransferListener = new FTPTransferListener();
		}
		return mFTPTransferListener;
	}

	
	private long getTotalSizeOfFolder() {
		return TotalSizeOfFolder;
	}
	private void setTotalSizeOfFolder(long totalSizeOfFolder) {
		TotalSizeOfFolder = totalSizeOfFolder;
	}

	/**
	 * Public so the downloader can add the bytes of a partly present local file before resuming,
	 * which makes the percentage count them as already done.
	 */
	public void addCurProgressDownloaded(long ProgressValue) {
		this.curProgressDownloaded += ProgressValue;
	}
	private long getCurProgressDownloaded() {
		return curProgressDownloaded;
	}
	private void initCurProgressDownloaded() {
		this.curProgressDownloaded = 0;
	}
	
	//completed次数达到该值时才视为真正下载完成
	public void setStandardNumCompleted(int standardNumCompleted) {
		this.StandardNumCompleted = standardNumCompleted;
	}
	public void clearNumCompleted() {
		Log.e(TAG, "clearNumCompleted");
		this.NumCompleted = 0;
	}
	private void addNumCompleted() {
		Log.e(TAG, "addNumCompleted");
		NumCompleted++;
	}
	private Boolean isReallyCompleted() {
		return (NumCompleted == StandardNumCompleted)?true:false;
	}
	private Boolean isSendStartDownloadToHandler() {
		return (NumCompleted == 0)?true:false;
	}
	
	
	/**
	 * Resets the byte count and completed count for a new folder and forwards the name and context
	 * to UIFtpDownLoad.
	 */
	public void initParameters(long totalSizeOfFolder, Context context, String proName, int standardNumCompleted) {
		this.setStandardNumCompleted(standardNumCompleted);
		this.ProName = proName;
		this.mContext = context;
		this.setTotalSizeOfFolder(totalSizeOfFolder);
		initCurProgressDownloaded();
		clearNumCompleted();
		UIFtpDownLoad.getInstance().initParameters(proName, context);
	}
	
	@Override
	public void aborted() {
		Log.e(TAG, "aborted !!!!!!!!! ");
		HandlerUtil.getInstance(mContext).SendMsgToHandlerAccroadingToActivity(99, null);
	}

	@Override
	public void completed() {
		Log.e(TAG, "completed  ");
		// Counting happens before the check, so with a file count of 3 the third call makes
		// isReallyCompleted true.
		addNumCompleted();
		if(isDownLoadCompleted() == true) {
			Log.i(TAG, FtpDownFolder.getInstance().mCurrDownLoadFile+"has download ok !!  ");
			
			processErrOfProProgress();	//进度未到100时补发100进度
			
			FtpDownFolderProxy.getInstance().processFtpAbnormal();	//处理下载异常
			
			new DBProxy(mContext).deleteDataBaseFile(FtpDownFolder.getInstance().mCurrDownLoadFile);	//删除该节目的下载记录
			
			if(isApp(FtpDownFolder.getInstance().mCurrDownLoadFile) == true) {
				//下载完成的为APP，则处理在线升级
				Log.e(TAG, "completed : is app ! ");
				UIFtpDownLoad.getInstance().sendEndDownloadToHandler();
				new UpgradeApp(mContext).processIfUpgradeAppOnline(FtpDownFolder.getInstance().mCurrDownLoadFile);
			}
			else{
				// For programs, the name is recorded as downloaded before the end message is sent
				// and before the repeat check runs.
				DBProxy dBProxy = new DBProxy(mContext);
				dBProxy.addProNameDownLoaded(FtpDownFolder.getInstance().mCurrDownLoadFile);
				UIFtpDownLoad.getInstance().sendEndDownloadToHandler();
				
				//处理重复节目
				new ProRepeat().processIfProRepeat(FtpDownFolder.getInstance().mCurrDownLoadFile, mContext);	
				
				//EO节目且可播放时，通知刷新并播放
				if(ProgramAttribute.isEOPro(FtpDownFolder.getInstance().mCurrDownLoadFile) == true
						&& ProcessPlayProgram.getInstance() != null 
						&& ProcessPlayProgram.getInstance().isNOEProgramCanPlay(FtpDownFolder.getInstance().mCurrDownLoadFile) == true){
					Bundle b = new Bundle();
					b.putBoolean("playSet", true);
					// Message 34 carries playSet=true only for a playable EO program; otherwise it
					// is sent with no bundle.
					HandlerUtil.getInstance(mContext).SendMsgToHandlerAccroadingToActivity(34, b);
				}
				else{
					HandlerUtil.getInstance(mContext).SendMsgToHandlerAccroadingToActivity(34, null);
				}
			}

		}
	}
	
	private void processErrOfProProgress(){
		// If the last reported value stayed below 100, for example at 99 from truncation, a final
		// 100 goes to both server and handler.
		if(oldPercentageDowned < EndValue){
			
			UIFtpDownLoad.getInstance().sendProgressDownloadToServer(EndValue);
			UIFtpDownLoad.getInstance().sendProgressDownloadToHandler(EndValue);
		}
	}
	
	private Boolean isApp(String proName){
		// A name containing the flag string anywhere counts as an app.
		if(proName.contains(FlagOfAppName) == true){
			return true;
		}
		else{
			return false;
		}
	}
	
	@Override
	public void failed() {
		Log.e(TAG, "failed  ");
		
		// Failure sends the same message code 99 as abort, with no bundle.
		HandlerUtil.getInstance(mContext).SendMsgToHandlerAccroadingToActivity(99, null);
	}

	@Override
	public void started() {
		Log.e(TAG, "started  ");
		
		if(isSendStartDownloadToHandler() == true){
			//仅在尚无文件完成时发送开始下载消息
			UIFtpDownLoad.getInstance().sendStartDownloadToHandler();
		}
	}

	@Override
	public void transferred(int ProgressValue) {
		//下载中标志未设置时补设
		if(FtpDownFolderProxy.getInstance().isDownLoading() == false){
			FtpDownFolderProxy.getInstance().setDownLoadingFlag();
		}
		
		// Example: a total of 2000 bytes with 400 counted and 100 more arriving gives 500*100/2000
		// = 25. With old at 24 the 25 is sent; with old at 25 nothing is.
		addCurProgressDownloaded(ProgressValue);
		int curPercentageDowned = getPercentageDowned();
		
		if(isSendProgressToServer(oldPercentageDowned, curPercentageDowned) == true){
			UIFtpDownLoad.getInstance().sendProgressDownloadToServer(curPercentageDowned);
			UIFtpDownLoad.getInstance().sendProgressDownloadToHandler(curPercentageDowned);
		}
		
		// Updated after every call, even when nothing was sent.
		oldPercentageDowned = curPercentageDowned;
	}
	
	
	private int getPercentageDowned(){
		// The product is taken in long and then divided as double, and the cast truncates toward
		// zero. With a total of 0 the division yields NaN or infinity, which the int cast turns
		// into 0 or Integer.MAX_VALUE.
		return (int) ((double) (this.getCurProgressDownloaded() * PercentageFactor) / this.getTotalSizeOfFolder());
	}
	
	private Boolean isSendProgressToServer(int old, int cur){
		return (cur > old)?true:false;
	}
	
	public Boolean isDownLoadCompleted(){
		// Returns false only when the byte percentage is under 100 and completed has not yet been
		// called once per file.
		if(this.getPercentageDowned() < 100 && isReallyCompleted() == false){
			//进度未达100时，依靠completed的次数判断是否已经下载完成
			return false;
		}
		return true;
	}

}
