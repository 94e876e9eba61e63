package com.obrilix.sagosim.data.event;

import com.obrilix.sagosim.data.bean.PictureBeanData;

import java.util.List;

/**
 * Wraps a list of PictureBeanData; the list reference is stored, not copied.
 */
public class FileDownloadQueueEvent {
    public List<PictureBeanData> data;

    public FileDownloadQueueEvent(List<PictureBeanData> data) {
        this.data = data;
    }
}
