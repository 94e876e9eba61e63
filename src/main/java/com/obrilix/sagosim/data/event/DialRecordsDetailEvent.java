package com.obrilix.sagosim.data.event;

/**
 * Holds a name and a number. Note that the constructor takes number first, then name.
 */
public class DialRecordsDetailEvent {
    public String name;
    public String number;

    public DialRecordsDetailEvent(String number, String name) {
        this.name = name;
        this.number = number;
    }
}
