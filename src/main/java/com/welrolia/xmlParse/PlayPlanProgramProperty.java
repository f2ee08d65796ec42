/*
 * Holds a parsed play-plan: a type, a list of Cycle date ranges with weekday numbers and an index,
 * and a list of Time slots, each with begin and end times and program names. PlayPlanUtils
 * combines every cycle's dates with every Time slot to build numeric intervals. Both inner classes
 * are non-static, so each Cycle or Time must be created through an existing
 * PlayPlanProgramProperty instance.
 */
package com.welrolia.xmlParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉屏对象
 *
 */
public class PlayPlanProgramProperty
{
    private String mType;

    /**
     * Both lists start empty, and the setters replace the reference with the caller's list without
     * copying it.
     */
    private List<Cycle> mCycleList = new ArrayList<Cycle>();

    private List<Time> mTime = new ArrayList<Time>();

    public String getmType()
    {
        return mType;
    }

    public void setmType(String mType)
    {
        this.mType = mType;
    }

    public List<Cycle> getmCycleList()
    {
        return mCycleList;
    }

    public void setmCycleList(ArrayList<Cycle> mCycleList)
    {
        this.mCycleList = mCycleList;
    }

    public List<Time> getmTime()
    {
        return mTime;
    }

    public void setmTime(ArrayList<Time> mTime)
    {
        this.mTime = mTime;
    }

    public class Cycle
    {
        private String mStartDate;

        private String mEndDate;

        /**
         * Passed to WeekDayUtil.getDates by PlayPlanUtils as the days of the week to keep between
         * mStartDate and mEndDate.
         */
        private List<Integer> weeks = new ArrayList<Integer>();

        private String CycleIndex;

        public String getmStartDate()
        {
            return mStartDate;
        }

        public void setmStartDate(String mStartDate)
        {
            this.mStartDate = mStartDate;
        }

        public String getmEndDate()
        {
            return mEndDate;
        }

        public void setmEndDate(String mEndDate)
        {
            this.mEndDate = mEndDate;
        }

        public List<Integer> getWeeks()
        {
            return weeks;
        }

        public void setWeeks(List<Integer> weeks)
        {
            this.weeks = weeks;
        }

        public String getCycleIndex()
        {
            return CycleIndex;
        }

        public void setCycleIndex(String cycleIndex)
        {
            this.CycleIndex = cycleIndex;
        }
    }

    public class Time
    {
        /**
         * PlayPlanUtils removes every ':' from this value and appends it to a date string before
         * parsing a long, so apart from colons it must be digits.
         */
        private String mBeginTime;

        private String mEndTime;

        private List<String> mProgramList = new ArrayList<String>();

        public String getmBeginTime()
        {
            return mBeginTime;
        }

        public void setmBeginTime(String mBeginTime)
        {
            this.mBeginTime = mBeginTime;
        }

        public String getmEndTime()
        {
            return mEndTime;
        }

        public void setmEndTime(String mEndTime)
        {
            this.mEndTime = mEndTime;
        }

        public List<String> getmProgramList()
        {
            return mProgramList;
        }

        public void setmProgramList(List<String> mProgramList)
        {
            this.mProgramList = mProgramList;
        }
    }
}
