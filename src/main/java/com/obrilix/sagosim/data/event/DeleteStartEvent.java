package com.obrilix.sagosim.data.event;

/**
 * Holds a type and a size; the constructor takes type first.
 */
public class DeleteStartEvent {
    public int size;
    public int type;

    public DeleteStartEvent(int type, int size) {
        this.type = type;
        this.size = size;
    }
}
