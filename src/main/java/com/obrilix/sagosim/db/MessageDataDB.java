/*
 * The ORMLite row of tb_message, one message per row keyed by the generated id. In collections a
 * row's identity comes from uuid alone: equals and hashCode use only uuid, so two rows with the
 * same uuid but different ids count as one in a HashSet. compareTo orders rows by the time string,
 * which gives date order because the format is fixed-width, largest unit first.
 */
package com.obrilix.sagosim.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * A message of a box whose type is not "11". Rows are equal when their uuid is, and sort
 * by time.
 */
@DatabaseTable(tableName = "tb_message")
public class MessageDataDB implements Comparable<MessageDataDB> {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String imei;

    @DatabaseField
    private String number;

    @DatabaseField
    private String content;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @DatabaseField
    private String time;

    /**
     * "1" read, "0" unread.
     */
    @DatabaseField
    private String read;

    /**
     * "0" sent or received fine.
     */
    @DatabaseField
    private String status;

    @DatabaseField
    private String uuid;

    /**
     * 0 sent, 1 received.
     */
    @DatabaseField
    private int type;

    @DatabaseField
    private int recordId;

    /**
     * The generated key, with a getter but no setter, so updates and deletes by id use the value
     * ORMLite assigned.
     */
    public int getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    @Override
    public int compareTo(MessageDataDB another) {
        // This is plain string comparison, so it is correct only while both times keep the fixed
        // format; a null time on either side throws NullPointerException.
        return time.compareTo(another.time);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than using instanceof, so an instance of a subclass is never
        // equal to a MessageDataDB.
        if (o == null || getClass() != o.getClass()) return false;
        // Two rows whose uuid are both null count as equal, because Objects.equals treats two
        // nulls as equal.
        return Objects.equals(uuid, ((MessageDataDB) o).uuid);
    }

    @Override
    public int hashCode() {
        // This agrees with equals: a null uuid hashes to 0, the same for every such row.
        return Objects.hashCode(uuid);
    }
}
