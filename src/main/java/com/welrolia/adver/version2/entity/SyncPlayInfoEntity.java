package com.welrolia.adver.version2.entity;

/**
 * The play position that a sync-play host sends to the screens of its group: program, scene,
 * video and its progress, image and image state. Its field names are the keys on the wire.
 */
public class SyncPlayInfoEntity {
    private long id;
    private String programName;
    private boolean programSwitch;
    private String sceneName;
    private String videoPath;
    private int progress;
    private int imgIndex;
    private String imgUrl;
    private String widgetKey;
    private String imgStateStr;
    private boolean syncVideo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public boolean isProgramSwitch() {
        return programSwitch;
    }

    public void setProgramSwitch(boolean programSwitch) {
        this.programSwitch = programSwitch;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getImgIndex() {
        return imgIndex;
    }

    public void setImgIndex(int imgIndex) {
        this.imgIndex = imgIndex;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }

    public String getImgStateStr() {
        return imgStateStr;
    }

    public void setImgStateStr(String imgStateStr) {
        this.imgStateStr = imgStateStr;
    }

    public boolean isSyncVideo() {
        return syncVideo;
    }

    public void setSyncVideo(boolean syncVideo) {
        this.syncVideo = syncVideo;
    }
}
