/*
 * Describes one lighting scene: music choice, brightness, colour, main-light mode, power and
 * auto-off settings, plus the device it belongs to and an expand flag. Unlike the other entities
 * in this package, it does not implement Serializable. Every field is stored as given, with no
 * checks or derived values.
 */
package com.jalrator.yjstar.device.bean;

/**
 * 灯光情景实体类
 */
public class LightModeEntity {
    /**
     * Stored as given: nothing in this class applies the T/t rule, which is left to whoever reads
     * the value.
     */
    private String musicAutoplay;//是否自动播放 T t  开启自动播放，其他不开启
    private String musicId;//音乐id
    private String musicName;//音乐名字
    private int brightness;//亮度
    private int color;//颜色
    private int mainlightMode;//主灯模式 1 普通 2 彩光 3 暖光 4、星光
    private int modeId;//灯控模式id
    private String modeName;//灯控模式名字
    /**
     * offtime and autoOff are independent fields, so the class accepts any combination, such as
     * autoOff set while offtime is 0.
     */
    private int offtime;//关闭时间 0 不关闭
    private int power;//开关
    private int autoOff;//自动关闭开关

    /**
     * The class only stores whatever device id the caller sets; none of the mode fields are
     * derived from it.
     */
    private String deviceId;//当前设备id
    /**
     * Starts false and is accessed through isExpand() and setExpand(boolean).
     */
    private boolean isExpand;


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getMusicAutoplay() {
        return musicAutoplay;
    }

    public void setMusicAutoplay(String musicAutoplay) {
        this.musicAutoplay = musicAutoplay;
    }

    public int getMainlightMode() {
        return mainlightMode;
    }

    public void setMainlightMode(int mainlightMode) {
        this.mainlightMode = mainlightMode;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public int getOfftime() {
        return offtime;
    }

    public void setOfftime(int offtime) {
        this.offtime = offtime;
    }

    public int getAutoOff() {
        return autoOff;
    }

    public void setAutoOff(int autoOff) {
        this.autoOff = autoOff;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
