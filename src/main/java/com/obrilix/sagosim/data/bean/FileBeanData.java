package com.obrilix.sagosim.data.bean;

/**
 * File-list reply of the box (port 5000). data is a JSON array as text, each element with
 * modifiedTime, name, size and url (and thumbUrl for pictures).
 */
public class FileBeanData {

    private String data;

    public String getData() {
        return data;
    }
}
