/*
 * Holds one set of device settings as mutable fields with a getter and setter for each. The
 * settings are network address, name, organisation id, a path and its index, an IP setting mode,
 * reboot and first-boot flags, FTP credentials and a bind flag. copy overwrites all twelve fields
 * from another instance.
 */
package com.jaldeza.datacenter.bean;

public class DataBaseSettings {
	/**
	 * String fields start as empty strings rather than null, so getters on a fresh instance never
	 * return null. Setters store whatever they are given, null included.
	 */
	private String mIp = "";
	private String mName = "";
	/**
	 * Read and written only through getDevId and setDevId.
	 */
	private String mDevMac = "";
	private String mDevOrgaid = "";
	/**
	 * The index and the path are set separately, and nothing here keeps them consistent with each
	 * other.
	 */
	private int mPathIndex = 0;
	private String mPath = "";
	private String mipSettingMode = "";
	// 是否重启提示位
	private int mIsReboot = 0;
	// 是否第一次开机
	private int mIsFirstBoot = 1;
	// Ftp用户名密码
	private String mFtpUser = "user";
	/**
	 * The reboot and first-boot flags are ints, but the bind flag below is the String "0", so
	 * callers compare them differently.
	 */
	private String mFtpPasswd = "pass";
	// 是否绑定
	private String mIsbind = "0";

	public String getIp() {
		return mIp;
	}

	public void setIp(String ip) {
		this.mIp = ip;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getDevOrgaid() {
		return mDevOrgaid;
	}

	public void setDevOrgaid(String mOrgaid) {
		this.mDevOrgaid = mOrgaid;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public int getPathIndex() {
		return mPathIndex;
	}

	public void setPathIndex(int pathIndex) {
		this.mPathIndex = pathIndex;
	}

	public String getipSettingMode() {
		return mipSettingMode;
	}

	public void setipSettingMode(String ipSettingMode) {
		this.mipSettingMode = ipSettingMode;
	}

	/**
	 * Returns mDevMac; there is no separate id field.
	 */
	public String getDevId() {
		return mDevMac;
	}

	public void setDevId(String mDevId) {
		this.mDevMac = mDevId;
	}

	public int getIsReboot() {
		return mIsReboot;
	}

	public void setIsReboot(int isReboot) {
		this.mIsReboot = isReboot;
	}

	public int getIsFirstBoot() {
		return mIsFirstBoot;
	}

	public void setIsFirstBoot(int isFirstBoot) {
		this.mIsFirstBoot = isFirstBoot;
	}

	public String getFtpUser() {
		return mFtpUser;
	}

	public void setFtpUser(String mFtpUser) {
		this.mFtpUser = mFtpUser;
	}

	public String getFtpPasswd() {
		return mFtpPasswd;
	}

	public void setFtpPasswd(String mFtpPasswd) {
		this.mFtpPasswd = mFtpPasswd;
	}

	public String getIsbind() {
		return mIsbind;
	}

	public void setIsbind(String mIsbind) {
		this.mIsbind = mIsbind;
	}

	/**
	 * Takes every value of other, so that a held instance follows a newly loaded one.
	 */
	public void copy(DataBaseSettings other) {
		// other is read without a check, so a null argument throws NullPointerException before any
		// field changes. Strings are immutable, so the two instances share no mutable state
		// afterwards.
		mIp = other.mIp;
		mName = other.mName;
		mDevMac = other.mDevMac;
		mDevOrgaid = other.mDevOrgaid;
		mPathIndex = other.mPathIndex;
		mPath = other.mPath;
		mipSettingMode = other.mipSettingMode;
		mIsReboot = other.mIsReboot;
		mIsFirstBoot = other.mIsFirstBoot;
		mFtpUser = other.mFtpUser;
		mFtpPasswd = other.mFtpPasswd;
		mIsbind = other.mIsbind;
	}

}
