package com.obrilix.sagosim.data.bean;

/**
 * BLE 200028 reply. error 0 means the message was deleted.
 */
public class MessageStatusBean {

    private int action;
    private int error;

    public int getError() {
        return error;
    }

    @Override
    public String toString() {
        return "MessageStatusBean{" +
                "action=" + action +
                ", error=" + error +
                '}';
    }
}
