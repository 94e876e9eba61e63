/*
 * Holds an action code and a phone number, both set by the constructor.
 */
package com.obrilix.sagosim.dataHandler;

/**
 * 下发指定号码
 */
public class Action100033 {
    private String action;
    private String number;

    public Action100033(String action, String number) {
        this.action = action;
        this.number = number;
    }
}
