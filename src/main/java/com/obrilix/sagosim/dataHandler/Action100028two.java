/*
 * Holds an action code, a uuid and a phone number, all set by the single constructor.
 */
package com.obrilix.sagosim.dataHandler;

/**
 * 读取指定号码指定uuid之后的短信
 */
public class Action100028two {
    private String action;
    private String uuid;
    private String number;

    public Action100028two(String action, String uuid, String number) {
        this.action = action;
        this.uuid = uuid;
        this.number = number;
    }

}
