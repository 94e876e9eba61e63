/*
 * Holds an action code and a uuid, both set once by the constructor.
 */
package com.obrilix.sagosim.dataHandler;

/**
 * 读取指定uuid之后的短信
 */
public class Action100028 {
    private String action;
    private String uuid;

    public Action100028(String action, String uuid) {
        this.action = action;
        this.uuid = uuid;
    }
}
