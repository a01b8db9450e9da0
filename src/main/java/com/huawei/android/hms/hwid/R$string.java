/*
 * Integer IDs of string resources; the first six equal those in the base package's R$string.
 */
package com.huawei.android.hms.hwid;

public final class R$string {
    public static final int hms_apk_not_installed_hints = 2131886425;
    public static final int hms_bindfaildlg_message = 2131886426;
    public static final int hms_bindfaildlg_title = 2131886427;
    public static final int hms_confirm = 2131886428;
    public static final int hms_is_spoof = 2131886429;
    public static final int hms_spoof_hints = 2131886430;
    /**
     * Assigned in the static block, so unlike the six above this one is not a constant expression.
     */
    public static final int hwid_huawei_login_button_text;

    static {
        hwid_huawei_login_button_text = 2131886440;
    }
}
