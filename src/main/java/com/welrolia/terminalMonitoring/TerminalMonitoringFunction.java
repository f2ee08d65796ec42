/*
 * Gathers the device's program list for monitoring reports, finds program zip files for deletion,
 * sends control broadcasts and wipes the program data folder. getProItemList reads downloaded
 * program names from the database and orders them by the type letter at index 15 and a 14-digit
 * numeric prefix. It turns each existing folder into a ProItemList, skips the one being
 * downloaded, then appends saved message entries. Reboot, shutdown, sleep and brightness requests
 * are only sent as broadcasts with the action strings below. One instance is kept in a static
 * field and holds the Context of the first caller.
 */
package com.welrolia.terminalMonitoring;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welrolia.Ftp.FtpDownFolder;
import com.welrolia.Ftp.FtpDownFolderProxy;
import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.db.DBManager;
import com.welrolia.db.DBProxy;
import com.welrolia.fileUtil.FileUtils;
import com.welrolia.proDirFileAttribute.ProFolderUtil;
import com.welrolia.proDirFileAttribute.ProgramAttribute;
import com.welrolia.xmlParse.MessageProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TerminalMonitoringFunction {
	
	//事件唤醒：
	public static final String ACTION_REBOOT = "android.intent.action.reboot";//重启
	public static final String ACTION_SHUTDOWN = "android.intent.action.shutdown";//关机
	public static final String ACTION_GOTOSLEEP = "android.intent.action.gotosleep";//休眠
	public static final String ACTION_EXITSLEEP = "android.intent.action.exitsleep";//退出休眠
	public static final String ACTION_SET_TERMINAL_LIGHT = "android.intent.action.setlight";//设置屏幕亮度
	
	
	/**
	 * Set by the first getInstance call; the constructor is public too, so separately built
	 * instances do not share it.
	 */
	public static TerminalMonitoringFunction mTerminalMonitoringUtil;
	
	private String TAG = "TerminalMonitoringUtil";
	private Context mContext;
	
	public TerminalMonitoringFunction(Context Context){
		mContext = Context;
	}
	/**
	 * Later calls return the first instance and ignore their Context argument.
	 */
	public static synchronized TerminalMonitoringFunction getInstance(Context Context){
		if(mTerminalMonitoringUtil == null){
			mTerminalMonitoringUtil = new TerminalMonitoringFunction(Context);
		}
		return mTerminalMonitoringUtil;
	}
	
	/**
	 * 是否过滤没下载完的节目文件夹
	 * 
	 * @param pro 文件夹File
	 *            
	 */
	private Boolean isFilteProDownLoading(File pro){
		// True only while a download is in progress and this folder's name equals the file
		// currently being downloaded; such a folder is left out of the report.
		if(FtpDownFolderProxy.getInstance() != null && FtpDownFolderProxy.getInstance().isDownLoading() 
			&&	pro.getName().equals(FtpDownFolder.getInstance().mCurrDownLoadFile)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取所有的节目文件夹
	 * 
	 * @return
	 *           
	 */
	private File[] getAllProFiles() {
		ArrayList<File> proFiles = new ArrayList<File>();
		// Names come from the database, ordered and filtered by getOrderProgramname. Each is
		// mapped to its folder path whether or not the folder exists; getProItemList later keeps
		// only directories.
		DBProxy dBProxy = new DBProxy(mContext);
		ArrayList<String> pros = getOrderProgramname(dBProxy.getProNameDownLoaded());
		File [] proTables;
		for (String pro : pros) {
			Log.e(TAG, "getAllEOproFiles : pro = " + pro);
			// Short names are skipped again here, matching the filter in getOrderProgramname.
			if (pro.length() < ProgramAttribute.IndexOfType) {
				continue;
			}		
			proFiles.add(new File(ProFolderUtil.getProPathAccordingToProName(pro)));
		}			

		int i = 0;
		proTables = new File[proFiles.size()];
		for (File proFile : proFiles) {
			proTables[i] = proFile;
			i++;
		}
		return proTables;
    }
	
	private ArrayList<String>  getOrderProgramname(ArrayList<String> prolist){
		ArrayList<String> pro = new ArrayList<String>();
		ArrayList<String> opro = new ArrayList<String>();
		ArrayList<String> epro = new ArrayList<String>();
		ArrayList<String> npro = new ArrayList<String>();
		ArrayList<String> ppro = new ArrayList<String>();
		ArrayList<String> spro = new ArrayList<String>();
		
		// Names shorter than ProgramAttribute.IndexOfType are dropped, as are names whose type
		// letter is none of O, E, N, P or S.
		if(prolist != null && prolist.size() > 0){
			for(int i = 0 ; i<prolist.size() ; i++){
				if(prolist.get(i).length() < ProgramAttribute.IndexOfType)
					continue;
				// 第16个字符表示节目类型
				if(prolist.get(i).charAt(15) == 'O'){					
					opro.add(prolist.get(i));
				}else if(prolist.get(i).charAt(15) == 'E'){
					epro.add(prolist.get(i));
				}else if(prolist.get(i).charAt(15) == 'N'){
					npro.add(prolist.get(i));
				}else if(prolist.get(i).charAt(15) == 'P'){
					ppro.add(prolist.get(i));
				}else if(prolist.get(i).charAt(15) == 'S'){
					spro.add(prolist.get(i));
				}
			}
		}
		
		// Groups are joined in the fixed order O, E, N, P, S. O and E are sorted largest prefix
		// first, the others smallest first. Example: O names with prefixes 9 and 5 come out 9 then
		// 5, while N names with the same prefixes come out 5 then 9.
		if(opro != null && opro.size() >= 2)
			sortDescend(opro);
		for(String name : opro){
			pro.add(name);
		}
		if(epro != null && epro.size() >= 2)
			sortDescend(epro);
		for(String name : epro){
			pro.add(name);
		}
		if(npro != null && npro.size() >= 2)
			sortAscend(npro);
		for(String name : npro){
			pro.add(name);
		}
		if(ppro != null && ppro.size() >= 2)
			sortAscend(ppro);
		for(String name : ppro){
			pro.add(name);
		}
		if(spro != null && spro.size() >= 2)
			sortAscend(spro);
		for(String name : spro){
			pro.add(name);
		}

		return pro;
	}
	/**
	 * Compares the first 14 characters as a long; a prefix that is not all digits makes
	 * Long.parseLong throw. Collections.sort is stable, so equal prefixes keep their database
	 * order.
	 */
	private void sortAscend(ArrayList<String> list){
		Collections.sort(list, new Comparator<String>(){
			public int compare(String str1, String str2){
				return Long.compare(Long.parseLong(str1.substring(0, 14)), Long.parseLong(str2.substring(0, 14)));
			}
		});
	}
	/**
	 * Uses the same key as sortAscend with the arguments swapped, giving the largest prefix first.
	 */
	private void sortDescend(ArrayList<String> list){
		Collections.sort(list, new Comparator<String>(){
			public int compare(String str1, String str2){
				return Long.compare(Long.parseLong(str2.substring(0, 14)), Long.parseLong(str1.substring(0, 14)));
			}
		});
	}
	/**
	 * 通过所有的节目文件夹创建ProItemList，并添加到ArrayList中
	 * 
	 * @return [ArrayList<XmlDataOfTerminalMonitoring.ProItemList>]
	 *           
	 */
	public ArrayList<XmlDataOfTerminalMonitoring.ProItemList> getProItemList(){
		ArrayList<XmlDataOfTerminalMonitoring.ProItemList> mArrayListProItemList = 
				new ArrayList<XmlDataOfTerminalMonitoring.ProItemList>();
		
		File[] files = getAllProFiles();
		if(files != null){
			for (File f: files) {
				// Entries that are not directories, including paths that do not exist, are skipped
				// without a log.
				if(f.isDirectory()){
					if(isFilteProDownLoading(f)){
						Log.e(TAG, "getProItemList : isFilteProDownLoading !! ");
					}else{
						XmlDataOfTerminalMonitoring.ProItemList mProItemList = 
								new XmlDataOfTerminalMonitoring.ProItemList();
						mProItemList.setName(f.getName());
						mProItemList.setmId("");
						// StayTime is the second underscore-separated part of the folder name:
						// "A_B_C" gives "B". A name with no underscore makes index 1 out of range
						// and throws.
						String strType = f.getName().split("_")[1];
						mProItemList.setStayTime(strType);
						mArrayListProItemList.add(mProItemList);
					}
				}
			}
			
			//并把短信反馈内容添加到列表中
			DBManager dbm = new DBManager(mContext);
			ArrayList<MessageProperty>  messagelist = dbm.querySaveMessage();
			if(messagelist!=null && messagelist.size()>0){
				for(int i=0;i<messagelist.size();i++){
					XmlDataOfTerminalMonitoring.ProItemList mProItemList = 
							new XmlDataOfTerminalMonitoring.ProItemList();
					mProItemList.setName(messagelist.get(i).getmName());
					mProItemList.setmId(messagelist.get(i).getmId());
					mProItemList.setStayTime(ProgramAttribute.FlagOfMessage+"");
					mArrayListProItemList.add(mProItemList);
				}
				return mArrayListProItemList;
			}else{
				return mArrayListProItemList;
			}
		}else{
			return mArrayListProItemList;
		}
	}
	
	/**
	 * 重启
	 *            
	 */
	public void Reboot(){
		// Only broadcasts the action; nothing here waits for or checks a response.
		mContext.sendBroadcast(
				new Intent().setAction(ACTION_REBOOT));
	}
	
	/**
	 * 关机
	 *            
	 */
	public void ShutDown(){
		mContext.sendBroadcast(
				new Intent().setAction(ACTION_SHUTDOWN));
	}
	
	/**
	 * 休眠
	 *            
	 */
	public void GotoSleep(){
		mContext.sendBroadcast(
				new Intent().setAction(ACTION_GOTOSLEEP));
	}
	
	/**
	 * 退出休眠
	 *            
	 */
	public void ExitSleep(){
		mContext.sendBroadcast(
				new Intent().setAction(ACTION_EXITSLEEP));
	}
	
	/**
	 * 设置终端屏幕亮度
	 *            
	 */
	public void setTerminalLight(int lightvalue){
		// The brightness value travels as the int extra "light"; no range is checked here.
		Intent intent = new Intent();
		intent.putExtra("light", lightvalue);
		intent.setAction(ACTION_SET_TERMINAL_LIGHT);
		mContext.sendBroadcast(intent);
	}
	/**
	 * 获得Zip压缩包
	 * 
	 * @return
	 */
	public File[] getAllFilePath(){
		// file1 holds the emergent folder and file2 the normal one. The result is built in the
		// order emergent, normal, message, only-own, shim; the getPlanPath and getmClassPath
		// folders are not scanned here.
		File[] file2 = FileUtils.filterZip(new File(TVAd_MainActivity.getNormalPath()).listFiles());
		File[] file1 = FileUtils.filterZip(new File(TVAd_MainActivity.getEmergentPath()).listFiles());
		File[] file3 = FileUtils.filterZip(new File(TVAd_MainActivity.getMessagePath()).listFiles());
		File[] file4 = FileUtils.filterZip(new File(TVAd_MainActivity.getOnlyOwnPath()).listFiles());
		File[] file5 = FileUtils.filterZip(new File(TVAd_MainActivity.getShimPath()).listFiles());
		// Returns null rather than an empty array when no folder holds a zip.
		if((file1.length+file2.length+file3.length+file4.length+file5.length)==0){
			return null;
		}
		File [] files = new File[file1.length+file2.length+file3.length+file4.length+file5.length];
		// Each loop offsets by the lengths of the arrays before it. Example: lengths 2, 3, 1, 0, 4
		// put emergent files at 0..1, normal at 2..4, message at 5 and shim at 6..9.
		for(int i = 0 ;i < file1.length;i++){
			files[i] = file1[i];
		}
		for(int i = 0 ;i < file2.length;i++){
			files[file1.length+i] = file2[i];
		}
		for(int i = 0 ;i < file3.length;i++){
			files[file1.length+i+file2.length] = file3[i];
		}
		for(int i = 0 ;i < file4.length;i++){
			files[file1.length+i+file2.length+file3.length] = file4[i];
		}
		for(int i = 0 ;i < file5.length;i++){
			files[file1.length+i+file2.length+file3.length+file4.length] = file5[i];
		}
		return files;
	}
	    //根据节目名查找需要删除的文件
	public File FindDeletedFileAccordingToProgramName(String ProName){
		Log.e(TAG, "FindDeletedFileAccordingToProgramName : ProName = "+ProName);
		
		// Returns the first zip whose file name equals ProName exactly. Emergent files come first,
		// so a same-named file there wins. Returns null when nothing matches or no zips exist.
		File[] fileList = getAllFilePath();
		if(fileList != null){
			for (File file : fileList) {
				if (file != null) {
					if(ProName.equals(file.getName())){
						return file;
					}
				}
			}
			return null;
		}else{
			return null;
		}
	}
	
	/**
	 * 根据节目名字找到相应的Zip压缩包，并拿到其路径封装成FILE对象
	 * 
	 * @return
	 */
	public File getDeleteFileAccordingToProgramName(String proName){
		// Needs at least 18 characters, and the character at index 15 picks the folder. Any other
		// letter, or a shorter or null name, gives null. The File is built without checking that
		// it exists.
		if (null != proName && proName.length() > 17) {
			if (proName.charAt(15) == 'N')
				return new File(TVAd_MainActivity.getNormalPath() + File.separator + proName);
            else if (proName.charAt(15) == 'E')
            	return new File(TVAd_MainActivity.getEmergentPath() + File.separator + proName);
            else if (proName.charAt(15) == 'O')
            	return new File(TVAd_MainActivity.getOnlyOwnPath() + File.separator + proName);
            else if (proName.charAt(15) == 'S')
            	return new File(TVAd_MainActivity.getShimPath() + File.separator + proName);
            else if (proName.charAt(15) == 'P')
            	return new File(TVAd_MainActivity.getPlanPath() + File.separator + proName);
            else if (proName.charAt(15) == 'B')
            	return new File(TVAd_MainActivity.getmClassPath() + File.separator + proName);
        }
		return null;
	}

	
	/**
	 * format数据
	 * 
	 */
	public void format() {
		// Deletion and folder recreation run on a new thread, so this method returns before the
		// data is gone.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String deletePath = TVAd_MainActivity.getDirPath();
				Log.e(TAG, "format :　deletePath = " + deletePath);
				FileUtils.RecursionDeleteFile(new File(deletePath));
				// The directory tree is recreated only after the recursive delete has returned.
				TVAd_MainActivity.getInstance().createFileDir();
			}
		}).start();	
	}
}
