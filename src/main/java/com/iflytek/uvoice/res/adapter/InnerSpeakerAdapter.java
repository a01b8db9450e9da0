/*
 * Shows Speaker entries as cards with an avatar, name and style, each card's width taken from the
 * screen width. Tapping a card passes the speaker and its bind-time position to
 * SpeakerClickListener. The list is held by reference, and getSpeakers returns that same list.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.R;

import java.util.List;

public class InnerSpeakerAdapter extends RecyclerView.Adapter<InnerSpeakerAdapter.InnerSpeakerViewHolder> {

    private Context context;
    /**
     * The adapter doesn't copy the list; callers that change it must notify the adapter.
     */
    private List<Speaker> speakers;
    private SpeakerClickListener listener;

    public InnerSpeakerAdapter(Context context, List<Speaker> speakers) {
        this.context = context;
        this.speakers = speakers;
    }

    public void setListener(SpeakerClickListener listener) {
        this.listener = listener;
    }

    public List<Speaker> getSpeakers() {
        return speakers;
    }

    @Override
    public InnerSpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public InnerSpeakerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new InnerSpeakerViewHolder(View.inflate(context, R.layout.item_speaker_layout, null));
    }

    @Override
    public void onBindViewHolder(InnerSpeakerViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(InnerSpeakerViewHolder holder, final int position) {
        if (holder == null) return;
        // Sizing runs before the null check, so a null entry still gets the card width.
        resizeItem(holder);
        final Speaker speaker = speakers.get(position);
        // A null speaker returns without setting the image, text or click listener.
        if (speaker == null) return;
        FrescoHelper.loadImage((DraweeView) holder.avatar, speaker.img_url);
        holder.nameView.setText(speaker.speaker_name);
        holder.styleView.setText(speaker.speaker_style);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured when the row was bound.
                    listener.onSpeakerClick(speaker, position);
                }
            }
        });
    }

    private void resizeItem(InnerSpeakerViewHolder holder) {
        float padding = 36.0F;// 前后padding值
        int innerWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(padding, context);
        // For a 1080 px screen at density 3, 36 dp is 108 px, so the inner width is 972 and
        // itemWidth is 972*4/11 = 353 (integer division). Only the width is set, so the height
        // comes from the layout.
        int itemWidth = innerWidth * 4 / 11;
        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        params.width = itemWidth;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return speakers != null ? speakers.size() : 0;
    }

    public class InnerSpeakerViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;
        private final SimpleDraweeView avatar;
        private final TextView nameView;
        private final TextView styleView;

        public InnerSpeakerViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_header);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            styleView = (TextView) itemView.findViewById(R.id.tv_style);
        }
    }

    public interface SpeakerClickListener {
        void onSpeakerClick(Speaker speaker, int position);
    }
}
