/*
 * Integer IDs of color resources: three gray entries with the same values as the base package's
 * R$color, plus seven auth button colors.
 */
package com.huawei.android.hms.hwid;

public final class R$color {
    public static final int emui_color_gray_1 = 2131099753;
    public static final int emui_color_gray_10 = 2131099754;
    public static final int emui_color_gray_7 = 2131099755;
    /**
     * These seven fields get their values in the static block below rather than at declaration, so
     * they are not constant expressions and cannot serve as switch case labels; they hold their
     * values once the class is initialized.
     */
    public static final int hwid_auth_button_color_black;
    public static final int hwid_auth_button_color_border;
    public static final int hwid_auth_button_color_gray;
    public static final int hwid_auth_button_color_red;
    public static final int hwid_auth_button_color_text_black;
    public static final int hwid_auth_button_color_text_white;
    public static final int hwid_auth_button_color_white;

    static {
        hwid_auth_button_color_black = 2131099783;
        hwid_auth_button_color_border = 2131099784;
        hwid_auth_button_color_gray = 2131099785;
        hwid_auth_button_color_red = 2131099786;
        hwid_auth_button_color_text_black = 2131099787;
        hwid_auth_button_color_text_white = 2131099788;
        hwid_auth_button_color_white = 2131099789;
    }
}
