package com.obrilix.sagosim.data.event;

import com.obrilix.sagosim.data.bean.PictureBeanData;

import java.util.List;

/**
 * Holds a list of PictureBeanData and a type string. The constructor does not set name, so it
 * stays null until something assigns it.
 */
public class FileCancelShareQueueEvent {
    public List<PictureBeanData> tempBeans;
    public String type;
    public String name;

    public FileCancelShareQueueEvent(List<PictureBeanData> tempBeans, String type) {
        this.tempBeans = tempBeans;
        this.type = type;
    }
}
