/*
 * Binds one Banner to a card row with an icon, title, subtitle and an optional label badge. bindAt
 * tags the row with the banner and its position before delegating, so the shared click listener
 * can find out which card was tapped.
 */
package com.iflytek.uvoice.res.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.helper.TagStyler;

public class BannerItemHolder extends RecyclerItemHolder<Banner> {

    public final SimpleDraweeView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public TextView tagView;
    public TagStyler tagHelper;

    public BannerItemHolder(ViewGroup parent,View.OnClickListener clickListener) {
        super(parent, R.layout.item_home_banner_item);
        iconView = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.name);
        subtitleView = itemView.findViewById(R.id.desc);
        this.tagView = itemView.findViewById(R.id.label_tv);
        itemView.setOnClickListener(clickListener);
        tagHelper = new TagStyler(itemView.getContext());
    }

    @Override
    public void bindData(Banner value) {
        if (StringUtils2.isNotBlank(value.img_url)) {
            FrescoHelper.loadImage(iconView, value.img_url);
        } else {
            FrescoHelper.loadImage(iconView, "res:///2131231506");
        }
        titleView.setText(value.banner_title);
        subtitleView.setText(value.banner_text);
        // Only the first label is shown; its rgb value drives the badge background built by
        // TagStyler. Without a label the badge is hidden.
        Label label = value.getFirstLable();
        if (label != null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(label.text);
            tagView.setBackground(tagHelper.createDrawable(label.rgb));
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindAt(Banner value, int position) {
        // The row's own view id is the key for the Banner, and adapter_item_position holds the row
        // index; click handlers read both.
        itemView.setTag(itemView.getId(), value);
        itemView.setTag(R.id.adapter_item_position, position);
        super.bindAt(value, position);
    }
}
