/*
 * Gson model for the SMS-code reply. Of the nested value object, only codeInfo is read; value is
 * null when the reply omits it.
 */
package com.obrilix.sagosim.data.bean;

/**
 * Cloud reply to the SMS-code request: {"value":{"code":..,"codeInfo":..}}.
 */
public class CheckNumberBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String codeInfo;

        public String getCodeInfo() {
            return codeInfo;
        }
    }
}
