package com.iflytek.uvoice.helper;

import android.text.TextUtils;

import com.iflytek.domain.config.AppFlags;

/**
 * Describe: 获取品牌相关的资源文件
 */
public class BrandResHelper {

    /**
     * 针对不同的渠道号获取对应的资源id
     */
    public static int getThemeResId() {
        // Builds without a channel code get the default resource.
        if (TextUtils.isEmpty(AppFlags.appChannel)) {
            return 2131231164;
        }
        // Known channel codes select their own resource. Any other code falls back to the default.
        switch (AppFlags.appChannel) {
            case "10010004":
                return 2131689517;
            case "10010007":
                return 2131689514;
            case "10010010":
                return 2131689518;
            case "10010014":
                return 2131689511;
            case "10010016":
                return 2131689512;
            case "10010020":
                return 2131689516;
            case "10010022":
                return 2131689515;
            case "10010036":
                return 2131689513;
            default:
                return 2131231164;
        }
    }

    public static boolean isSpecialBrand() {
        return TextUtils.equals(AppFlags.appChannel, "10010036");
    }
}
