/*
 * Holds a device's settings and status as a Serializable bean: every field is a String except two
 * lists of ApmTimeSettingEntity schedules. It has only getters and setters, with no validation or
 * defaults, so every field is null until set.
 */
package com.welrolia.server.entity;

import java.io.Serializable;
import java.util.List;

public class ApmSettingEntity implements Serializable {
    /**
     * Values such as brightness, volume and power are kept as text; parsing and range checks are
     * left to the code that reads them.
     */
    private String brightness;
    private String rotate;
    private String volume;
    private String touch;
    private String password;
    private String appGuardian;
    private String bootUp;
    private String position;
    private String state;
    /**
     * Java serialization of this object works only if the list stored here, and every
     * ApmTimeSettingEntity in it, is itself serializable; the same holds for onOffSet.
     */
    private List<ApmTimeSettingEntity> volumeSet;
    private List<ApmTimeSettingEntity> onOffSet;
    /**
     * Kept as a String, so callers see the percentage exactly as it was set, with no number format
     * enforced.
     */
    private String storageUsedPercent;
    private String sn;
    private String name;
    private String power;

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getRotate() {
        return rotate;
    }

    public void setRotate(String rotate) {
        this.rotate = rotate;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getTouch() {
        return touch;
    }

    public void setTouch(String touch) {
        this.touch = touch;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppGuardian() {
        return appGuardian;
    }

    public void setAppGuardian(String appGuardian) {
        this.appGuardian = appGuardian;
    }

    public String getBootUp() {
        return bootUp;
    }

    public void setBootUp(String bootUp) {
        this.bootUp = bootUp;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public List<ApmTimeSettingEntity> getOnOffSet() {
        return onOffSet;
    }

    /**
     * The setter stores the caller's list object itself, so later changes made through that
     * reference appear here; the same holds for setVolumeSet.
     */
    public void setOnOffSet(List<ApmTimeSettingEntity> onOffSet) {
        this.onOffSet = onOffSet;
    }

    public List<ApmTimeSettingEntity> getVolumeSet() {
        return volumeSet;
    }

    public void setVolumeSet(List<ApmTimeSettingEntity> volumeSet) {
        this.volumeSet = volumeSet;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStorageUsedPercent() {
        return storageUsedPercent;
    }

    public void setStorageUsedPercent(String storageUsedPercent) {
        this.storageUsedPercent = storageUsedPercent;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
