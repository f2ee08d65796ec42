/*
 * Holds the playback memory values for the current program. A new object starts with an empty
 * program name, a video index and progress of -1, and the memory switch at 1, until the setters
 * change them.
 */
package com.welrolia.db;

public class DataBaseLastProMemory {
	// 当前正在播放的节目名
	private String mCurProName = "";
	// 当前播放到视频文件夹的索引位置
	private int mIndexOfVideo = -1;
	// 当前播放视频文件的进度信息
	private int mVideoProgress = -1;
	// 当前进度记忆播放 是否打开
	private int mSavaCurrProgram = 1;

	public String getCurProName() {
		return mCurProName;
	}

	public void setCurProName(String mCurProName) {
		this.mCurProName = mCurProName;
	}

	public int getIndexOfVideo() {
		return mIndexOfVideo;
	}

	public void setIndexOfVideo(int mIndexOfVideo) {
		this.mIndexOfVideo = mIndexOfVideo;
	}

	public int getVideoProgress() {
		return mVideoProgress;
	}

	public void setVideoProgress(int mVideoProgress) {
		this.mVideoProgress = mVideoProgress;
	}

	public int getSavaCurrProgram() {
		return mSavaCurrProgram;
	}

	public void setSavaCurrProgram(int mSavaCurrProgram) {
		this.mSavaCurrProgram = mSavaCurrProgram;
	}

}
