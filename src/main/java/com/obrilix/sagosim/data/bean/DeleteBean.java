package com.obrilix.sagosim.data.bean;

/**
 * One file to delete on the box. type is one of Constant.*_DELETE_TYPE; size is the number of
 * pictures selected (pictures only).
 */
public class DeleteBean {

    private int type;
    private String name;
    private int position;
    private int size;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
