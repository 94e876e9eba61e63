package com.obrilix.sagosim.data.event;

import com.obrilix.sagosim.data.bean.DialRecordsBean;

/**
 * Wraps one DialRecordsBean reference, stored as passed, without copying or a null check.
 */
public class DialRecordEvent {
    public DialRecordsBean dialRecordsBean;

    public DialRecordEvent(DialRecordsBean dialRecordsBean) {
        this.dialRecordsBean = dialRecordsBean;
    }
}
