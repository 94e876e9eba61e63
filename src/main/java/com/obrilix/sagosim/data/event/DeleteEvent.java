package com.obrilix.sagosim.data.event;

/**
 * Carries one int position; no bounds check is done on it.
 */
public class DeleteEvent {
    public int position;

    public DeleteEvent(int position) {
        this.position = position;
    }
}
