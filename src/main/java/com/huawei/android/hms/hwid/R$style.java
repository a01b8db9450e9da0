/*
 * Holds the integer ID of the Base_Translucent style, the same value as in the base package.
 */
package com.huawei.android.hms.hwid;

public final class R$style {
    public static final int Base_Translucent = 2131951813;
}
