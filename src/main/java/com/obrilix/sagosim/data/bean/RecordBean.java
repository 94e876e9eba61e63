/*
 * Exposes type, time, uuid and number as public fields with no accessors. time is kept as a
 * String, and toString puts quotes around every String field.
 */
package com.obrilix.sagosim.data.bean;

public class RecordBean {

    public int type;
    public String time;
    public String uuid;
    public String number;

    @Override
    public String toString() {
        return "RecordBean{" +
                "type=" + type +
                ", time='" + time + '\'' +
                ", uuid='" + uuid + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
