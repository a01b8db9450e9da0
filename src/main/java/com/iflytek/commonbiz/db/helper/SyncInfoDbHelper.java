/*
 * Connects the generic sync helper to the privacy info table, converting PrivacyRecord items to
 * and from DbInfoRecord rows field by field.
 */
package com.iflytek.commonbiz.db.helper;

import android.content.Context;

import com.iflytek.commonbiz.db.abs.SyncDbHelper;
import com.iflytek.commonbiz.db.info.PrivacyRecord;
import com.iflytek.commonbiz.db.info.db.DbInfoRecord;

import org.greenrobot.greendao.AbstractDao;

public class SyncInfoDbHelper extends SyncDbHelper<Long, PrivacyRecord, DbInfoRecord> {
    public SyncInfoDbHelper(Context context) {
        super(context);
    }

    @Override
    public AbstractDao<DbInfoRecord, Long> getDao() {
        // This is called from the base constructor, so building the first helper opens the shared
        // database, which may start an upgrade.
        return PrivacyDbHolder.getDatabase(context).getPrivacyDbInfoDao();
    }

    @Override
    public PrivacyRecord toItem(DbInfoRecord dbData) {
        if (dbData == null) {
            return null;
        }
        PrivacyRecord dbInfo = new PrivacyRecord();
        dbInfo.setId(dbData.getId());
        dbInfo.setType(dbData.getType());
        dbInfo.setDesc(dbData.getDesc());
        dbInfo.setTimestamp(dbData.getTimestamp());
        return dbInfo;
    }

    @Override
    public DbInfoRecord toDbData(PrivacyRecord item) {
        if (item == null) {
            return null;
        }
        // The id is not copied, so the new row's id is still null when the DAO inserts it.
        DbInfoRecord dbData = new DbInfoRecord();
        dbData.setType(item.getType());
        dbData.setDesc(item.getDesc());
        dbData.setTimestamp(item.getTimestamp());
        return dbData;
    }
}
