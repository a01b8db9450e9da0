/*
 * Binds CommonSpeaker rows in the item_soeakerv2 layout. Each row shows the name, the language, a
 * style line built from the speaker's tags, a first-label badge, a VIP or paid tag chosen by
 * vip_type, and a round cover. At the end of every bind the style line is made visible and the
 * special-parameters row is hidden. Tapping a row passes the full data list and the tapped
 * position to an optional listener.
 */
package com.iflytek.uvoice.create;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.model.SpeakerTagsCache;
import com.iflytek.widget.VerticalImageSpan;

import java.util.List;

public class SpeakCheckedAdapterV2 extends BaseQuickAdapter<CommonSpeaker, BaseViewHolder> {

    public interface OnSpeakerClickListener {

        void onSpeakerClick(List<CommonSpeaker> speakerList, int clickPosition);
    }

    /**
     * The row click checks this for null, so leaving it unset is allowed.
     */
    public OnSpeakerClickListener listener;

    public void setListener(OnSpeakerClickListener listener) {
        this.listener = listener;
    }

    public SpeakCheckedAdapterV2(@Nullable List<CommonSpeaker> data) {
        // The layout is fixed; the data list may be null when the adapter is constructed.
        super(R.layout.item_soeakerv2, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final CommonSpeaker item) {
        TextView tv_vip_lab = helper.getView(R.id.tv_vip_lab);
        TextView tv_label = helper.getView(R.id.tv_label);
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        TextView item_speaker_name = helper.getView(R.id.tv_speaker_name);
        TextView item_speaker_style = helper.getView(R.id.tv_speaker_style);
        LinearLayout ll_spspecial_params = helper.getView(R.id.ll_spspecial_params);
        TextView tv_spspecial_params = helper.getView(R.id.tv_spspecial_params);
        TextView item_speaker_language = helper.getView(R.id.tv_speaker_language);

        item_speaker_name.setText(item.speaker_name);
        // The style text comes from the shared SpeakerTagsCache, which turns the item's tags into
        // display text; the speaker's style fields are not used here.
        item_speaker_style.setText(SpeakerTagsCache.getInstance().getShowFieldTags(item.tags));
        item_speaker_language.setText(item.speaker_language);
        // Only the first label decides the badge. A null or empty list, a null label or text, or
        // unknown text hides it.
        if (item.labels != null && item.labels.size() > 0) {
            Label label = item.labels.get(0);
            if (label != null && label.text != null) {
                if ("最热".equals(label.text)) {
                    tv_label.setVisibility(View.VISIBLE);
                    tv_label.setBackgroundResource(R.drawable.shape_hint_background_pink);
                    tv_label.setTextColor(Color.parseColor("#FFF64041"));
                    tv_label.setText("最热");
                } else if ("最新".equals(label.text)) {
                    tv_label.setVisibility(View.VISIBLE);
                    tv_label.setBackgroundResource(R.drawable.shape_hint_background_green);
                    tv_label.setTextColor(Color.parseColor("#00B640"));
                    tv_label.setText("最新");
                } else {
                    tv_label.setVisibility(View.GONE);
                }
            } else {
                tv_label.setVisibility(View.GONE);
            }
        } else {
            tv_label.setVisibility(View.GONE);
        }

        // vip_type 1 shows the VIP-free tag, vip_type 2 shows the paid tag with a gold icon, and
        // any other value hides the tag. Every branch sets visibility because row views are
        // reused.
        int vip_type = item.vip_type;
        if (vip_type == 1) {
            tv_vip_lab.setVisibility(View.VISIBLE);
            tv_vip_lab.setText("VIP免费");
            tv_vip_lab.setTextColor(Color.parseColor("#684025"));
            tv_vip_lab.setBackground(mContext.getResources().getDrawable(R.drawable.bg_vip_mian_fee));
        } else if (vip_type == 2) {
            tv_vip_lab.setVisibility(View.VISIBLE);
            // The text is four characters long, and only its last two stay visible as text.
            String text = "（）付费";
            SpannableString ss = new SpannableString(text);
            // the icon span replaces the two bracket characters
            ss.setSpan(new VerticalImageSpan(mContext, R.mipmap.iv_gold, 2),
                    0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_vip_lab.setText(ss);
            tv_vip_lab.setTextColor(Color.parseColor("#FFFFFF"));
            tv_vip_lab.setBackground(mContext.getResources().getDrawable(R.drawable.shape_vip_lable_g));
        } else {
            tv_vip_lab.setVisibility(View.GONE);
        }
        // With a blank img_url no load is started, and the cover keeps whatever image it had.
        if (StringUtils2.isNotBlank(item.img_url))
            Glide.with(mContext).load(item.img_url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_cover);

        // These two visibilities are reset on every bind, so a reused row always starts with the
        // style line showing and the special-parameters row hidden.
        item_speaker_style.setVisibility(View.VISIBLE);
        ll_spspecial_params.setVisibility(View.GONE);

        // The click handler is replaced on each bind. The position is read when the tap happens,
        // so the listener gets the row's current place in getData().
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpeakerClick(getData(), helper.getAdapterPosition());
                }
            }
        });
    }
}
