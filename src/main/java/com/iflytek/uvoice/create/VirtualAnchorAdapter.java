/*
 * Binds a list of Speaker entries as rows, each with an avatar, a name, optional style text, an
 * optional header label, a play button and, for speaker_type 1, a make button. Each click on the
 * play button, row, avatar or make button is forwarded with the speaker and position to
 * OnAnchorActionListener, and the adapter starts no playback itself. The play button's look comes
 * from selectedPosition together with the player state read from PlayerHolder at bind time.
 * Callers therefore set the position and then rebind for the button to change.
 */
package com.iflytek.uvoice.create;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.utils.VipUtils;

import java.util.ArrayList;

public class VirtualAnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnAnchorActionListener listener;

    /**
     * Replaced only through setSpeakers. getItemCount reads its size directly, so the list must
     * not be null.
     */
    private ArrayList<Speaker> speakers;
    private final TagStyler labelHelper;


    /**
     * Marks the row whose play button reflects the player. With -1 no row matches, so every button
     * shows the start icon.
     */
    private int selectedPosition = -1;

    public VirtualAnchorAdapter(ArrayList<Speaker> speakers, OnAnchorActionListener listener, TagStyler labelHelper) {
        this.labelHelper = labelHelper;
        this.speakers = speakers;
        this.listener = listener;
    }

    public void setSpeakers(ArrayList<Speaker> speakers) {
        // A null list or the same list object is ignored, so a caller that changes the current
        // list in place must notify the adapter itself.
        if (speakers != null && speakers != this.speakers) {
            this.speakers = speakers;
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the value, and rows show it only after they are rebound.
     */
    public void setSelectedPosition(final int selectedIndex) {
        this.selectedPosition = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnchorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.virtual_anchor_item, parent, false));
    }

    public class AnchorHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatarView;
        private PlayButton playButton;
        private TextView nameText;
        private TextView headerLabel;
        private TextView styleText;
        private final View makeView;

        public AnchorHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.anchor);
            playButton = (PlayButton) itemView.findViewById(R.id.play);
            // Sets the play button's content size to 40dp, converted to pixels for the device's
            // density.
            playButton.setContentSize(DensityUtils.dpToPx(40.0F, itemView.getContext()));
            nameText = (TextView) itemView.findViewById(R.id.name);
            headerLabel = (TextView) itemView.findViewById(R.id.header_label);
            styleText = (TextView) itemView.findViewById(R.id.style);
            makeView = itemView.findViewById(R.id.iv_make);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AnchorHolder == false) {
            return;
        }

        final Speaker speaker = speakers.get(position);

        AnchorHolder p = (AnchorHolder) holder;
        p.nameText.setText(speaker.speaker_name);

        // The style text is hidden when empty, so it takes no space in the row.
        if (StringUtils.isNotEmpty(speaker.speaker_style)) {
            p.styleText.setText(speaker.speaker_style);
            p.styleText.setVisibility(View.VISIBLE);
        } else {
            p.styleText.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(speaker.img_url)) {
            FrescoHelper.loadImage((DraweeView) p.avatarView, speaker.img_url);
        } else {
            // Clearing the image keeps a recycled row from showing the previous speaker's avatar.
            p.avatarView.setImageURI((Uri) null);
        }
        // Label priority works as follows. A VIP speaker of type 1 gets the fixed label and
        // colour. Otherwise the first entry of labels is styled by the helper in the other
        // VirtualAnchorAdapter class, and with neither the label is hidden. The fully qualified
        // name is needed because the simple name resolves to this class.
        if (VipUtils.isSpeakerVip(speaker) && speaker.speaker_type == 1) {
            p.headerLabel.setVisibility(View.VISIBLE);
            labelHelper.applyStyle(p.headerLabel, "VIP免费", 0xFF59C943);
        } else if (speaker.labels != null && speaker.labels.size() > 0) {
            p.headerLabel.setVisibility(View.VISIBLE);
            com.iflytek.uvoice.res.adapter.VirtualAnchorAdapter.applyLabelStyle(labelHelper, speaker.labels.get(0), p.headerLabel);
        } else {
            p.headerLabel.setVisibility(View.GONE);
        }

        // Listeners are set on every bind and capture this row's speaker and position.
        updatePlayButton(p.playButton, position);
        p.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlayClick(speaker, position);
                }
            }
        });

        p.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(speaker, position);
                }
            }
        });

        p.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAvatarClick(speaker, position);
                }
            }
        });

        // The make button is shown and wired only for type 1. Other rows hide it, and a gone view
        // receives no clicks.
        if (speaker.speaker_type == 1) {
            p.makeView.setVisibility(View.VISIBLE);
            p.makeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMakeClick(speaker, position);
                    }
                }
            });//设置做同款按钮的监听
        } else {
            p.makeView.setVisibility(View.GONE);
        }

    }


    /**
     * Only the selected row queries PlayerHolder. OPENING or PREPARE shows the loading state,
     * PLAYING shows the current progress, and any other state or an unselected row shows the start
     * icon. Example: with selectedPosition 2 while PLAYING, row 2 shows progress and row 5 shows
     * the start icon.
     */
    private void updatePlayButton(final PlayButton playButton, int position) {
        if (playButton == null) {
            return;
        }

        playButton.setPauseBgImg(R.drawable.list_play_pause);

        final boolean selected = position == selectedPosition;
        boolean loading = false;
        boolean playing = false;
        if (selected) {
            final MusicPlayer.PlayState state = PlayerHolder.getPlayerService().getPlayState();
            if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE) {
                loading = true;
            } else if (state == MusicPlayer.PlayState.PLAYING) {
                playing = true;
            }
        }

        if (playing) {//播放中
            playButton.showProgress(PlayerHolder.getPlayerService().getCurrentProgress());
        } else if (loading) {//加载中
            playButton.showLoading();
        } else {//停止中
            playButton.setPlayStatusIcon(R.drawable.list_play_start);
        }
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    /**
     * Callbacks for the four tappable parts of a row, each given the bound speaker and its
     * position.
     */
    public interface OnAnchorActionListener {
        void onPlayClick(Speaker speaker, int position);

        void onItemClick(Speaker speaker, int position);

        void onAvatarClick(Speaker speaker, int position);

        void onMakeClick(Speaker speaker, int position);
    }
}
