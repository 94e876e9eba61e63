package com.obrilix.sagosim.data.bean;

/**
 * Reply of the box's /device!deviceInfo. data.state "1" means the box is bound to this imei.
 */
public class SelfIboxBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String state;

        public String getState() {
            return state;
        }
    }
}
