/*
 * Mutable holder for one message's display settings: identity strings, layout and scroll numbers,
 * colours, font size, typeface, duration and the text with its start and end times. The three text
 * values live in StringBuilders that are created once and rewritten in place by their setters,
 * while the getters return String snapshots. initValue resets every field to an empty or zero
 * default and can be called again to reuse an object. setObjectValue copies all fields from
 * another instance, and equals compares every field except the typeface.
 */
package com.welrolia.xmlParse;

import android.graphics.Typeface;

public class MessageProperty
{

    private String mType;
    private String mId;
    private String mName;
    private int mPosition;
    private int mPanelHeight;
    private int mRollSpeed;
    /**
     * Shared by reference when copied and left out of equals, so two messages that differ only in
     * typeface compare equal.
     */
    private Typeface tf;
    private int mFontColor;
    private int mFontBgColor;
    private int mFontSize;
    private int mBgSize;
    private long mDurTime;
    private int mBold;

    /**
     * These builders are never replaced; keeping them final in practice is what lets
     * setObjectValue copy contents without sharing them between objects.
     */
    private StringBuilder mText;
    private StringBuilder mStartTime;
    private StringBuilder mEndTime;

    public MessageProperty()
    {
        mStartTime = new StringBuilder();
        mEndTime = new StringBuilder();
        mText = new StringBuilder();
        // Must come after the builders are created, because initValue calls setText and the time
        // setters, which call delete on them.
        initValue();
    }

    public String getmType()
    {
        return mType;
    }

    public void setmType(String mType)
    {
        this.mType = mType;
    }

    public String getmId()
    {
        return mId;
    }

    public void setmId(String mId)
    {
        this.mId = mId;
    }

    public String getmName()
    {
        return mName;
    }

    public void setmName(String mName)
    {
        this.mName = mName;
    }

    public int getPosition()
    {
        return mPosition;
    }

    public void setPosition(int mPosition)
    {
        this.mPosition = mPosition;
    }

    public int getPanelHeight()
    {
        return mPanelHeight;
    }

    public void setPanelHeight(int mPanelHeight)
    {
        this.mPanelHeight = mPanelHeight;
    }

    public int getRollSpeed()
    {
        return mRollSpeed;
    }

    public void setRollSpeed(int mRollSpeed)
    {
        this.mRollSpeed = mRollSpeed;
    }

    public Typeface getTf()
    {
        return tf;
    }

    public void setTf(Typeface tf)
    {
        this.tf = tf;
    }

    public int getFontColor()
    {
        return mFontColor;
    }

    public void setFontColor(int mFontColor)
    {
        this.mFontColor = mFontColor;
    }

    public int getFontBgColor()
    {
        return mFontBgColor;
    }

    public void setFontBgColor(int mFontBgColor)
    {
        this.mFontBgColor = mFontBgColor;
    }

    public int getFontSize()
    {
        return mFontSize;
    }

    public void setFontSize(int mFontSize)
    {
        this.mFontSize = mFontSize;
    }

    public int getBgSize()
    {
        return mBgSize;
    }

    public void setBgSize(int mBgSize)
    {
        this.mBgSize = mBgSize;
    }

    public long getDurTime()
    {
        return mDurTime;
    }

    public void setDurTime(long mDurTime)
    {
        this.mDurTime = mDurTime;
    }

    public int getBold()
    {
        return mBold;
    }

    public void setBold(int mBold)
    {
        this.mBold = mBold;
    }

    public String getText()
    {
        return mText.toString();
    }

    public void setText(String mText)
    {
        // Clears and appends instead of replacing the builder; a null argument is appended as the
        // four characters "null", as StringBuilder.append(String) does.
        this.mText.delete(0, this.mText.length());
        this.mText.append(mText);
    }

    public String getStartTime()
    {
        return mStartTime.toString();
    }

    public void setStartTime(String mStartTime)
    {
        this.mStartTime.delete(0, this.mStartTime.length());
        this.mStartTime.append(mStartTime);
    }

    public String getmEndTime()
    {
        return mEndTime.toString();
    }

    public void setmEndTime(String mEndTime)
    {
        this.mEndTime.delete(0, this.mEndTime.length());
        this.mEndTime.append(mEndTime);
    }

    /**
     * Defaults are empty strings, zeros and a null typeface, and the three builders are emptied
     * rather than recreated.
     */
    public void initValue()
    {
        setmType("");
        setmId("");
        setmName("");
        setPosition(0);
        setPanelHeight(0);
        setTf(null);
        setFontColor(0);
        setFontBgColor(0);
        setFontSize(0);
        setBgSize(0);
        setDurTime(0);
        setBold(0);
        setRollSpeed(0);
        setText("");
        setStartTime("");
        setmEndTime("");

    }

    /**
     * Every field of obj is copied; text values go through toString, so the two objects keep
     * separate builders but share the same Typeface. A null obj throws NullPointerException at the
     * first line.
     */
    public void setObjectValue(MessageProperty obj)
    {
        setmType(obj.mType);
        setmId(obj.mId);
        setmName(obj.mName);
        setPosition(obj.mPosition);
        setPanelHeight(obj.mPanelHeight);
        setTf(obj.tf);
        setFontColor(obj.mFontColor);
        setFontBgColor(obj.mFontBgColor);
        setFontSize(obj.mFontSize);
        setBgSize(obj.mBgSize);
        setDurTime(obj.mDurTime);
        setBold(obj.mBold);
        setText(obj.mText.toString());
        setStartTime(obj.mStartTime.toString());
        setmEndTime(obj.mEndTime.toString());
        setRollSpeed(obj.mRollSpeed);
    }

    /**
     * Returns false for null, then compares the type, id, name and end and start times as strings,
     * then the nine number fields, and finally the text. The first difference returns false at
     * once.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }

        if (!mType.equals(((MessageProperty) o).mType))
        {
            return false;
        }
        if (!mId.equals(((MessageProperty) o).mId))
        {
            return false;
        }
        if (!mName.equals(((MessageProperty) o).mName))
        {
            return false;
        }
        if (!(mEndTime.toString().equals(((MessageProperty) o).mEndTime
                .toString())))
        {
            return false;
        }

        if (!(mStartTime.toString().equals(((MessageProperty) o).mStartTime
                .toString())))
        {
            return false;
        }

        if (mPosition != ((MessageProperty) o).mPosition)
        {
            return false;
        }
        if (mPanelHeight != ((MessageProperty) o).mPanelHeight)
        {
            return false;
        }
        if (mRollSpeed != ((MessageProperty) o).mRollSpeed)
        {
            return false;
        }
        if (mFontColor != ((MessageProperty) o).mFontColor)
        {
            return false;
        }
        if (mFontBgColor != ((MessageProperty) o).mFontBgColor)
        {
            return false;
        }
        if (mFontSize != ((MessageProperty) o).mFontSize)
        {
            return false;
        }
        if (mBgSize != ((MessageProperty) o).mBgSize)
        {
            return false;
        }
        if (mDurTime != ((MessageProperty) o).mDurTime)
        {
            return false;
        }
        if (mBold != ((MessageProperty) o).mBold)
        {
            return false;
        }
        return mText.toString().equals(((MessageProperty) o).mText.toString());
    }

}
