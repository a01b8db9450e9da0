/*
 * Supplies the description rows shown beside the price buttons: one left-aligned text line for
 * each VideoPrice, built from its desc_info. When the description contains the level name, a red
 * span is laid over the start of the text. A row without a description gets empty text.
 */
package com.iflytek.uvoice.create.video;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.VideoPrice;
import com.iflytek.uvoice.R;

import java.util.List;

public class PriceDescAdapter extends BaseAdapter {

    public Context context;
    public List<VideoPrice> prices;

    public PriceDescAdapter(Context c, List<VideoPrice> l) {
        this.context = c;
        this.prices = l;
    }

    @Override
    public int getCount() {
        return prices != null ? prices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Every branch below sets the text, so a recycled row never keeps the description of an
        // earlier position.
        TextView v = (TextView) view;
        if (v == null) {
            v = new TextView(context);
        }

        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        v.setTextColor(context.getResources().getColor(R.color.color_dlg_light_text));
        v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        v.setLineSpacing(DensityUtils.dpToPx(2.0F, context), 1f);

        VideoPrice price = prices.get(position);
        if (StringUtils2.isNotBlank(price.desc_info)) {
            // The span always starts at index 0 and covers level_name.length() characters,
            // wherever contains() found the name; for desc_info "Pro: 1080p" with level_name
            // "Pro", characters 0 to 3 turn red.
            if (StringUtils2.isNotBlank(price.level_name) && price.desc_info.contains(price.level_name)) {
                //文字高亮
                SpannableString ss = new SpannableString(price.desc_info);
                int len = price.level_name.length();
                if (len > 0) {
                    ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_red));
                    ss.setSpan(span, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                v.setText(ss);
            } else {
                v.setText(price.desc_info);
            }
        } else {
            v.setText("");
        }
        return v;
    }
}
