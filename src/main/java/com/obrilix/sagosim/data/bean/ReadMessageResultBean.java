package com.obrilix.sagosim.data.bean;

/**
 * BLE 200033 reply: the number whose conversation was marked read.
 */
public class ReadMessageResultBean {

    private String number;

    public String getNumber() {
        return number;
    }
}
