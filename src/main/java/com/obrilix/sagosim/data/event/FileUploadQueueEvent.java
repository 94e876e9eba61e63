package com.obrilix.sagosim.data.event;

import com.obrilix.sagosim.data.bean.MediaBean;

import java.util.List;

/**
 * Holds a list of MediaBean and a type string. The no-argument constructor leaves both null, so a
 * reader must check before using them.
 */
public class FileUploadQueueEvent {
    public List<MediaBean> medias;
    public String type;

    public FileUploadQueueEvent(List<MediaBean> medias, String type) {
        this.medias = medias;
        this.type = type;
    }

    public FileUploadQueueEvent() {
    }
}
