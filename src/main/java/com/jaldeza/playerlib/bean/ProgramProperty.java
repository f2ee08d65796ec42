/*
 * Maps a program's property XML onto plain objects through XStream annotations. The root holds
 * scalar settings as text or int, plus single Mp3s, Imgs and Video children, each with one name
 * and one time string. It also holds any number of Cycle children, each nesting repeated
 * PlayTimeList elements, which in turn nest repeated PlayTime entries with begin and end times, a
 * begin date and a cycle index. Every method only reads or writes a field, except that a missing
 * BeginDate comes back as an empty string.
 */
package com.jaldeza.playerlib.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目属性
 */
@XStreamAlias("ProjectProperty")
public class ProgramProperty extends BaseProperty {

    @XStreamAlias("Type")
    private String mType;
    /**
     * StayTime is kept as raw text, so any numeric meaning has to be parsed by whoever reads it.
     */
    @XStreamAlias("StayTime")
    private String StayTime;
    @XStreamAlias("ProjectName")
    private String mProjectName;
    /**
     * Width and height are ints converted from the element text; when the element is absent the
     * field stays at the int default of 0.
     */
    @XStreamAlias("ProjectWidth")
    private int mProjectWidth;
    @XStreamAlias("ProjectHeight")
    private int mProjectHeight;
    /**
     * SyncPlay has a getter but no setter in this class, so code here offers no way to change it
     * after the XML is read.
     */
    @XStreamAlias("SyncPlay")
    private String mSyncPlay;
    @XStreamAlias("AllSceneOneImgOrVideo")
    private int mAllSceneOneImgOrVideo;
    @XStreamAlias("keyWord")
    private String keyWord;
    /**
     * Implicit collection: each Cycle element directly under the root becomes one entry, in
     * document order, with no wrapping element; the field has no initializer, so it is null until
     * set or filled.
     */
    @XStreamImplicit(itemFieldName = "Cycle")
    public ArrayList<Cycle> Cycle;
    /**
     * Unlike the scene-level Mp3s, this maps to a single Mp3Bean with one name and one time, not
     * to lists.
     */
    @XStreamAlias("Mp3s")
    private Mp3Bean mMp3Entity;
    @XStreamAlias("Imgs")
    private ImgBean mImgEntity;
    @XStreamAlias("Video")
    private VideoBean mVideoEntity;

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getStayTime() {
        return StayTime;
    }

    public void setStayTime(String stayTime) {
        StayTime = stayTime;
    }

    public String getProjectName() {
        return mProjectName;
    }

    public void setProjectName(String mProjectName) {
        this.mProjectName = mProjectName;
    }

    public int getProjectWidth() {
        return mProjectWidth;
    }

    public void setProjectWidth(int mProjectWidth) {
        this.mProjectWidth = mProjectWidth;
    }

    public int getProjectHeight() {
        return mProjectHeight;
    }

