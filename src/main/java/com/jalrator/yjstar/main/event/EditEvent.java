package com.jalrator.yjstar.main.event;

import com.jalrator.yjstar.device.bean.PersonEntity;

/**
 * Posted when a device's name or owner is edited; carries the device code, its new name
 * and the person it is bound to.
 */
public class EditEvent {

    private String code;
    private String deviceName;
    private PersonEntity personEntity;

    public EditEvent(String code, String deviceName, PersonEntity personEntity) {
        this.code = code;
        this.deviceName = deviceName;
        this.personEntity = personEntity;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public PersonEntity getPersonEntity() {
        return personEntity;
    }
}
