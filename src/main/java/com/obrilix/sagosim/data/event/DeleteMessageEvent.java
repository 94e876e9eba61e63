package com.obrilix.sagosim.data.event;

/**
 * Carries one message string, stored exactly as it is passed in.
 */
public class DeleteMessageEvent {
    public String message;

    public DeleteMessageEvent(String message) {
        this.message = message;
    }
}
