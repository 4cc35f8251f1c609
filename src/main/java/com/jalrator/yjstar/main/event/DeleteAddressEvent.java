package com.jalrator.yjstar.main.event;

/**
 * Posted when a saved address or traveller is deleted; carries its id.
 */
public class DeleteAddressEvent {

    private String id;

    public DeleteAddressEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
