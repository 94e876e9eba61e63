package com.obrilix.sagosim.data.event;

import com.obrilix.sagosim.data.bean.DeleteBean;

import java.util.List;

/**
 * Holds a list of DeleteBean plus a canceled flag and a finished flag. The no-argument constructor
 * leaves the list null and both flags false, which is the state DeleteSingleSuccessEvent inherits
 * through its own constructor.
 */
public class FileDeleteQueueEvent {
    public List<DeleteBean> deleteBeans;
    public boolean isCanceled;
    public boolean isFinish;

    public FileDeleteQueueEvent(List<DeleteBean> deleteBeans, boolean isCanceled, boolean isFinish) {
        this.isCanceled = isCanceled;
        this.deleteBeans = deleteBeans;
        this.isFinish = isFinish;
    }

    public FileDeleteQueueEvent() {
    }
}
