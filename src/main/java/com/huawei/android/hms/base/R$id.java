/*
 * Holds the integer ID of the enable_service_text view resource.
 */
package com.huawei.android.hms.base;

public final class R$id {
    public static final int enable_service_text = 2131362336;
}
