/*
 * Holds an action code, a new password, a uuid and a time string, all set once by the constructor.
 */
package com.obrilix.sagosim.dataHandler;

/**
 * 修改密码
 */
public class Action100024 {

    private String newPwd;
    private String action;
    private String uuid;
    private String time;

    public Action100024(String action, String newPwd, String uuid, String time) {
        this.newPwd = newPwd;
        this.action = action;
        this.uuid = uuid;
        this.time = time;
    }
}
