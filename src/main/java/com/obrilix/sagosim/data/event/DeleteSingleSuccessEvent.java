package com.obrilix.sagosim.data.event;

/**
 * Adds position, name, type and size on top of FileDeleteQueueEvent through that class's
 * no-argument constructor, so the inherited deleteBeans stays null and both inherited flags stay
 * false.
 */
public class DeleteSingleSuccessEvent extends FileDeleteQueueEvent {
    public int position;
    public int size;
    public int type;
    public String name;

    public DeleteSingleSuccessEvent(int position, String name, int type, int size) {
        this.position = position;
        this.name = name;
        this.size = size;
        this.type = type;
    }
}
