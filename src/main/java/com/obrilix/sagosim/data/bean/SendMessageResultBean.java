package com.obrilix.sagosim.data.bean;

/**
 * BLE 200005 reply. error is kept as a String because it becomes the message status ("0" = sent).
 */
public class SendMessageResultBean {

    private String uuid;
    private String error;

    public String getUuid() {
        return uuid;
    }

    public String getError() {
        return error;
    }
}
