/*
 * Binds a list of Works to rows showing the title, tag, labels, usage count, speaker name, VIP
 * marker, and a cover that is either the work image or a round speaker avatar. Play state depends
 * on two values set by the host: selectedPosition, which triggers a refresh, and playingItem,
 * which does not. For a new state to show, set playingItem before calling setSelectedPosition.
 * Clicks on the play button, info area, avatar and tag go to WorksActionListener, and the first
 * layout of row 0 is reported once through onLayoutReady. bindLabels and WorksViewHolder are also
 * used by SpeakerDetailAdapter.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.Works;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;
import java.util.List;
import com.iflytek.uvoice.R;

/**
 * 作品 item
 */

public class WorksAdapter extends RecyclerView.Adapter<WorksAdapter.WorksViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    private ArrayList<Works> works;

    /**
     * When true, titles are forced onto one line and the last row has no divider.
     */
    private boolean singleLine;

    /**
     * Set on the first bind of row 0, so the layout listener is registered only once for the
     * adapter's lifetime.
     */
    private boolean laidOut;

    private WorksActionListener listener;

    private TagStyler tagStyleHelper;

    /**
     * Compared by identity with the player service's current item to decide whether the selected
     * row is really the one playing.
     */
    private PlayableItem playingItem;

    private int selectedPosition = -1;

    public WorksAdapter(Context context, ArrayList<Works> works) {
        this.context = context;
        // A null context falls back to the application instance, so inflation and resource lookups
        // still have a context.
        if (this.context == null) {
            this.context = UVoiceApplication.getInstance();
        }
        this.inflater = LayoutInflater.from(this.context);
        this.works = works;
        tagStyleHelper = new TagStyler(this.context);
        ScreenUtils.getScreenHeight(this.context);
        DensityUtils.dpToPx(86f, this.context);
    }

    @Override
    public WorksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_works, parent, false);
        return new WorksViewHolder(view, context);
    }

    /**
     * Reuses the label layout's existing children as label slots: all are hidden first, then the
     * labels fill them in order. Example: 5 labels and 3 children show labels 0 to 2 and drop the
     * rest, and a null label leaves its slot hidden. Every child must be a TextView for the cast
     * to succeed. An empty or null list returns before hiding anything, so callers hide the layout
     * themselves.
     */
    public static void bindLabels(ArrayList<Label> labels, LinearLayout labelLayout, TagStyler tagStyler) {
        if (labels == null || labels.isEmpty()) {
            return;
        }
        List<TextView> textViews = new ArrayList<>();
        for (int i = 0; i < labelLayout.getChildCount(); i++) {
            TextView textView = (TextView) labelLayout.getChildAt(i);
            textView.setVisibility(View.GONE);
            textViews.add(textView);
        }

        int size = labels.size();
        for (int i = 0; i < size; i++) {
            if (i >= textViews.size()) {
                break;
            }
            Label label = labels.get(i);
            if (label != null) {
                textViews.get(i).setVisibility(View.VISIBLE);
                textViews.get(i).setText(label.text);
                // From API 16 the background is a drawable built from the label's rgb; older
                // versions get a flat default color.
                if (IflyEnvironment.getOsSdkVersion() >= 16) {
                    textViews.get(i).setBackground(tagStyler.createDrawable(label.rgb));
                } else {
                    textViews.get(i).setBackgroundColor(Color.parseColor(tagStyler.getDefaultColor()));
                }
            }
        }
    }

    /**
     * Only the selected row can show loading or progress, and only while the host's playingItem is
     * the same object the player service holds. OPENING or PREPARE gives loading, PLAYING gives
     * progress, and anything else gives the idle icon.
     */
    private void updatePlayButton(PlayButton playButton, int position) {
        if (playButton == null) {
            return;
        }
        playButton.setPauseBgImg(R.drawable.works_play_pause_bg);

        boolean isBeingPlayed = false;
        boolean isLoading = false;
        if (position == selectedPosition && playingItem != null) {
            PlayerService playerService = PlayerHolder.getPlayerService();
            if (playerService != null) {
                PlayableItem playableItem = playerService.getPlayableItem();
                MusicPlayer.PlayState playState = playerService.getPlayState();
                if (playingItem == playableItem) {
                    if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PREPARE) {
                        isLoading = true;
                    } else if (playState == MusicPlayer.PlayState.PLAYING) {
                        isBeingPlayed = true;
                    }
                }
            }
        }

        if (isBeingPlayed) {
            playButton.showProgress(PlayerHolder.getPlayerService().getDuration());
        } else if (isLoading) {
            playButton.showLoading();
        } else {
            playButton.setPlayStatusIcon(R.drawable.works_play_icon);
        }
    }

    @Override
    public void onBindViewHolder(final WorksViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        // Position indexes this.works directly; the local variable shadows the field and holds a
        // single item.
        final Works works = this.works.get(position);
        if (works != null) {
            if (CollectionUtils.isEmpty(works.tags) == false) {
                holder.tagView.setText(works.tags.get(0));
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagIconView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
                holder.tagIconView.setVisibility(View.GONE);
            }

            // Visibility is set in both branches because holders are recycled and may carry the
            // previous row's state.
            if (StringUtils2.isNotBlank(works.speaker_name)) {
                holder.speakerNameView.setText(works.getSpeakerName());
                holder.speakerNameView.setVisibility(View.VISIBLE);
                holder.speakerNameView.setVisibility(View.VISIBLE);
            } else {
                holder.speakerNameView.setVisibility(View.GONE);
                holder.speakerNameView.setVisibility(View.GONE);
            }

            // getSpeakerVip 1 shows "VIP免费", 2 shows "付费", and any other value hides the marker.
            if (works.getSpeakerVip() == 1) {
                holder.vipTextView.setVisibility(View.VISIBLE);
                holder.vipTextView.setText("VIP免费");
            } else if (works.getSpeakerVip() == 2) {
                holder.vipTextView.setVisibility(View.VISIBLE);
                holder.vipTextView.setText("付费");
            } else {
                holder.vipTextView.setVisibility(View.GONE);
            }

            // For speaker_type "2" the avatar's parent is hidden and no avatar or info-area click
            // handlers are registered.
            if (!"2".equals(works.speaker_type)) {
                ((View) holder.avatarView.getParent()).setVisibility(View.VISIBLE);
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSpeakerClick(works);
                        }
                    }
                });
                // Tapping the info area calls onPlayClick, while the play button below calls
                // onItemClick.
                holder.clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPlayClick(works, position);
                        }
                    }
                });
            } else {
                ((View) holder.avatarView.getParent()).setVisibility(View.GONE);
            }

            if (singleLine) {
                holder.titleView.setSingleLine();
            }
            holder.titleView.setText(works.works_name);

            if (works.labelSize() > 0) {
                holder.labelLayout.setVisibility(View.VISIBLE);
                bindLabels(works.labels, holder.labelLayout, tagStyleHelper);
            } else {
                holder.labelLayout.setVisibility(View.GONE);
            }

            // The rounding params are read here, changed in the branch, and written back
            // afterwards, so the cover shape follows works_type.
            RoundingParams params = holder.coverView.getHierarchy().getRoundingParams();
            // works_type "2" shows the work's own image in a square cover. Any other type shows
            // the speaker image as a circle, with the matching placeholder when the URL is blank.
            if ("2".equals(works.works_type)) {
                holder.usedTimesView.setText(NumberFormatUtils.formatIntCount(works.used_times_int) + "次采用");

                params.setRoundAsCircle(false);
                holder.coverView.getHierarchy().setPlaceholderImage(R.drawable.works_cover_placeholder);
                if (StringUtils2.isNotBlank(works.img_url)) {
                    FrescoHelper.loadImage(holder.coverView, works.img_url);
                } else {
                    holder.coverView.setImageDrawable(context.getResources().getDrawable(R.drawable.works_cover_placeholder));
                }
                holder.coverView.setBackgroundColor(context.getResources().getColor(R.color.works_cover_bg));
            } else {
                holder.usedTimesView.setText(NumberFormatUtils.formatIntCount(works.used_times_int) + "次采用");

                params.setRoundAsCircle(true);
                holder.coverView.getHierarchy().setPlaceholderImage(R.drawable.speaker_default_avatar);
                if (StringUtils2.isNotBlank(works.speaker_img_url)) {
                    FrescoHelper.loadImage(holder.coverView, works.speaker_img_url);
                } else {
                    holder.coverView.setImageDrawable(context.getResources().getDrawable(R.drawable.speaker_default_avatar));
                }
                holder.coverView.setBackgroundResource(R.drawable.works_cover_round_bg);
            }
            holder.coverView.getHierarchy().setRoundingParams(params);

            updatePlayButton(holder.playButton, position);

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(works, position);
                    }
                }
            });
            holder.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Tag tag = new Tag();
                        tag.setTagName(works.tags.get(0));
                        listener.onTagClick(works, tag, position);
                    }
                }
            });
        }

        // Every row gets a divider except the last one in single-line mode.
        if (!singleLine || position != this.works.size() - 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else { //  单行模式下最后一个不显示分割线
            holder.dividerView.setVisibility(View.GONE);
        }

        // laidOut is set before the listener runs, so rebinding row 0 before layout does not add a
        // second listener. It is never reset.
        if (position == 0 && laidOut == false) {
            laidOut = true;
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    laidOut = true;
                    // The listener removes itself after its first callback, using the older
                    // removal method on API 16 and below.
                    if (IflyEnvironment.getOsSdkVersion() > 16) {
                        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        holder.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (listener != null) {
                        listener.onLayoutReady(holder.itemView);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return works != null ? works.size() : 0;
    }

    /**
     * Only a different list reference triggers a refresh; changes made inside the same list need a
     * separate notify call.
     */
    public void setWorks(ArrayList<Works> works) {
        if (this.works != works) {
            this.works = works;
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws all rows so the old and new selected rows both update their play buttons.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setListener(WorksActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not refresh any rows; the next bind, for example through setSelectedPosition, applies
     * it.
     */
    public void setPlayingItem(PlayableItem playingItem) {
        this.playingItem = playingItem;
    }

    public interface WorksActionListener {
        void onLayoutReady(View view);

        void onItemClick(Works works, int position);

        void onTagClick(Works works, Tag tag, int position);

        void onSpeakerClick(Works works);

        void onPlayClick(Works works, int position);
    }

    /**
     * Views are looked up by id in whichever layout was inflated, so both item_works and the
     * speaker detail works layout need these ids. The play button's content is sized to 40dp.
     */
    static class WorksViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final PlayButton playButton;
        final SimpleDraweeView coverView;
        final TextView usedTimesView;
        final LinearLayout labelLayout;
        final TextView tagView;
        final ImageView tagIconView;
        final View clickView;
        final ImageView avatarView;
        final View avatarContainerView;
        final TextView speakerNameView;
        final ImageView vipIconView;
        final TextView vipTextView;
        final View dividerView;

        WorksViewHolder(View itemView, Context context) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.header_img);
            vipIconView = (ImageView) itemView.findViewById(R.id.delete);
            clickView = itemView.findViewById(R.id.info_layout);
            titleView = (TextView) itemView.findViewById(R.id.name);
            usedTimesView = (TextView) itemView.findViewById(R.id.usetimes);
            speakerNameView = (TextView) itemView.findViewById(R.id.anchor_name);
            playButton = (PlayButton) itemView.findViewById(R.id.play);
            playButton.setContentSize(DensityUtils.dpToPx(40f, context));
            labelLayout = (LinearLayout) itemView.findViewById(R.id.label_layout);
            dividerView = itemView.findViewById(R.id.line);
            tagView = (TextView) itemView.findViewById(R.id.industry);
            tagIconView = (ImageView) itemView.findViewById(R.id.iv_industry);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_make);
            avatarContainerView = itemView.findViewById(R.id.invalid);
            vipTextView = (TextView) itemView.findViewById(R.id.tag_vip_free);
        }
    }

}
