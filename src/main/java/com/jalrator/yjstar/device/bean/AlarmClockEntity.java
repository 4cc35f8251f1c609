/*
 * Holds one alarm clock's settings as a serializable value object, with a getter and setter for
 * each field. Time is split into separate hour and minute ints, and switches are stored as ints
 * rather than booleans. The fade-in and repeat options each pair an on flag with their own
 * numbers. No setter checks its argument, so any range or code rule has to be kept by the caller.
 */
package com.jalrator.yjstar.device.bean;

import java.io.Serializable;

/**
 * 闹钟实体类
 */

public class AlarmClockEntity implements Serializable {
    /**
     * Kept as a String, so an unset entity returns null here, while the int fields start at 0.
     */
    private String id;
    private int clockHour;//小时
    private int clockMin;//分钟
    private int clockType;//闹钟类型 1：情景模式
    /**
     * Free text: nothing in this class parses it or checks its format.
     */
    private String weekDay;//周期
    private int clockOn;//是否打开
    private int issueOn;//是否发声 1开启 0关闭
    private String musicId;//音乐类型id
    private int lamplightOn;//是否亮灯 1开启 0关闭
    private int aheadmodeOn;//渐亮模式 开关
    /**
     * Stored apart from aheadmodeOn, so turning the mode off leaves this value in place.
     */
    private int aheadmodeTm;//渐亮模式提前开启时间单位：s
    private String aheadmodeMc;//渐亮模式的颜色
    private int multmodeOn;//多循环模式 1开启 0关闭
    /**
     * multmodeNum and multmodeTm keep their values when multmodeOn is 0, because no setter clears
     * them.
     */
    private int multmodeNum;//多循环模式循环次数
    private int multmodeTm;//多循环模式每次响铃间隔时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getClockHour() {
        return clockHour;
    }

    public void setClockHour(int clockHour) {
        this.clockHour = clockHour;
    }

    public int getClockMin() {
        return clockMin;
    }

    public void setClockMin(int clockMin) {
        this.clockMin = clockMin;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public int getClockOn() {
        return clockOn;
    }

    public void setClockOn(int clockOn) {
        this.clockOn = clockOn;
    }

    public int getIssueOn() {
        return issueOn;
    }

    public void setIssueOn(int issueOn) {
        this.issueOn = issueOn;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public int getLamplightOn() {
        return lamplightOn;
    }

    public void setLamplightOn(int lamplightOn) {
        this.lamplightOn = lamplightOn;
    }

    public int getAheadmodeOn() {
        return aheadmodeOn;
    }

    public void setAheadmodeOn(int aheadmodeOn) {
        this.aheadmodeOn = aheadmodeOn;
    }

    public int getAheadmodeTm() {
        return aheadmodeTm;
    }

    public void setAheadmodeTm(int aheadmodeTm) {
        this.aheadmodeTm = aheadmodeTm;
    }

    public String getAheadmodeMc() {
        return aheadmodeMc;
    }

    public void setAheadmodeMc(String aheadmodeMc) {
        this.aheadmodeMc = aheadmodeMc;
    }

    public int getMultmodeOn() {
        return multmodeOn;
    }

    public void setMultmodeOn(int multmodeOn) {
        this.multmodeOn = multmodeOn;
    }

    public int getMultmodeNum() {
        return multmodeNum;
    }

    public void setMultmodeNum(int multmodeNum) {
        this.multmodeNum = multmodeNum;
    }

    public int getMultmodeTm() {
        return multmodeTm;
    }

    public void setMultmodeTm(int multmodeTm) {
        this.multmodeTm = multmodeTm;
    }
}
