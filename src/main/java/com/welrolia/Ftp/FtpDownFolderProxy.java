/*
 * Polls the database for program files that still need downloading and hands them to
 * FtpDownFolder, so that at most one download runs at a time. A caller or the background loop
 * first checks that NetService holds a client socket, then takes the shared lock, tests the static
 * downloading flag, reloads the pending list from DBProxy and, if the list is non-empty, sets the
 * flag. It then releases the lock before the slow transfer starts. Failures disconnect FTP and
 * clear the flag so the next poll can retry. The constructor registers the instance that
 * getInstance returns.
 */
package com.welrolia.Ftp;

import android.content.Context;
import android.util.Log;

import com.welrolia.db.DBProxy;
import com.welrolia.db.DataBaseFile;
import com.welrolia.server.NetService;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class FtpDownFolderProxy {
	
	/**
	 * Log tag only; it has nothing to do with the download state.
	 */
	private String TAG = FtpDownFolderProxy.class.getSimpleName();	
	
	/**
	 * Holds the most recently constructed instance; getInstance returns null until a constructor
	 * has run.
	 */
	private static FtpDownFolderProxy mFtpDownFolderProxy;

	/**
	 * Guards the check of mDownLoading and its setting, so two callers cannot both start a
	 * download.
	 */
	public static ReentrantLock downLoadLock = new ReentrantLock();
	
	/**
	 * Static and public, so every instance and other classes share one busy flag.
	 */
	public static boolean mDownLoading = false;
	
	private boolean mDownLoadDetectThread = false;
	
	private ArrayList<DataBaseFile> mFileProperty;
	
	private Context mContext;
	
	private int CycleTime;
	
	private String Ip;
	
	public FtpDownFolderProxy(Context context , String ip) {
		mFileProperty = new ArrayList<DataBaseFile>();
		// Poll interval in milliseconds: 5 * 1000 = 5000, which is 5 seconds between scans.
		CycleTime = 5 * 1000;
		initParameters(context , ip);
	}
	
	public static FtpDownFolderProxy getInstance() {
        return mFtpDownFolderProxy;
	}
	
	private void setFileProperty(ArrayList<DataBaseFile> mFileProperty0) {
		mFileProperty = mFileProperty0;
	}
	
	public ArrayList<DataBaseFile> getFilePropertyDownLoading() {
		return mFileProperty;
	}
	
	/**
	 * Empties the list object currently held, including one already returned by
	 * getFilePropertyDownLoading, before initDataFileFromDB replaces the reference.
	 */
	private void clearFileProperty() {
		mFileProperty.clear();
	}
	
	private Boolean hasProFileToDownLoad() {
		if (mFileProperty.size() > 0 ) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isDownLoading() {	
		return mDownLoading;
	}

	public void setDownLoadingFlag() {
		Log.e(TAG, "setDownLoadingFlag !! ");
		mDownLoading = true;
	}

	public void reSetDownLoadingFlag() {
		mDownLoading = false;
	}
/*
 * 5 秒检测一次是否存在尚未下载完成的节目文件
 * 如果有，对其进行下载
 */
	private void waitForTime() {
		// An interrupt only shortens this wait; the loop still runs again while
		// mDownLoadDetectThread is true.
		try {
			Thread.sleep(CycleTime);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	private String getIp() {
		return Ip;
	}
	
	private void initParameters(Context context ,String ip) {
		mContext = context;
		// Enables the polling loop; nothing shown sets it back to false.
		mDownLoadDetectThread = true;
		mFtpDownFolderProxy = this;
		/*
		 * Host Ip
		 *
		 */
		Ip = ip;
	}
	
	private void threadScanForDownLoadPro() {
			new Thread() {
				public void run() {
				while (mDownLoadDetectThread == true) {
					waitForTime();
					
					if (isClientSocketConnect()) {
						
						// Each branch below releases the lock exactly once: early, before a
						// download starts, or at the bottom when there is nothing to do.
						downLoadLock.lock();
						
						if (isDownLoading() == false) {
								
								initDataFileFromDB();
								
								if (hasProFileToDownLoad() == true) {
									setDownLoadingFlag();
									downLoadLock.unlock();
									dealWithProDownLoad(getIp());
									// Skips the unlock at the bottom, because the lock was already
									// released before the download.
									continue;
								}
						}
						downLoadLock.unlock();
					} else {
						// With no server socket, any downloading state is treated as stale and
						// cleared.
						getInstance().reSetDownLoadingFlag();
					}	
				}
			}
		}.start();
	}

	/**
	 * The one-shot form of the polling loop: it starts a download at once if one is pending and
	 * none is running, and does nothing if a download is already running.
	 */
	public void processDownLoad() {
		
		if (isClientSocketConnect()) {
			
			downLoadLock.lock();
			
			if (isDownLoading() == false) {
				initDataFileFromDB();
				if (hasProFileToDownLoad() == true) {
					setDownLoadingFlag();
					// Unlocking before the transfer lets other callers see the flag and return
					// quickly instead of blocking for the whole download.
					downLoadLock.unlock();
					
					dealWithProDownLoad(getIp());
					return;
				}
				
			}
			downLoadLock.unlock();
		} else {
			getInstance().reSetDownLoadingFlag();
		}	
		
	}

	private Boolean isClientSocketConnect() {
		if (NetService.clientSocket != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public void processFtpAbnormal() {
		if (FtpDownFolder.getInstance().isConnect() == true) {
			Log.i(TAG, "processFtpAbnormal : FtpDownFolder.getInstance().disconnect(); ");
			FtpDownFolder.getInstance().disconnect();
		}
		reSetDownLoadingFlag();
	}
	
	public void processCannelProDownLoading() {
			
			FtpDownFolder.getInstance().abortCurrentDataTransfer();
			FtpDownFolder.getInstance().disconnect();	
			reSetDownLoadingFlag();
	}

	/**
	 * Exceptions thrown by the transfer end here. Most of them disconnect FTP and clear the busy
	 * flag through processFtpAbnormal.
	 */
	private void dealWithProDownLoad(String ip) {		
			try {
				FtpDownFolder.getInstance().initParameters(ip,mContext);
				FtpDownFolder.getInstance().dealWithProDownLoad(mFileProperty);		
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.e(TAG, "dealWithProDownLoad : IllegalStateException");
				processFtpAbnormal();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e(TAG, "dealWithProDownLoad : FileNotFoundException");			
				FtpException FtpException = new FtpException();
				FtpException.processFTPException(mContext,NetService.mId, FtpDownFolder.getInstance().mCurrDownLoadFile);	
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "dealWithProDownLoad : IOException");
				processFtpAbnormal();
			} catch (FTPIllegalReplyException e) {
				e.printStackTrace();
				Log.e(TAG, "dealWithProDownLoad : FTPIllegalReplyException");
				processFtpAbnormal();
			} catch (FTPException e) {
				e.printStackTrace();
				Log.e(TAG, "dealWithProDownLoad : FTPException");
				processFtpAbnormal();
			} catch (FTPDataTransferException e) {
				e.printStackTrace();
				Log.e(TAG, "dealWithProDownLoad : FTPDataTransferException");
				processFtpAbnormal();
			} catch (FTPAbortedException e) {
				e.printStackTrace();
				Log.e(TAG, "dealWithProDownLoad : FTPAbortedException");
				processFtpAbnormal();
			} catch (FTPListParseException e) {
				e.printStackTrace();
				Log.e(TAG, "dealWithProDownLoad : FTPListParseException");
				processFtpAbnormal();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "dealWithProDownLoad : Exception");
				processFtpAbnormal();
			}
			
	}

	
	private void initDataFileFromDB() {
			// The database result replaces the list wholesale, so entries from an earlier scan
			// never carry over.
			clearFileProperty();
			setFileProperty(new DBProxy(mContext).getArrayOfDataBaseFile());
	}
	

}
