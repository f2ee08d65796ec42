/*
 * Carries one fileproperty entry: its name, a type code and a downloaded flag. DBProxy fills it
 * when adding a file and gets lists of it back from DBManager.
 */
package com.welrolia.db;

/**
 * 用于数据库操作的实体类
 */

public class DataBaseFile {
	// 数据库文件的name
	private String mName;
	// 数据库文件的type
	private int mType;
	// 数据库文件是否成功下载提示位
	private int mDownLoaded;

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getDownLoaded() {
		return mDownLoaded;
	}

	public void setDownLoaded(int mDownLoaded) {
		this.mDownLoaded = mDownLoaded;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}
}
