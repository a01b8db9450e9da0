package com.iflytek.commonbiz.db.interfaces;

import u.a.b.j.f;

/**
 * Lets callers add conditions to a query. It is applied after the limit and before the query runs.
 */
public interface QueryModifier {
    <DBDATA> f<DBDATA> modifyQuery(f<DBDATA> builder);
}
