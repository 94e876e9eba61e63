package com.obrilix.sagosim.data.event;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Holds one SupportFragment reference from the fragmentation library, kept exactly as it is passed
 * in.
 */
public class FileStartBrotherEvent {
    public SupportFragment targetFragment;

    public FileStartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
