/*
 * Styles one TextView as a label chip, taking its background from the label's colour and then
 * setting its text.
 */
package com.iflytek.uvoice.res.adapter;

import android.graphics.Color;
import android.os.Build;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.divider.FlexibleDividerDecoration;
import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class LabelStyler {

    public static void applyLabelStyle(TagStyler styler, Label label, TextView tagView) {
        // View.setBackground needs API 16, so older systems get the styler's default colour as a
        // flat fill and ignore the label's own colour.
        if (IflyEnvironment.getOsSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            tagView.setBackground(styler.createDrawable(label.rgb));
        } else {
            tagView.setBackgroundColor(Color.parseColor(styler.getDefaultColor()));
        }

        // Blank text leaves whatever the view showed before, so a reused view keeps its old text.
        if (StringUtils2.isNotBlank(label.text)) {
            tagView.setText(label.text);
        }
    }
}
