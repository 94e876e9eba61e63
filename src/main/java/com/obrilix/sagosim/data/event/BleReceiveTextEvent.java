package com.obrilix.sagosim.data.event;

/**
 * Wraps one String in a public field that the constructor sets.
 */
public class BleReceiveTextEvent {

    public String data;

    public BleReceiveTextEvent(String data) {
        this.data = data;
    }
}
