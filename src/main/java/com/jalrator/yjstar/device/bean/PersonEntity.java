/*
 * One person record, used for a device user, a traveller or a delivery address. It implements
 * Serializable, so it can be written through Java serialization; every field is a String or a
 * primitive, so nothing blocks that. Name, sex, age and the three phone fields have setters for
 * editing, while id, dev_id, wechat, card_number and the address fields can only be read.
 */
package com.jalrator.yjstar.device.bean;

import java.io.Serializable;

/**
 * 人员信息(设备使用人/出行人/收货地址)
 */

public class PersonEntity implements Serializable {
    private String id;
    private String dev_id;
    private String name;
    private String sex;
    private String age;
    /**
     * Up to three phone numbers, each with its own getter and setter; any of them may be null.
     */
    private String phone;
    private String phone2;
    private String phone3;
    private String wechat;
    private String card_number;
    private String address;
    private String address_detail;
    /**
     * is_default is an int flag, not a boolean; its values are not defined in this class.
     */
    private int is_default;
    /**
     * select marks the entry as chosen in a list. It defaults to false and is serialized with the
     * rest, since it is not transient.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getDev_id() {
        return dev_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public String getWechat() {
        return wechat;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public int getIs_default() {
        return is_default;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
