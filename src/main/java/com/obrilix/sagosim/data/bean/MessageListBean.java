/*
 * Holds a message-list packet: a recordId, the toTime cursor and a list of DataBean entries. Each
 * entry is one message with its uuid, number, content, read flag, direction, status and time. No
 * field has a setter, so every value is only read back here.
 */
package com.obrilix.sagosim.data.bean;

import java.util.List;

/**
 * BLE 200006 reply and 300002 push: a list of messages. toTime is the time to ask from next.
 */
public class MessageListBean {

    private int recordId;
    private String toTime;
    /**
     * If the packet has no data array this stays null, so code that loops over it must check
     * first.
     */
    private List<DataBean> data;

    public int getRecordId() {
        return recordId;
    }

    public String getToTime() {
        return toTime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String number;
        private String content;
        /**
         * "1" read, "0" unread.
         */
        private String read;
        /**
         * 0 sent, 1 received.
         */
        private int type;
        /**
         * "0" ok.
         */
        private String status;
        private String time;
        /**
         * Each message carries its own recordId beside the list-level one.
         */
        private int recordId;

        public String getUuid() {
            return uuid;
        }

        public String getNumber() {
            return number;
        }

        public String getContent() {
            return content;
        }

        public String getRead() {
            return read;
        }

        public int getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public int getRecordId() {
            return recordId;
        }
    }
}
