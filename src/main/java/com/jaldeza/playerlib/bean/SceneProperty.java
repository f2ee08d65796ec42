/*
 * Maps a scene's property XML onto objects through XStream annotations, under the same
 * ProjectProperty element alias that ProgramProperty uses. The program-level beans hold one media
 * name and time each, but here repeated Mp3Name, Mp3Time, ImgName and ImgTime elements are
 * collected into parallel lists. A Videos child holds layout both as absolute ints and as float
 * rates, together with a list of Video entries. A Source child gives a region by type, position
 * and size, and every member is a plain getter or setter with no validation or conversion.
 */
package com.jaldeza.playerlib.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("ProjectProperty")
public class SceneProperty extends BaseProperty {

    /**
     * Stay time and the sound toggle below stay as text; nothing here parses them.
     */
    @XStreamAlias("StayTime")
    private String StayTime;
    @XStreamAlias("SoundToggle")
    private String SoundToggle;
    @XStreamAlias("Imgs")
    private ImgBean mImgEntity;
    @XStreamAlias("Mp3s")
    private Mp3s Mp3s;
    @XStreamAlias("Source")
    private Source Source;
    @XStreamAlias("Videos")
    private Videos Videos;

    public String getSoundToggle() {
        return SoundToggle;
    }

    public void setSoundToggle(String soundToggle) {
        SoundToggle = soundToggle;
    }

    public Videos getVideos() {
        return Videos;
    }

    public void setVideos(Videos videos) {
        Videos = videos;
    }

    public String getStayTime() {
        return StayTime;
    }

    public void setStayTime(String stayTime) {
        StayTime = stayTime;
    }

    public SceneProperty.Mp3s getMp3s() {
        return Mp3s;
    }

    public void setMp3s(SceneProperty.Mp3s mp3s) {
        Mp3s = mp3s;
    }

    public SceneProperty.Source getSource() {
        return Source;
    }

    public void setSource(SceneProperty.Source source) {
        Source = source;
    }

    public ImgBean getImgEntity() {
        return mImgEntity;
    }

    public void setImgEntity(ImgBean mImgEntity) {
        this.mImgEntity = mImgEntity;
    }

    /**
     * 场景属性中的音乐属性
     */
    @XStreamAlias("Mp3s")
    public static class Mp3s {

        /**
         * Each Mp3Name element directly inside Mp3s becomes one entry, in document order, with no
         * wrapping element.
         */
        @XStreamImplicit(itemFieldName = "Mp3Name")
        private ArrayList<String> Mp3Name;

        /**
         * Each Mp3Time text is converted to an Integer. Nothing here keeps the two lists the same
         * length or links their entries, so names [a, b] and times [30, 45] relate only by index:
         * a with 30, b with 45.
         */
        @XStreamImplicit(itemFieldName = "Mp3Time")
        private ArrayList<Integer> Mp3Time;

        public ArrayList<String> getMp3Name() {
            return Mp3Name;
        }

        public void setMp3Name(ArrayList<String> mp3Names) {
            Mp3Name = mp3Names;
        }

        public ArrayList<Integer> getMp3Time() {
            return Mp3Time;
        }

        public void setMp3Time(ArrayList<Integer> mp3Times) {
            Mp3Time = mp3Times;
        }
    }

    /**
     * Video area layout: X, Y, Width and Height as ints alongside XRate, YRate, WidthRate and
     * HeightRate as floats, plus the project's own width and height. Each is read from its own
     * element, and the class never derives one set from another.
     */
    @XStreamAlias("Videos")
    public static class Videos {
        @XStreamAlias("Num")
        private int Num;
        @XStreamAlias("X")
        private int mXPos;
        @XStreamAlias("Y")
        private int mYPos;
        @XStreamAlias("Width")
        private int mWidth;
        @XStreamAlias("Height")
        private int mHeight;
        @XStreamAlias("XRate")
        private float XRate;
        @XStreamAlias("YRate")
        private float YRate;
        @XStreamAlias("WidthRate")
        private float WidthRate;
        @XStreamAlias("HeightRate")
        private float HeightRate;
        /**
         * Starts at 1 when the object is created with new, unlike Source's IsDisplay, which has no
         * initializer and so starts at 0.
         */
        @XStreamAlias("IsDisplay")
        private int mIsDisplay = 1;

        @XStreamAlias("ProjectWidth")
        private int ProjectWidth;
        @XStreamAlias("ProjectHeight")
        private int ProjectHeight;

        public int getProjectWidth() {
            return ProjectWidth;
        }

        public void setProjectWidth(int projectWidth) {
            ProjectWidth = projectWidth;
        }

        public int getProjectHeight() {
            return ProjectHeight;
        }

        public void setProjectHeight(int projectHeight) {
            ProjectHeight = projectHeight;
        }

        public int getNum() {
            return Num;
        }

