/*
 * Turns each VideoPrice into a centred white text button showing its level name and then either 免费
 * or the PayOrder.getYuan amount followed by the 声币 unit. VideoPayPage gives this adapter and
 * PriceDescAdapter the same list, so button rows line up with description rows.
 */
package com.iflytek.uvoice.create.video;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.VideoPrice;
import com.iflytek.uvoice.R;

import java.util.List;

public class PriceButtonAdapter extends BaseAdapter {

    public Context context;
    public List<VideoPrice> prices;

    public PriceButtonAdapter(Context c, List<VideoPrice> l) {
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
        // Text size, colour, gravity, background and padding are set again on every call, so a
        // recycled view and a new one look the same.
        TextView v = (TextView) view;
        if(v == null) {
            v = new TextView(context);
        }

        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        v.setTextColor(context.getResources().getColor(R.color.text_white));
        v.setGravity(Gravity.CENTER);
        v.setBackgroundResource(R.drawable.radius_btn_light);
        int pad = DensityUtils.dpToPx(10.0F, context);
        v.setPadding(0, pad, 0, pad);

        VideoPrice price = prices.get(position);
        if(price != null) {
            String text;
            // Zero and negative amounts both take the free label; for example, real_amount 0 shows
            // the level name followed by 免费.
            if(price.real_amount <= 0) {
                text = String.format("%1$s %2$s", price.level_name, "免费");
            } else {
                text = String.format("%1$s %2$s声币", price.level_name, PayOrder.getYuan(price.real_amount));
            }
            v.setText(text);
        }
        return v;
    }
}
