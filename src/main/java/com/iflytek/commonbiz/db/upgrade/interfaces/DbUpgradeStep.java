package com.iflytek.commonbiz.db.upgrade.interfaces;

/**
 * 数据库的单次版本升级操作接口
 */
public interface DbUpgradeStep {
    /**
     * Per-step order: prepare, needsUpgrade, then upgrade and afterUpgrade only if it returned
     * true.
     */
    void prepare();

    boolean needsUpgrade(u.a.b.g.a db, int oldVersion, int newVersion);

    void upgrade(u.a.b.g.a db, int oldVersion, int newVersion);

    void afterUpgrade(u.a.b.g.a db, int oldVersion, int newVersion);
}
