/*
 * Static helpers over the directory returned by TVAd_MainActivity.getmClassPath(): they count its
 * entries, delete the oldest class project, and count project images. Entries whose names are
 * longer than 17 characters are treated as projects whose first 14 characters are a number; the
 * smallest number marks the oldest. A deletion removes the folder recursively and then its
 * download record through DBManager.
 */
package com.welrolia.xmlParse;

import android.content.Context;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.db.DBManager;
import com.welrolia.fileUtil.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ClassProjectUtils {
	
	private static String TAG = "ClassProjectUtils";
	
	/**
	 * 返回某个目录下面下课节目列表的数目。
	 */
	public static int ClassProjectNumber(){
		File parentfile = new File(TVAd_MainActivity.getmClassPath());
		File[] filelist = parentfile.listFiles();
		// listFiles returns null when the path is missing or is not a directory. Shorter-named
		// entries and plain files are counted as well.
		if (filelist == null) {
			return 0;
		}
		return filelist.length;
	}
	
	
	/**
	 * 删除最早的一个下课节目。
	 */
	public static void deleteOldClassProject(Context context){
		File parentfile = new File(TVAd_MainActivity.getmClassPath());
		ArrayList<Long> filearray = new ArrayList<Long>();
		File[] filelist = parentfile.listFiles();
		if (filelist == null) {
			return;
		}
		for (File file : filelist) {
			if (file.getName().length() > 17) {
				// Expects the first 14 characters to be digits, or Long.parseLong throws; e.g.
				// "12345678901234xyz1" (18 characters) yields 12345678901234.
				filearray.add(Long.parseLong(file.getName().substring(0, 14)));
			}
		}
		if (filearray.isEmpty()) {
			return;
		}
		Long mintime = Collections.min(filearray);
		Log.d(TAG, "mintime = " + mintime );
		for (File file : filelist) {
			// Matching uses contains on the decimal text of the minimum, so every entry whose name
			// contains it anywhere is deleted, each with its own record.
			if (file.getName().contains(""+mintime)) {
			    Log.d(TAG, "file name = " + file.getName());
                FileUtils.RecursionDeleteFile(file);
                DBManager dbm = new DBManager(context);
                dbm.deleteDownloadInfo(file.getName());
            }
		}
	}
	
	/**
	 * 返回下课节目列表中图片的个数
	 */
	public static int ClassProjectPictureNumber(){
		File parentfile = new File(TVAd_MainActivity.getmClassPath());
		int classpicturenumber = 0;
		File[] filelist = parentfile.listFiles();
		if (filelist != null && filelist.length > 0) {
			for (File file : filelist) {
				if (file.getName().length() > 17) {
					// Only regular files directly inside each project's img folder are counted;
					// subfolders are skipped.
					File pictureperentfile = new File(file.getAbsolutePath() + File.separator + "img");
					File[] picturelist = pictureperentfile.listFiles();
					if (picturelist != null && picturelist.length > 0) {
						for (File pictureFile : picturelist) {
							if (pictureFile.isFile()) {
								classpicturenumber++;
							}
						}
					}
				}
			}
		}
		Log.d(TAG, "picturenumber = " + classpicturenumber);
		return classpicturenumber;
	}
	
	

}
