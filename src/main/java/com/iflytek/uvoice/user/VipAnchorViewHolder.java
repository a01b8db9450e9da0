/*
 * Binds a Speaker to a recycler item that shows an avatar, a name and a price range. The
 * constructor inflates the layout and caches its three child views. bindData casts the item and
 * hands it to bindSpeaker, which fills those views, taking the low price from the first element of
 * the JSON array in price_desc and the high price from the last.
 */
package com.iflytek.uvoice.user;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.CommonRecyclerViewHolder;

import java.util.Map;

public class VipAnchorViewHolder extends CommonRecyclerViewHolder {
    private TextView priceView;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    @Override
    protected void bindData(Object data, int position) {
        // Any item that is not a Speaker throws ClassCastException here.
        bindSpeaker((Speaker)data,position);
    }

    protected void bindSpeaker(Speaker dataSpeaker, int position) {
        super.bindData(dataSpeaker,position);
        // Keys the tag by the view's own id, so the bound speaker can be read back from itemView.
        itemView.setTag(itemView.getId(), dataSpeaker);
        // With no URL the avatar keeps whatever image it already shows.
        if(dataSpeaker.img_url!=null&&!dataSpeaker.img_url.isEmpty()){
            FrescoHelper.loadImage((DraweeView) avatarView, dataSpeaker.img_url);
        }
        nameView.setText(dataSpeaker.speaker_name);

        // For a null or empty array the price text is left unchanged.
        if(JSON.parseArray(dataSpeaker.price_desc)!=null&&!JSON.parseArray(dataSpeaker.price_desc).isEmpty()){
            String bottomPrice = "";
            String topPrice = "";
            JSONArray jsonArray = JSON.parseArray(dataSpeaker.price_desc);
            // Each map entry overwrites bottomPrice, so only the last entry's value is kept.
            for (final Map.Entry<String, Object> entry : ((Map<String, Object>) JSON.parse(jsonArray.get(0).toString())).entrySet()) {
                String temp = entry.getValue().toString();
                int altIndex = temp.indexOf("");
                bottomPrice = temp.substring(0, altIndex);
            }
            // Uses the last array element, so a one-element array supplies both prices.
            for (final Map.Entry<String, Object> entry : ((Map<String, Object>) JSON.parse(jsonArray.get(jsonArray.size() - 1).toString())).entrySet()) {
                String temp =  entry.getValue().toString();
                int altIndex = temp.indexOf("");
                topPrice = temp.substring(0,altIndex);
            }
            priceView.setText(priceView.getResources().getString(R.string.vip_desc,bottomPrice,topPrice));
        }
    }

    /**
     * bindSpeaker depends on these three lookups finding views in this layout.
     */
    protected VipAnchorViewHolder(ViewGroup parent) {
        super(parent, R.layout.vip_available_item);
        avatarView = itemView.findViewById(R.id.header_img);
        nameView = itemView.findViewById(R.id.name);
        priceView = itemView.findViewById(R.id.price);
    }


}
