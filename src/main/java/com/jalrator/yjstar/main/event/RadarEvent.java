package com.jalrator.yjstar.main.event;

/**
 * Posted when a radar device raises an alert message; carries the device id.
 */
public class RadarEvent {

    private String devId;

    public RadarEvent(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