        public void setNum(int num) {
            Num = num;
        }

        public float getXRate() {
            return XRate;
        }

        public void setXRate(float XRate) {
            this.XRate = XRate;
        }

        public float getYRate() {
            return YRate;
        }

        public void setYRate(float YRate) {
            this.YRate = YRate;
        }

        public float getWidthRate() {
            return WidthRate;
        }

        public void setWidthRate(float widthRate) {
            WidthRate = widthRate;
        }

        public float getHeightRate() {
            return HeightRate;
        }

        public void setHeightRate(float heightRate) {
            HeightRate = heightRate;
        }

        public int getXPos() {
            return mXPos;
        }

        public void setXPos(int mXPos) {
            this.mXPos = mXPos;
        }

        public int getYPos() {
            return mYPos;
        }

        public void setYPos(int mYPos) {
            this.mYPos = mYPos;
        }

        public int getWidth() {
            return mWidth;
        }

        public void setWidth(int mWidth) {
            this.mWidth = mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public void setHeight(int mHeight) {
            this.mHeight = mHeight;
        }

        public int getIsDisplay() {
            return mIsDisplay;
        }

        public void setIsDisplay(int mIsDisplay) {
            this.mIsDisplay = mIsDisplay;
        }

        /**
         * Repeated Video elements directly inside Videos, in document order; the field is public,
         * so it can also be reached without the accessors.
         */
        @XStreamImplicit(itemFieldName = "Video")
        public ArrayList<Video> video;

        public ArrayList<Video> getVideo() {
            return video;
        }

        public void setVideo(ArrayList<Video> video) {
            this.video = video;
        }

        /**
         * Here VideoTime is converted to an int, where the program-level VideoBean keeps it as
         * text, and the name again comes from an element called Name.
         */
        @XStreamAlias("Video")
        public static class Video {
            @XStreamAlias("Name")
            private String VideoName;
            @XStreamAlias("VideoTime")
            private int VideoTime;

            public String getVideoName() {
                return VideoName;
            }

            public void setVideoName(String videoName) {
                VideoName = videoName;
            }

            public int getVideoTime() {
                return VideoTime;
            }

            public void setVideoTime(int videoTime) {
                VideoTime = videoTime;
            }
        }
    }

    /**
     * A source region: display flag and source type as int codes, with position and size read from
     * SourceX, SourceY, SourceWidth and SourceHeight.
     */
    @XStreamAlias("Source")
    public static class Source {

        @XStreamAlias("IsDisplay")
        private int mIsDisplay;
        @XStreamAlias("SourceType")
        private int mSourceType;

        public int getSourceType() {
            return mSourceType;
        }

        public void setSourceType(int mSourceType) {
            this.mSourceType = mSourceType;
        }

        /**
         * These fields are declared after the SourceType accessors; field order does not change
         * which element each one maps to.
         */
        @XStreamAlias("SourceX")
        private int mSourceX;
        @XStreamAlias("SourceY")
        private int mSourceY;
        @XStreamAlias("SourceWidth")
        private int mSourceWidth;
        @XStreamAlias("SourceHeight")
        private int mSourceHeight;

        public int getSourceX() {
            return mSourceX;
        }

        public void setSourceX(int mSourceX) {
            this.mSourceX = mSourceX;
        }

        public int getSourceY() {
            return mSourceY;
        }

        public void setSourceY(int mSourceY) {
            this.mSourceY = mSourceY;
        }

        public int getSourceWidth() {
            return mSourceWidth;
        }

        public void setSourceWidth(int mSourceWidth) {
            this.mSourceWidth = mSourceWidth;
        }

        public int getSourceHeight() {
            return mSourceHeight;
        }

        public void setSourceHeight(int mSourceHeight) {
            this.mSourceHeight = mSourceHeight;
        }

        public int getIsDisplay() {
            return mIsDisplay;
        }

        public void setIsDisplay(int mIsDisplay) {
            this.mIsDisplay = mIsDisplay;
        }
    }

    /**
     * Unlike ProgramProperty.ImgBean, which holds one name and one time, this collects every
     * ImgName and every ImgTime element into two text lists whose entries relate only by index.
     */
    @XStreamAlias("Imgs")
    public static class ImgBean {
        @XStreamImplicit(itemFieldName = "ImgName")
        private List<String> mImgName;
        @XStreamImplicit(itemFieldName = "ImgTime")
        private List<String> mImgTime;

        public List<String> getImgTime() {
            return mImgTime;
        }

        /**
         * Stores the passed list itself, so edits made to it afterwards show through getImgTime.
         */
        public void setImgTime(List<String> mImgTime) {
            this.mImgTime = mImgTime;
        }

        public List<String> getImgName() {
            return mImgName;
        }

        public void setImgName(List<String> mImgName) {
            this.mImgName = mImgName;
        }
    }

}
