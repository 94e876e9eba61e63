/*
 * Holds the caller number of an incoming-call packet; it has a getter and no setter.
 */
package com.obrilix.sagosim.data.bean;

/**
 * BLE 300001 incoming-call packet.
 */
public class IcomePhoneBean {

    private String number;

    public String getNumber() {
        return number;
    }
}
