/*
 * Holds one page of messages: an unread count and recordId at the top, a DataBean2 with the paging
 * counters, and that page's rows as DataRaw entries. Unlike MessageListBean, each row has an id
 * and every row value, type included, is a string, so the reader must parse any numbers itself.
 */
package com.obrilix.sagosim.data.bean;

import java.util.List;

/**
 * BLE 200043 reply (ibox_type "11"): one page of messages.
 */
public class MessageListBean2 {

    private int noReadCount;
    private int recordId;
    private DataBean2 data;

    public int getNoReadCount() {
        return noReadCount;
    }

    public int getRecordId() {
        return recordId;
    }

    public DataBean2 getData() {
        return data;
    }

    public static class DataBean2 {
        /**
         * These four counters match the currentPage, showCount, totalPage and totalResult columns
         * of MessageDataDB2 and MessageDataDB3.
         */
        private int currentPage;
        private int showCount;
        private int totalPage;
        private int totalResult;
        /**
         * Only the rows of this one page are held here, not the whole conversation.
         */
        private List<DataRaw> rows;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getShowCount() {
            return showCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalResult() {
            return totalResult;
        }

        public List<DataRaw> getRows() {
            return rows;
        }
    }

    public static class DataRaw {
        private String id;
        private String uuid;
        private String number;
        private String content;
        /**
         * Read is a text flag here, as in MessageListBean.
         */
        private String read;
        private String status;
        private String time;
        /**
         * A number as text: 0 sent, 1 received.
         */
        private String type;

        public String getId() {
            return id;
        }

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

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }
    }
}
