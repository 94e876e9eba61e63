package com.obrilix.sagosim.data.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Holds one SupportFragment reference, the same shape as FileStartBrotherEvent but a separate
 * type.
 */
public class StartBrotherEvent {
    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
