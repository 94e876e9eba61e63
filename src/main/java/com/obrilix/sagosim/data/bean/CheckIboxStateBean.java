package com.obrilix.sagosim.data.bean;

/**
 * BLE 200045 reply. status "2" means the box is updating.
 */
public class CheckIboxStateBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
