package com.jalrator.yjstar.main.event;

/**
 * Posted to the main screen: type 0 after logging out, other values pick a tab.
 */
public class ShowEvent {

    private int type;

    public ShowEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
