/*
 * Binds each paid speaker to a list row showing the name, feature tags from SpeakerTagsCache,
 * expiry text, a hot or new badge and a circular avatar loaded with Glide. Clicks on the row or
 * its pay icon go to the single listener, which receives the whole data list and the row's current
 * adapter position.
 */
package com.iflytek.uvoice.create;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.DateUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.model.SpeakerTagsCache;

import java.util.List;

public class MyPaySpeakerAdapter extends BaseQuickAdapter<CommonSpeaker,BaseViewHolder> {
    /**
     * Optional; clicks are ignored while it is null. Because it is read at click time, it can be
     * set after rows are bound.
     */
    private OnSpeakerClickListener listener;

    public MyPaySpeakerAdapter(@Nullable List<CommonSpeaker> data) {
        super(R.layout.item_my_pay_speaker,data);
    }

    public void setListener(OnSpeakerClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, CommonSpeaker speaker) {
        final View speakerLayout=holder.getView(R.id.my_pay_speaker_layout);
        TextView payIcon=holder.getView(R.id.tv_pay_icon);
        TextView ivTagText = holder.getView(R.id.iv_tag_text);
        ImageView ivAnchorHead=holder.getView(R.id.iv_anchor_head);
        TextView tvAnchorName=holder.getView(R.id.tv_anchor_name);
        TextView tvAnchorFeature=holder.getView(R.id.tv_anchor_feature);
        TextView tvEndTime=holder.getView(R.id.tv_end_time);

        tvAnchorName.setText(speaker.speaker_name);

        tvAnchorFeature.setText(SpeakerTagsCache.getInstance().getShowFieldTags(speaker.tags));

        tvEndTime.setText(formatEndTime(speaker.end_at));

        // Only the first label decides the badge: "最热" and "最新" each get their own background and
        // colour. Any other text, a null label or no labels hides the badge, so a recycled row
        // never keeps an old one.
        if (speaker.labels != null && speaker.labels.size() > 0) {
            Label label = speaker.labels.get(0);
            if (label != null && label.text != null) {
                if ("最热".equals(label.text)) {
                    ivTagText.setVisibility(View.VISIBLE);
                    ivTagText.setBackgroundResource(R.drawable.bg_hotest_icon);
                    ivTagText.setTextColor(Color.parseColor("#FFF64041"));
                    ivTagText.setText("最热");
                } else if ("最新".equals(label.text)) {
                    ivTagText.setVisibility(View.VISIBLE);
                    ivTagText.setBackgroundResource(R.drawable.bg_newest_icon);
                    ivTagText.setTextColor(Color.parseColor("#00B640"));
                    ivTagText.setText("最新");
                } else {
                    ivTagText.setVisibility(View.GONE);
                }
            } else {
                ivTagText.setVisibility(View.GONE);
            }
        } else {
            ivTagText.setVisibility(View.GONE);
        }

        // With no image url any pending load is cleared and the picture emptied, so a recycled row
        // never keeps its previous picture.
        if(StringUtils.isNotEmpty(speaker.img_url)) {
            Glide.with(mContext)
                    .load(speaker.img_url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(ivAnchorHead);
        } else {
            Glide.with(mContext).clear(ivAnchorHead);
            ivAnchorHead.setImageDrawable(null);
        }

        payIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // The position is read at click time rather than bind time, so it follows
                    // moved items; it can be -1 if the row is no longer in the adapter.
                    listener.onSpeakerClick(getData(),holder.getAdapterPosition());
                }
            }
        });
        speakerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onSpeakerClick(getData(),holder.getAdapterPosition());
                }
            }
        });
    }

    private String formatEndTime(long timeMillis){
        // The formatted date is followed by "到期".
        String endTime= DateUtils.formatDate(timeMillis);
        return endTime+"到期";
    }

    /**
     * Receives the adapter's full list plus a position, so the receiver looks the speaker up
     * itself.
     */
    public interface OnSpeakerClickListener{
        void onSpeakerClick(List<CommonSpeaker> datas,int pos);
    }

}
