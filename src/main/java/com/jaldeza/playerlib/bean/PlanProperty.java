/*
 * XStream mapping of a plan's ProjectProperty XML, made of a Type element, any number of Cycle
 * elements and one PlayTimeList. Each Cycle gives an index and a TimeList of weeks with start and
 * end dates. Each PlayTimeList holds Time entries with begin and end times, a keyword and the
 * names of projects. The aliases take effect only once the XStream instance processes these
 * annotations.
 */
package com.jaldeza.playerlib.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

@XStreamAlias("ProjectProperty")
public class PlanProperty extends BaseProperty {

    @XStreamAlias("Type")
    private String mType;

    /**
     * Implicit collection: Cycle elements sit directly under ProjectProperty with no wrapping list
     * element.
     */
    @XStreamImplicit(itemFieldName = "Cycle")
    private ArrayList<Cycle> mCycleList;

    @XStreamAlias("PlayTimeList")
    private PlayTimeList mPlayTimeList;

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public ArrayList<Cycle> getCycleList() {
        return mCycleList;
    }

    public void setCycleList(ArrayList<Cycle> cycleList) {
        this.mCycleList = cycleList;
    }

    public PlayTimeList getPlayTimeList() {
        return mPlayTimeList;
    }

    public void setPlayTimeList(PlayTimeList playTimeList) {
        this.mPlayTimeList = playTimeList;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing PlanProperty.
     */
    @XStreamAlias("Cycle")
    public class Cycle {
        @XStreamAlias("CycleIndex")
        private String CycleIndex;
        /**
         * The field name matches its type name, so inside Cycle the identifier TimeList means this
         * field in expressions and the nested class in type positions.
         */
        @XStreamAlias("TimeList")
        private TimeList TimeList;

        public TimeList getTimeList() {
            return TimeList;
        }

        public void setTimeList(TimeList timeList) {
            TimeList = timeList;
        }

        public String getCycleIndex() {
            return CycleIndex;
        }

        public void setCycleIndex(String cycleIndex) {
            CycleIndex = cycleIndex;
        }

        /**
         * Weeks, StartDate and EndDate are kept as raw strings; parsing them is left to callers.
         */
        @XStreamAlias("TimeList")
        public class TimeList {

            @XStreamAlias("Weeks")
            private String weeks;

            @XStreamAlias("StartDate")
            private String mStartDate;

            @XStreamAlias("EndDate")
            private String mEndDate;

            public String getStartDate() {
                return mStartDate;
            }

            public void setStartDate(String startDate) {
                mStartDate = startDate;
            }

            public String getEndDate() {
                return mEndDate;
            }

            public void setEndDate(String endDate) {
                mEndDate = endDate;
            }

            public String getWeeks() {
                return weeks;
            }

            public void setWeeks(String weeks) {
                this.weeks = weeks;
            }
        }
    }

    @XStreamAlias("PlayTimeList")
    public class PlayTimeList {
        /**
         * Implicit list: each Time element under PlayTimeList becomes one PlayTime.
         */
        @XStreamImplicit(itemFieldName = "Time")
        ArrayList<PlayTime> PlayTime;

        public ArrayList<PlayTime> getPlayTime() {
            return PlayTime;
        }

        public void setPlayTime(ArrayList<PlayTime> playTime) {
            PlayTime = playTime;
        }

        @XStreamAlias("Time")
        public class PlayTime {
            @XStreamAlias("BeginTime")
            private String BeginTime;

            @XStreamAlias("EndTime")
            private String EndTime;

            /**
             * The element name is keyWord in this exact casing, unlike the capitalised names
             * around it.
             */
            @XStreamAlias("keyWord")
            private String keyWord;

            /**
             * Repeated ProjectName elements inside one Time are gathered here without a wrapper.
             */
            @XStreamImplicit(itemFieldName = "ProjectName")
            ArrayList<String> ProjectName;

            public String getBeginTime() {
                return BeginTime;
            }

            public void setBeginTime(String beginTime) {
                BeginTime = beginTime;
            }

            public String getEndTime() {
                return EndTime;
            }

            public void setEndTime(String endTime) {
                EndTime = endTime;
            }

            public String getKeyWord() {
                return keyWord;
            }

            public void setKeyWord(String keyWord) {
                this.keyWord = keyWord;
            }

            public ArrayList<String> getProjectName() {
                return ProjectName;
            }

            public void setProjectName(ArrayList<String> projectName) {
                ProjectName = projectName;
            }
        }
    }
}
