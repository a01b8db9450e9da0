/*
 * Holds one stored privacy row (id, type, description and timestamp), with a full constructor and
 * an empty one for use with the setters.
 */
package com.iflytek.commonbiz.db.info.db;

/**
 * Stored row for PrivacyRecord. Boxed id and timestamp may be null until set.
 */
public class DbInfoRecord {
    public Long id;
    public String type;
    public String desc;
    public Long timestamp;

    public DbInfoRecord(Long id, String type, String desc, Long timestamp) {
        this.id = id;
        this.type = type;
        this.desc = desc;
        this.timestamp = timestamp;
    }

    public DbInfoRecord() {
    }

    public String getDesc() {
        return desc;
    }

    public Long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The setters take a primitive long and box it into the Long fields, so they never store null;
     * only the full constructor can.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }
}
