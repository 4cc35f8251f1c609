package com.jalrator.yjstar.main.event;

/**
 * Posted when a device is added or removed. Subscribers act on the event type alone and
 * do not read the id.
 */
public class RemoveEvent {

    private String devId;

    public RemoveEvent(String devId) {
        this.devId = devId;
    }
}
