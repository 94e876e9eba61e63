/*
 * The ORMLite row of tb_message3, holding single messages of a type "11" box with the paging
 * counters of their source page. It has the same columns as MessageDataDB2 but also offers
 * getImei. Like MessageDataDB2 it defines no equals or hashCode, so rows compare by reference.
 */
package com.obrilix.sagosim.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One message of a box whose type is "11" (paged protocol 100043).
 */
@DatabaseTable(tableName = "tb_message3")
public class MessageDataDB3 {

    /**
     * ORMLite fills this on insert; there is no accessor for it here.
     */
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
     * "0" read.
     */
    @DatabaseField
    private String read;

    @DatabaseField
    private String status;

    @DatabaseField
    private String uuid;

    /**
     * A number as text: 0 sent, 1 received.
     */
    @DatabaseField
    private String type;

    /**
     * noReadCount and the paging fields below have setters only, so they are stored but never read
     * back through this class.
     */
    @DatabaseField
    private int noReadCount;

    @DatabaseField
    private int currentPage;

    @DatabaseField
    private int showCount;

    @DatabaseField
    private int totalPage;

    @DatabaseField
    private int totalResult;

    /**
     * Unlike MessageDataDB2, the imei can be read back from this row.
     */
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalResult(int totalResult) {
        this.totalResult = totalResult;
    }
}
