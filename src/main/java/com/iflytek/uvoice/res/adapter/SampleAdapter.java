/*
 * Shows a list of Works records as RecyclerView rows, each with a title, speaker name, first
 * industry tag, VIP or paid marker, colored labels, an image, a use count and a play button.
 * bindSampleHolder reads one Works per position and fills a SampleHolder. Taps on the play button,
 * make icon, info area and industry tag go to the OnItemActionListener. Play state comes from
 * playingPosition and playingItem, checked against the shared player service's current item and
 * state. setPlayingItem triggers no redraw, so a new item shows only after a later rebind, such as
 * the one setPlayingPosition causes.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.Works;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;
import java.util.List;

public class SampleAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Works> works;
    /**
     * -1 matches no adapter position, so no row shows play state until setPlayingPosition is
     * called.
     */
    private int playingPosition = -1;
    /**
     * updatePlayButton compares this by reference with the player service's current item, so it
     * must be the very instance the service is playing.
     */
    private PlayableItem playingItem;
    private TagStyler labelStyler;

    /**
     * Screen width minus 86 dp converted to pixels, fixed once in the constructor.
     */
    private int itemWidth;

    /**
     * When true, the row at the last index loses its divider and every row's name is forced to a
     * single line.
     */
    private boolean hideLastDivider;
    /**
     * Set as soon as the first-row layout hook is installed and never reset, so onViewReady
     * reaches the listener at most once per adapter.
     */
    private boolean layoutReady;

    private OnItemActionListener listener;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setHideLastDivider(boolean hideLastDivider) {
        this.hideLastDivider = hideLastDivider;
    }

    /**
     * Each position argument is the position captured when the row was bound, not looked up again
     * at click time.
     */
    public interface OnItemActionListener {
        void onAdoptClick(Works works, int position);
        void onWorksClick(Works works);
        void onSpeakerClick(Works works,int position);
        void onViewReady(View view);
        void onTagClick(Works works, Tag tag, int position);

    }

    /**
     * A null context falls back to the application context, so the inflater and TagStyler always
     * get one.
     */
    public SampleAdapter(Context context, ArrayList<Works> works) {
        if(context == null) {
            context = UVoiceApplication.getAppContext();
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.works = works;
        labelStyler = new TagStyler(context);
        itemWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(86.0F, context);
    }

    /**
     * Only a different list reference triggers notifyDataSetChanged; passing back the same list
     * after changing it in place leaves the rows as they were.
     */
    public void setWorks(ArrayList<Works> works) {
        if(this.works != works) {
            this.works = works;
            notifyDataSetChanged();
        }
    }

    public ArrayList<Works> getWorks() {
        return works;
    }


    /**
     * Redraws all rows, so the old playing row resets to the start icon and the new one picks up
     * its state.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    public void setPlayingItem(PlayableItem playingItem) {
        this.playingItem = playingItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSampleHolder(parent, viewType);
    }

    /**
     * Every row uses the same layout and viewType is ignored.
     */
    public SampleHolder createSampleHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sample_item_layout_new, parent, false);
        return new SampleHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindSampleHolder((SampleHolder)holder, position);
    }

    public void bindSampleHolder(final SampleHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        final Works work = works.get(position);
        // A null Works leaves the row's views as the recycled holder had them, but the divider
        // logic and the first-row hook below still run.
        if(work != null) {
            //行业
            if (!CollectionUtils.isEmpty(work.tags)) {
                // Only the first tag is shown, and the icon's visibility follows the text's.
                holder.industryText.setText(work.tags.get(0));
                holder.industryText.setVisibility(View.VISIBLE);
                holder.industryIcon.setVisibility(View.VISIBLE);
            } else {
                holder.industryText.setVisibility(View.GONE);
                holder.industryIcon.setVisibility(View.GONE);
            }
            //昵称
            if (StringUtils.isNotEmpty(work.speaker_name)) {
                holder.anchorNameText.setText(work.getSpeakerName());
                holder.anchorNameText.setVisibility(View.VISIBLE);
                holder.anchorNameText.setVisibility(View.VISIBLE);
            } else {
                holder.anchorNameText.setVisibility(View.GONE);
                holder.anchorNameText.setVisibility(View.GONE);
            }
            //VIP 付费


            if (work.getSpeakerVip() == 1) {
                holder.tagVipFreeText.setVisibility(View.VISIBLE);
                holder.tagVipFreeText.setText("VIP免费");
            } else if (work.getSpeakerVip() == 2) {
                holder.tagVipFreeText.setVisibility(View.VISIBLE);
                holder.tagVipFreeText.setText("付费");
            } else {
                holder.tagVipFreeText.setVisibility(View.GONE);
            }



            // Speaker type "2" hides the make icon's container and drops the info-area click; any
            // other type wires both taps to the listener.
            if (!"2".equals(work.speaker_type)) {
                ((View)holder.makeIcon.getParent()).setVisibility(View.VISIBLE);
                holder.makeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onWorksClick(work);
                        }
                    }
                });
                holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null)
                            listener.onSpeakerClick(work,position);
                    }
                });
            } else {
                ((View)holder.makeIcon.getParent()).setVisibility(View.GONE);
                holder.infoLayout.setOnClickListener(null);
            }

            if(hideLastDivider) {
                holder.nameText.setSingleLine();
            }

            holder.nameText.setText(work.works_name);

            // fillLabels returns early on an empty list without touching its children, so the
            // whole layout is hidden here when there are no labels.
            if (work.labelSize() > 0) {
                holder.labelLayout.setVisibility(View.VISIBLE);
                fillLabels(work.labels, holder.labelLayout, labelStyler);
            } else {
                holder.labelLayout.setVisibility(View.GONE);
            }

            // The rounding params are changed in place and set back after the branch, so the
            // circle-or-square choice also applies to recycled holders.
            RoundingParams roundingParams = holder.headerImg.getHierarchy().getRoundingParams();
            // Works type "2" shows the work's cover as a square with the sample placeholder; any
            // other type shows the speaker's avatar as a circle. In both cases a missing URL sets
            // the placeholder drawable directly instead of loading.
            if ("2".equals(work.works_type)) {
                holder.useTimesText.setText(NumberFormatUtils.formatIntCount(work.used_times_int) + "次采用");

                roundingParams.setRoundAsCircle(false);
                holder.headerImg.getHierarchy().setPlaceholderImage(R.drawable.sample_item_placeholder_icon);
                if (StringUtils.isNotEmpty(work.img_url)) {
                    FrescoHelper.loadImage((DraweeView) holder.headerImg, work.img_url);
                } else {
                    holder.headerImg.setImageDrawable(context.getResources().getDrawable(R.drawable.sample_item_placeholder_icon));
                }
                holder.headerImg.setBackgroundResource(R.drawable.transparent_background);
            } else {
                holder.useTimesText.setText(NumberFormatUtils.formatIntCount(work.used_times_int) + "次采用");
                roundingParams.setRoundAsCircle(true);
                holder.headerImg.getHierarchy().setPlaceholderImage(R.drawable.auther_img);
                if(StringUtils.isNotEmpty(work.speaker_img_url)) {
                    FrescoHelper.loadImage((DraweeView) holder.headerImg, work.speaker_img_url);
                } else {
                    holder.headerImg.setImageDrawable(context.getResources().getDrawable(R.drawable.auther_img));
                }
                holder.headerImg.setBackgroundResource(R.drawable.author_head_bg);
            }
            holder.headerImg.getHierarchy().setRoundingParams(roundingParams);

            updatePlayButton(holder.playButton, position);
            // A tap reports this row's Works and its bind-time position; the listener decides what
            // to play.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onAdoptClick(work, position);
                    }
                }
            });

            // This view is visible only when tags is non-empty, and the Tag built here carries
            // only the first tag's name.
            holder.industryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        Tag tag = new Tag();
                        tag.setTagName(work.tags.get(0));
                        listener.onTagClick(work,tag,position);
                    }
                }
            });
        }

        // Both branches set the divider, so a recycled holder never keeps a hidden divider from an
        // earlier last row.
        if(hideLastDivider && position == works.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // This passes the first row's laid-out view to the listener once. layoutReady is set when
        // the hook is added, so later binds of row 0 before the first layout add no other
        // listener.
        if(position == 0 && !layoutReady) {
            layoutReady = true;
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layoutReady = true;
                    // Removing itself stops the callback from firing on every later layout; SDK
                    // versions above JELLY_BEAN use the newer removal method, all others the
                    // older-named one.
                    if(IflyEnvironment.getOsSdkVersion() > Build.VERSION_CODES.JELLY_BEAN) {
                        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        holder.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if(listener != null) {
                        listener.onViewReady(holder.itemView);
                    }
                }
            });
        }

    }

    /**
     * Reuses the layout's existing children, each of which must be a TextView, and adds no views.
     * All are hidden first, then label i fills child i while i is below both counts; for example 5
     * labels into 3 children shows only the first 3. A null label keeps its slot hidden, and the
     * labels after it keep their own indexes.
     */
    public static void fillLabels(ArrayList<Label> labels, LinearLayout layout, TagStyler styler) {
        if (labels == null || labels.isEmpty()) {
            return;
        }

        List<TextView> labelViews = new ArrayList<TextView>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView label = (TextView) layout.getChildAt(i);
            label.setVisibility(View.GONE);
            labelViews.add(label);
        }

        int count = labels.size();
        for (int i = 0; i < count && i < labelViews.size(); i++) {
            Label label = labels.get(i);
            if (label != null) {
                labelViews.get(i).setVisibility(View.VISIBLE);
                labelViews.get(i).setText(label.text);
                // From JELLY_BEAN on, each label gets the styler's drawable for its rgb value;
                // older versions get a flat background in the styler's default color.
                if(IflyEnvironment.getOsSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                    labelViews.get(i).setBackground(styler.createDrawable(label.rgb));
                } else {
                    labelViews.get(i).setBackgroundColor(Color.parseColor(styler.getDefaultColor()));
                }
            }
        }
    }

    /**
     * Picks one of three looks for the button: progress, loading, or the start icon.
     */
    private void updatePlayButton(PlayButton playButton, int position) {
        if (playButton == null) {
            return;
        }
        // Both flags stay false unless this row is playingPosition, playingItem is set, the
        // service exists and its current item is that same instance.
        boolean playing = false, loading = false;
        playButton.setPauseBgImg(R.drawable.list_play_pause);
            if (position == playingPosition && playingItem != null) {
                PlayerService service = PlayerHolder.getPlayerService();
                if (service != null) {
                    PlayableItem item = service.getPlayableItem();
                    MusicPlayer.PlayState state = service.getPlayState();
                    if (playingItem == item) {
                        // OPENING or PREPARE counts as loading and PLAYING counts as playing; any
                        // other state falls through to the start icon.
                        if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE) {
                            loading = true;
                        } else if (state == MusicPlayer.PlayState.PLAYING) {
                            playing = true;
                        }
                    }
                }
            }
            if (playing) {
                // Progress is read from the player service again at this point, after the state
                // check above found it non-null.
                playButton.showProgress(PlayerHolder.getPlayerService().getPlayProgress());
            } else if (loading) {
                playButton.showLoading();
            } else {
                playButton.setPlayStatusIcon(R.drawable.list_play_start);
            }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return works != null ? works.size() : 0;
    }

    /**
     * Looks up each child view once when the holder is created, so binding calls no findViewById.
     */
    public static class SampleHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView headerImg;
        public final ImageView deleteButton;
        public final View infoLayout;
        public final TextView nameText, useTimesText;
        public final TextView anchorNameText;
        public final PlayButton playButton;
        public final LinearLayout labelLayout;
        public final View divider;
        public final TextView industryText;
        public final View invalidView;
        public final TextView tagVipFreeText;
        public final ImageView industryIcon,makeIcon;

        public SampleHolder(View view, Context context) {
            super(view);
            headerImg = (SimpleDraweeView) view.findViewById(R.id.header_img);
            deleteButton = (ImageView) view.findViewById(R.id.delete);
            infoLayout = view.findViewById(R.id.info_layout);
            nameText = (TextView) view.findViewById(R.id.name);
            useTimesText = (TextView) view.findViewById(R.id.usetimes);
            anchorNameText = (TextView) view.findViewById(R.id.anchor_name);
            playButton = (PlayButton) view.findViewById(R.id.play);
            // Every row's play button gets a content size of 40 dp in pixels.
            playButton.setContentSize(DensityUtils.dpToPx(40.0F, context));
            labelLayout = (LinearLayout) view.findViewById(R.id.label_layout);
            divider = view.findViewById(R.id.line);
            industryText = (TextView) view.findViewById(R.id.industry);
            industryIcon = (ImageView) view.findViewById(R.id.iv_industry);
            makeIcon = (ImageView) view.findViewById(R.id.iv_make);
            invalidView = view.findViewById(R.id.invalid);
            tagVipFreeText = (TextView) view.findViewById(R.id.tag_vip_free);
        }
    }
}
