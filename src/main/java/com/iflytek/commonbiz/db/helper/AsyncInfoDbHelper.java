package com.iflytek.commonbiz.db.helper;

import com.iflytek.commonbiz.db.abs.AsyncDbHelper;
import com.iflytek.commonbiz.db.abs.SyncDbHelper;
import com.iflytek.commonbiz.db.info.PrivacyRecord;
import com.iflytek.commonbiz.db.info.db.DbInfoRecord;

/**
 * Async inserts for PrivacyRecord. The actual writes go through the shared SyncInfoDbHelper.
 */
public class AsyncInfoDbHelper extends AsyncDbHelper<Long, PrivacyRecord, DbInfoRecord> {

    @Override
    public SyncDbHelper<Long, PrivacyRecord, DbInfoRecord> getSyncHelper() {
        // Resolved on each call, so the first insert may create the helper and open the database
        // on the handler thread.
        return DbHelperFactory.getSyncInfoDbHelper();
    }

}
