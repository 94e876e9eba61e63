package com.obrilix.sagosim.data.event;

/**
 * Holds type and name in final fields, so neither can change after construction.
 */
public class FileCancelSingleEvent {
    public final String type;
    public final String name;

    public FileCancelSingleEvent(String type, String name) {

        this.type = type;
        this.name = name;
    }
}
