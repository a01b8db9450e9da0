/*
 * Maps between an app-level item type and a greenDAO row type and runs inserts and queries through
 * the DAO. Subclasses supply the DAO and both conversions. insertItem converts an item, lets
 * onBeforeInsert adjust the row and then inserts it. queryItems builds a query, runs it and
 * converts each row back. Failures are logged and end in a silent return or a null result.
 */
package com.iflytek.commonbiz.db.abs;

import android.content.Context;

import com.iflytek.commonbiz.db.interfaces.QueryModifier;
import com.iflytek.ys.core.log.SdkLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class SyncDbHelper<Id extends Serializable, ITEM, DBDATA> {
    public AbstractDao<DBDATA, Id> dao;
    public Context context;

    public SyncDbHelper(Context context) {
        // context is assigned before getDao runs because a subclass's getDao may read it while
        // this constructor is still executing.
        this.context = context;
        dao = getDao();
    }

    public abstract AbstractDao<DBDATA, Id> getDao();

    public abstract ITEM toItem(DBDATA dbData);

    public abstract DBDATA toDbData(ITEM item);

    /**
     * Hook called with the item and its converted row just before the insert; it is empty by
     * default.
     */
    public void onBeforeInsert(ITEM item, DBDATA dbData) {

    }

    public void insertItem(ITEM ITEM) {
        if (ITEM == null || dao == null) {
            return;
        }
        try {
            DBDATA dbData = toDbData(ITEM);
            onBeforeInsert(ITEM, dbData);
            // Any exception from the conversion, the hook or the insert is caught below, so a
            // failed insert only shows in the log.
            dao.insert(dbData);
        } catch (Exception e) {
            SdkLog.errorThrowable(TAG, "insertItem error happened", e);
        }
    }

    /**
     * 查询数据
     *
     * @param limit 最大返回数量，如果不大于0则不限制。
     * @return 返回查询结果，也可能查询抛异常或其他错误，则返回null。
     */
    public List<ITEM> queryItems(int limit, QueryModifier modifier) {
        if (dao == null) {
            return null;
        }
        try {
            QueryBuilder<DBDATA> builder = dao.queryBuilder();
            // A limit of 0 or less leaves the query unbounded; the limit is set before the
            // modifier runs, so a limit set by the modifier replaces it.
            if (limit > 0) {
                builder.limit(limit);
            }
            if (modifier != null) {
                modifier.modifyQuery(builder);
            }
            builder.distinct();
            List<DBDATA> dbDataList = builder.list();
            if (dbDataList == null) {
                return null;
            }
            // Rows that toItem maps to null are dropped, so the list can be shorter than the rows
            // read; no rows gives an empty list, not null.
            List<ITEM> itemList = new ArrayList<ITEM>();
            for (DBDATA temp : dbDataList) {
                ITEM item = toItem(temp);
                if (item != null) {
                    itemList.add(item);
                }
            }
            return itemList;
        } catch (Exception e) {
            SdkLog.errorThrowable(TAG, "", e);
            return null;
        }

    }

    private static final String TAG = "AbstractSyncDbHelper";


}
