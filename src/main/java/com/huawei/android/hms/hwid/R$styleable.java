/*
 * Attribute array and indexes for HuaweiIdAuthButton; the array holds the three R$attr IDs in
 * theme, color policy, corner radius order.
 */
package com.huawei.android.hms.hwid;

public final class R$styleable {
    public static final int HuaweiIdAuthButton_hwid_button_theme;
    public static final int HuaweiIdAuthButton_hwid_color_policy;
    public static final int HuaweiIdAuthButton_hwid_corner_radius;
    public static final int[] HuaweiIdAuthButton;

    static {
        // Each index points into HuaweiIdAuthButton, e.g. index 1 selects the hwid_color_policy
        // attribute ID.
        HuaweiIdAuthButton_hwid_button_theme = 0;
        HuaweiIdAuthButton_hwid_color_policy = 1;
        HuaweiIdAuthButton_hwid_corner_radius = 2;
        HuaweiIdAuthButton = new int[]{2130968985, 2130968986, 2130968987};
    }
}
