/*
 * Holds an action code and a fromTime string, both fixed at construction.
 */
package com.obrilix.sagosim.dataHandler;

/**
 * 读取所有消息
 */
public class Action100006 {
    private String action;
    private String fromTime;

    public Action100006(String action, String fromTime) {
        this.action = action;
        this.fromTime = fromTime;
    }
}
