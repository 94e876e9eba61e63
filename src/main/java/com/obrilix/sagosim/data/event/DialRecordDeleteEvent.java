package com.obrilix.sagosim.data.event;

/**
 * Carries one number string, set once by the constructor.
 */
public class DialRecordDeleteEvent {
    public String number;

    public DialRecordDeleteEvent(String number) {
        this.number = number;
    }
}
