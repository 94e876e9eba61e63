package com.obrilix.sagosim.data.event;

import com.obrilix.sagosim.data.bean.PictureBeanData;

import java.util.List;

/**
 * Holds a PictureBeanData list and a type string. The no-argument constructor leaves both null, so
 * a reader must check before using them.
 */
public class FileShareQueueEvent {
    public List<PictureBeanData> tempBeans;
    public String type;

    public FileShareQueueEvent(List<PictureBeanData> tempBeans, String type) {
        this.type = type;
        this.tempBeans = tempBeans;
    }

    public FileShareQueueEvent() {
    }
}
