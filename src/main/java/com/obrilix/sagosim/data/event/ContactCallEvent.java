package com.obrilix.sagosim.data.event;

/**
 * Carries a single number string, set by its constructor.
 */
public class ContactCallEvent {
    public String number;

    public ContactCallEvent(String number) {
        this.number = number;
    }
}
