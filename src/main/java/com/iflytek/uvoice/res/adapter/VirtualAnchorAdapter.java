/*
 * Shows a list of Speaker objects in RecyclerView rows, each with an avatar, one label, the name,
 * a use count, a specialty and an optional play button. It also supplies per-row divider drawables
 * for FlexibleDividerDecoration. Row taps and play-button taps go to a SpeakerClickListener. Play
 * state is not tracked here: the caller sets playingPosition and playableItem, and on each bind
 * the row at that position asks the shared PlayerService whether that item is current and in what
 * state. That answer picks the loading, progress or idle display, and because neither setter
 * refreshes rows, the button changes only when the row is next bound.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.divider.FlexibleDividerDecoration;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.utils.VipUtils;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;

/**
 * Speakers Adapter
 */
public class VirtualAnchorAdapter
        extends
            RecyclerView.Adapter<VirtualAnchorAdapter.VirtualAnchorHolder>
    implements FlexibleDividerDecoration.DrawableProvider {

    private Context context;
    private SpeakerClickListener listener;
    private ArrayList<Speaker> speakers;
    /**
     * The item the caller says belongs to playingPosition; it is compared by reference with the
     * player's current item.
     */
    private PlayableItem playableItem;
    private final TagStyler colorHelper;
    private LayoutInflater inflater;

    /**
     * -1 matches no row, so every play button starts idle.
     */
    private int playingPosition = -1;
    private boolean showPlayButton = true;

    public interface SpeakerClickListener {
        public void onSpeakerClick(Speaker speaker, int position);
        public void onSpeakerPlayClick(Speaker speaker, int position);
    }

    /**
     * A null context falls back to the application context, so the inflater, resources and
     * TagStyler still get a context.
     */
    public VirtualAnchorAdapter(Context context, ArrayList<Speaker> data, SpeakerClickListener listener,
                                boolean showPlayButton) {
        this.context = context;
        if (this.context == null) {
            this.context = UVoiceApplication.getAppContext();
        }
        inflater = LayoutInflater.from(this.context);
        this.speakers = data;
        this.listener = listener;
        this.showPlayButton = showPlayButton;
        colorHelper = new TagStyler(this.context);
    }

    /**
     * Keeps the caller's list without copying it and rebinds all rows.
     */
    public void setSpeakers(ArrayList<Speaker> data){
        this.speakers = data;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; the caller must rebind the affected rows for the change to
     * show.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    public void setPlayableItem(PlayableItem item) {
        playableItem = item;
    }

    @Override
    public VirtualAnchorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VirtualAnchorHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the root view layout params from the
        // RecyclerView.
        View convertView = inflater.inflate(R.layout.virtualanchor_item_layout, parent, false);
        VirtualAnchorHolder holder = new VirtualAnchorHolder(convertView, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(VirtualAnchorHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(VirtualAnchorHolder holder, final int position) {
        VirtualAnchorHolder vHolder = holder;
        if (vHolder == null) {
            return;
        }

        // A null speaker returns before any view is set, so the row keeps whatever it showed
        // before.
        final Speaker speaker = speakers.get(position);

        if (speaker == null) {
            return;
        }

        // Rows without an image URL fall back to a bundled avatar drawable.
        if (StringUtils.isNotEmpty(speaker.img_url)) {
            FrescoHelper.loadImage((DraweeView) vHolder.headerImage, speaker.img_url);
        } else {
            vHolder.headerImage.setImageDrawable(context.getResources().getDrawable(R.drawable.auther_img));
        }

        // Label precedence: a VIP speaker with speaker_type 1 gets a fixed green "VIP免费" tag,
        // otherwise the first of its labels is used, and with neither the label is hidden.
        if (VipUtils.isSpeakerVip(speaker) && speaker.speaker_type == 1) {
            vHolder.headerLabel.setVisibility(View.VISIBLE);
            colorHelper.applyStyle(vHolder.headerLabel, "VIP免费", 0xff59c943);
        } else if (speaker.labels != null && speaker.labels.size() > 0) {
            vHolder.headerLabel.setVisibility(View.VISIBLE);
            Label label = speaker.labels.get(0);
            applyLabelStyle(colorHelper, label, vHolder.headerLabel);
        } else {
            vHolder.headerLabel.setVisibility(View.GONE);
        }

        vHolder.nameView.setText(speaker.speaker_name);

        // The language prefix is added only when a language is set. Used times always go through
        // NumberFormatUtils.
        if (StringUtils.isNotEmpty(speaker.speaker_language)) {
            vHolder.usetimesView.setText(String.format("%1$s | 点播%2$s次", speaker.speaker_language, NumberFormatUtils.formatIntCount(speaker.used_times)));
        } else {
            vHolder.usetimesView.setText(String.format("点播%s次", NumberFormatUtils.formatIntCount(speaker.used_times)));
        }

        if (StringUtils.isNotEmpty(speaker.speaker_specialty)) {
            vHolder.descView.setVisibility(View.VISIBLE);
            vHolder.descView.setText(speaker.speaker_specialty);
        } else {
            vHolder.descView.setVisibility(View.GONE);
        }

        // When the button is hidden, updatePlayButton is skipped and no click handler is set on
        // it.
        if (showPlayButton) {
            updatePlayButton(vHolder.playButton, position);
            // The click passes the speaker and position captured at bind time.
            vHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VirtualAnchorAdapter.this.listener != null) {
                        VirtualAnchorAdapter.this.listener.onSpeakerPlayClick(speaker, position);
                    }
                }
            });
        } else {
            vHolder.playButton.setVisibility(View.GONE);
        }

        vHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (VirtualAnchorAdapter.this.listener != null) {
                    VirtualAnchorAdapter.this.listener.onSpeakerClick(speaker, position);
                }
            }
        });
    }

    /**
     * Static, so other code can style a label view the same way without an adapter. Text is set
     * only when the label's text is non-empty; otherwise the view keeps the text it already had.
     */
    public static void applyLabelStyle(TagStyler colorHelper, Label label, TextView labelView) {
        if (IflyEnvironment.getOsSdkVersion() >= 16) {
            labelView.setBackground(colorHelper.createDrawable(label.rgb));
        } else {
            labelView.setBackgroundColor(Color.parseColor(colorHelper.getDefaultColor()));
        }
        if (StringUtils.isNotEmpty(label.text)) {
            labelView.setText(label.text);
        }
    }

    /**
     * Only the row at playingPosition with a playableItem set can show loading or playing, and
     * only when the PlayerService's current item is that same object. Any other case, including a
     * missing service or another state, shows the start icon.
     */
    private void updatePlayButton(final PlayButton playButton, int position) {
        if (playButton == null) {
            return;
        }
        playButton.setPauseBgImg(R.drawable.list_play_pause);
        boolean isPlaying = false;
        boolean isLoading = false;
        if (position == playingPosition && playableItem != null) {
            PlayerService service = PlayerHolder.getPlayerService();
            if (service != null) {
                PlayableItem currentItem = service.getCurrentItem();
                MusicPlayer.PlayState state = service.getPlayState();
                // Reference equality: an equal but different item object does not match.
                if (playableItem == currentItem) {
                    // Opening or preparing counts as loading
                    if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE) {
                        isLoading = true;
                    } else if (state == MusicPlayer.PlayState.PLAYING) {
                        isPlaying = true;
                    }
                }
            }
        }
        // While playing, the button shows progress against the player's total duration.
        if (isPlaying) {
            playButton.showProgress(PlayerHolder.getPlayerService().getDuration());
        } else {
            if (isLoading) {
                playButton.showLoading();
            } else {
                playButton.setPlayStatusIcon(R.drawable.anchor_list_play_start);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return speakers != null ? speakers.size() : 0;
    }

    public class VirtualAnchorHolder
            extends
                RecyclerView.ViewHolder {

        public View divider;
        public SimpleDraweeView headerImage;
        public TextView headerLabel;
        public TextView nameView;
        public TextView usetimesView;
        public TextView descView;
        public PlayButton playButton;

        public VirtualAnchorHolder(View view, Context context) {
            super(view);

            divider = view.findViewById(R.id.line);
            headerImage = (SimpleDraweeView) view.findViewById(R.id.header_img);
            headerLabel = (TextView) view.findViewById(R.id.header_label);
            nameView = (TextView) view.findViewById(R.id.name);
            usetimesView = (TextView) view.findViewById(R.id.usetimes);
            descView = (TextView) view.findViewById(R.id.desc);
            playButton = (PlayButton) view.findViewById(R.id.play);
            // Sets the play button's content size to 40 dp, converted to pixels for this context's
            // density.
            playButton.setContentSize(DensityUtils.dpToPx(40f, context));
        }

    }

    /**
     * Every row but the last gets the editor divider and the last gets the default one, e.g. with
     * 5 rows, positions 0 to 3 use editor_list_divider and position 4 uses def_list_divider.
     */
    @Override
    public Drawable drawable(int position, androidx.recyclerview.widget.RecyclerView parent) {
        if (position < getItemCount() - 1) {
            return context.getResources().getDrawable(R.drawable.editor_list_divider);
        } else {
            return context.getResources().getDrawable(R.drawable.def_list_divider);
        }
    }

}
