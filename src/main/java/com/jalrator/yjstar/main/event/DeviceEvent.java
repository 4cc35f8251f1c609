package com.jalrator.yjstar.main.event;

/**
 * Posted when another device is picked; carries its type and id.
 */
public class DeviceEvent {

    private int devType;
    private String devId;

    public DeviceEvent(int devType, String devId) {
        this.devType = devType;
        this.devId = devId;
    }

    public int getDevType() {
        return devType;
    }

    public String getDevId() {
        return devId;
    }
}
