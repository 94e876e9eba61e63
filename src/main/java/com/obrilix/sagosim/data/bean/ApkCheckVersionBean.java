/*
 * Gson model for the version-check reply, nested as value, then code, codeInfo and resultValue.
 * Only resultValue has a getter; code and codeInfo appear only in toString output.
 */
package com.obrilix.sagosim.data.bean;

/**
 * Cloud reply of check_iboxversion: {"value":{"code":..,"codeInfo":..,"resultValue":"1"}}, where
 * resultValue "1" means a newer version exists.
 */
public class ApkCheckVersionBean {

    /**
     * Null when the reply has no value object, so callers must check it before calling
     * getResultValue.
     */
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ApkCheckVersionBean{" +
                "value=" + value +
                '}';
    }

    public static class ValueBean {
        private String code;
        private String codeInfo;
        private String resultValue;

        /**
         * Returned as text and null when the field is missing, so compare it as a String.
         */
        public String getResultValue() {
            return resultValue;
        }

        @Override
        public String toString() {
            return "ValueBean{" +
                    "code='" + code + '\'' +
                    ", codeInfo='" + codeInfo + '\'' +
                    ", resultValue='" + resultValue + '\'' +
                    '}';
        }
    }
}
