/*
 * IDs of three custom attributes; R$styleable.HuaweiIdAuthButton lists these same values in this
 * order.
 */
package com.huawei.android.hms.hwid;

public final class R$attr {
    public static final int hwid_button_theme = 2130968985;
    public static final int hwid_color_policy = 2130968986;
    public static final int hwid_corner_radius = 2130968987;
}