    public void setProjectHeight(int mProjectHeight) {
        this.mProjectHeight = mProjectHeight;
    }


    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public ArrayList<Cycle> getCycle() {
        return Cycle;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getCycle.
     */
    public void setCycle(ArrayList<Cycle> cycles) {
        Cycle = cycles;
    }

    public String getmSyncPlay() {
        return mSyncPlay;
    }

    public int getAllSceneOneImgOrVideo() {
        return mAllSceneOneImgOrVideo;
    }

    public void setAllSceneOneImgOrVideo(int mAllSceneOneImgOrVideo) {
        this.mAllSceneOneImgOrVideo = mAllSceneOneImgOrVideo;
    }

    public Mp3Bean getMp3Entity() {
        return mMp3Entity;
    }

    public void setMp3Entity(Mp3Bean mMp3Entity) {
        this.mMp3Entity = mMp3Entity;
    }

    public ImgBean getImgEntity() {
        return mImgEntity;
    }

    public void setImgEntity(ImgBean mImgEntity) {
        this.mImgEntity = mImgEntity;
    }

    public VideoBean getVideoEntity() {
        return mVideoEntity;
    }

    public void setVideoEntity(VideoBean mVideoEntity) {
        this.mVideoEntity = mVideoEntity;
    }

    /**
     * One audio entry whose name and time are both kept as unparsed text.
     */
    @XStreamAlias("Mp3s")
    public static class Mp3Bean {
        @XStreamAlias("Mp3Name")
        private String mMp3Name;
        @XStreamAlias("Mp3Time")
        private String mMp3Time;

        public String getMp3Name() {
            return mMp3Name;
        }

        public void setMp3Name(String mMp3Name) {
            this.mMp3Name = mMp3Name;
        }

        public String getMp3Time() {
            return mMp3Time;
        }

        public void setMp3Time(String mMp3Time) {
            this.mMp3Time = mMp3Time;
        }
    }

    @XStreamAlias("Imgs")
    public static class ImgBean {
        @XStreamAlias("ImgName")
        private String mImgName;
        @XStreamAlias("ImgTime")
        private String mImgTime;

        public String getImgTime() {
            return mImgTime;
        }

        public void setImgTime(String mImgTime) {
            this.mImgTime = mImgTime;
        }

        public String getImgName() {
            return mImgName;
        }

        public void setImgName(String mImgName) {
            this.mImgName = mImgName;
        }
    }

    @XStreamAlias("Video")
    public static class VideoBean {
        /**
         * The video's name is read from an element called Name, not VideoName.
         */
        @XStreamAlias("Name")
        private String mVideoName;
        @XStreamAlias("VideoTime")
        private String mVideoTime;

        public String getVideoName() {
            return mVideoName;
        }

        public void setVideoName(String mVideoName) {
            this.mVideoName = mVideoName;
        }

        public String getVideoTime() {
            return mVideoTime;
        }

        public void setVideoTime(String mVideoTime) {
            this.mVideoTime = mVideoTime;
        }
    }

    /**
     * A scheduling window bounded by StartTime and DueTime as unparsed text; its PlayTimeList
     * elements repeat directly inside the Cycle element and are collected in document order.
     */
    @XStreamAlias("Cycle")
    public static class Cycle {
        @XStreamAlias("StartTime")
        private String StartTime;
        @XStreamAlias("DueTime")
        private String DueTime;
        @XStreamImplicit(itemFieldName = "PlayTimeList")
        private List<PlayTimeList> PlayTimeList;

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getDueTime() {
            return DueTime;
        }

        public void setDueTime(String dueTime) {
            DueTime = dueTime;
        }

        public List<PlayTimeList> getPlayTimeList() {
            return PlayTimeList;
        }

        public void setPlayTimeList(List<PlayTimeList> playTimeList) {
            PlayTimeList = playTimeList;
        }

        @XStreamAlias("PlayTimeList")
        public static class PlayTimeList {
            /**
             * Repeated PlayTime elements inside one PlayTimeList, in document order; the field is
             * package-private, so classes in this package can reach it without the getter.
             */
            @XStreamImplicit(itemFieldName = "PlayTime")
            List<PlayTime> PlayTime;

            public List<PlayTime> getPlayTime() {
                return PlayTime;
            }

            public void setPlayTime(List<PlayTime> playTime) {
                PlayTime = playTime;
            }

            /**
             * One play slot; every value is text, so comparing times or dates means parsing them
             * first.
             */
            @XStreamAlias("PlayTime")
            public static class PlayTime {
                @XStreamAlias("BeginTime")
                private String BeginTime;
                @XStreamAlias("EndTime")
                private String EndTime;
                @XStreamAlias("BeginDate")
                private String BeginDate;
                @XStreamAlias("CycleIndex")
                private String CycleIndex;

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

                public String getCycleIndex() {
                    return CycleIndex;
                }

                public void setCycleIndex(String cycleIndex) {
                    CycleIndex = cycleIndex;
                }

                /**
                 * Turns a missing BeginDate into an empty string, so callers can use string
                 * methods on the result without a null check.
                 */
                public String getBeginDate() {
                    if (BeginDate == null) {
                        return "";
                    }
                    return BeginDate;
                }

                public void setBeginDate(String beginDate) {
                    BeginDate = beginDate;
                }
            }
        }
    }


}
