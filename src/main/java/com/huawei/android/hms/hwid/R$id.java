/*
 * Integer view and value IDs; enable_service_text matches the base package, and the rest carry the
 * HuaweiIdAuthButton attribute names as prefixes.
 */
package com.huawei.android.hms.hwid;

public final class R$id {
    public static final int enable_service_text = 2131362336;
    /**
     * Each group is named after one attribute in R$attr, with one entry per option name; the
     * values run consecutively across all three groups.
     */
    public static final int hwid_button_theme_full_title = 2131362514;
    public static final int hwid_button_theme_no_title = 2131362515;
    public static final int hwid_color_policy_black = 2131362516;
    public static final int hwid_color_policy_gray = 2131362517;
    public static final int hwid_color_policy_red = 2131362518;
    public static final int hwid_color_policy_white = 2131362519;
    public static final int hwid_color_policy_white_with_border = 2131362520;
    public static final int hwid_corner_radius_large = 2131362521;
    public static final int hwid_corner_radius_medium = 2131362522;
    public static final int hwid_corner_radius_small = 2131362523;
}
