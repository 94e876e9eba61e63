package com.obrilix.sagosim.data.event;

/**
 * Carries one int size, given at construction.
 */
public class DownloadSingleSuccessEvent {
    public int size;

    public DownloadSingleSuccessEvent(int size) {
        this.size = size;
    }
}
