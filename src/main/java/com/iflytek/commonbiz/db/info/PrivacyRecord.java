/*
 * Plain holder for one privacy access record. The id is a boxed Long and can be null, while the
 * timestamp is a primitive that defaults to 0.
 */
package com.iflytek.commonbiz.db.info;

/**
 * 一条隐私访问记录：访问类型、附加描述和发生时间（毫秒）。存取时与DbInfoRecord互相转换。
 */
public class PrivacyRecord {
    public Long id;
    public String type;
    public String desc;
    public long timestamp;

    public PrivacyRecord() {
    }

    /**
     * Leaves id and desc null; they can be filled in later through their setters.
     */
    public PrivacyRecord(String type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getDesc() {
        return desc;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }
}
