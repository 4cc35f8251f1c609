package com.jalrator.yjstar.main.event;

/**
 * Posted when a device has been followed; carries its id.
 */
public class AttentionEvent {

    private String devId;

    public AttentionEvent(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
