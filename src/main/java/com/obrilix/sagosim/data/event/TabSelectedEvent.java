package com.obrilix.sagosim.data.event;

/**
 * Carries one int position, passed in at construction.
 */
public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
