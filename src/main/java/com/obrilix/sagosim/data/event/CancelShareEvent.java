package com.obrilix.sagosim.data.event;

/**
 * Carries one int position, set by the constructor and publicly writable.
 */
public class CancelShareEvent {
    public int position;

    public CancelShareEvent(int position) {
        this.position = position;
    }
}
