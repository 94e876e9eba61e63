package com.obrilix.sagosim.data.event;

/**
 * Holds a position and an edit flag, both set by the constructor.
 */
public class FileOpeEvent {
    public int position;
    public boolean edit;

    public FileOpeEvent(int position, boolean edit) {
        this.position = position;
        this.edit = edit;
    }
}
