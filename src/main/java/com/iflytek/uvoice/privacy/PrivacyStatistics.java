/*
 * Stores and queries privacy access records, each holding a type, a timestamp and a description.
 * Writes go through addRecordWithValue, which drops the two network device types that isTrackable
 * rejects and inserts asynchronously. Reads are synchronous queries filtered by type and a time
 * window. getRecords derives that window from a count of days back from now.
 */
package com.iflytek.uvoice.privacy;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.db.PrivacyDbInfoDao;
import com.iflytek.commonbiz.db.helper.DbHelperFactory;
import com.iflytek.commonbiz.db.info.PrivacyRecord;
import com.iflytek.commonbiz.db.interfaces.QueryModifier;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class PrivacyStatistics {

    private static final String TAG = "PrivacyStatistics";

    /**
     * 记录一条隐私访问记录
     */
    public static void addRecord(String type) {
        addRecordWithValue(type, "");
    }

    /**
     * value becomes the record's description, and addRecord passes an empty one. The insert is
     * asynchronous, so a query run right after this returns may not see the record yet.
     */
    public static void addRecordWithValue(String type, String value) {
        LogUtil.info(TAG, "addRecord type=" + type + " value=" + value);

        if (!isTrackable(type)) {
            return;
        }
        PrivacyRecord privacyRecord = new PrivacyRecord(type, System.currentTimeMillis());
        privacyRecord.setDesc(value);
        DbHelperFactory.getAsyncInfoDbHelper().insertAsync(privacyRecord);
    }

    /**
     * H5需要的接口
     *
     * @param timerange 时间范围（天）
     */
    public static List<PrivacyRecord> getRecords(String type, int timerange) {
        LogUtil.info(TAG, "getRecord type=" + type + " timerange=" + timerange);
        long currentTime = System.currentTimeMillis();
        // Casting to long before multiplying keeps large day counts from overflowing int: 25 days
        // is 2,160,000,000 ms, above Integer.MAX_VALUE. For 7 days the window starts 604,800,000
        // ms before now.
        return getRecordsBetween(type, currentTime - (long) timerange * 24 * 60 * 60 * 1000, currentTime);
    }

    public static List<PrivacyRecord> getRecordsBetween(final String type, final long startTime, final long endTime) {
        LogUtil.info(TAG, "getSynRecord type=" + type + " startTime=" + startTime + " endTime=" + endTime);
        List<PrivacyRecord> privacyInfoList;

        privacyInfoList = DbHelperFactory.getSyncInfoDbHelper().queryItems(0, new QueryModifier() {
            @Override
            public <DBDATA> QueryBuilder<DBDATA> modifyQuery(QueryBuilder<DBDATA> query) {
                // Both conditions must hold, and greenDAO's between maps to SQL BETWEEN, so
                // records stamped exactly at startTime or endTime are included.
                query.where(PrivacyDbInfoDao.Properties.Type.eq(type), PrivacyDbInfoDao.Properties.Timestamp.between(startTime, endTime));
                return query;
            }
        });

        LogUtil.info(TAG, "getSynRecord return privacyInfoList=" + privacyInfoList);
        return privacyInfoList;
    }

    public static boolean isTrackable(String type) {
        if ("device_network_type".equals(type)) {
            return false;
        }
        if ("device_network_state".equals(type)) {
            return false;
        }
        return true;
    }

}
