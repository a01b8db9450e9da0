/*
 * Called on the upgrade thread after all steps have run.
 */
package com.iflytek.commonbiz.db.upgrade.interfaces;

/**
 * 数据库版本升级完成的通知回调
 */
public interface UpgradeFinishListener {
    void onFinish();
}
