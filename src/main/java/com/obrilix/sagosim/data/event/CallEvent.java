package com.obrilix.sagosim.data.event;

/**
 * Holds a number and a second string, nameAsPhoneNumber, both set by the constructor in that
 * order.
 */
public class CallEvent {
    public String number;
    public String nameAsPhoneNumber;

    public CallEvent(String number, String nameAsPhoneNumber) {
        this.number = number;
        this.nameAsPhoneNumber = nameAsPhoneNumber;
    }
}
