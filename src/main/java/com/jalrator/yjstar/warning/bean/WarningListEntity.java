package com.jalrator.yjstar.warning.bean;

/**
 * One warning or device message. productName and nickName are filled in locally from the device
 * list.
 */
public class WarningListEntity {

    private String id;
    private String type;
    private String type_name;
    private String equipmentId;
    private String status;
    private String pubTime;
    private String time;
    private String productName;
    private String nickName;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public String getStatus() {
        return status;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getTime() {
        return time;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
