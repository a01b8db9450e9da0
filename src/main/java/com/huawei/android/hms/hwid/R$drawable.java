/*
 * Integer IDs of six drawable resources for the auth button backgrounds.
 */
package com.huawei.android.hms.hwid;

public final class R$drawable {
    public static final int hwid_auth_button_background;
    public static final int hwid_auth_button_normal;
    /**
     * The only field here set at its declaration, so unlike the others it is a constant expression
     * usable as a switch case label.
     */
    public static final int hwid_auth_button_round_black = 2131231231;
    public static final int hwid_auth_button_round_normal;
    public static final int hwid_auth_button_round_white;
    public static final int hwid_auth_button_white;

    static {
        hwid_auth_button_background = 2131231229;
        hwid_auth_button_normal = 2131231230;
        hwid_auth_button_round_normal = 2131231232;
        hwid_auth_button_round_white = 2131231233;
        hwid_auth_button_white = 2131231234;
    }
}
