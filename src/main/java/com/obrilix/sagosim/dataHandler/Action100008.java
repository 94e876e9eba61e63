/*
 * Holds an action code with a Wi-Fi ssid and password; the constructor's pass argument is stored
 * as wifiPwd.
 */
package com.obrilix.sagosim.dataHandler;

/**
 * 配置wifi
 */
public class Action100008 {

    private String action;
    private String ssid;
    private String wifiPwd;

    public Action100008(String action, String ssid, String pass) {
        this.action = action;
        this.ssid = ssid;
        this.wifiPwd = pass;
    }
}
