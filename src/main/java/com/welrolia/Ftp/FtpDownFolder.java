/*
 * Downloads whole program folders from an FTP server into local directories chosen by program
 * type, using one static ftp4j client shared by all callers. dealWithProDownLoad walks a list of
 * database entries. For each entry it stores the name in mCurrDownLoadFile, which
 * FTPTransferListener reads on completion, then builds an ftp URL with credentials, connects and
 * logs in. A first recursive pass sums remote file sizes and counts files to prime the listener,
 * and a second mirrors the folder tree, resuming files already partly present. Both passes move
 * the server's working directory, so each file step changes back to its own folder first.
 */
package com.welrolia.Ftp;

import android.content.Context;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.db.DataBaseFile;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FtpDownFolder {
	private String UserName = "user";
	private String PassWord = "pass";
	private String TAG = "FtpDownFolder";
	private String Ip = "192.168.1.124:21";
 	private String Encoding = "UTF-8";
 	private int Port = 21;
 	
	public static FtpDownFolder mFtpDownFolder;
	/**
	 * Static and created by getInstance, not by the constructor, so it is shared across every use
	 * of the singleton.
	 */
	private static FTPClient mClient;
	private Context mContext;
	private DataBaseFile mDataBaseFile;
	/**
	 * Public and read by FTPTransferListener to name the program that just finished.
	 */
	public String mCurrDownLoadFile;
	
	private String URLStr ;

	/**
	 * Per-folder totals filled by calculateSizeOfFolder and reset by initTotalSizeOfFolder.
	 */
	private long TotalSizeOfFolder = 0;
	private int FtpFileCounts = 0;
	
	
	/**
	 * Also creates the client on first call, so methods using mClient depend on getInstance having
	 * run.
	 */
	public static FtpDownFolder getInstance(){
		if (mFtpDownFolder == null){
			mFtpDownFolder = new FtpDownFolder();
		}
		if(mClient == null){
			mClient = new FTPClient();
		}
		
		return mFtpDownFolder;
	}
	
	public FTPClient getClient(){
		return mClient;
	}

	
	/**
	 * ip becomes the URL authority and may include a port; the connection itself always uses the
	 * Port field.
	 */
	public  void initParameters(String ip, Context context){
		this.Ip = ip;
		this.mContext = context;
	}
	
	/**
	 * Returns null for a malformed string, after printing the stack trace.
	 */
	private URL getURL(String URLStr){
		URL mURL = null;
		try {
			mURL = new URL(URLStr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return mURL;
	}

	public  void dealWithProDownLoad(ArrayList<DataBaseFile> fileProperty) throws FileNotFoundException, IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException, FTPListParseException{
		for ( int i = 0; i < fileProperty.size(); i++ ){
			mDataBaseFile = fileProperty.get(i);
			Log.e(TAG, "mDataBaseFile.getName() = "+mDataBaseFile.getName());
			// Set before downLoadPro so the listener's completed callback sees this entry's name.
			// An exception from downLoadPro ends the loop, and later entries are not attempted.
			mCurrDownLoadFile = mDataBaseFile.getName();
			downLoadPro(mDataBaseFile.getType(), mDataBaseFile.getName());
		}
	}
	
	private  void downLoadPro( int proType, String proFolder) throws FileNotFoundException, IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException, FTPListParseException{

		URLStr = "ftp://" + UserName + ":" + PassWord + "@" + Ip + "/" + proFolder;
		// The logged form masks the password.
		Log.e(TAG, "this.URLStr = " + "ftp://" + UserName + ":***@" + Ip + "/" + proFolder);
		URL mURL = getURL(URLStr);

		if ( isLoginOk(mURL, UserName, PassWord, Encoding) == true){
			
			//初始化参数
			Log.e(TAG, "login ok !! ");
			// Order matters: totals are reset, then summed, then handed to the listener before any
			// download starts, since transferred divides by the total and completed compares
			// against the file count.
			initTotalSizeOfFolder();
			calculateSizeOfFolder(mClient, mURL);
			FTPTransferListener.getInsatnce().initParameters(getTotalSizeOfFolder(), mContext, proFolder, getFtpFileCounts());
			
			//开始文件下载
			String SaveDir = getDirAcrroadingToProType(proType) +"/"+ proFolder;
			Log.e(TAG, "SaveDir = "+SaveDir);
			processDownloadFolder(mClient, mURL, new File(SaveDir));
		}
		else{
			// When the client is not connected, the proxy's downloading flag is reset and nothing
			// is downloaded.
			FtpDownFolderProxy.getInstance().reSetDownLoadingFlag();
		}
	}
	
	private String getDirAcrroadingToProType(int proType){
		String SaveDir;
		// Types 0, 1, 4 and 5 map to fixed static paths; any other type, for example 2, uses the
		// main activity instance's directory path.
		if(proType == 0){
			SaveDir = TVAd_MainActivity.getNormalPath();
		}
		else{
			if(proType == 1){
				SaveDir = TVAd_MainActivity.getEmergentPath();
			}
			else{
				if(proType == 4){
					SaveDir = TVAd_MainActivity.getOnlyOwnPath();
				}
	            else{
	                if(proType == 5){
	                    SaveDir = TVAd_MainActivity.getShimPath();
	                }
	                else{
	                    SaveDir = TVAd_MainActivity.getInstance().getDirPath();
	                }
	            }
			}
		}
		
		return SaveDir;
	}
	
	private void connect(URL mURL, FTPClient mClient, int Port){
		try {
			// Connect and login catch and log their checked ftp4j exceptions themselves, so
			// callers learn of failure only through the client's state.
			mClient.connect(mURL.getHost(), Port);
		} catch (IllegalStateException e) {
			Log.e(TAG, "client.connect(url.getHost(), port);  --  IllegalStateException e");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "client.connect(url.getHost(), port);  --  IOException e");
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			Log.e(TAG, "client.connect(url.getHost(), port);  --  FTPIllegalReplyException e");
			e.printStackTrace();
		} catch (FTPException e) {
			Log.e(TAG, "client.connect(url.getHost(), port);  --  FTPException e");
			e.printStackTrace();
		}
	}
	
	private void login(FTPClient mClient, String UserName, String PassWord){
		try {
			mClient.login(UserName, PassWord);
		} catch (IllegalStateException e) {
			Log.e(TAG, "client.login(username, password);  --  IllegalStateException e");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "client.login(username, password);  --  IOException e");
			e.printStackTrace();
		} catch (FTPIllegalReplyException e) {
			Log.e(TAG, "client.login(username, password);  --  FTPIllegalReplyException e");
			e.printStackTrace();
		} catch (FTPException e) {
			Log.e(TAG, "client.login(username, password);  --  FTPException e");
			e.printStackTrace();
		}
	}
	
	public void abortCurrentDataTransfer(){
		Log.e(TAG, "-------abortCurrentDataTransfer------");
		try {
			// With false, ftp4j closes the open data connection without sending ABOR to the
			// server.
			mClient.abortCurrentDataTransfer(false);
		} catch (IOException e1) {
			Log.e(TAG, "abortCurrentDataTransfer :  IOException ");
			e1.printStackTrace();
		} catch (FTPIllegalReplyException e1) {
			Log.e(TAG, "abortCurrentDataTransfer :  FTPIllegalReplyException ");
			e1.printStackTrace();
		}
	}
	
	public  void logout(){
		Log.e(TAG, "-------logout-------");
		try {
			mClient.logout();
		} catch (IllegalStateException e1) {
			Log.e(TAG, "client.logout();  --  IllegalStateException e");
			e1.printStackTrace();
		} catch (IOException e1) {
			Log.e(TAG, "client.logout();  --  IOException e");
			e1.printStackTrace();
		} catch (FTPIllegalReplyException e1) {
			Log.e(TAG, "client.logout();  --  FTPIllegalReplyException e");
			e1.printStackTrace();
		} catch (FTPException e1) {
			Log.e(TAG, "client.logout();  --  FTPException e");
			e1.printStackTrace();
		}
	}
	
	public Boolean isFtpConect(){
		return (mClient.isConnected())?true:false;
	}

	public void disconnect(){
		Log.e(TAG, "-------disconnect-----");
		try {
			
			// With false, the connection is closed without sending QUIT first.
			mClient.disconnect(false);
		} catch (IllegalStateException e1) {
			Log.e(TAG, "client.disconnect(true);  --  IllegalStateException e");
			e1.printStackTrace();
		} catch (IOException e1) {
			Log.e(TAG, "client.disconnect(true);  --  IOException e");
			e1.printStackTrace();
		} catch (FTPIllegalReplyException e1) {
			Log.e(TAG, "client.disconnect(true);  --  FTPIllegalReplyException e");
			e1.printStackTrace();
		} catch (FTPException e1) {
			Log.e(TAG, "client.disconnect(true);  --  FTPException e");
			e1.printStackTrace();
		}
	}
	
	public Boolean isConnect(){
		return (mClient.isConnected())?true:false;
	}
	
	public  Boolean isLoginOk(URL url, String username, String password, String encoding){
		// Charset and binary type are set before connecting; binary mode keeps file bytes
		// unchanged.
		mClient.setCharset(encoding);
		mClient.setType(FTPClient.TYPE_BINARY);
		connect(url, mClient, Port);
		login(mClient, username, password);
		// The result is only the client's connection state after the two steps.
		return (mClient.isConnected())?true:false;
	}
	
	private void addFtpFileCounts(){
		this.FtpFileCounts += 1;
	}
	private void clearFtpFileCounts(){
		this.FtpFileCounts = 0;
	}
	private int getFtpFileCounts(){
		return this.FtpFileCounts;
	}
	
	private long getTotalSizeOfFolder(){
		return this.TotalSizeOfFolder;
	}
	private void addTotalSizeOfFolder(long SingleSize){
		this.TotalSizeOfFolder += SingleSize;
		// Each size added also counts one file, so the file count matches the number of sizes
		// summed.
		this.addFtpFileCounts();
	}
	private void initTotalSizeOfFolder(){
		this.TotalSizeOfFolder = 0;
		this.clearFtpFileCounts();
	}
	
	private synchronized void calculateSizeOfFolder( FTPClient client, URL url) throws FileNotFoundException, IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException, FTPListParseException{
		// Listing is relative to the working directory, so the folder is entered first.
		client.changeDirectory(url.getPath());
		FTPFile[] files = client.list();
		for (FTPFile file : files) {
			String remoteFileName = file.getName();
			
			if (file.getType() == FTPFile.TYPE_FILE) {
				// Changes back because a recursive call for an earlier subfolder left the working
				// directory inside that subfolder.
				client.changeDirectory(url.getPath());
				// The size comes from a second listing of just this name, taking its first entry.
				long singleSize = client.list(remoteFileName)[0].getSize();
				this.addTotalSizeOfFolder(singleSize);
				
			} else if (file.getType() == FTPFile.TYPE_DIRECTORY) {
				calculateSizeOfFolder(client, newURL(url, remoteFileName));
			}
		}
	}
	
	private synchronized void processDownloadFolder(FTPClient client, URL url,
			File SaveDir) throws FileNotFoundException, IllegalStateException,
			IOException, FTPIllegalReplyException, FTPException,
			FTPDataTransferException, FTPAbortedException,
			FTPListParseException {
		client.changeDirectory(url.getPath());
		FTPFile[] files = client.list();

		if (!SaveDir.exists()) {
	        // Creates any missing parent directories as well.
	        SaveDir.mkdirs();
	        SaveDir.setWritable(true);
	        SaveDir.setReadable(true);
	    }
		
		for (FTPFile file : files) {
			String remoteFileName = file.getName();
			
			if (file.getType() == FTPFile.TYPE_FILE) {
				client.changeDirectory(url.getPath());
				File localFile = null;
				localFile = new File(SaveDir, remoteFileName);
				// Server names that resolve outside SaveDir, such as ones containing .., are
				// skipped rather than written.
				if (!isInsideDir(SaveDir, localFile)) {
					Log.e(TAG, "processDownloadFolder : skip file outside save dir, name = " + remoteFileName);
					continue;
				}
				
				//本地已存在部分时断点续传
				long existLen = 0;
				if (localFile.exists()) {
					// The local length becomes the restart offset and is added to the listener's
					// count, so a 600-byte partial file in a 1000-byte folder starts the
					// percentage at 60.
					existLen = localFile.length();
					Log.e(TAG, "processDownloadFolder : existLen = "+ existLen);
					FTPTransferListener.getInsatnce().addCurProgressDownloaded(existLen);
				}
			
				// The call blocks until this file ends, and the shared listener gets its callbacks
				// for it.
				client.download(remoteFileName, localFile, existLen,FTPTransferListener.getInsatnce()	);	//下载文件  
								
			} else if (file.getType() == FTPFile.TYPE_DIRECTORY) {
				File localDir = new File(SaveDir, remoteFileName);
				if (!isInsideDir(SaveDir, localDir)) {
					Log.e(TAG, "processDownloadFolder : skip folder outside save dir, name = " + remoteFileName);
					continue;
				}
				processDownloadFolder(client, newURL(url, remoteFileName), localDir);
			}
		}
	}
	
	private boolean isInsideDir(File dir, File child) throws IOException {
		// Canonical paths resolve .. and links, and the trailing separator stops a base like
		// /data/pro from matching /data/program.
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return child.getCanonicalPath().startsWith(base);
	}
	
	public URL newURL(URL parentUrl, String child) throws MalformedURLException {
		// Example: path /pro with child img gives /pro/img, and the two-argument URL constructor
		// keeps the parent's scheme, user info, host and port.
		String path = parentUrl.getPath();
		if ( !path.endsWith("/") ) {
			path += "/";
		}
		path += child;
		return new URL(parentUrl, path);
	}
}
