/*
 * Holds the integer ID of the activity_endisable_service layout resource.
 */
package com.huawei.android.hms.hwid;

public final class R$layout {
    public static final int activity_endisable_service = 2131558442;
}
