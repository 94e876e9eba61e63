package com.obrilix.sagosim.data.bean;

/**
 * Cloud login reply: {"value":{"code":"1","codeInfo":..,"resultValue":{"userToken":..,"id":..}}}.
 * resultValue is left untyped, so Gson gives a Map for the object.
 */
public class LoginBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String code;
        private String codeInfo;
        private Object resultValue;

        public String getCode() {
            return code;
        }

        public String getCodeInfo() {
            return codeInfo;
        }

        public Object getResultValue() {
            return resultValue;
        }
    }
}
