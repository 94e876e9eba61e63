package com.obrilix.sagosim.data.event;

/**
 * Wraps a single password string, stored as given to the constructor.
 */
public class BlePasswordEvent {
    public String password;

    public BlePasswordEvent(String password) {
        this.password = password;
    }
}
