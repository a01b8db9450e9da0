package com.iflytek.commonbiz.db.helper;

import android.content.Context;

import com.iflytek.commonbiz.db.abs.SyncDbHelper;
import com.iflytek.commonbiz.db.info.DbInfo;
import com.iflytek.commonbiz.db.info.db.DbInfoRecord;

public class SyncInfoDbHelper extends SyncDbHelper<Long, DbInfo, DbInfoRecord> {
    public SyncInfoDbHelper(Context context) {
        super(context);
    }

    @Override
    public u.a.b.a<DbInfoRecord, Long> getDao() {
        // Runs from the super constructor. It relies on context being assigned before getDao() is
        // called.
        return PrivacyDbHolder.getDatabase(context).getPrivacyDbInfoDao();
    }

    @Override
    public DbInfo toItem(DbInfoRecord dbData) {
        // Returning null makes queryItems skip this record.
        if (dbData == null) {
            return null;
        }
        DbInfo dbInfo = new DbInfo();
        dbInfo.setId(dbData.getId());
        dbInfo.setType(dbData.getType());
        dbInfo.setDesc(dbData.getDesc());
        // getTimestamp unboxes, so a record with a null timestamp throws here.
        dbInfo.setTimestamp(dbData.getTimestamp());
        return dbInfo;
    }

    @Override
    public DbInfoRecord toDbData(DbInfo item) {
        if (item == null) {
            return null;
        }
        // id is left unset. Only type, desc and timestamp are copied into the new record.
        DbInfoRecord dbData = new DbInfoRecord();
        dbData.setType(item.getType());
        dbData.setDesc(item.getDesc());
        dbData.setTimestamp(item.getTimestamp());
        return dbData;
    }
}
