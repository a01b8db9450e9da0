/*
 * Binds VipPrice options: total price, description, an optional promotion badge, a per-month
 * price, and a selected or normal background chosen by isChecked.
 */
package com.iflytek.uvoice.user.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.uvoice.R;

import java.util.List;

public class VipPriceAdapter extends BaseQuickAdapter<VipPrice, BaseViewHolder> {

    public VipPriceAdapter(@Nullable List<VipPrice> data) {
        super(R.layout.item_vip_price, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, VipPrice item) {
        View select = helper.getView(R.id.item_select);
        TextView price = helper.getView(R.id.price);
        TextView promotion = helper.getView(R.id.item_promotion_desc);
        TextView desc = helper.getView(R.id.vip_desc);
        TextView per = helper.getView(R.id.per);
        // real_amount is divided by 100 for display, so 3000 shows as 30.
        price.setText(item.real_amount/100 +"");
        desc.setText(item.vip_desc);
        if (TextUtils.isEmpty(item.amount_desc)){
            // INVISIBLE hides the badge but still reserves its space.
            promotion.setVisibility(View.INVISIBLE);
        }else{
            promotion.setVisibility(View.VISIBLE);
            // Texts longer than three characters get the red background; shorter ones get orange.
            if (item.amount_desc.length()>3){
                promotion.setBackgroundResource(R.drawable.transparent_red);
            }else{
                promotion.setBackgroundResource(R.drawable.transparent_orange);
            }
        }
        promotion.setText(item.amount_desc);
        // vip_time/30 gives the number of months. With vip_time 90 and real_amount 6000, 6000/3 =
        // 2000 is passed to formatPrice.
        per.setText(NumberUtils.formatPrice(item.real_amount/(item.vip_time/30))+"元/月");
        if (item.isChecked) {
            select.setBackgroundResource(R.drawable.vip_price_selected);
        }else{
            select.setBackgroundResource(R.drawable.vip_price_normal);
        }
    }
}
