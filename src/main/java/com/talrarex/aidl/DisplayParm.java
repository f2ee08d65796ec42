/*
 * Carries panel and OSD dimensions and a ratio string across Android process boundaries as a
 * Parcelable. writeToParcel flattens the five fields in a fixed order. CREATOR rebuilds an
 * instance through the Parcel constructor, which reads them back in that same order. The getters
 * and setters give plain field access before sending or after receiving.
 */
package com.talrarex.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayParm implements Parcelable {
    private int mPanelWidth;
    private int mPanelHeight;
    private int mOSDWidth;
    private int mOSDHeight;
    private String mRatio;

    public DisplayParm() {
    }

    /**
     * Reads the four ints and then the string in exactly the order writeToParcel writes them.
     * Reordering either side without the other shifts every value into the wrong field.
     */
    public DisplayParm(Parcel in) {
        mPanelWidth = in.readInt();
        mPanelHeight = in.readInt();
        mOSDWidth = in.readInt();
        mOSDHeight = in.readInt();
        mRatio = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPanelWidth);
        dest.writeInt(mPanelHeight);
        dest.writeInt(mOSDWidth);
        dest.writeInt(mOSDHeight);
        dest.writeString(mRatio);
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisplayParm> CREATOR = new Creator<DisplayParm>() {
        @Override
        public DisplayParm createFromParcel(Parcel in) {
            return new DisplayParm(in);
        }

        @Override
        public DisplayParm[] newArray(int size) {
            return new DisplayParm[size];
        }
    };

    public int getmPanelWidth() {
        return mPanelWidth;
    }

    public void setmPanelWidth(int mPanelWidth) {
        this.mPanelWidth = mPanelWidth;
    }

    public int getmPanelHeight() {
        return mPanelHeight;
    }

    public void setmPanelHeight(int mPanelHeight) {
        this.mPanelHeight = mPanelHeight;
    }

    public int getmOSDWidth() {
        return mOSDWidth;
    }

    public void setmOSDWidth(int mOSDWidth) {
        this.mOSDWidth = mOSDWidth;
    }

    public int getmOSDHeight() {
        return mOSDHeight;
    }

    public void setmOSDHeight(int mOSDHeight) {
        this.mOSDHeight = mOSDHeight;
    }

    public String getmRatio() {
        return mRatio;
    }

    public void setmRatio(String mRatio) {
        this.mRatio = mRatio;
    }
}
