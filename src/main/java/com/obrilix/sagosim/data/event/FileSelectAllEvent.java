package com.obrilix.sagosim.data.event;

/**
 * Holds a position and a select flag. The constructor takes position first, the reverse of field
 * order.
 */
public class FileSelectAllEvent {
    public boolean select;
    public int position;

    public FileSelectAllEvent(int position, boolean select) {
        this.position = position;
        this.select = select;
    }
}
