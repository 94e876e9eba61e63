package com.obrilix.sagosim.data.bean;

import java.util.List;

/**
 * Shared-file-list reply of the box (/share!listQuery).
 */
public class FileShareListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String modifiedTime;
        private String name;
        /**
         * Kept as text; Gson reads a JSON number into it as well.
         */
        private String size;
        private String url;
        private String thumbUrl;

        public String getModifiedTime() {
            return modifiedTime;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }
    }
}
