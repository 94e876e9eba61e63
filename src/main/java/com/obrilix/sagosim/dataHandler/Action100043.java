/*
 * Holds a query made of an action code, currentPage and showCount, plus number and lastId. number
 * and lastId start as empty strings and keep them when the four-argument constructor is used; the
 * six-argument constructor sets both.
 */
package com.obrilix.sagosim.dataHandler;

/**
 * 根据号码获取短信  分页
 */
public class Action100043 {
    private String action;
    private String currentPage;
    private String showCount;
    private String number = "";
    private String lastId = "";

    public Action100043(String action, String fromTime, String showCount, String currentPage) {
        this.action = action;
        this.currentPage = currentPage;
        this.showCount = showCount;
    }

    public Action100043(String action, String fromTime, String showCount, String currentPage, String number, String lastId) {
        this.action = action;
        this.currentPage = currentPage;
        this.showCount = showCount;
        this.number = number;
        this.lastId = lastId;
    }
}
