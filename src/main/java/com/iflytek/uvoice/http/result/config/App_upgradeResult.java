/*
 * Holds the upgrade-check reply: an upgrade code, tip text, package URL, QR code and target
 * version.
 */
package com.iflytek.uvoice.http.result.config;

import com.iflytek.domain.http.BaseResult;

public class App_upgradeResult extends BaseResult {
    /**
     * These codes run from 0 (no upgrade needed) to 3 (check).
     */
    public static final int UPGRADE_UNNEED = 0;//不需升级
    public static final int UPGRADE_FORCE = 1;//强制
    public static final int UPGRADE_ADVICE = 2;//建议升级
    public static final int UPGRADE_CHECK = 3;//检查升级

    public int is_need_upgrade;
    public String tips;
    public String url;//升级包下载地址
    public String qr_code;//二维码
    public String target_version_no;//目标版本号
}
