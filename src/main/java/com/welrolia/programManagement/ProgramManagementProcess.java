/*
 * Produces a zipped package of one day's schedule. getZip makes sure the destination folder
 * exists, has AppointScheduleUtil write AppointSchedule.xml into it, copies the thumbnails that
 * AppointScheduleUtil registered with ThumbnailUtil, and then zips the folder. The thumbnail copy
 * must follow schedule creation, because that step is what fills the thumbnail list.
 * clearZipAndDir removes the zip and the folder afterwards.
 */
package com.welrolia.programManagement;

import android.content.Context;
import android.util.Log;

import com.welrolia.fileUtil.FileUtils;
import com.welrolia.proDirFileAttribute.ProgramAttribute;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

/**
 * 编排管理
 * Program management
 */
public class ProgramManagementProcess {
	private Context mContext;
	private String fileName = "AppointSchedule.xml";
	 private Boolean DEBUG=true;
	 private String TAG=ProgramManagementProcess.class.getSimpleName();
	
	public ProgramManagementProcess(Context context) {
      mContext = context;   
	}
	
	/**
	 * 创建 destinationDir 目录
	 * @param destinationDir
	 * @return
	 */
	private String getDir(String destinationDir) {
		// mkdir creates only the last level, so the parent must already exist; the absolute path
		// is returned whether or not creation succeeded.
		File pro = new File(destinationDir);
		if (!pro.exists()) {
			pro.mkdir();
		}
		return pro.getAbsolutePath();
	}
	
	/**
	 * 将缩略图复制到  destinationPath 中 并以 目录名 + ".png" 命名
	 * @param destinationPath
	 */
	private synchronized void copyThumbnail(String destinationPath){
		// Reads the thumbnail folders registered by createAppointScheduleFile and skips any that
		// no longer exist.
		ArrayList<File> arraySrcFile =  ThumbnailUtil.getInstance(mContext).getarrayThumbnailDir();
		Log.e(TAG, "arraySrcFile size = "+arraySrcFile.size());
		for(int i = 0; i<arraySrcFile.size(); i++){
			if(arraySrcFile.get(i).exists()){
				String fileName= arraySrcFile.get(i).getName();
				String newFileName = fileName + ".png";
				// The source image is named after the folder name minus its first
				// IndexOfTheBeginningOfProName characters, while the copy is named after the full
				// folder name, both ending in ".png".
				fileName = fileName.substring(ProgramAttribute.IndexOfTheBeginningOfProName,fileName.length());
				fileName = fileName + ".png";
				
				String oldFile = arraySrcFile.get(i).getAbsolutePath() + "/" + fileName ;// xxx/Thumbnail/proname
				String newFile = destinationPath + "/" +newFileName;
				Log.e(TAG, "oldFile = "+oldFile);
				Log.e(TAG, "newFile = "+newFile);
				FileUtils.copyFile(oldFile,newFile);
			}
		}
	}
	
	private synchronized File compresseDirToZip(String dirpath,String source,String Zip){
		ZipFile zipFile = null;
		try {
		 // The archive is created at source/Zip with UTF-8 entry names, so non-ASCII file names
		 // are stored as UTF-8.
		 zipFile = new ZipFile( source + "/"+ Zip);
		 zipFile.setFileNameCharset("utf-8");
		} catch (ZipException e) {
			if(DEBUG) Log.e(TAG, "compresseDirToZip() : ZipException");
			e.printStackTrace();
		}
		String folderToAdd = dirpath;
		// Initiate Zip Parameters which define various properties such
		// as compression method, etc.
		ZipParameters parameters = new ZipParameters();
		// Method 8 is deflate; level 5 sits in the middle of the allowed 0 to 9 range.
		parameters.setCompressionMethod(8); // deflate compression
		// Set the compression level. This value has to be in between 0 to 9
		parameters.setCompressionLevel(5);
		try {
			zipFile.addFolder(folderToAdd, parameters);
		} catch (ZipException e) {
			if(DEBUG) Log.e(TAG, "compresseDirToZip() : ZipException");
			e.printStackTrace();
			// Returns null when the folder cannot be added, and getZip passes that null to its
			// caller.
			return null;
		}
		
		return zipFile.getFile();
		
	}
	
	/**
	 * Date must be "yyyy-MM-dd", which AppointScheduleUtil slices by position.
	 */
	public  File getZip(String Date,String destinationPath, String shimDir,File oDir,File eDir,File nDir, String Zip_path, String Zip_file_name) {
	
		String DirPath = getDir(destinationPath);
		new AppointScheduleUtil(mContext).createAppointScheduleFile(Date,DirPath,fileName,shimDir,oDir,eDir,nDir);
		//拷贝缩略图
		copyThumbnail(DirPath);
		return compresseDirToZip(DirPath,Zip_path,Zip_file_name);
	}

	/**
	 * 删除压缩文件和压缩前目录
	 */
	public synchronized void clearZipAndDir(String destinationZip,String destinationPath){
		// Deletes the archive first and then the staging folder recursively.
		FileUtils.deleteFileSafely(new File(destinationZip));
		FileUtils.RecursionDeleteFileSafely(new File(destinationPath));
	}

}
