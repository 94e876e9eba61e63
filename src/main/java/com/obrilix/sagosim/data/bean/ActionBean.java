package com.obrilix.sagosim.data.bean;

/**
 * Generic reply {action, error, message} of the box, over HTTP and over BLE (200026).
 * error is a String: "0" means success.
 */
public class ActionBean {

    private String action;
    private String error;
    private String message;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ActionBean{" +
                "action='" + action + '\'' +
                ", error='" + error + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
