/*
 * Gson model for the latest-version download reply, three levels deep: value holds code, codeInfo
 * and resultValue, and resultValue holds the download URL, the version and the md5. Callers reach
 * the URL through getValue().getResultValue().getDownloadUrl() and must check for null at each
 * step. Each level's toString includes the level below, so printing the top object shows the whole
 * reply.
 */
package com.obrilix.sagosim.data.bean;

/**
 * Cloud reply of get_lastversionurl:
 * {"value":{"code":..,"codeInfo":..,"resultValue":{"downloadUrl":..,"version":..,"md5":..}}}.
 * resultValue is null when there is nothing to download.
 */
public class IboxDownloadUrlBean {

    /**
     * Null when the reply carries no value object.
     */
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "IboxDownloadUrlBean{" +
                "value=" + value +
                '}';
    }

    public static class ValueBean {
        private String code;
        private String codeInfo;
        /**
         * A nested object here, unlike ApkCheckVersionBean, where resultValue is a String.
         */
        private ResultValueBean resultValue;

        /**
         * Null is the case where there is nothing to download, so check it before reading the URL.
         */
        public ResultValueBean getResultValue() {
            return resultValue;
        }

        @Override
        public String toString() {
            return "ValueBean{" +
                    "code='" + code + '\'' +
                    ", codeInfo='" + codeInfo + '\'' +
                    ", resultValue=" + resultValue +
                    '}';
        }
    }

    public static class ResultValueBean {
        private String downloadUrl;
        private String version;
        /**
         * Carried as text from the reply; this class does not check it against any downloaded
         * file.
         */
        private String md5;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getVersion() {
            return version;
        }

        public String getMd5() {
            return md5;
        }

        @Override
        public String toString() {
            return "ResultValueBean{" +
                    "downloadUrl='" + downloadUrl + '\'' +
                    ", version='" + version + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }
}
