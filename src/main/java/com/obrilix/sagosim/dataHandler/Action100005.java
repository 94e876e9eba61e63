/*
 * Holds a request made of an action code plus number, content and uuid values, all set once by the
 * constructor.
 */
package com.obrilix.sagosim.dataHandler;

public class Action100005 {
    private String number;
    private String content;
    private String uuid;
    private String action;

    public Action100005(String action, String number, String content, String uuid) {
        this.number = number;
        this.content = content;
        this.uuid = uuid;
        this.action = action;
    }
}
