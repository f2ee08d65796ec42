package com.welrolia.xmlParse;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed Schedule.xml: its date and its items, each a time window (HHMM) with its program names.
 */
public class Schedule
{
    private String mDate;

    public List<ScheduleItem> mScheduleItemList = new ArrayList<ScheduleItem>();

    public void setDate(String date)
    {
        this.mDate = date;
    }

    public class ScheduleItem
    {
        private int mStartTime;

        private int mEndTime;

        public ArrayList<String> mProjectName = new ArrayList<String>();

        public int getStartTime()
        {
            return mStartTime;
        }

        public void setStartTime(int startTime)
        {
            this.mStartTime = startTime;
        }

        public int getEndTime()
        {
            return mEndTime;
        }

        public void setEndTime(int endTime)
        {
            this.mEndTime = endTime;
        }
    }
}
