/*
 * Binds one Works entry to a row with a cover, title, speaker avatar and name, a play button, a
 * label list and an optional VIP badge. bindData reuses a single label adapter per row, replacing
 * its items on each bind. bindAt tags the row and the play button before delegating, so the shared
 * listeners can tell which item, page and row was tapped.
 */
package com.iflytek.uvoice.res.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.LinearLayoutForListView;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.Works;
import com.iflytek.uvoice.common.ItemTypeBinding;
import com.iflytek.uvoice.common.ItemViewHolder;
import com.iflytek.uvoice.common.MultiTypeListAdapter;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.uvoice.utils.VipUtils;

import java.util.ArrayList;

/**
 * Row view for one Works item. The position field is fixed at construction and is separate from
 * the row position passed to bindAt.
 */
public class WorksItemHolder extends ItemViewHolder<Works> {

    public final SimpleDraweeView coverImage;
    public final TextView titleView;
    public final SimpleDraweeView speakerAvatar;
    public final TextView speakerName;
    public final PlayButton playButton;
    public final LinearLayoutForListView labelList;

    public final int position;
    public final ArrayList<ItemTypeBinding<Label>> labelHolders = new ArrayList<>();
    public final TagStyler tagHelper;
    public final TextView vipText;

    public WorksItemHolder(ViewGroup parent, View.OnClickListener playListener, View.OnClickListener clickListener, int position) {
        // The row layout is inflated here with the parent's context and is not attached, as the
        // adapter attaches it.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_works, parent, false));
        this.position = position;
        coverImage = itemView.findViewById(R.id.picture);
        titleView = itemView.findViewById(R.id.title);
        speakerAvatar = itemView.findViewById(R.id.user_avatar);
        speakerName = itemView.findViewById(R.id.user_name);
        playButton = itemView.findViewById(R.id.play_btn);
        // Play button appearance: play icon, pause background and a 30 dp content size.
        playButton.setPlayStatusIcon(R.drawable.works_play_icon);
        playButton.setPauseBgImg(R.drawable.works_play_pause_bg);
        playButton.setContentSizeDp(30);
        playButton.setOnClickListener(playListener);
        itemView.setOnClickListener(clickListener);
        labelList = itemView.findViewById(R.id.label_list);
        vipText = itemView.findViewById(R.id.user_vip);
        // Labels use a single binding built with the works-label layout.
        labelHolders.add(new ItemTypeBinding<>(Label.class, new LabelViewHolderFactory(R.layout.item_home_works_label)));
        tagHelper = new TagStyler(itemView.getContext());
    }

    @Override
    public void bindData(Works value) {
        // The adapter is created on the first bind and reused afterward; the unchecked cast relies
        // on only this holder setting the list's adapter.
        MultiTypeListAdapter<Label> adapter = (MultiTypeListAdapter<Label>) labelList.getAdapter();
        if (adapter == null) {
            adapter = new MultiTypeListAdapter<>(null, labelHolders);
            labelList.setAdapter(adapter);
        } else {
            // Clearing first keeps labels from a previously bound Works out of this row when the
            // new one has none.
            adapter.getItems().clear();
        }
        if (!CollectionUtils.isEmpty(value.labels)) {
            adapter.getItems().addAll(value.labels);
        }
        // The list is refreshed even when it ends up empty, so stale label views are removed.
        adapter.notifyDataSetChanged();
        if (VipUtils.isWorksSpeakerVip(value)) {
            // The badge text and color are applied through TagStyler; 0xFF59C943 is a fully opaque
            // ARGB color.
            tagHelper.applyStyle(vipText, "VIP免费", 0xFF59C943);
            vipText.setVisibility(View.VISIBLE);
        } else {
            vipText.setVisibility(View.GONE);
        }
        FrescoHelper.loadImage(coverImage, value.img_url);
        titleView.setText(value.works_name);
        FrescoHelper.loadImage(speakerAvatar, value.speaker_img_url);
        speakerName.setText(value.speaker_name);
    }

    @Override
    public void bindAt(Works value, int position) {
        // The row is tagged with the Works under its own id and with the row index.
        itemView.setTag(itemView.getId(), value);
        itemView.setTag(R.id.adapter_item_position, position);
        // The play button carries the Works, the fixed page index from construction under
        // adapter_pager_position, and the row index. The play listener needs all three to locate
        // the item across both pages.
        playButton.setTag(playButton.getId(), value);
        playButton.setTag(R.id.adapter_pager_position, this.position);
        playButton.setTag(R.id.adapter_item_position, position);
        super.bindAt(value, position);
    }
}
