/*
 * Lists speakers in a RecyclerView, each row with an avatar, a name, optional style text, a tag, a
 * VIP badge and a play button. Taps on the row, avatar, play button or VIP badge go to the
 * SpeakerClickListener with the speaker and its position. selectedPosition marks the one row whose
 * play button mirrors the shared player service. setSelectedPosition does not notify, so callers
 * must refresh the rows themselves. setSpeakers swaps in a new list and redraws every row.
 */
package com.iflytek.uvoice.create;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.res.adapter.LabelStyler;
import com.iflytek.uvoice.utils.VipUtils;

import java.util.ArrayList;

public class SpeakerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<Speaker> speakers;
    /**
     * -1 means no row is selected, so no play button shows player state.
     */
    public int selectedPosition = -1;
    public final TagStyler viewHelper;
    public SpeakerClickListener listener;


    public SpeakerAdapter2(ArrayList<Speaker> speakers, SpeakerClickListener listener, TagStyler viewHelper) {
        this.viewHelper = viewHelper;
        this.speakers = speakers;
        this.listener = listener;
    }

    /**
     * Only the selected row reads the player. OPENING or PREPARE shows a loading spinner, PLAYING
     * shows the current progress, and any other state, or any other row, shows the plain play
     * icon. For example, with selectedPosition 3 and the player PLAYING, row 3 shows progress and
     * row 4 shows the play icon.
     */
    public final void bindPlayButton(PlayButton playBtn, int position) {
        if (playBtn == null) {
            return;
        }
        playBtn.setPauseBgImg(R.drawable.speaker_pause_icon);
        boolean loadingData = false;
        boolean isPlaying = false;
        if (position == selectedPosition) {
            MusicPlayer.PlayState state = PlayerHolder.getPlayerService().getPlayState();
            if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE) {
                loadingData = true;
                isPlaying = false;

            } else if (state == MusicPlayer.PlayState.PLAYING) {
                isPlaying = true;
            }
        }

        if (isPlaying) {
            playBtn.showProgress(PlayerHolder.getPlayerService().getPlayProgress());
        } else if (loadingData) {
            playBtn.showLoading();
        } else {
            playBtn.setPlayStatusIcon(R.drawable.play_icon_white);
        }
    }

    /**
     * A null list is ignored, and so is the same list object. Changes made inside the current list
     * therefore need a notifyDataSetChanged from the caller.
     */
    public void setSpeakers(ArrayList<Speaker> speakers) {
        if (speakers != null) {
            if (speakers != this.speakers) {
                this.speakers = speakers;
                notifyDataSetChanged();
            }
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public interface SpeakerClickListener {
        void onItemClick(Speaker speaker, int position);

        void onPlayClick(Speaker speaker, int position);

        void onVipClick(Speaker speaker, int position);

        void onAvatarClick(Speaker speaker, int position);

    }

    @Override
    public int getItemCount() {
        // speakers must be non-null by the time the RecyclerView asks for the count, since size()
        // is called on it directly.
        return speakers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpeakerViewHolder) {
            final Speaker speaker = speakers.get(position);
            final SpeakerViewHolder viewHolder = (SpeakerViewHolder) holder;
            viewHolder.nameText.setText(speaker.speaker_name);
            if (StringUtils2.isNotBlank(speaker.speaker_style)) {
                viewHolder.styleText.setText(speaker.speaker_style);
                viewHolder.styleText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.styleText.setVisibility(View.GONE);
            }
            if (StringUtils2.isNotBlank(speaker.img_url)) {
                FrescoHelper.loadImage(viewHolder.avatar, speaker.img_url);
            } else {
                // Clearing the avatar keeps a recycled row from showing the previous speaker's
                // image.
                viewHolder.avatar.setImageURI((String) null);
            }
            // The tag takes the first of three cases that applies. A VIP speaker of type 1 gets a
            // fixed label in opaque green 0xFF59C943. Otherwise the first of the speaker's labels
            // is styled by LabelStyler. Otherwise the tag is hidden.
            if (VipUtils.isSpeakerVip(speaker) && speaker.speaker_type == 1) {
                viewHolder.tagText.setVisibility(View.VISIBLE);
                viewHelper.applyStyle(viewHolder.tagText, "VIP免费", 0xFF59C943);
            } else if (speaker.labels != null && speaker.labels.size() > 0) {
                viewHolder.tagText.setVisibility(View.VISIBLE);
                LabelStyler.applyLabelStyle(viewHelper, speaker.labels.get(0), viewHolder.tagText);
            } else {
                viewHolder.tagText.setVisibility(View.GONE);
            }
            bindPlayButton(viewHolder.playButton, position);
            // Each bind installs new listeners that capture this speaker and position, replacing
            // those from the row's earlier use.
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlayClick(speaker, position);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(speaker, position);
                    }
                }
            });
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(speaker, position);
                    }
                }
            });

            // Only type 1 speakers show the VIP badge. For others it is hidden, so a listener left
            // from an earlier bind cannot be tapped.
            if (speaker.speaker_type == 1) {
                viewHolder.vipView.setVisibility(View.VISIBLE);
                viewHolder.vipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onVipClick(speaker, position);
                        }
                    }
                });
            } else {
                viewHolder.vipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new SpeakerViewHolder(layoutInflater.inflate(R.layout.item_speaker_view, parent, false));
    }

    public class SpeakerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameText, styleText;
        public PlayButton playButton;
        public TextView tagText;
        public final View vipView;

        public SpeakerViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            playButton = view.findViewById(R.id.play_btn);
            // Converts 40 dp to pixels for the screen density.
            playButton.setContentSize(DensityUtils.dpToPx(40.0F, view.getContext()));
            nameText = view.findViewById(R.id.speaker_name_text);
            tagText = view.findViewById(R.id.tag_text);
            styleText = view.findViewById(R.id.speaker_style_text);
            vipView = view.findViewById(R.id.vip_view);
        }
    }
}
