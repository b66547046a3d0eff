/*
 * Describes one recommended scene for display: title and content text, an integer time type, flags
 * for whether it involves light or music, two resource ids for its icon and image, and an attached
 * DeviceInfo. Text fields and flags start with set values, so an unfilled bean still returns
 * usable defaults.
 */
package cn.calvito.lskj.base;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.io.Serializable;

public class SceneRecomBean implements Serializable{
    /**
     * Start as empty strings rather than null, so getTitle and getContent on an unfilled bean
     * return empty text that can be shown without a null check.
     */
    private String title = "";
    private String content = "";
    private int timeType = 3;
    /**
     * Together these defaults describe a light-only scene until the setters change them.
     */
    private boolean hasLight = true;
    private boolean hasMusic = false;
    private int iconResId;
    private int recomImgResId;
    /**
     * Serializing this bean also writes this object, so DeviceInfo must itself be Serializable or
     * writeObject throws NotSerializableException.
     */
    private DeviceInfo deviceInfo;

    public String getContent() {
        return content;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getRecomImgResId() {
        return recomImgResId;
    }

    public int getTimeType() {
        return timeType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasLight() {
        return hasLight;
    }

    public boolean isHasMusic() {
        return hasMusic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setHasLight(boolean hasLight) {
        this.hasLight = hasLight;
    }

    public void setHasMusic(boolean hasMusic) {
        this.hasMusic = hasMusic;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setRecomImgResId(int recomImgResId) {
        this.recomImgResId = recomImgResId;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
