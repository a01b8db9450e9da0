/*
 * One upgrade step: prepare runs first, then needsUpgrade decides whether upgrade and afterUpgrade
 * run, in that order.
 */
package com.iflytek.commonbiz.db.upgrade.interfaces;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库的单次版本升级操作接口
 */
public interface DbUpgradeStep {
    void prepare();

    boolean needsUpgrade(Database db, int oldVersion, int newVersion);

    void upgrade(Database db, int oldVersion, int newVersion);

    void afterUpgrade(Database db, int oldVersion, int newVersion);
}
