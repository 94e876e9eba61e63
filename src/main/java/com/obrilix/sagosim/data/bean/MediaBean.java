/*
 * A plain holder for one media row whose values are all strings, including size and height. It is
 * filled through setters. Only display_name, data and data_added can be read back; id, size,
 * height and type have setters but no getters here.
 */
package com.obrilix.sagosim.data.bean;

/**
 * One MediaStore row (image, video or audio) to upload to the box. type: "1" image, "2" audio,
 * "3" video.
 */
public class MediaBean {

    private String id;
    private String display_name;
    private String data;
    /**
     * The time the row was added, kept as text like every other field.
     */
    private String data_added;
    private String size;
    private String height;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData_added() {
        return data_added;
    }

    public void setData_added(String data_added) {
        this.data_added = data_added;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setType(String type) {
        this.type = type;
    }
}
