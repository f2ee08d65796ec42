/*
 * Collects image and video files under the UProgram folder of a given root, chosen by extension,
 * and returns them sorted by name. getFiles resets the shared static lists, addFile walks the
 * folder tree recursively and fills them, and getFileType decides each file's kind. Because the
 * lists are static, two calls running at once would share them.
 */
package com.welrolia.local.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * @description 获取本机上的视频和图片文件
 */
public class LocalFileUtils {	
	public static final String[] FILE_FORMATE_VIDEO = {"mp4","rmvb","rm","wmv","avi","3gp","mkv","MPEG","MPE","MPG","ts","M2V","ISO","TP","VOB","M4V","flv","MOV","AVI","OGM","3G2","MTS","F4V","PMP","MVC","ASF"};
	public static final String[] FILE_FORMATE_IMG = {"jpg","jpeg","png","bmp","gif"};
	public static final int TYPE_IMG = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int BIGIMAG_SIZE = 1024*1024;
	/**
	 * Set on each getFileType call; -1 means neither image nor video.
	 */
	private static int fileType;
	/**
	 * Marks a video match so the image loop is skipped, and is reset to false before getFileType
	 * returns.
	 */
	private static boolean gettedFileType = false ;
	private static List<File> list = null;
	private static List<String> bigImgPath;
	
	/**
	 * @Description 根据文件名称获取文件类型
	 * @param file
	 */
	public static int getFileType(File file){
		fileType = -1;
		// The extension is everything after the last dot in the whole path, matched
		// case-insensitively, so "/a/b.MP4" gives TYPE_VIDEO, and a path with no dot gives -1.
		int size = file.getAbsolutePath().lastIndexOf(".");
		if(size>=0){
			String fieName  = file.getAbsolutePath().substring(size+1, file.getAbsolutePath().length());
			for(String type : FILE_FORMATE_VIDEO){
				if(fieName.equalsIgnoreCase(type)){
					gettedFileType = true;
					fileType = TYPE_VIDEO;
					break ;
				}
			}
			if(!gettedFileType){
				for(String type : FILE_FORMATE_IMG){
					if(fieName.equalsIgnoreCase(type)){
						fileType = TYPE_IMG;
						break ;
					}
				}
			}
			gettedFileType = false;
			return fileType;
		}
		return -1 ;
	}
	
	/**
	 * @Description 根据SD卡的路径获取文件列表
	 * @param rootPath SD卡的路径
	 */
	public static List<File> getFiles(String rootPath){
		if(!TextUtils.isEmpty(rootPath)){
			// Only the UProgram subfolder is scanned, and a null or empty rootPath returns null
			// instead of a list.
			String path = rootPath+"/UProgram";
			list = new ArrayList<File>();
			bigImgPath = new ArrayList<String>();
			addFile(new File(path));
			// Sorting is by file name. Files with the same name in different subfolders
			// are ordered by their full path, so each of them is kept.
			TreeSet<File>treeSet = new TreeSet<File>(new Comparator<File>() {
				@Override
				public int compare(File file, File file2) {
					int result = file.getName().compareTo(file2.getName() );
					return result != 0 ? result : file.getAbsolutePath().compareTo(file2.getAbsolutePath());
				}
			});
			for(File file: list){
				treeSet.add(file);
			}
			list.clear();
			for(File file: treeSet){
				Log.e("filename",file.getName());
				list.add(file);
			}
			treeSet.clear();
			return list;
		}
		return null;
	}
	
	private static void addFile(File file){
		if(file!=null){
			if(file.isFile()){
				// Only image or video files are kept; images of at least BIGIMAG_SIZE (1048576
				// bytes) are also recorded in bigImgPath.
				if(getFileType(file) == TYPE_IMG || getFileType(file) == TYPE_VIDEO){
					list.add(file);
					if(getFileType(file) ==  TYPE_IMG && file.length()>=BIGIMAG_SIZE){
						bigImgPath.add(file.getAbsolutePath());
					}
				}
			}else if(file.isDirectory()){
				File[] fileArr = file.listFiles();
				if(fileArr!=null && fileArr.length!=0){
					for(File f : fileArr){
						addFile(f);
					}
				}
			}
		}
	}
}
