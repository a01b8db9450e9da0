/*
 * Shows a selectable list of speakers, with an optional footer row and a list of recommended
 * speakers after it. Each speaker row shows the name, style, price, avatar, one tag and a play
 * button. The play button's look comes from the row's position compared with playingPosition and
 * from the shared player's current state. Taps on the play button, the row or the avatar are
 * passed to the listener with the speaker and the position it was bound at. Callers change
 * playingPosition and then rebind rows so the play buttons redraw.
 */
package com.iflytek.uvoice.create;

import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.res.adapter.LabelStyler;
import com.iflytek.uvoice.utils.VipUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Styles the tag on each row; the adapter does not replace it after construction.
     */
    public final TagStyler labelRenderer;
    public ArrayList<Speaker> speakers;
    /**
     * Stays null when the three-argument constructor is used, which leaves the list without a
     * footer or a second section.
     */
    public List<Speaker> recommendedSpeakers;

    public OnSpeakerClickListener listener;

    /**
     * Adapter position of the row whose play button reflects the player; -1 matches no row, so
     * every button shows the plain play icon.
     */
    public int playingPosition = -1;

    public SpeakerAdapter(ArrayList<Speaker> speakers, OnSpeakerClickListener listener, TagStyler labelRenderer) {
        this.labelRenderer = labelRenderer;
        this.speakers = speakers;
        this.listener = listener;
    }

    public SpeakerAdapter(ArrayList<Speaker> speakers, List<Speaker> recommendedSpeakers, OnSpeakerClickListener listener, TagStyler labelRenderer) {
        this.labelRenderer = labelRenderer;
        this.speakers = speakers;
        this.recommendedSpeakers = recommendedSpeakers;
        this.listener = listener;
    }

    /**
     * Only the row at playingPosition asks the player for its state: OPENING or PREPARE gives the
     * loading look, PLAYING gives a progress display sized by the track duration, and any other
     * state, PAUSED included, falls back to the play icon. Every other row always gets the play
     * icon.
     */
    public final void updatePlayButton(PlayButton playButton, int position) {
        if (playButton == null) {
            return;
        }

        playButton.setPauseBgImg(R.drawable.ic_wave_player_bg);

        boolean isPlaying = false;
        boolean isLoading = false;
        if (position == playingPosition) {
            PlayerService playService = PlayerHolder.getPlayerService();
            PlayState playState = playService.getPlayState();
            if (playState == PlayState.OPENING || playState == PlayState.PREPARE) {
                isLoading = true;
            } else if (playState == PlayState.PLAYING) {
                isPlaying = true;
            }
        }

        if (isPlaying) {
            PlayerService playService = PlayerHolder.getPlayerService();
            playButton.showProgress(playService.getDuration());
        } else if (isLoading) {
            playButton.showLoading();
        } else {
            playButton.setPlayStatusIcon(R.drawable.ic_speaker_play);
        }
    }

    /**
     * Only stores the position; visible rows keep their old button state until the adapter rebinds
     * them.
     */
    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    @Override
    public int getItemCount() {
        // With recommendations the layout is speakers, one footer, then recommendations, so 3
        // speakers and 2 recommendations give 6 rows.
        if (recommendedSpeakers == null || recommendedSpeakers.isEmpty()) {
            return speakers.size();
        }
        return speakers.size() + recommendedSpeakers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (recommendedSpeakers == null || recommendedSpeakers.isEmpty()) {
            return TYPE_CONTENT;
        }
        // The footer sits right after the last main speaker; in the 3 + 2 example it is position
        // 3.
        if (position == speakers.size()) {
            return TYPE_CONTENT_SPECIAL;
        }
        return TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof SpeakerViewHolder) {
            final Speaker speaker;
            // Positions after the footer skip it with the extra -1, so position 5 in the 3 + 2
            // example reads recommendedSpeakers index 1.
            if (position < speakers.size()) {
                speaker = speakers.get(position);
            } else {
                speaker = recommendedSpeakers.get(position - speakers.size() - 1);
            }

            SpeakerViewHolder holder = (SpeakerViewHolder) viewHolder;

            holder.nameView.setText(speaker.speaker_name);

            if (StringUtils2.isNotBlank(speaker.speaker_style)) {
                holder.styleView.setText(speaker.speaker_style);
                holder.styleView.setVisibility(View.VISIBLE);
            } else {
                holder.styleView.setVisibility(View.GONE);
            }

            if (StringUtils2.isNotBlank(speaker.calc_real_amount)) {
                holder.amountView.setText(String.format("", speaker.getCalc_real_amount()));
                // The struck-through original price shows only when it is non-blank, not "0" and
                // differs from the real price; otherwise it is cleared so a recycled row does not
                // keep an older value.
                if (StringUtils2.isNotBlank(speaker.getCalc_source_amount()) && !speaker.getCalc_source_amount().equals("0") && !speaker.getCalc_source_amount().equals(speaker.getCalc_real_amount())) {
                    holder.sourceAmountView.setText(String.format("", speaker.getCalc_source_amount()));
                } else {
                    holder.sourceAmountView.setText("");
                }
                holder.descView.setText(String.format("", speaker.number_desc_info));
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }

            if (StringUtils2.isNotBlank(speaker.img_url)) {
                FrescoHelper.loadImage(holder.avatarView, speaker.img_url);
            }

            // A VIP speaker with speaker_type 1 gets a fixed green tag and ignores its labels;
            // otherwise only the first label is shown, and the tag is hidden when there are none.
            if (VipUtils.isSpeakerVip(speaker) && speaker.speaker_type == 1) {
                holder.tagView.setVisibility(View.VISIBLE);
                labelRenderer.applyStyle(holder.tagView, "", 0xFF59C943);
            } else {
                ArrayList<Label> labels = speaker.labels;
                if (labels != null && labels.size() > 0) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    LabelStyler.applyLabelStyle(labelRenderer, speaker.labels.get(0), holder.tagView);
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }
            }

            updatePlayButton(holder.playButton, position);

            // The click handlers capture the speaker and the position from this bind, so they
            // report those values until the row is bound again.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlayButtonClick(speaker, position);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(speaker, position);
                    }
                }
            });

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(speaker, position);
                    }
                }
            });
        } else {
            ((FooterViewHolder) viewHolder).textView
                    .setText(Html.fromHtml("\u60f3\u8981\u66f4\u597d\u97f3\u8d28\uff1f\u8bd5\u8bd5<font color=#fe6317>\u771f\u4eba\u4e3b\u64ad</font>\u5427!"));
        }
    }

    /**
     * Any view type other than TYPE_CONTENT inflates the footer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTENT) {
            return new SpeakerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speaker_select, parent, false));
        }
        return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speaker_select_footer, parent, false));
    }

    public void onPlayableItemChanged(PlayableItem item) {
    }

    public interface OnSpeakerClickListener {
        void onPlayButtonClick(Speaker speaker, int position);

        void onItemClick(Speaker speaker, int position);

        void onAvatarClick(Speaker speaker, int position);
    }

    /**
     * Holds one speaker row's views, looked up once when the row is created.
     */
    public class SpeakerViewHolder extends RecyclerView.ViewHolder {
        public PlayButton playButton;
        public TextView nameView;
        public TextView styleView;
        public SimpleDraweeView avatarView;
        public TextView tagView;
        public TextView amountView;
        public TextView sourceAmountView;

        public TextView descView;
        public View dividerView;

        public SpeakerViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            playButton = itemView.findViewById(R.id.btn_play);
            // Fixes the play button's content at 40 dp, converted to pixels for the current screen
            // density.
            playButton.setContentSize(DensityUtils.dpToPx(40.0F, itemView.getContext()));
            nameView = itemView.findViewById(R.id.tv_name);
            amountView = itemView.findViewById(R.id.amount);
            sourceAmountView = itemView.findViewById(R.id.amount_source);
            // setFlags replaces the paint's existing flags with strike-through plus anti-aliasing,
            // so this view always draws its text crossed out.
            sourceAmountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            dividerView = itemView.findViewById(R.id.divider);
            tagView = itemView.findViewById(R.id.tag);
            styleView = itemView.findViewById(R.id.style);
            descView = itemView.findViewById(R.id.desc1);
        }


    }


    /**
     * Footer rows show a single line of HTML-styled text.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // The footer layout's root view must itself be a TextView for this cast to hold.
            textView = (TextView) itemView;
        }
    }

    /**
     * Returned by getItemViewType and checked in onCreateViewHolder to choose between a speaker
     * row and the footer.
     */
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_CONTENT_SPECIAL = 2;

}
