/*
 * The ORMLite row of tb_dial_record, one call per row. It holds the box imei, number, duration,
 * time, uuid, action, error, recordId and direction type. Only uuid can be read back through this
 * class; the other fields are set and then stored.
 */
package com.obrilix.sagosim.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One call-log entry of the box.
 */
@DatabaseTable(tableName = "tb_dial_record")
public class DiaRecordDB {

    /**
     * ORMLite fills this on insert; no setter touches it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String imei;

    @DatabaseField
    private String number;

    /**
     * Seconds, as text.
     */
    @DatabaseField
    private String duration;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @DatabaseField
    private String time;

    @DatabaseField
    private String uuid;

    /**
     * action and error are kept as ints, the same types MessageStatusBean uses for its fields of
     * those names.
     */
    @DatabaseField
    private int action;

    @DatabaseField
    private int error;

    @DatabaseField
    private int recordId;

    /**
     * 1 incoming, 2 outgoing, 3 missed.
     */
    @DatabaseField
    private int type;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
