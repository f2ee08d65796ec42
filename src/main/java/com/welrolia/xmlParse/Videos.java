/*
 * Holds the layout and playback settings of one video region: pixel position and size, the
 * project's own dimensions, the same geometry as float proportions, a typed source rectangle, and
 * lists of video, mp3 and time entries. It only stores values; each setter assigns its argument
 * unchanged. No rate is derived from the pixel fields here, so callers must keep the two forms
 * consistent themselves.
 */
package com.welrolia.xmlParse;

import java.util.ArrayList;

public class Videos{

	private int mNum;//视频播放次数
	private int mXPos;//视频左上角位置x坐标
	private int mYPos;//视频左上角位置y坐标
	private int mWidth;//视频宽度
	private int mHeight;//视频高度
	private int mProjectWidth;//工程文件设置宽度
	private int mProjectHeight;//工程文件设置高度
	/**
	 * The rates default to 0.0f until set, and nothing clamps them to a range.
	 */
	private float mXPosRate;//视频左上角位置x坐标所占比例
	private float mYPosRate;//视频左上角位置y坐标所占比例
	private float mWidthRate;//视频播放宽度所占比例
	private float mHeightRate;//视频播放高度所占比例
	/**
	 * Source type and rectangle default to 0 and are stored without checks. hasSource is a
	 * separate flag, false by default, and setting these values does not change it.
	 */
	private int mSourceType;
	private int mSourceX;
	private int mSourceY;
	private int mSourceWidth;
	private int mSourceHeight;
	/**
	 * These lists are public, start empty and are filled by direct access rather than through
	 * setters. The class does not keep their lengths in step with each other.
	 */
	public ArrayList<String> videoName = new ArrayList<String>();
	public ArrayList<String> mp3Name = new ArrayList<String>();
	public ArrayList<Long> mTime = new ArrayList<Long>();
	private boolean hasSource;

	public int getNum(){
		return mNum;
	}
	
	public void setNum(int num){
		this.mNum = num;
	}

	public int getXPos() {
		return mXPos;
	}
	public void setXPos(int xPos) {
		mXPos = xPos;
	}
	public int getYPos() {
		return mYPos;
	}
	public void setYPos(int yPos) {
		mYPos = yPos;
	}
	public int getWidth() {
		return mWidth;
	}
	public void setWidth(int width) {
		mWidth = width;
	}
	public int getHeight() {
		return mHeight;
	}
	public void setHeight(int height) {
		mHeight = height;
	}

	public int getProjectWidth() {
		return mProjectWidth;
	}

	public void setProjectWidth(int projectWidth) {
		this.mProjectWidth = projectWidth;
	}
	
	public int getProjectHeight() {
		return mProjectHeight;
	}

	public void setProjectHeight(int projectHeight) {
		this.mProjectHeight = projectHeight;
	}

	public float getXPosRate() {
		return mXPosRate;
	}

	public void setXPosRate(float mXPosRate) {
		this.mXPosRate = mXPosRate;
	}

	public float getYPosRate() {
		return mYPosRate;
	}

	public void setYPosRate(float mYPosRate) {
		this.mYPosRate = mYPosRate;
	}

	public float getWidthRate() {
		return mWidthRate;
	}

	public void setWidthRate(float mWidthRate) {
		this.mWidthRate = mWidthRate;
	}

	public float getHeightRate() {
		return mHeightRate;
	}

	public void setHeightRate(float mHeightRate) {
		this.mHeightRate = mHeightRate;
	}

	public int getmSourceType() {
		return mSourceType;
	}

	public void setmSourceType(int mSourceType) {
		this.mSourceType = mSourceType;
	}

	public int getmSourceX() {
		return mSourceX;
	}

	public void setmSourceX(int mSourceX) {
		this.mSourceX = mSourceX;
	}

	public int getmSourceY() {
		return mSourceY;
	}

	public void setmSourceY(int mSourceY) {
		this.mSourceY = mSourceY;
	}

	public int getmSourceWidth() {
		return mSourceWidth;
	}

	public void setmSourceWidth(int mSourceWidth) {
		this.mSourceWidth = mSourceWidth;
	}

	public int getmSourceHeight() {
		return mSourceHeight;
	}

	public void setmSourceHeight(int mSourceHeight) {
		this.mSourceHeight = mSourceHeight;
	}

	public boolean isHasSource() {
		return hasSource;
	}

	public void setHasSource(boolean hasSource) {
		this.hasSource = hasSource;
	}
}
