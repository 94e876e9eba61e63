/*
 * Wraps the reply's value object, whose code and codeInfo strings are read through getters. It has
 * the same shape as LoginBean without resultValue.
 */
package com.obrilix.sagosim.data.bean;

/**
 * Cloud reply to the third-party login upload: {"value":{"code":"1","codeInfo":..}}.
 */
public class UserBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String code;
        private String codeInfo;

        public String getCode() {
            return code;
        }

        public String getCodeInfo() {
            return codeInfo;
        }
    }
}
