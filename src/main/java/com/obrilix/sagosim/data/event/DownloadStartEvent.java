package com.obrilix.sagosim.data.event;

/**
 * Carries one int size, set by its only constructor.
 */
public class DownloadStartEvent {
    public int size;

    public DownloadStartEvent(int size) {
        this.size = size;
    }
}
