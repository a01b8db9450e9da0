/*
 * Binds a Label to one TextView: bindData shows the label text and colors the background with a
 * drawable that TagStyler builds from the label's rgb value. On systems below API 16 it uses
 * TagStyler's default color string instead.
 */
package com.iflytek.uvoice.res.home;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.ItemViewHolder;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class LabelViewHolder extends ItemViewHolder<Label> {

    public final TextView textView;
    public final TagStyler colorHelper;

    public LabelViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv_label_name);
        colorHelper = new TagStyler(itemView.getContext());
    }

    @Override
    public void bindData(Label data) {
        super.bindData(data);
        textView.setText(data.text);
        // View.setBackground exists only from API 16, so older systems get a flat color;
        // Color.parseColor throws if that string is not a valid color.
        if (IflyEnvironment.getOsSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(colorHelper.createDrawable(data.rgb));
        } else {
            textView.setBackgroundColor(Color.parseColor(colorHelper.getDefaultColor()));
        }
    }
}
