package com.jalrator.yjstar.main.event;

/**
 * Posted when a search keyword is entered; carries the keyword.
 */
public class SearchEvent {

    private String content;

    public SearchEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
