/*
 * Base node of the program tree, holding a content address, stay and play times, an optional
 * property object, a countdown task and a link to its parent group. Subclasses override getTag to
 * name their kind, and equality depends on the address alone.
 */
package com.jaldeza.playerlib.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jaldeza.playerlib.controller.CountDownTask;

public class Component {

    protected String mAddress;
    protected int mStayTime;
    protected BaseProperty mProperty;
    private String mName;
    protected int mPlayTime;
    private CountDownTask mCountDownTask;
    private ComponentGroup mParent;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(int playTime) {
        this.mPlayTime = playTime;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setIndexAddressWithFile(String mIndexAddress) {
        this.mAddress = "file://" + mIndexAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public int getStayTime() {
        return mStayTime;
    }

    public void setStayTime(int stayTime) {
        this.mStayTime = stayTime;
    }

    public BaseProperty getProperty() {
        return mProperty;
    }

    public void setProperty(BaseProperty property) {
        this.mProperty = property;
    }

    public CountDownTask getCountDownTask() {
        return mCountDownTask;
    }

    public void setCountDownTask(CountDownTask countDownTask) {
        this.mCountDownTask = countDownTask;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two components with the same address, including both null, are equal whatever their
        // other fields or subclasses.
        if (obj instanceof Component) {
            return TextUtils.equals(mAddress, ((Component) obj).mAddress);
        }
        return false;
    }

    public void setParent(ComponentGroup parent) {
        this.mParent = parent;
    }

    public ComponentGroup getParent() {
        return this.mParent;
    }

    /**
     * Empty string for a plain component; subclasses return a PlayerConstant tag.
     */
    public String getTag() {
        return "";
    }
}
