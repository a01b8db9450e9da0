/*
 * Binds each OrderCommonSpeaker to one order row showing name, word count, prices, poster, a
 * buy-type badge, a package marker and a free-type label. Because a row's views may still hold an
 * earlier item's state, convert sets visibility, paint flags and colors in every branch it takes.
 * hasPackages decides whether the package marker is shown.
 */
package com.evdatix.clip.views;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.OrderCommonSpeaker;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.List;

/**
 * The row layout is item_order_speaker, and the nullable data list goes straight to
 * BaseQuickAdapter.
 */
public class MyOrderSpeakersAdapter extends BaseQuickAdapter<OrderCommonSpeaker, BaseViewHolder> {

    public MyOrderSpeakersAdapter(@Nullable List<OrderCommonSpeaker> data) {
        super(R.layout.item_order_speaker, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, OrderCommonSpeaker speaker) {
        SimpleDraweeView iconView = helper.getView(R.id.image_icon);
        TextView nameView = helper.getView(R.id.text_speaker_name);
        TextView wordCountView = helper.getView(R.id.text_word_count);
        TextView sourcePriceView = helper.getView(R.id.text_source_price);
        TextView realPriceView = helper.getView(R.id.text_real_price);
        ImageView mineTypeView = helper.getView(R.id.image_buy_type);
        ImageView packageView = helper.getView(R.id.image_has_packages);
        TextView freeTypeView = helper.getView(R.id.text_free_type);
        final LinearLayout priceContainer = helper.getView(R.id.layout_text_price);

        nameView.setText(speaker.speaker_name);
        wordCountView.setText(String.format("%s字", speaker.total_words));
        // 价格
        realPriceView.setText(String.format("%s元", PayOrder.getYuan(speaker.real_amount)));
        sourcePriceView.setText(String.format("%s元", PayOrder.getYuan(speaker.source_amount)));
        // 判断是否有折扣
        if (speaker.real_amount < speaker.source_amount) {
            realPriceView.setVisibility(View.VISIBLE);
            sourcePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            sourcePriceView
                    .setTextColor(Color.parseColor("#999999"));
        } else {
            realPriceView.setVisibility(View.GONE);
            // Clearing the flags removes a strike-through left over from a recycled discounted
            // row.
            sourcePriceView.getPaint().setFlags(0);
            // Without a discount, the source-price view shows real_amount, replacing the text set
            // above, while the real-price view stays hidden.
            sourcePriceView.setText(String.format("%s元", PayOrder.getYuan(speaker.real_amount)));
            sourcePriceView
                    .setTextColor(Color.parseColor("#000000"));
        }

        //发音人海报
        if (StringUtils2.isNotBlank(speaker.speaker_poster)) {
            iconView.setImageURI(speaker.speaker_poster);
        } else {
            // Passing null clears any poster a recycled row still shows when this speaker's poster
            // is blank.
            iconView.setImageURI((String) null);
        }
        //发音人购买类型角标
        int buyType = speaker.user_speaker_type;
        // Types 0, 1 and 2 are handled here; 1 and 2 differ only in the badge drawable, icon_buy
        // or icon_gift.
        if (buyType == 0) {
            mineTypeView.setVisibility(View.GONE);
        } else if (buyType == 1) {
            mineTypeView.setVisibility(View.VISIBLE);
            mineTypeView.setBackgroundResource(R.drawable.icon_buy);
        } else if (buyType == 2) {
            mineTypeView.setVisibility(View.VISIBLE);
            mineTypeView.setBackgroundResource(R.drawable.icon_gift);
        }
        // 发音人包icon
        if (hasPackages(speaker)) {
            packageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space in the layout, unlike GONE.
            packageView.setVisibility(View.INVISIBLE);
        }

        //发音人语音限免
        int freeType = speaker.free_type;
        // When free_type is 1 or 2, the whole price container is hidden and a fixed label is shown
        // in its place. Any other value shows the prices and hides the label.
        if (freeType == 1) {
            priceContainer.setVisibility(View.GONE);
            freeTypeView.setVisibility(View.VISIBLE);
            freeTypeView.setText("VIP免费");

            freeTypeView.setTextColor(Color.parseColor("#FFD0A069"));

        } else if (freeType == 2) {
            priceContainer.setVisibility(View.GONE);
            freeTypeView.setVisibility(View.VISIBLE);
            freeTypeView.setText("已购语音包");

            freeTypeView.setTextColor(Color.parseColor("#FF0F7EFD"));

        } else {
            priceContainer.setVisibility(View.VISIBLE);
            freeTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否包含包内发音人集合
     */
    public final boolean hasPackages(OrderCommonSpeaker orderCommonSpeaker) {
        // Returns true only for a non-null speaker whose packageList is not reported empty by
        // CollectionUtils.isEmpty.
        if (orderCommonSpeaker == null) {
            return false;
        }
        if (CollectionUtils.isEmpty(orderCommonSpeaker.packageList)) {
            return false;
        }
        return true;
    }
}
