/*
 * Picks the brand logo resource for the build's channel code in AppFlags.appChannel, and tells
 * whether the build belongs to one particular channel.
 */
package com.iflytek.uvoice.helper;

import android.text.TextUtils;

import com.iflytek.domain.config.AppFlags;
import com.iflytek.uvoice.R;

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
            return R.drawable.brand_logo_default;
        }
        // Each listed channel code has its own first-release logo from mipmap, and any other code
        // falls back to the same default drawable as an empty channel.
        switch (AppFlags.appChannel) {
            case "10010004":
                return R.mipmap.first_release_logo_yingyongbao;
            case "10010007":
                return R.mipmap.first_release_logo_lenovo;
            case "10010010":
                return R.mipmap.first_release_logo_yiyonghui;
            case "10010014":
                return R.mipmap.first_release_logo_360;
            case "10010016":
                return R.mipmap.first_release_logo_baidu;
            case "10010020":
                return R.mipmap.first_release_logo_sougou;
            case "10010022":
                return R.mipmap.first_release_logo_pp;
            case "10010036":
                return R.mipmap.first_release_logo_huawei;
            default:
                return R.drawable.brand_logo_default;
        }
    }

    public static boolean isSpecialBrand() {
        // TextUtils.equals returns false for a null channel instead of throwing; the code it
        // checks is one of those given its own logo in getThemeResId.
        return TextUtils.equals(AppFlags.appChannel, "10010036");
    }
}
