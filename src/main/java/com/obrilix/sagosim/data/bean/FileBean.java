package com.obrilix.sagosim.data.bean;

/**
 * One file row of the box's file lists. The adapters read name, url, artist and duration
 * directly.
 */
public class FileBean {

    public String name;
    public String url;
    public String artist;
    public String duration;
    private String modifiedTime;
    /**
     * The size is kept as text: a number from the JSON is stored as its decimal string, so
     * getSize() is always a String that Long.decode reads.
     */
    private Object size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public Object getSize() {
        return size;
    }

    public void setSize(Object size) {
        this.size = size instanceof Number ? String.valueOf(((Number) size).longValue()) : size;
    }
}
