/*
 * Gson model for the call-log reply. Action, error and recordId sit at the top level, and data
 * holds one DataBean per call record. Fields are filled by Gson and exposed only through getters.
 */
package com.obrilix.sagosim.data.bean;

import java.util.List;

/**
 * BLE 200016 reply: the box's call log.
 */
public class DialRecordsBean {

    private int action;
    /**
     * Numeric here, unlike ActionBean, whose error is a String.
     */
    private int error;
    private int recordId;
    /**
     * Null, not empty, when the reply has no data array.
     */
    private List<DataBean> data;

    public int getAction() {
        return action;
    }

    public int getError() {
        return error;
    }

    public int getRecordId() {
        return recordId;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Type is read as an int, while time and duration stay as text for callers to parse.
     */
    public static class DataBean {
        private String number;
        /**
         * 1 incoming, 2 outgoing, 3 missed.
         */
        private int type;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        private String time;
        private String uuid;
        /**
         * Seconds, as text.
         */
        private String duration;

        public String getNumber() {
            return number;
        }

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getUuid() {
            return uuid;
        }

        public String getDuration() {
            return duration;
        }
    }
}
