/*
 * Holds an action code and a file name, both set once by the constructor.
 */
package com.obrilix.sagosim.dataHandler;

/**
 * 通知盒子下载 [ fileName ]
 */
public class Action100021 {
    private String action;
    private String fileName;

    public Action100021(String action, String fileName) {
        this.action = action;
        this.fileName = fileName;
    }
}
