/*
 * Holds the user-info reply as one data object with four string fields: mobile, face, nickname and
 * uname. Each is read through a getter and none is set in code here.
 */
package com.obrilix.sagosim.data.bean;

/**
 * Xiaoman user-info reply: {"data":{"mobile":..,"face":..,"nickname":..,"uname":..}}.
 */
public class XiaoManLoginBean {

    /**
     * This is null when the reply has no data object, so check it before reading the fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mobile;
        private String face;
        private String nickname;
        private String uname;

        public String getMobile() {
            return mobile;
        }

        public String getFace() {
            return face;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUname() {
            return uname;
        }
    }
}
