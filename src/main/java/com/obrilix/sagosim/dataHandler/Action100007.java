/*
 * Holds an action code and an integer isOpen flag, both set by the constructor.
 */
package com.obrilix.sagosim.dataHandler;

/**
 * 是否开启微信
 */
public class Action100007 {
    private String action;
    private int isOpen;

    public Action100007(String action, int isOpen) {
        this.action = action;
        this.isOpen = isOpen;
    }
}
