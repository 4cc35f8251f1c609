/*
 * A user the device is shared with: id, nick name and phone, with is_primary as an int flag whose
 * values are not defined here.
 */
package com.jalrator.yjstar.device.bean;

/**
 * 分享亲友信息
 */

public class ShareUserEntity {
    private String id;
    private String nick_name;
    private String phone;
    private int is_primary;

    public String getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public int getIs_primary() {
        return is_primary;
    }
}
