/*
 * Static holders keeping the latest status bar data, call records and picture list in memory for
 * any class to read or replace.
 */
package com.obrilix.sagosim.App;

import com.obrilix.sagosim.data.bean.DialRecordsBean;
import com.obrilix.sagosim.data.bean.PictureBeanData;
import com.obrilix.sagosim.data.bean.StatusBarBean;

import java.util.List;

/**
 * 数据通信静态值
 */
public class StaticData {
    /**
     * Package-private, so classes in the same package can also set these fields directly.
     */
    static StatusBarBean statusBarBean;
    static DialRecordsBean dialRecordsBean;
    private static List<PictureBeanData> filebeans;

    public static StatusBarBean getStatusBarBean() {
        return statusBarBean;
    }

    public static void setStatusBarBean(StatusBarBean bean) {
        statusBarBean = bean;
    }

    /**
     * Leaves filebeans untouched; only the status bar and call record holders return to null.
     */
    public static void clear() {
        statusBarBean = null;
        dialRecordsBean = null;
    }


    public static DialRecordsBean getDialRecordsBean() {
        return dialRecordsBean;
    }

    public static void setDialRecordsBean(DialRecordsBean bean) {
        dialRecordsBean = bean;
    }

    public static List<PictureBeanData> getFilebeans() {
        return filebeans;
    }

    public static void setFilebeans(List<PictureBeanData> filebeans) {
        StaticData.filebeans = filebeans;
    }
}
