/*
 * Holds an action code and an updateUseTime string. Unlike the other request holders here, both
 * fields have public getters and setters, so they can be changed after construction.
 */
package com.obrilix.sagosim.dataHandler;

public class Action100045 {
    private String action;
    private String updateUseTime;

    public Action100045(String action, String updateUseTime) {
        this.action = action;
        this.updateUseTime = updateUseTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUpdateUseTime() {
        return updateUseTime;
    }

    public void setUpdateUseTime(String updateUseTime) {
        this.updateUseTime = updateUseTime;
    }

}
