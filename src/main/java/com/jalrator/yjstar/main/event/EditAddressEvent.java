package com.jalrator.yjstar.main.event;

/**
 * Posted when a saved address or traveller is edited; carries its id.
 */
public class EditAddressEvent {

    private String id;

    public EditAddressEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
