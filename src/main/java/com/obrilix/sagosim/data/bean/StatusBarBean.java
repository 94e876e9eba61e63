/*
 * Carries status values as plain Serializable fields: action and error codes, a message, a SIM
 * type, a manufacturer, three signal values, a hotspot flag and a battery level. Each field has a
 * getter and setter that store and return the value unchanged. toString lists all ten fields in
 * declaration order. Unset ints read as 0 and unset Strings as null.
 */
package com.obrilix.sagosim.data.bean;

import java.io.Serializable;

public class StatusBarBean implements Serializable {

    private int action;
    /**
     * action and error stay 0 until their setters are called.
     */
    private int error;
    private String message;
    private String simType;
    private String manufacturer;
    /**
     * The three signal fields differ in type: gsmSignal and wifiSignal are ints, while
     * thirdGSignal is a String, so they cannot be compared without converting first.
     */
    private int gsmSignal;
    private int wifiSignal;
    private String thirdGSignal;
    /**
     * This flag is a String here, while DeviceStatusBean holds a field of the same name as an int.
     */
    private String isWifiHotOpen;
    /**
     * battery is an int, and its setter does no range check.
     */
    private int battery;

    @Override
    public String toString() {
        return "StatusBarBean{" +
                "action=" + action +
                ", error=" + error +
                ", message='" + message + '\'' +
                ", simType='" + simType + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", gsmSignal=" + gsmSignal +
                ", wifiSignal=" + wifiSignal +
                ", thirdGSignal='" + thirdGSignal + '\'' +
                ", isWifiHotOpen='" + isWifiHotOpen + '\'' +
                ", battery=" + battery +
                '}';
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSimType() {
        return simType;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getGsmSignal() {
        return gsmSignal;
    }

    public void setGsmSignal(int gsmSignal) {
        this.gsmSignal = gsmSignal;
    }

    public int getWifiSignal() {
        return wifiSignal;
    }

    public void setWifiSignal(int wifiSignal) {
        this.wifiSignal = wifiSignal;
    }

    public String getThirdGSignal() {
        return thirdGSignal;
    }

    public void setThirdGSignal(String thirdGSignal) {
        this.thirdGSignal = thirdGSignal;
    }

    public String getIsWifiHotOpen() {
        return isWifiHotOpen;
    }

    public void setIsWifiHotOpen(String isWifiHotOpen) {
        this.isWifiHotOpen = isWifiHotOpen;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
