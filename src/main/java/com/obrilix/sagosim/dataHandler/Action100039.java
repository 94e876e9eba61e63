/*
 * Holds an action code plus device_token, user_id and version_info strings, all set once by the
 * constructor and not changed afterwards.
 */
package com.obrilix.sagosim.dataHandler;

public class Action100039 {
    private String action;
    private String device_token;
    private String user_id;
    private String version_info;

    public Action100039(String action, String device_token, String user_id, String version_info) {
        this.action = action;
        this.device_token = device_token;
        this.user_id = user_id;
        this.version_info = version_info;
    }
}
