/*
 * Integer IDs for three gray color resources, exposed as static constants.
 */
package com.huawei.android.hms.base;

public final class R$color {
    public static final int emui_color_gray_1 = 2131099753;
    public static final int emui_color_gray_10 = 2131099754;
    public static final int emui_color_gray_7 = 2131099755;
}
