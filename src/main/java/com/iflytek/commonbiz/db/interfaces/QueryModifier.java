/*
 * Lets callers add conditions or ordering to a query before it runs.
 */
package com.iflytek.commonbiz.db.interfaces;

import org.greenrobot.greendao.query.QueryBuilder;

public interface QueryModifier {
    <DBDATA> QueryBuilder<DBDATA> modifyQuery(QueryBuilder<DBDATA> builder);
}
