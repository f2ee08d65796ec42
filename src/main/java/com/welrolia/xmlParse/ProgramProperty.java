/*
 * Holds a project's properties: name, type, stay time as a string, pixel size, and two public
 * lists of schedule entries. CycleList stores a start and due time, and its nested PlayTimeList
 * stores a begin date, begin and end times and a cycle index. Both are non-static inner classes,
 * so a PlayTimeList needs a CycleList instance, which in turn needs a ProgramProperty. The lists
 * are public, have no setters, and their getters return the same objects, so callers fill them in
 * place.
 */
package com.welrolia.xmlParse;

import java.util.ArrayList;

public class ProgramProperty
{

    private String mProjectName;

    private String mType;

    /**
     * Kept as a raw string; nothing here parses or checks it.
     */
    private String mStayTime;

    private int mProjectWidth;

    private int mProjectHeight;

    /**
     * Holds PlayTimeList entries directly on the project, separate from the CycleList objects
     * below.
     */
    public ArrayList<CycleList.PlayTimeList> mPlayTimeList = new ArrayList<CycleList.PlayTimeList>();

    public ArrayList<CycleList> mCycleList = new ArrayList<CycleList>();

    /**
     * @return the mPlayTimeList
     */
    public ArrayList<CycleList.PlayTimeList> getPlayTimeList()
    {
        return mPlayTimeList;
    }

    /**
     * @return the mCycleList
     */
    public ArrayList<CycleList> getCycleList()
    {
        return mCycleList;
    }

    /**
     * @return the type
     */
    public String getType()
    {
        return mType;
    }

    /**
     * @param Type
     *            the type to set
     */
    public void setType(String Type)
    {
        this.mType = Type;
    }

    /**
     * @return the stayTime
     */
    public String getStayTime()
    {
        return mStayTime;
    }

    /**
     * @param stayTime
     *            the stayTime to set
     */
    public void setStayTime(String stayTime)
    {
        this.mStayTime = stayTime;
    }

    /**
     * @return the projectName
     */
    public String getProjectName()
    {
        return mProjectName;
    }

    /**
     * @param projectName
     *            the projectName to set
     */
    public void setProjectName(String projectName)
    {
        this.mProjectName = projectName;
    }

    public int getProjectHeight()
    {
        return mProjectHeight;
    }

    public void setProjectHeight(int projectHeight)
    {
        this.mProjectHeight = projectHeight;
    }

    public int getProjectWidth()
    {
        return mProjectWidth;
    }

    public void setProjectWidth(int projectWidth)
    {
        this.mProjectWidth = projectWidth;
    }

    /**
     * Public, static and not final, so any code can reassign it for every instance. It equals the
     * file name that PlayPlanUtils builds from a literal.
     */
    public static String Name = "projectproperty.xml";

    public class CycleList
    {
        private String mStartTime;

        private String mDueTime;

        public String getStartTime()
        {
            return mStartTime;
        }

        public void setStartTime(String startTime)
        {
            mStartTime = startTime;
        }

        public String getDueTime()
        {
            return mDueTime;
        }

        public void setDueTime(String dueTime)
        {
            mDueTime = dueTime;
        }

        /**
         * Declared inside CycleList, so it is created with cycle.new PlayTimeList(), yet no list
         * on CycleList holds these entries.
         */
        public class PlayTimeList
        {
            private String mBeginDate;

            private String mBeginTime;

            private String mEndTime;

            private String mCycleIndex;

            public String getBeginDate()
            {
                return mBeginDate;
            }

            public void setBeginDate(String beginDate)
            {
                mBeginDate = beginDate;
            }

            public String getBeginTime()
            {
                return mBeginTime;
            }

            public void setBeginTime(String beginTime)
            {
                this.mBeginTime = beginTime;
            }

            public String getEndTime()
            {
                return mEndTime;
            }

            public void setEndTime(String endTime)
            {
                this.mEndTime = endTime;
            }

            public String getCycleIndex()
            {
                return mCycleIndex;
            }

            public void setCycleIndex(String CycleIndex)
            {
                this.mCycleIndex = CycleIndex;
            }
        }
    }
}
