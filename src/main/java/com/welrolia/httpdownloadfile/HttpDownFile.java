/*
 * Downloads queued programs: each one arrives as a JSON description, is stored in a database
 * queue, and is then fetched over HTTP, one resource file at a time, into a folder chosen by the
 * 16th character of its name. Control moves through a main-looper Handler. Message 3 starts the
 * program at an idlist index, and message 2 downloads the resource at an md5list index. Each
 * finished, skipped or failed step posts the next message; after the last program it calls
 * detectHasDownloadFile instead, which re-reads the queue. Progress counters, the downloading flag
 * and the current program name are static and shared with other classes, and the single instance
 * is reached through getInstance.
 */
package com.welrolia.httpdownloadfile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welrolia.Ftp.ProRepeat;
import com.welrolia.Storage.StorageUtil;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.apputils.ApkUtils;
import com.welrolia.db.DBManager;
import com.welrolia.db.DBProxy;
import com.welrolia.db.SaveHttpDownInfo;
import com.welrolia.fileUtil.FileUtils;
import com.welrolia.fileUtil.MD5Util;
import com.welrolia.handler.HandlerUtil;
import com.welrolia.httpdownloadfile.okhttp.OkHttpUtils;
import com.welrolia.httpdownloadfile.okhttp.callback.FileCallBack;
import com.welrolia.httpdownloadfile.okhttp.request.RequestCall;
import com.welrolia.installApp.UpgradeApp;
import com.welrolia.proDirFileAttribute.ProFolderUtil;
import com.welrolia.proDirFileAttribute.ProgramAttribute;
import com.welrolia.server.NetService;
import com.welrolia.showProgramView.ProcessPlayProgram;
import com.welrolia.tools.NetUtils;
import com.welrolia.transfer.ClientToServerMsgType;
import com.welrolia.xmlParse.ClassProjectUtils;
import com.welrolia.xmlParse.PlayPlanUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownFile {
	private static String TAG = HttpDownFile.class.getSimpleName();
	private static HttpDownFile mInstance = null;
	private String programname = null;
	/**
	 * Only the exact string "true" turns on MD5 checks. It is overwritten only when a program's
	 * JSON has a non-null calMd5, so otherwise the previous program's value stays.
	 */
	private String isCheckMd5 = "false";
	/**
	 * Counts consecutive generic network failures for the current resource; at 200 the retry logic
	 * in onError either restarts the count or gives up. It is reset when each program starts.
	 */
	private int errorCount = 0;
	/**
	 * Counts MD5 mismatches after completed downloads; reaching 200 drops the program. It is reset
	 * in downloadOneProgram.
	 */
	private int md5valueerror = 0;
	/**
	 * Set by getJsonObject from the JSON programname, and cleared to "" when a program finishes or
	 * is rejected as too short. It is the key of probjMap and is sent in every server report.
	 */
	public static String currentDownloadingProgramName = "";
	/**
	 * Base folder of the current program, picked in getJsonObject from the name's 16th character.
	 * Resource and configuration positions are resolved against it.
	 */
	private String filesavepath;
	private JSONArray resourceArray = null;
	private JSONArray configurationArray = null;
	/**
	 * Maps MD5 to absolute save path. getResourceFile fills it together with resourceMd5Url and
	 * md5list, so all three share the same keys.
	 */
	private Map<String, String> resourceMd5Pos = new HashMap<String, String>();
	private Map<String, String> resourceMd5Url = new HashMap<String, String>();
	/**
	 * Keeps resource MD5s in JSON order; downloadOneResource walks it by index, and each entry
	 * leads through the two maps to a URL and a path.
	 */
	private List<String> md5list = new ArrayList<String>();
	private DBManager dbManager = null;
	private File fileDownload;
	/**
	 * Total byte size of the current program, kept as the JSON string and parsed on each use, so
	 * it is only usable after getJsonObject has stored it.
	 */
	private static String programtotalsizelong = null;
	/**
	 * Bytes counted for the current program. It starts at the size of the existing folder, then
	 * grows with configuration contents and download progress.
	 */
	private static long programHasReceiveSize = 0;
	/**
	 * Number of resource entries; comparing it with programHasReceiveCount tells when every
	 * resource is accounted for.
	 */
	private static int programfiletotalcount = 0;
	private static int programHasReceiveCount = 0;
	private static Context mContext = null;
	/**
	 * True while a worker walks the queue; decodeStringFromWeb and detectHasDownloadFile start a
	 * new walk only when it is false.
	 */
	private static boolean isDownloading = false;
	public static boolean isOneProgramDownloading = true;
	/**
	 * Last percentage sent to the server, so sendProgress reports only increases.
	 */
	private int oldPercentDowned = 0;
	/**
	 * Row ids of queued programs read from the database; currentProIndex indexes into it.
	 */
	private ArrayList<Integer> idlist = new ArrayList<Integer>();
	private int currentProId;
	private int currentProIndex;
	/**
	 * Maps the current program name to the tag object given to each of its OkHttp requests, so
	 * cancelTag can abort that program's requests together.
	 */
	private HashMap<String, Object> probjMap = new HashMap<String, Object>(); 
	private Object object = null;
    /**
     * When true, downloadOneResource stops before handling another resource; it is cleared when
     * each program starts.
     */
    public static boolean isCancleDownload = false;
    /**
     * Received-byte total recorded at the last generic retry in onError. On the decisive failure
     * it is compared with the current total to see whether data still arrives.
     */
    private long fileLength;
    UpgradeApp upgradeApp = null;
	/**
	 * Creates the instance on first use. Later calls return it and ignore their context argument,
	 * so mContext stays the first context passed.
	 */
	public static HttpDownFile getInstance(Context context){
		if(mInstance == null){
			mInstance = new HttpDownFile(context);
			mContext = context;
		}
		
		return mInstance;
	}
	
	/**
	 * Each construction replaces the static msgHandle through initMsgHandler, so handler messages
	 * go to the newest instance.
	 */
	public HttpDownFile(Context context) {
		dbManager = new DBManager(context);
		upgradeApp=new UpgradeApp(mContext);
		initMsgHandler();
		
	}

	/**
	 * Entry point for a program description pushed from the server: it acknowledges the program,
	 * queues it in the database and starts the queue worker if none is running. Content that is
	 * not valid JSON is only logged. When another program is already downloading, the new one is
	 * still queued and 704 is reported for it. It is picked up when the running walk re-reads the
	 * queue after its last program.
	 */
	public void decodeStringFromWeb(String content){
		Log.d(TAG, "decodeStringFromWeb = "+content);
		JSONObject jsonobject = null;
		try {
			jsonobject = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonobject != null){
			try {
				programname = jsonobject.getString("programname");
				if(NetService.getInstant() != null){
					// The acknowledgement code depends on the 16th character: 'P' sends 39, 'B'
					// sends 59, and anything else sends 21. Names of 15 characters or fewer take
					// the last case.
					if(programname != null && programname.length() > 15 && programname.charAt(15) == 'P'){
						NetService.getInstant().sendComandCallBackToServer(39, programname);
					}else if(programname != null && programname.length() > 15 && programname.charAt(15) == 'B'){
						NetService.getInstant().sendComandCallBackToServer(59, programname);
					}else{
						NetService.getInstant().sendComandCallBackToServer(21, programname);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A name already in the queue is not inserted again, so repeated pushes of one program
			// leave one queue row.
			if(!dbManager.queryDownloadContent(programname)){
				dbManager.insertDownloadContent(programname, content);
			}
			Log.d(TAG, "decodeStringFromWeb =  current has program downloading = "+ getIsDownloading()+"  programname ="+programname);
			if(!getIsDownloading()){
			    new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // The flag is checked again under the class lock because two threads can
                        // pass the unlocked outer check together. Whichever thread enters first
                        // sets the flag, and the other then sees it.
                        synchronized (HttpDownFile.class) {
                        if(!getIsDownloading()){
                            if(!idlist.isEmpty()){
                                idlist.clear();
                            }
                            // Replaces the list with the current queue ids; every walk starts at
                            // index 0.
                            idlist = dbManager.queryDownloadContentId();
                            if(idlist.size() > 0){
                                setIsDownloadingTrue();
                                downloadOneProgram(0);
                            }else{
                                // 设置节目下载状态为false
                                HttpDownFile.setIsDownloadingFlase();
                            }
                        }
                        }
                    }
                }).start();
				
			}else{
				sendDownloadErrorToServer("704", programname);
			}
		}
	}
	
	/**
	 * Restarts the queue walk on a background thread when no walk is active, for example after the
	 * last program of a walk ends. It proceeds only while NetService.clientSocket is set;
	 * otherwise it just clears the downloading flag.
	 */
	public void detectHasDownloadFile(){
		Log.d(TAG, "detectHasDownloadFile =  getIsDownloading = "+ getIsDownloading());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.d(TAG, "NetService.clientSocket = "+NetService.clientSocket);
				if(NetService.clientSocket != null){
					synchronized (HttpDownFile.class) {
					if(!getIsDownloading()){
						if(!idlist.isEmpty()){
							idlist.clear();
						}
						idlist = dbManager.queryDownloadContentId();
						Log.d(TAG, "idlist.size = "+idlist.size());
						if(idlist.size() > 0){
							setIsDownloadingTrue();
							Log.d(TAG, "detectHasDownloadFile");
							downloadOneProgram(0);
						}else{
							// 设置节目下载状态为false
							HttpDownFile.setIsDownloadingFlase();
						}
					}
					}
				}else{
					HttpDownFile.setIsDownloadingFlase();
				}
			}
		}).start();
	}
	
	/**
	 * Prepares the program at idlist[index] and starts its first resource. Counters, retry counts
	 * and the cancel flag are reset first, then the stored JSON is parsed by getJsonObject. A row
	 * with no content, a failed parse, or a program with an empty resource list is skipped by
	 * posting message 3 for index + 1.
	 */
	private void downloadOneProgram(int index){
		if(idlist == null || idlist.size() <= 0 || index < 0 || index >= idlist.size()){
			return;
		}
        if(probjMap != null){
            probjMap.clear();
        }
        errorCount = 0;
        md5valueerror = 0;
        isCancleDownload = false;
        currentProIndex = index;
		initParameter();
		currentProId = idlist.get(index);
		// Only a three-element result is used: element 0 is the JSON and element 1 the stored
		// size. The count passed on stays the literal "0".
		String[] contentvalues = dbManager.queryDownloadContentValue(currentProId);
		String contentvalue = null;
		String hasreceivesize = "0";
		String hasreceivecount = "0";
		if(contentvalues != null && contentvalues.length == 3){
			contentvalue = contentvalues[0];
			hasreceivesize = contentvalues[1];
		}
		Log.d(TAG, "contentvalue = "+contentvalue);
		Log.d(TAG, " hasreceivesize = "+hasreceivesize + " hasreceivecount = "+hasreceivecount);
		if(hasreceivesize != null && hasreceivecount != null){
			// This adds zero to the count that initParameter cleared. The count is rebuilt as
			// downloadOneResource checks each file again.
			resetProgramHasReceiveCount(Integer.parseInt(hasreceivecount));
		}
		
		if(contentvalue != null){
			boolean value = getJsonObject(contentvalue);
			if(!value){
				// getJsonObject may already have dropped this program through doWhenHasErrroInfo,
				// which advances currentProIndex and either queues the next program or ends the
				// walk. The skip is posted here only when the index is unchanged and the walk is
				// still active, so no program is skipped twice.
				if(currentProIndex == index && getIsDownloading()){
					Message message = new Message();
					message.what = 3;
					message.arg1 = ++index;
					msgHandle.sendMessage(message);
				}
			}else if(resourceMd5Url.isEmpty() || resourceMd5Pos.isEmpty()){
				Message message = new Message();
				message.what = 3;
				message.arg1 = ++index;
				msgHandle.sendMessage(message);
			}else{
				startDownloadFileByHttp();
			}

		}else{
			Message message = new Message();
			message.what = 3;
			message.arg1 = index+1;
			msgHandle.sendMessage(message);
		}	
	}
	
	/**
	 * Throws NumberFormatException while the stored total is null or not numeric, for example
	 * before the first program is parsed.
	 */
	public static long getProgramTotalSizeLong(){
		return Long.parseLong(programtotalsizelong);
	}
	
	public static int getProgramfileTotalCount(){
		return programfiletotalcount;
	}
	
	public String getCurrentDownloadingProgramName(){
	    return currentDownloadingProgramName;
	}
    
    public static long getProgramHasReceiveSize(){
        return programHasReceiveSize;
    }
	/**
	 * Adds to the total rather than assigning it; callers pass byte increments. Example: 1,000
	 * stored plus 500 gives 1,500.
	 */
	public static void setProgramHasReceiveSize(long hasreceivesize){
		programHasReceiveSize += hasreceivesize;
	}
	
	public static void addProgramHasReceiveCount(){
		programHasReceiveCount++;
	}
	
	public static void subProgramHasReceiveCount(){
		programHasReceiveCount--;
	}
	
	public static int getProgramHasReceiveCount(){
		return programHasReceiveCount; 
	}
	
	public static void setOneProgramIsDownloadingTrue(){
		isOneProgramDownloading = true;
	}
	
	public static void setIsDownloadingTrue(){
		isDownloading = true;
	}
	
	public static void setIsDownloadingFlase(){
		isDownloading = false;
	}
	
	public HashMap<String, Object> getProbjHashMap(){
	    return probjMap;
	}
	
	public static boolean getIsDownloading(){
		return isDownloading;
	}
	
	/**
	 * Parses one program description and sets the shared state for it: name, total size, MD5 mode,
	 * save folder, progress baseline and the resource maps. It also writes configuration files at
	 * once. It returns false for a name under 17 characters, missing keys, too little free storage
	 * or a rejected resource. In the storage and resource cases, doWhenHasErrroInfo has already
	 * dropped the program and moved on.
	 */
	public boolean getJsonObject(String content){
		JSONObject jsonobject = null;
		try {
			jsonobject = new JSONObject(content);
			
			programtotalsizelong = jsonobject.getString("totalsize");
			if(!jsonobject.isNull("calMd5")){
				isCheckMd5 = (String) jsonobject.get("calMd5");
			}
			currentDownloadingProgramName = jsonobject.getString("programname");
			Log.e(TAG, "currentDownloadingProgramNamesize  =  "+ programtotalsizelong + " isCheckMd5 = "+isCheckMd5+" currentDownloadingProgramName = "+currentDownloadingProgramName);
			// Names shorter than 17 characters are rejected before their 16th character is read.
			if(currentDownloadingProgramName.length() < 17){
				currentDownloadingProgramName = "";
				return false;
			}
			
			// 节目名第16个字符决定节目类型及保存目录
			if(currentDownloadingProgramName.charAt(15) == 'N'){
				filesavepath = TVAd_MainActivity.getNormalPath();
			}else if(currentDownloadingProgramName.charAt(15) == 'E'){
				filesavepath = TVAd_MainActivity.getEmergentPath();
			}else if(currentDownloadingProgramName.charAt(15) == 'O'){
				filesavepath = TVAd_MainActivity.getOnlyOwnPath();
			}else if(currentDownloadingProgramName.charAt(15) == 'S'){
				filesavepath = TVAd_MainActivity.getShimPath();
			}else if(currentDownloadingProgramName.charAt(15) == 'P'){
				filesavepath = TVAd_MainActivity.getPlanPath();
			}else if(currentDownloadingProgramName.charAt(15) == 'B'){
				filesavepath = TVAd_MainActivity.getmClassPath();
			}
			
			// Bytes already in the program folder count as received, so a resumed program does not
			// report progress from zero.
			Long filesize = 0l;
			File file = new File(filesavepath+"/"+currentDownloadingProgramName);
			if(file.exists()){
				try {
					filesize = FileUtils.getFolderSize(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.d(TAG, "filesize = "+filesize);
			resetProgramHasReceiveSize(filesize);
			long freestoragedevice = StorageUtil.getInstance(mContext).getFreeStorageLong();			
			// Example: a total of 10,000,000 bytes with 4,000,000 already on disk needs 6,000,000
			// free bytes. With less free space, the program is dropped with code 601.
			long remian = Long.parseLong(programtotalsizelong) - filesize;

			if(freestoragedevice < remian){
				doWhenHasErrroInfo(601);
				Log.d(TAG, "终端存储不足");
				return false;
			}
			// Creates a fresh tag object for this program, stored under the program name, so the
			// program's requests can be cancelled as a group.
			object = new Object(); 
			if(object != null && currentDownloadingProgramName != null){
			    probjMap.put(currentDownloadingProgramName, object);
			}
			resourceArray = jsonobject.getJSONArray("resource");
			configurationArray = jsonobject.getJSONArray("configuration");
			// getJSONArray throws instead of returning null, so a missing resource or
			// configuration key ends in the JSONException branch. The null checks below therefore
			// always pass.
			programfiletotalcount = resourceArray.length();
			Log.e(TAG, "programfiletotalcount = "+programfiletotalcount);
			boolean result = false;
			if(resourceArray != null){
				result = getResourceFile(resourceArray);
				if(!result){
					return false;
				}
			}
			// Configuration entries are written only after every resource entry has passed
			// validation.
			if(configurationArray != null){
                getConfigurationFile(configurationArray);
            }

			
		} catch (JSONException e) {
			Log.d(TAG, "exception = "+e.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Validates each resource entry and fills the MD5 maps and list in JSON order. The first bad
	 * URL, path outside filesavepath or repeated MD5 drops the whole program through
	 * doWhenHasErrroInfo, with codes 600, 600 and 701, and returns false. A malformed entry
	 * returns false without that call.
	 */
	public boolean getResourceFile(JSONArray arrayResource){
		boolean result = false;
		if(resourceMd5Url != null){
			resourceMd5Url.clear();
		}
		if(resourceMd5Pos != null){
			resourceMd5Pos.clear();
		}
		if(md5list != null){
			md5list.clear();
		}
		for(int i = 0; i < arrayResource.length(); i++){
			try {
				JSONObject jsonobject = arrayResource.getJSONObject(i);
				String md5Value = jsonobject.getString("md5");
				String urlValue = jsonobject.getString("url");
				Log.d(TAG, "url value = "+urlValue);
				boolean checkurl = checkUrlIsIllegalArgument(urlValue);
				if(!checkurl){
					doWhenHasErrroInfo(600);
                    Log.d(TAG, ""+urlValue+"= 非法的下载路径 ");
					return result;
				}
				String positionValue = jsonobject.getString("position");
				// Both forms give the same path. Example: with filesavepath "/data/N", the
				// positions "img/a.png" and "/img/a.png" both become "/data/N/img/a.png".
				if (positionValue.startsWith(File.separator)) {
					positionValue = filesavepath + positionValue;
				}else{
					positionValue = filesavepath + File.separator + positionValue;
				}
				if(!isInsideSaveFolder(positionValue)){
					doWhenHasErrroInfo(600);
					Log.d(TAG, ""+positionValue+"= 非法的保存路径 ");
					return result;
				}
				// The MD5 is the key of both maps, so a repeated value would overwrite another
				// resource's URL and path; such a program is rejected with 701.
				if(resourceMd5Url.containsKey(md5Value)){
					doWhenHasErrroInfo(701);
					Log.d(TAG, "节目出现错误, md5值重复 = "+md5Value);
					return result;
				}
				resourceMd5Url.put(md5Value, urlValue);
				resourceMd5Pos.put(md5Value, positionValue);
				md5list.add(md5Value);
			} catch (JSONException e) {
				e.printStackTrace();
				return result;
			}
		}
		return true;
		
	}

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved first. Example:
     * "/data/N/../x" becomes "/data/x", which lacks the prefix "/data/N/" and is refused. The
     * appended separator also refuses a sibling folder such as "/data/N2/a". Any IOException
     * counts as outside.
     */
    private boolean isInsideSaveFolder(String path) {
        try {
            String basePath = new File(String.valueOf(filesavepath)).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true when the string is usable, since HttpUrl.parse returns null for anything that
     * is not a well-formed http or https URL.
     */
    private boolean checkUrlIsIllegalArgument(String urlValue) {
        HttpUrl uri = HttpUrl.parse(urlValue);
        if(uri == null){
            return false;
        }else{
            return true;
        }
    }
	
    /**
     * Drops the current program from the queue, moves on, then reports the code. After the last
     * index it clears the flag and re-reads the queue; otherwise message 3 starts currentProIndex
     * + 1. Example: with three queued ids and currentProIndex 1, message 3 is posted with arg1 2.
     */
    private void doWhenHasErrroInfo(int errorCode) {
        dbManager.deleteDownloadContentValue(currentProId);
        if(currentProIndex == idlist.size()-1){
            // 设置节目下载状态为false
            HttpDownFile.setIsDownloadingFlase();
            detectHasDownloadFile();
        }else{
            Message message = new Message();
            message.what = 3;
            message.arg1 = ++currentProIndex;
            msgHandle.sendMessage(message);
        }
        sendDownloadErrorToServer(""+errorCode);
        
    }

    /**
     * Writes each configuration entry's inline content directly to its position; nothing is
     * downloaded. Unlike a bad resource, a path outside filesavepath or a malformed entry skips
     * only that entry. Each written entry adds its byte length, in the platform default charset,
     * to the received size, and the new total is stored in the program's queue row.
     */
    public void getConfigurationFile(JSONArray arrayConfiguration){
		if(arrayConfiguration != null){
			for(int i = 0; i < arrayConfiguration.length(); i++){
				try {
					JSONObject jsonobject = arrayConfiguration.getJSONObject(i);
					String positionValue = jsonobject.getString("position");
					String contentValue = jsonobject.getString("content");
					if (positionValue.startsWith(File.separator)) {
						positionValue = filesavepath + positionValue;
					}else{
						positionValue = filesavepath + File.separator + positionValue;
					}
					if(!isInsideSaveFolder(positionValue)){
						Log.d(TAG, ""+positionValue+"= 非法的保存路径 ");
						continue;
					}
					boolean result = FileUtils.createFileWithParentFile(positionValue);
					if(result){
					    setProgramHasReceiveSize(contentValue.getBytes().length);
						FileUtils.SaveFileFromString(contentValue, positionValue);
						dbManager.updateSaveHttpDownContentReceiveSize(Long.toString(getProgramHasReceiveSize()), getCurrentDownloadingProgramName());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void startDownloadFileByHttp(){
		downloadOneResource(0);
	}
	
	/**
	 * Handles the resource md5list[i]. When the database records the file as present, its MD5
	 * decides whether to accept it or fetch it again; otherwise download() fetches it. An index
	 * out of range or a cancel request ends the chain without posting anything.
	 */
	private void downloadOneResource(int i){
        Log.d(TAG, "downloadOneResource i = "+i);
        int index = i;
        if(index <0 || index >= md5list.size() || isCancleDownload){
            return;
        }
	    // Splits the saved path at the last '/' into folder and file name; positions are already
	    // absolute from getResourceFile.
	    String dirpath = resourceMd5Pos.get(md5list.get(i)).substring(0, resourceMd5Pos.get(md5list.get(i)).lastIndexOf('/'));
		String filename = resourceMd5Pos.get(md5list.get(i)).substring(resourceMd5Pos.get(md5list.get(i)).lastIndexOf('/')+1);
		boolean fileexists = dbManager.queryCurrentFileExists(md5list.get(i), resourceMd5Pos.get(md5list.get(i)));
		if(fileexists){
            String md5fromfile = MD5Util.getFileMD5(new File(resourceMd5Pos.get(md5list.get(i))));
			// The file is present and verified: it is counted without network access, then either
			// the program finishes or message 2 moves on to i + 1.
			if(md5list.get(i).length() == 32 && isCheckMd5 != null && isCheckMd5.equals("true") && md5fromfile != null && md5fromfile.equals(md5list.get(i))){
			    Log.d(TAG, "file = "+resourceMd5Pos.get(md5list.get(i))+"\tcurrent file exists = "+fileexists+" ");
			    addProgramHasReceiveCount();
			    sendProgress();
	            if(isFileDownloadCompleted()){
	                doWhenProgramHasDownloadFinished();
	            }else{
	                index++;
	                Message message = new Message();
	                message.what = 2;
	                message.arg1 = index;
	                msgHandle.sendMessage(message);
	            }
			}else if(md5list.get(i).length() == 32 && isCheckMd5 != null && isCheckMd5.equals("true") && md5fromfile != null && !md5fromfile.equals(md5list.get(i))){
				Log.d(TAG, "file = "+resourceMd5Pos.get(md5list.get(i))+" current file isnot compatable,need continue to download");
				dbManager.deleteSaveHttpDownInfo(md5list.get(i));
	            File deletefile = new File(resourceMd5Pos.get(md5list.get(i)));
	            if(deletefile != null && deletefile.exists()){
	            	deletefile.delete();
	            }
				download(index,dirpath,filename);
	        }else{
                addProgramHasReceiveCount();
	            sendProgress();
	            if(isFileDownloadCompleted()){
	                doWhenProgramHasDownloadFinished();
	            }else{
	                index++;
	                Message message = new Message();
	                message.what = 2;
	                message.arg1 = index;
	                msgHandle.sendMessage(message);
	            }
	        }
		}else{
			download(index,dirpath,filename);
		}
		
	}
	
	/**
	 * Requires both that the file count has reached the total and that the program folder holds at
	 * least totalsize bytes. Example: 5 of 5 files counted but 9,800 of 10,000 bytes on disk gives
	 * false. Parse or folder-size errors also give false.
	 */
	private boolean isFileDownloadCompleted(){
	    Log.d(TAG, "isFileDownloadCompleted  hasreceivecount = "+getProgramHasReceiveCount() + " totalcount = "+getProgramfileTotalCount());
	    if(getProgramHasReceiveCount() >= getProgramfileTotalCount()){
            try {
                File file = new File(filesavepath+"/"+currentDownloadingProgramName);
                Log.d(TAG, "filesize = "+FileUtils.getFolderSize(file)+" totalsize = "+ Long.parseLong(programtotalsizelong));
                if(FileUtils.getFolderSize(file) >= Long.parseLong(programtotalsizelong)){
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
	}
	
	/**
	 * Reports only increases. A computed 100 while files are still uncounted is capped at 99 and
	 * sent once; 100 itself is sent only by doWhenProgramHasDownloadFinished. Example: with old
	 * value 40 and 4,200 of 10,000 bytes received, 42 is sent and stored.
	 */
	private void sendProgress(){
        int curPercentageDowned = getPercentageHadDowned();
        if (isPercentageDownedAdd(oldPercentDowned, curPercentageDowned)) {
            if (curPercentageDowned >= 100
                    && getProgramHasReceiveCount() < getProgramfileTotalCount()) {
                if(oldPercentDowned != 99){
                    sendProgressToServer(99);
                    oldPercentDowned =  99;
                }
            } else if(curPercentageDowned < 100){
                sendProgressToServer(curPercentageDowned);
                oldPercentDowned = curPercentageDowned;
            }
        }
	}
	
	/**
	 * Static and replaced by each new instance. It runs on the main looper, so steps posted to it
	 * run there even when posted from network or worker threads.
	 */
	public static Handler msgHandle;
	
	/**
	 * what 1 sends progress, what 2 runs downloadOneResource(arg1), and what 3 runs
	 * downloadOneProgram(arg1); other values are ignored.
	 */
	public void initMsgHandler(){
		msgHandle = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "message.what = "+msg.what + "\tmsg.arg1 =\t"+msg.arg1);
				switch (msg.what) {
				case 1:
				    sendProgress();
					break;
				case 2:
					downloadOneResource(msg.arg1);
					break;
				case 3:
					downloadOneProgram(msg.arg1);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * The message is the percentage and the program name joined by '*', for example "42*" followed
	 * by the name.
	 */
	public void sendProgressToServer(int percentageDowned){
		String message = percentageDowned+"*"+currentDownloadingProgramName;
		if(NetService.getInstant() != null){
			NetService.getInstant().SendMsgToServer(ClientToServerMsgType.SEND_PROGRESS_TO_SERVER, message);
		}
	}
	
	/**
	 * Builds a feedback JSON with type, name and message for the current program. The type is "3"
	 * when the 16th character is 'P', "5" when it is 'B', and otherwise PROGRAM_DOWNLOAD_FEEDBACK;
	 * names of 17 characters or fewer always take the last type. Nothing is sent without a
	 * NetService instance.
	 */
	public void sendDownloadErrorToServer(String message){
		Log.d(TAG, "ErrorToServer = "+message + " currentDownloadingProgramName = "+ currentDownloadingProgramName);
		JSONObject jsonObject = new JSONObject();
		if (jsonObject != null) {
			try {
			    if(currentDownloadingProgramName != null && currentDownloadingProgramName.length() > 17 && currentDownloadingProgramName.charAt(15) == 'P'){
			        jsonObject.put("type", "3");
			    }else if(currentDownloadingProgramName != null && currentDownloadingProgramName.length() > 17 && currentDownloadingProgramName.charAt(15) == 'B'){
                    jsonObject.put("type", "5");
                }else{
			        jsonObject.put("type", ""+ClientToServerMsgType.PROGRAM_DOWNLOAD_FEEDBACK);
			    }
				jsonObject.put("name", currentDownloadingProgramName);
				jsonObject.put("message", message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(NetService.getInstant() != null){
			NetService.getInstant().SendMsgToServer(ClientToServerMsgType.SEND_FEEDBACK_TO_SERVER, jsonObject.toString());
		}
	}
	
	/**
	 * The same report with an extra error field carrying the failure text.
	 */
	public void sendDownloadErrorToServerWithMessage(String message,String error){
		Log.d(TAG, "sendDownloadErrorToServerWithMessage ErrorToServer = "+message + "error = "+error);
		JSONObject jsonObject = new JSONObject();
		if (jsonObject != null) {
			try {
                if(currentDownloadingProgramName != null && currentDownloadingProgramName.length() > 17 && currentDownloadingProgramName.charAt(15) == 'P'){
                    jsonObject.put("type", "3");
                }else if(currentDownloadingProgramName != null && currentDownloadingProgramName.charAt(15) == 'B'){
                    jsonObject.put("type", "5");
                }else{
                    jsonObject.put("type", ""+ClientToServerMsgType.PROGRAM_DOWNLOAD_FEEDBACK);
                }
				jsonObject.put("name", currentDownloadingProgramName);
				jsonObject.put("message", message);
				jsonObject.put("error", error);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(NetService.getInstant() != null){
			NetService.getInstant().SendMsgToServer(ClientToServerMsgType.SEND_FEEDBACK_TO_SERVER, jsonObject.toString());
		}
	}
	/**
	 * The same as the one-argument form, but for a named program; it is used when a pushed program
	 * arrives while another is downloading.
	 */
	public void sendDownloadErrorToServer(String message,String programname){
        Log.d(TAG, "ErrorToServer = "+message + " programname = "+programname);
        JSONObject jsonObject = new JSONObject();
        if (jsonObject != null) {
            try {
                if(programname != null && programname.length() > 17 && programname.charAt(15) == 'P'){
                    jsonObject.put("type", "3");
                }else if(programname != null && programname.length() > 17 && programname.charAt(15) == 'B'){
                    jsonObject.put("type", "5");
                }else{
                    jsonObject.put("type", ""+ClientToServerMsgType.PROGRAM_DOWNLOAD_FEEDBACK);
                }
                jsonObject.put("name", programname);
                jsonObject.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(NetService.getInstant() != null){
            NetService.getInstant().SendMsgToServer(ClientToServerMsgType.SEND_FEEDBACK_TO_SERVER, jsonObject.toString());
        }
    }
	
	/**
	 * Integer percentage of received bytes, truncated. Example: 2,550 of 10,000 gives 25.5,
	 * returned as 25. With a total of 0, the double division gives infinity or NaN, which the cast
	 * turns into Integer.MAX_VALUE or 0.
	 */
	private int getPercentageHadDowned(){
		double percentDowned = (double)(getProgramHasReceiveSize()*100) / getProgramTotalSizeLong();
		return (int)percentDowned;
	}

	private boolean isPercentageDownedAdd(int oldPercentDowned2,
			int curPercentageDowned) {
		if (curPercentageDowned > oldPercentDowned2) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Clears per-program progress. It runs at the start of each program, before getJsonObject adds
	 * the existing folder size back.
	 */
	private void initParameter(){
		programHasReceiveSize = 0;
		programHasReceiveCount = 0;
		oldPercentDowned = 0;
	}
	
	private void resetProgramHasReceiveSize(long hasreceivesize){
		programHasReceiveSize += hasreceivesize;
	}
	
	private void resetProgramHasReceiveCount(int hasreceivecount){
		programHasReceiveCount = programHasReceiveCount + hasreceivecount;
	}
	
    /**
     * Creates a not-yet-downloaded record for resource i with receive size "0"; indexes past
     * md5list are ignored.
     */
    private void insertRecordToSaveDownInfo(int i) {
        SaveHttpDownInfo savedowninfo = new SaveHttpDownInfo();
        if(i < md5list.size()){
            savedowninfo.setMd5value(md5list.get(i));
            savedowninfo.setUrlvalue(resourceMd5Url.get(md5list.get(i)));
            savedowninfo.setFilesavedir(resourceMd5Pos.get(md5list.get(i)));
            savedowninfo.setProgramname(currentDownloadingProgramName);
            savedowninfo.setFilesize_receive("0");
            savedowninfo.setIsdownloaded("0");
            dbManager.insertRecord(savedowninfo);
        }
    }	
	/**
	 * Fetches the resource md5list[index] into dirpath/filename, resuming from the bytes already
	 * on disk. If the partial file already hashes to the expected MD5, it is accepted at once.
	 * Otherwise an OkHttp GET with a Range header starts, and its callbacks decide whether to
	 * retry the same index, move to index + 1, finish the program or drop it.
	 */
	private void download(final int index, String dirpath, final String filename) {
        if(index >= md5list.size()){
            return;
        }
	    final int nextresource = index + 1;
		boolean recordexists = dbManager.queryRecordExists(resourceMd5Pos.get(md5list.get(index)));
		if(!recordexists){
            // 向数据库中插入1条记录  
            insertRecordToSaveDownInfo(index);
		}

		File dir = new File(dirpath);
		if(!dir.exists()){
			dir.mkdirs();
		}
		fileDownload = new File(dir, filename);
		String md5fromjson = md5list.get(index);
		String md5fromfile = MD5Util.getFileMD5(fileDownload);
		// Verification needs check mode "true", a 32-character expected MD5 and a non-empty local
		// hash.
		if(md5fromjson.length() == 32 && isCheckMd5 != null && isCheckMd5.equals("true") && !TextUtils.isEmpty(md5fromfile) && md5fromjson.equals(md5fromfile)){
		    addProgramHasReceiveCount();
		    Log.d(TAG, "file = "+fileDownload.getAbsolutePath()+"  has download file count = "+ HttpDownFile.getProgramHasReceiveCount());
			dbManager.updateFileIsDownloaded(fileDownload.getAbsolutePath(), fileDownload.length());
			dbManager.updateSaveHttpDownContentReceiveCount(Integer.toString(getProgramHasReceiveCount()), Long.toString(getProgramHasReceiveSize()), getCurrentDownloadingProgramName());
			// An APK that yields no package name or fails to install drops the whole program with
			// 702.
			if("apk".equalsIgnoreCase(FileUtils.getFileSuffix(fileDownload.getAbsolutePath()))){
                if (ApkUtils.getUnInstallApkPackageName(mContext, fileDownload.getAbsolutePath()) == null) {
                    sendDownloadErrorToServer("702");
                    doWhenDownloadHasHttpError();
                    return;
                }
				if(!upgradeApp.installApp(mContext, fileDownload.getAbsolutePath(),false))
				{
				    sendDownloadErrorToServer("702");
				    doWhenDownloadHasHttpError();
				    return;
				}
            }
		    if(isFileDownloadCompleted()){
                doWhenProgramHasDownloadFinished();
            }else{
                Message message = new Message();
                message.what = 2;
                message.arg1 = nextresource;
                msgHandle.sendMessage(message);
            }
		}else{
			// The header asks for bytes from the current local length onward. Example: a partial
			// file of 1,048,576 bytes sends "bytes=1048576-", and a missing file sends "bytes=0-".
			// The tag links the request to the program's cancel tag.
			RequestCall call = OkHttpUtils.get()
			.url(resourceMd5Url.get(md5list.get(index)))
			.tag(probjMap.get(getCurrentDownloadingProgramName()))
			.addHeader("RANGE", "bytes="+fileDownload.length()+"-")
			.build();
			Log.d(TAG, "start download url = "+resourceMd5Url.get(md5list.get(index)) + " range = "+fileDownload.length());
			// Connect, read and write timeouts are each 60 seconds.
			call.connTimeOut(60*1000).readTimeOut(60*1000).writeTimeOut(60*1000);
			call.execute(new FileCallBack(dirpath, filename){
				@Override
				public void inProgress(long fileLength)
				{
					// The reported value is added to the program total, not assigned to it.
					setProgramHasReceiveSize(fileLength);
					sendProgress();
				}
				@Override
				public void onError(Call call, Exception e)
				{
					Log.e(TAG, "onError :" + e.getMessage());
					String responsecode = "";
					// The status is taken from the first three characters of the exception
					// message. Example: "404 Not Found" gives "404", while a message of three
					// characters or fewer gives an empty code.
					if(e.getMessage() != null && e.getMessage().length() > 3){
						responsecode = (String) e.getMessage().subSequence(0, 3);
					}
					Log.d(TAG, "responsecode = "+ responsecode);
					// These six statuses drop the program at once, without retrying.
					if("400".equals(responsecode)){
						sendDownloadErrorToServer("400");
						doWhenDownloadHasHttpError();
					}else if("403".equals(responsecode)){
						sendDownloadErrorToServer("403");
						doWhenDownloadHasHttpError();
					}else if("404".equals(responsecode)){
						sendDownloadErrorToServer("404");
						doWhenDownloadHasHttpError();
					}else if("416".equals(responsecode)){
						sendDownloadErrorToServer("416");
						doWhenDownloadHasHttpError();
					}else if("500".equals(responsecode)){
						sendDownloadErrorToServer("500");
						doWhenDownloadHasHttpError();
					}else if("503".equals(responsecode)){
						sendDownloadErrorToServer("503");
						doWhenDownloadHasHttpError();
					}else{
					    Log.d(TAG, "errorCount = "+errorCount);
					    // Without a network connection, the program's requests are cancelled and
					    // the flag is cleared when its tag is present. Its queue rows stay, so a
					    // later detectHasDownloadFile can start it again.
					    if(!NetUtils.isNetworkConnected(mContext)){
					        if(probjMap.get(getCurrentDownloadingProgramName()) != null){
					            OkHttpUtils.getInstance().cancelTag(probjMap.get(getCurrentDownloadingProgramName()));
					            setIsDownloadingFlase();
					        }
	                        errorCount = 0;
					    }else{
	                        // After 200 retries, the next failure decides. If the received total
	                        // grew since the snapshot in fileLength, the counter restarts and the
	                        // same index is tried again. Otherwise 700 is reported with the error
	                        // text and the program is dropped.
	                        if(errorCount == 200){
	                            errorCount = 0;
	                            if(getProgramHasReceiveSize() > fileLength){
	                                Log.d(TAG, "节目有在下载");
	                                Message message = new Message();
	                                message.what = 2;
	                                message.arg1 = index;
	                                msgHandle.sendMessage(message);
	                            }else{
	                                sendDownloadErrorToServerWithMessage("700", e.getMessage());
	                                doWhenDownloadHasHttpError();
	                            }
	                            
	                        }else{
	                            // Retries the same index and records the received total for the
	                            // later comparison.
	                            errorCount += 1;
	                            fileLength = getProgramHasReceiveSize();
                                Message message = new Message();
                                message.what = 2;
                                message.arg1 = index;
                                msgHandle.sendMessage(message);
	                        }
					    }
					}
				}
				@Override
				public void onResponse(FileBean fb)
				{
					File file = fb.getFile();
					if((index >= 0 || index < md5list.size()) && NetUtils.isNetworkConnected(mContext)){
						String md5fromjson = md5list.get(index);
						Log.d(TAG, "onResponse md5fromjson = "+md5fromjson);
						// The hash of the finished file comes from the callback's FileBean.
						if(md5fromjson.length() == 32 && isCheckMd5 != null && isCheckMd5.equals("true")){
							String md5fromfile = fb.getMd5();
							Log.d(TAG, "md5fromfile = "+md5fromfile);
							// A mismatch deletes the file, so the retry of the same index starts
							// from byte zero. The 200th mismatch for this program reports 700 and
							// drops the program.
							if (TextUtils.isEmpty(md5fromfile) || !md5fromfile.equals(md5fromjson)) {
								md5valueerror += 1;
								if(md5valueerror == 200){
									Log.d(TAG, "md5 has error 200, send error to server");
									sendDownloadErrorToServerWithMessage("700", "md5 value  incorrect");
									doWhenDownloadHasHttpError();
									md5valueerror = 0;
									return;
								}
								Log.d(TAG, "file not compatable "+file.getName() + " length = "+ file.length()+ " md5fromjson = "+md5fromjson+" md5fromfile = "+md5fromfile+" need to continue download");
								if(file != null && file.exists()){
									file.delete();
								}
								Message message = new Message();
		                        message.what = 2;
		                        message.arg1 = index;
		                        msgHandle.sendMessage(message);
								return;
							}
						}
						addProgramHasReceiveCount();
				        Log.d(TAG, "file = "+fb.getFile().getAbsolutePath()+" has download file count = "+ HttpDownFile.getProgramHasReceiveCount());
						// Records the file as downloaded and writes the current count and byte
						// total to the program's queue row.
						dbManager.updateFileIsDownloaded(file.getAbsolutePath(), file.length());
						dbManager.updateSaveHttpDownContentReceiveCount(Integer.toString(getProgramHasReceiveCount()), Long.toString(getProgramHasReceiveSize()), getCurrentDownloadingProgramName());
						if("apk".equalsIgnoreCase(FileUtils.getFileSuffix(file.getAbsolutePath()))){
	                        if (ApkUtils.getUnInstallApkPackageName(mContext, file.getAbsolutePath()) == null) {
	                            sendDownloadErrorToServer("702");
	                            doWhenDownloadHasHttpError();
	                            return;
	                        }
							if(!upgradeApp.installApp(mContext, file.getAbsolutePath(),false))
							{
							    sendDownloadErrorToServer("702");
							    doWhenDownloadHasHttpError();
							    return;
							}
		                }
						
						if(isFileDownloadCompleted()){
						    doWhenProgramHasDownloadFinished();
						}else{
		                      Message message = new Message();
		                      message.what = 2;
		                      message.arg1 = nextresource;
		                      msgHandle.sendMessage(message);
		                  }
					}
				}
			});
		}
	
	}

    /**
     * Abandons the current program by cancelling its tagged requests. One second later, on the
     * main looper, it deletes the queue row, the per-file records and the program folder, then
     * moves to the next index or, after the last one, re-reads the queue. The delayed step reads
     * currentProId, currentDownloadingProgramName and currentProIndex when it runs, not when it is
     * posted.
     */
    private void doWhenDownloadHasHttpError() {
        if(probjMap.get(getCurrentDownloadingProgramName()) != null){
            OkHttpUtils.getInstance().cancelTag(probjMap.get(getCurrentDownloadingProgramName()));
        }
        msgHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                dbManager.deleteDownloadContentValue(currentProId);
                dbManager.deleteDownloadInfo(currentDownloadingProgramName);
                String proPath = ProFolderUtil.getDirByProName(currentDownloadingProgramName)+"/"+currentDownloadingProgramName;
                File proFile = new File(proPath);
                FileUtils.RecursionDeleteFile(proFile);
                if(currentProIndex == idlist.size()-1){
                    // 设置节目下载状态为false
                    HttpDownFile.setIsDownloadingFlase();
                    detectHasDownloadFile();
                }else{
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = ++currentProIndex;
                    msgHandle.sendMessage(message);
                }
            }
        }, 1000);
    }

    /**
     * Completes the current program: it reports 100, updates database bookkeeping, removes the
     * queue row and queues the next program. It then applies type-specific follow-ups and notifies
     * the activity handler. Names of 17 characters or fewer skip each name-based step.
     */
    private void doWhenProgramHasDownloadFinished() {
        Log.d(TAG, "download finished");
        sendProgressToServer(100);
        DBProxy db = new DBProxy(mContext);
        db.deleteDataBaseFile(getCurrentDownloadingProgramName());
        // Programs whose 16th character is not 'B' are added to the downloaded list.
        if(getCurrentDownloadingProgramName().length() > 17 && getCurrentDownloadingProgramName().charAt(15) != 'B'){
            DBProxy dbp = new DBProxy(mContext);
            dbp.addProNameDownLoaded(getCurrentDownloadingProgramName());
        }
        if(getCurrentDownloadingProgramName().length() > 17){
        	ProRepeat proRepeat=new ProRepeat();
        	proRepeat.processIfProRepeat(getCurrentDownloadingProgramName(),mContext);
        }
        dbManager.deleteDownloadContentValue(currentProId);
        if(probjMap != null && !probjMap.isEmpty()){
            probjMap.clear();
        }
        // The next program is queued before the follow-ups below, which still read
        // currentDownloadingProgramName. Message 3 reaches downloadOneProgram, which rewrites the
        // name, only when the handler processes it.
        if(currentProIndex == idlist.size()-1){
            // 设置节目下载状态为false
            HttpDownFile.setIsDownloadingFlase();
            detectHasDownloadFile();
        }else{
            Message message = new Message();
            message.what = 3;
            message.arg1 = ++currentProIndex;
            msgHandle.sendMessage(message);
        }
        // For a 'P' program, play plans that conflict in time are pruned against the new plan's
        // folder.
        if(getCurrentDownloadingProgramName().length() > 17 && getCurrentDownloadingProgramName().charAt(15) == 'P'){
            String filepath = TVAd_MainActivity.getInstance().getPlanPath();
            PlayPlanUtils.deleteTimeConfilictPlayPlan(filepath + "/" + getCurrentDownloadingProgramName()); 
        }
        // 上课节目数量或图片数量超出时删除旧的上课节目
        if(getCurrentDownloadingProgramName().length() > 17 && getCurrentDownloadingProgramName().charAt(15) == 'B'){
            Log.d(TAG, "class number = "+ClassProjectUtils.ClassProjectNumber());
            // More than 50 class programs removes one old program. Old programs are then removed
            // until the picture count is 54 or less.
            if(ClassProjectUtils.ClassProjectNumber() > 50){
                ClassProjectUtils.deleteOldClassProject(mContext);
            }
            while(ClassProjectUtils.ClassProjectPictureNumber() > 54){
                ClassProjectUtils.deleteOldClassProject(mContext);
            }
        }
        // Message 34 to the activity carries playSet true only for a program that passes isEOPro
        // and isNOEProgramCanPlay; otherwise it carries no bundle. The name is cleared in both
        // cases.
        if(getCurrentDownloadingProgramName().length() > 17 && ProgramAttribute.isEOPro(getCurrentDownloadingProgramName())
        		&& ProcessPlayProgram.getInstance()!=null
        		&& ProcessPlayProgram.getInstance().isNOEProgramCanPlay(getCurrentDownloadingProgramName())){
        	Bundle b = new Bundle();
        	b.putBoolean("playSet", true);
            HandlerUtil.getInstance(mContext).SendMsgToHandlerAccroadingToActivity(34, b);
            currentDownloadingProgramName = "";
        }else{
            HandlerUtil.getInstance(mContext).SendMsgToHandlerAccroadingToActivity(34, null);
            currentDownloadingProgramName = "";
        }
    }
}
