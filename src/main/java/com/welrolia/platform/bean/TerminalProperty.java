/*
 * Mutable holder of terminal status values as public fields, each starting at a sentinel:
 * Integer.MIN_VALUE for numbers and "-_-" for strings.
 */
package com.welrolia.platform.bean;

/**
 * mSystemTime and mTimeZone also start from the int sentinel, which widens to -2147483648 and
 * -2.14748365E9 rather than the long or float minimum.
 */
public class TerminalProperty {

    /**
     * 屏幕状态
     */
    public int mPowerStatus = Integer.MIN_VALUE;
    /**
     * 获得设备id
     */
    public String mDeviceID = "-_-";
    /**
     * 获得分辨率
     */
    public String mPanelResolution = "-_-";
    /**
     * 获得当前输入源
     */
    public int mCurPanelIndex = Integer.MIN_VALUE;
    /**
     * 获得mac地址
     */
    public String mMacAddress = "-_-";
    /**
     * 获得触控开关
     */
    public String mTouchControl = "-_-";
    /**
     * 背光
     */
    public int mBackLight = Integer.MIN_VALUE;
    /**
     * 守护应用
     */
    public int mProtectedApp = Integer.MIN_VALUE;
    /**
     * 开机自启动应用
     */
    public int mBootUpApp = Integer.MIN_VALUE;
    /**
     * 旋转角度
     */
    public String mRotation = "-_-";
    /**
     * 音量
     */
    public int mVolumeValue = Integer.MIN_VALUE;
    /**
     * log开关
     */
    public String mLogConfigure = "-_-";
    /**
     * 是否显示虚拟按键
     */
    public int mNavBarStatus = Integer.MIN_VALUE;
    /**
     * 系统时间
     */
    public long mSystemTime = Integer.MIN_VALUE;
    /**
     * 时区
     */
    public float mTimeZone = Integer.MIN_VALUE;

}
