package com.obrilix.sagosim.data.event;

/**
 * Carries one int position given to the constructor.
 */
public class DownloadEvent {
    public int position;

    public DownloadEvent(int position) {
        this.position = position;
    }
}
