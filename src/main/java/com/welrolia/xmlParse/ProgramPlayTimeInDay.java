/*
 * Pairs a program name with two lists of begin and end time strings, which are meant to be read
 * index by index. The lists start empty, and the setters replace them without copying.
 */
package com.welrolia.xmlParse;

import java.util.ArrayList;

public class ProgramPlayTimeInDay
{
    private String mProgramname;

    private ArrayList<String> mBeginTime = new ArrayList<String>();

    private ArrayList<String> mEndTime = new ArrayList<String>();

    public String getmProgramname()
    {
        return mProgramname;
    }

    public void setmProgramname(String mProgramname)
    {
        this.mProgramname = mProgramname;
    }

    public ArrayList<String> getmBeginTime()
    {
        return mBeginTime;
    }

    public void setmBeginTime(ArrayList<String> mBeginTime)
    {
        this.mBeginTime = mBeginTime;
    }

    public ArrayList<String> getmEndTime()
    {
        return mEndTime;
    }

    public void setmEndTime(ArrayList<String> mEndTime)
    {
        this.mEndTime = mEndTime;
    }
}
