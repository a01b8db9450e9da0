/*
 * Builds rounded-rectangle background drawables for tag labels, either from an int color or from a
 * hex string. Blank or unparsable strings fall back to a red default. Both builders share the
 * corner radius, which is 3dp converted to pixels for the given context. applyStyle sets a
 * TextView's background and text.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;

/**
 * 标签样式构建
 *
 */
public class TagStyler {
    public int cornerRadius = 0;
    public String defaultColor = "#ff0000";

    public TagStyler(Context context) {
        this.cornerRadius = DensityUtils.dpToPx(3.0F, context);
    }

    @NonNull
    public final String expandShortHex(String hexColor) {
        char r = hexColor.charAt(1);
        char g = hexColor.charAt(2);
        char b = hexColor.charAt(3);
        return "#" + r + r + g + g + b + b;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    /**
     * 生成矩形填充样式
     */
    public GradientDrawable createSolidDrawable(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(cornerRadius);
        return gd;
    }

    /**
     * 生成矩形填充样式
     * @param hexColor 16进制颜色
     */
    public GradientDrawable createDrawable(String hexColor) {
        if (StringUtils2.isBlank(hexColor)) {
            hexColor = defaultColor;
        }
        if (4 == hexColor.length()) {
            hexColor = expandShortHex(hexColor);
        }
        int color = 0;
        try {
            color = Color.parseColor(hexColor);
        } catch (Exception e) {
            color = Color.parseColor(defaultColor);
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(cornerRadius);
        return gd;
    }

    /**
     * 设置tagView样式，并填充内容
     * @param tagTxt 标签内容
     * @param color 标签颜色
     */
    public void applyStyle(TextView tagView, String tagTxt, int color) {
        ViewCompat.setBackground(tagView, createSolidDrawable(color));
        // Blank text leaves the view's current text unchanged.
        if (StringUtils2.isNotBlank(tagTxt)) {
            tagView.setText(tagTxt);
        }
    }
}
