/*
 * Holds one snapshot of device readings and identifiers as plain mutable fields, each with a
 * getter and setter that store and return the value unchanged, with no validation or conversion.
 * Unset fields keep Java defaults: 0 for the ints and null for the Strings. It implements
 * Serializable, and every field is a primitive or a String, so standard Java serialization can
 * write an instance whole. Setters may be called in any order, and no field depends on another.
 */
package com.obrilix.sagosim.data.bean;

import java.io.Serializable;

public class DeviceStatusBean implements Serializable {

    private int action;
    private int battery;
    private int dataTraffic;
    private int error;
    /**
     * freeSpace and totalSpace are separate ints. Nothing checks that free space stays within the
     * total or that either value is non-negative.
     */
    private int freeSpace;
    private String imei;
    /**
     * Stored as an int here, while StatusBarBean keeps a field of the same name as a String, so
     * code that copies between the two beans must convert.
     */
    private int isWifiHotOpen;
    private int signal;
    private int totalSpace;
    private String version;
    private String nativePhoneNumber;
    private String manufacturer;
    private String wechatVersion;
    /**
     * The underscore in this name carries into the accessors getReal_firmware and
     * setReal_firmware, so renaming the field means renaming both of them.
     */
    private String real_firmware;

    @Override
    public String toString() {
        return "DeviceStatusBean{" +
                "action=" + action +
                ", battery=" + battery +
                ", dataTraffic=" + dataTraffic +
                ", error=" + error +
                ", freeSpace=" + freeSpace +
                ", imei='" + imei + '\'' +
                ", isWifiHotOpen=" + isWifiHotOpen +
                ", signal=" + signal +
                ", totalSpace=" + totalSpace +
                ", version='" + version + '\'' +
                ", nativePhoneNumber='" + nativePhoneNumber + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                '}';
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getDataTraffic() {
        return dataTraffic;
    }

    public void setDataTraffic(int dataTraffic) {
        this.dataTraffic = dataTraffic;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(int freeSpace) {
        this.freeSpace = freeSpace;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getIsWifiHotOpen() {
        return isWifiHotOpen;
    }

    public void setIsWifiHotOpen(int isWifiHotOpen) {
        this.isWifiHotOpen = isWifiHotOpen;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(int totalSpace) {
        this.totalSpace = totalSpace;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNativePhoneNumber() {
        return nativePhoneNumber;
    }

    public void setNativePhoneNumber(String nativePhoneNumber) {
        this.nativePhoneNumber = nativePhoneNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getWechatVersion() {
        return wechatVersion;
    }

    public void setWechatVersion(String wechatVersion) {
        this.wechatVersion = wechatVersion;
    }

    public String getReal_firmware() {
        return real_firmware;
    }

    public void setReal_firmware(String real_firmware) {
        this.real_firmware = real_firmware;
    }
}
