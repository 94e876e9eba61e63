/*
 * Holds an action code and a file name, both set once by the constructor.
 */
package com.obrilix.sagosim.dataHandler;

/**
 * 通知软件更新 [ fileName ]
 */
public class Action100030 {
    private String fileName;
    private String action;

    public Action100030(String action, String fileName) {
        this.fileName = fileName;
        this.action = action;
    }
}
