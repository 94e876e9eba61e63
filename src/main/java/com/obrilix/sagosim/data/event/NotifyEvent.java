package com.obrilix.sagosim.data.event;

/**
 * A notice (title and content) to show as a banner on the WeChat screen.
 */
public class NotifyEvent {
    private String title;
    private String content;

    public NotifyEvent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
