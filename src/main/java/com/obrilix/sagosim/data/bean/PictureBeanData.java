package com.obrilix.sagosim.data.bean;

/**
 * One picture of the box's lists, also the item of the download, delete, share and cancel-share
 * queues. thumbUrl is relative to the box's port 8080.
 */
public class PictureBeanData {

    private String name;
    private String url;
    private String thumbUrl;
    private String modifiedTime;
    /**
     * Kept as text like FileBean's size: a number is stored as its decimal string.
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

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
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
