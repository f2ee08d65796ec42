/*
 * Reads a program folder name by fixed positions from ProgramAttribute: the name part starts at
 * index 17 and the type letter sits at index 15. getDirByProName maps that letter to a base
 * directory from TVAd_MainActivity, and getProPathAccordingToProName appends the folder name to
 * that directory.
 */
package com.welrolia.proDirFileAttribute;

import com.welrolia.adver.TVAd_MainActivity;

public class ProFolderUtil {
	private static String TAG = "ProFolderUtil";

	
    
    /**
     * 通过节目夹的名字截取出节目的名字(节目的id和时间段并没有取出来)
     * @param folderName
     * @return
     */
    public static String getProName(String folderName){
    	// Names of 17 characters or fewer give "", so a 20-character name yields only its last 3
    	// characters; a null name throws NullPointerException.
    	String proname = "";
    	if(folderName.length() > 17){
    		proname = (String) folderName.subSequence(ProgramAttribute.IndexOfTheBeginningOfProName, folderName.length());
    	}
    	return proname;
    }
    
    /**
     * 根据节目的名字确定出节目存放的目录,包括:普通的,
     *                              紧急的,
     *                              素材的,
     *                              计划的,
     *                              班牌的,
     *                              互动的(其余情况也归入此目录)
     * @param proname
     * @return
     */
    public static String getDirByProName(String proname){
    	String mDir = null;
    	// Null or short names, and letters with no branch such as the message flag 'M', all fall
    	// through to the own-program directory.
    	if(proname != null && proname.length() > 17){
    		if(proname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfNPro){  //普通节目
    			mDir = TVAd_MainActivity.getInstance().getNormalPath();
    		}else if(proname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfEPro){//紧急插播
    			mDir = TVAd_MainActivity.getInstance().getEmergentPath();
    		}else if(proname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfSPro){//素材
    			mDir = TVAd_MainActivity.getInstance().getShimPath();
    		}else if(proname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfPlan){//计划
    			mDir = TVAd_MainActivity.getInstance().getPlanPath();
    		}else if(proname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfClass){//班牌
    			mDir = TVAd_MainActivity.getInstance().getmClassPath();
    		} else if(proname.charAt(ProgramAttribute.IndexOfType) == ProgramAttribute.FlagOfOPro){//互动
    			mDir = TVAd_MainActivity.getInstance().getOnlyOwnPath();
    		} else {
    			mDir = TVAd_MainActivity.getInstance().getOnlyOwnPath();  //未知类型同样放入互动目录
    		}
    	} else {
    		mDir = TVAd_MainActivity.getInstance().getOnlyOwnPath();  //如果是没有节目的文件夹,加入Otherprogramfolder中,那么在遍历节目时候也会遍历它
    	}
    	return mDir;
    }
    
    /**
     * 通过节目的名称,获取节目存放的具体目录(包括:目录+节目名),无后尾
     * @param folderName
     * @return
     */
    public static String getProPathAccordingToProName(String folderName){
    	String mDir = getDirByProName(folderName);
    	// Example: a name with 'N' at index 15 becomes the normal path plus "/" plus that name,
    	// with no trailing slash.
    	String ret = mDir + "/" + folderName;
    	return ret;
    }
}
