/*
 * Describes one device and its latest readings as a serializable value object. It covers identity
 * and naming, the bound person, heart and breathing rates, connection state and several status
 * codes. Two values appear under two spellings each, dev_id and devId, and help_report and
 * helpReport. Each spelling is a separate field with its own accessors, so setting one never
 * updates the other. Status values are plain ints that setters store without checks.
 */
package com.jalrator.yjstar.device.bean;

import java.io.Serializable;

/**
 * 设备实体类
 */

public class DeviceEntity implements Serializable {
    /**
     * id, code and dev_id are three distinct String fields; this class does not relate them to
     * each other.
     */
    private String id;
    private String code;//设备编码
    private String help_report;//一键报警时间
    private String name;//设备名称
    private String room_name;
    private String person_id;//用户ID
    private String person_name;//绑定名字
    private int heart_rate;//心率
    private int resp_rate;//呼吸
    /**
     * online and is_connect are separate ints, each read and set on its own, so the two can
     * disagree.
     */
    private int online;//在线状态
    private int is_attention;
    /**
     * When this is non-null, Java serialization of this entity also serializes the PersonEntity,
     * which must then be Serializable too or writing throws NotSerializableException.
     */
    private PersonEntity person_info;
    private int is_connect;//网络连接状态 0离线，1在线
    private int type;//设备类型
    private int enable;//是否启用
    private int peopleStatus;//人体状态
    private int body_move_status;//体动状态
    private int fallStatus;//跌倒状态
    private int isStatic;//静点状态
    /**
     * Kept as an unparsed String, so this class fixes neither the unit nor the format of the
     * duration.
     */
    private String time;//更新时间该人体在房间的体动或者人有状态的持续时间。
    private String dev_id;

    /**
     * Camel-case twins of dev_id and help_report; a caller reading one spelling sees nothing that
     * was stored under the other.
     */
    private String devId;
    private String helpReport;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    public int getResp_rate() {
        return resp_rate;
    }

    public void setResp_rate(int resp_rate) {
        this.resp_rate = resp_rate;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIs_connect() {
        return is_connect;
    }

    public void setIs_connect(int is_connect) {
        this.is_connect = is_connect;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public PersonEntity getPerson_info() {
        return person_info;
    }

    public void setPerson_info(PersonEntity person_info) {
        this.person_info = person_info;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getHelp_report() {
        return help_report;
    }

    public void setHelp_report(String help_report) {
        this.help_report = help_report;
    }

    public int getPeopleStatus() {
        return peopleStatus;
    }

    public void setPeopleStatus(int peopleStatus) {
        this.peopleStatus = peopleStatus;
    }

    public int getFallStatus() {
        return fallStatus;
    }

    public void setFallStatus(int fallStatus) {
        this.fallStatus = fallStatus;
    }

    public int getIsStatic() {
        return isStatic;
    }

    public void setIsStatic(int isStatic) {
        this.isStatic = isStatic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public int getBody_move_status() {
        return body_move_status;
    }

    public void setBody_move_status(int body_move_status) {
        this.body_move_status = body_move_status;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getHelpReport() {
        return helpReport;
    }

    public void setHelpReport(String helpReport) {
        this.helpReport = helpReport;
    }
}
