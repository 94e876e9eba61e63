package com.obrilix.sagosim.data.event;

/**
 * Carries one int position, set by the constructor.
 */
public class ShareEvent {
    public int position;

    public ShareEvent(int position) {
        this.position = position;
    }
}
