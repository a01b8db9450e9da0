/*
 * Builds the speaker detail list as one flat sequence of rows: an intro header, the description,
 * an optional price block with its own header, then a works header and the works appended over
 * time. getItemViewType, getItemCount and the bind methods all work out row kinds and list offsets
 * from the same arithmetic on the price count, so changing one section's size means updating all
 * three. Work rows reuse WorksAdapter's view holder and label binding. A play click records the
 * row in selectedIndex, and updatePlayButton compares it with the shared player service's current
 * item to draw loading, progress or idle states. Clicks are forwarded to the ItemActionListener
 * given at construction.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.domain.bean.Works;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 声优详情页listview
 */

public class SpeakerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // viewType
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_DESC = 2;
    private static final int VIEW_TYPE_PRICE = 3;

    /**
     * Work rows are built with WorksAdapter.WorksViewHolder over a layout of their own, not
     * WorksAdapter's item layout.
     */
    private static final int VIEW_TYPE_WORK = 4;

    private Context context;

    private LayoutInflater inflater;

    private Speaker speaker;

    private ArrayList<Works> works = new ArrayList<>();

    private ItemActionListener listener;

    private TagStyler tagStyleHelper;

    /**
     * Adapter position of the work whose play button was last pressed, or -1 for none. It is set
     * on a play click and cleared in updatePlayButton once that row is no longer loading or
     * playing.
     */
    private int selectedIndex = -1;

    public SpeakerDetailAdapter(Context context, Speaker speaker, ItemActionListener listener) {
        this.context = context;
        this.speaker = speaker;

        this.inflater = LayoutInflater.from(context);

        this.listener = listener;
        tagStyleHelper = new TagStyler(this.context);
    }

    /**
     * Adds to the end of the held list instead of replacing it, so paging can call it repeatedly;
     * newWorks must not be null. The whole list is redrawn because the works header only exists
     * once works are present.
     */
    public void appendWorks(List<Works> newWorks) {
        works.addAll(newWorks);
        notifyDataSetChanged();
    }

    /**
     * Rows 0, 1 and 2 are fixed: the intro header, the description and the next header. Example
     * with 3 prices: positions 3 to 5 are prices, 6 is the works header, and 7 onward are works.
     * With no prices, every position from 3 onward is a work.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_SECTION;
        } else if (position == 1) {
            return VIEW_TYPE_DESC;
        } else if (position == 2) {
            return VIEW_TYPE_SECTION;
        } else {
            int priceListCount = speaker.getPriceListCount();
            if (priceListCount > 0) {
                if (position < 3 + priceListCount) {
                    return VIEW_TYPE_PRICE;
                } else if (position == 3 + priceListCount) {
                    return VIEW_TYPE_SECTION;
                }
            }
            return VIEW_TYPE_WORK;
        }
    }

    /**
     * Example: 3 prices and 10 works give 2 + (3 + 1) + (10 + 1) = 17 rows. With no prices and no
     * works only 2 rows exist, so the header at position 2 is never requested.
     */
    @Override
    public int getItemCount() {
        int priceListCount = speaker.getPriceListCount();
        int initCount = 2; // section + desc
        if (priceListCount > 0) {
            initCount += priceListCount + 1; // price list size + section
        }
        if (works.size() > 0) {
            initCount += works.size() + 1; // works size + section
        }
        return initCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same view type that onCreateViewHolder used to build the holder, so
        // each cast matches the holder's class.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_SECTION:
                bindSectionHolder((SectionViewHolder) holder, position);
                break;
            case VIEW_TYPE_DESC:
                bindDescHolder((DescViewHolder) holder, position);
                break;
            case VIEW_TYPE_PRICE:
                bindPriceHolder((PriceViewHolder) holder, position);
                break;
            case VIEW_TYPE_WORK:
                bindWorkHolder((WorksAdapter.WorksViewHolder) holder, position);
                break;
        }
    }

    /**
     * One holder type serves every header, so each branch sets the side text views' visibility and
     * the padding that a recycled holder may carry over from another header.
     */
    private void bindSectionHolder(SectionViewHolder holder, int position) {
        String sectionName;
        if (position == 0) {
            holder.leftTextView.setVisibility(View.GONE);
            holder.rightTextView.setVisibility(View.GONE);
            sectionName = "主播介绍";
        } else if (position == 2 && speaker.getPriceListCount() > 0) {
            // The speaker's first label is shown beside the price header only for speaker_type 1
            // with virSpeakerFree true and at least one label.
            if (speaker.speaker_type == 1 && speaker.virSpeakerFree() == true) {
                if (speaker.labels != null && speaker.labels.size() > 0) {
                    holder.leftTextView.setVisibility(View.VISIBLE);
                    LabelStyler.applyLabelStyle(tagStyleHelper, speaker.labels.get(0), holder.leftTextView);
                } else {
                    holder.leftTextView.setVisibility(View.GONE);
                }
            } else {
                holder.leftTextView.setVisibility(View.GONE);
            }
            sectionName = "配音价格";
        } else if (works != null && !works.isEmpty()) {
            // The row is made visible again because a recycled holder may have been hidden by the
            // empty-works branch.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.leftTextView.setVisibility(View.GONE);
            holder.rightTextView.setVisibility(View.GONE);
            sectionName = "作品详情";
        } else {
            holder.itemView.setVisibility(View.GONE);
            holder.leftTextView.setVisibility(View.GONE);
            holder.rightTextView.setVisibility(View.GONE);
            sectionName = "作品详情";
        }
        holder.titleTextView.setText(sectionName);
        // The top header drops its padding. Every other header restores the padding recorded when
        // its holder was created, since a recycled holder may last have been bound at position 0.
        if (position == 0) {
            holder.itemView.setPadding(0, 0, 0, 0);
        } else {
            holder.itemView.setPadding(holder.padding[0], holder.padding[1], holder.padding[2], holder.padding[3]);
        }
    }

    private void bindDescHolder(DescViewHolder holder, int position) {
        holder.descTextView.setText(speaker.speaker_desc);
    }

    /**
     * Price rows start at position 3, so position 3 maps to price index 0. realPrices is checked
     * first and is shown only for speaker_type 1, in 声币. realAnchorPrices is shown only for
     * speaker_type 2, in 元, and its source amount is always hidden.
     */
    private void bindPriceHolder(PriceViewHolder holder, int position) {
        if (speaker != null && speaker.realPriceSize() > 0) {
            int index = position - 3;
            if (speaker.speaker_type == 1 && index >= 0 && index < speaker.realPriceSize()) {
                final SpeakerPrice price = speaker.realPrices.get(index);
                holder.priceTextView.setText(price.desc_info);

                holder.amountTextView.setText(String.format("%s声币", price.getReal_amount()));

                // Example: a real amount of 80 and a source amount of 100 show both values, with
                // 100 struck through; equal amounts hide the second view.
                if (price.real_amount < price.source_amount) {
                    holder.sourceAmountTextView.setVisibility(View.VISIBLE);
                    holder.sourceAmountTextView.setText(String.format("%s声币", price.getSource_amount()));
                } else {
                    holder.sourceAmountTextView.setVisibility(View.GONE);
                }
            }
        } else if (speaker != null && speaker.realAnchorPriceSize() > 0) {
            int index = position - 3;
            if (speaker.speaker_type == 2 && index >= 0 && index < speaker.realAnchorPriceSize()) {
                final SpeakerPrice price = speaker.realAnchorPrices.get(index);
                holder.priceTextView.setText(price.desc_info);

                holder.amountTextView.setText(String.format("%s元", price.getReal_amount()));
            }
            holder.sourceAmountTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Work rows use WorksAdapter's holder but hide its cover and zero the info area's left margin,
     * so the text starts at the row's edge.
     */
    private void bindWorkHolder(final WorksAdapter.WorksViewHolder holder, final int position) {
        if (speaker != null) {
            holder.coverView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.clickView.getLayoutParams();
            param.leftMargin = 0;
            holder.clickView.setLayoutParams(param);

            int workIndex;
            // Works start after the price block and its header, or directly after the header at
            // position 2. Example: with 3 prices position 7 maps to work 0; with no prices
            // position 3 maps to work 0.
            int priceSize = speaker.getPriceListCount();
            if (priceSize > 0) {
                workIndex = position - 4 - priceSize;
            } else {
                workIndex = position - 3;
            }
            // An index outside the works list returns early, leaving the recycled holder's
            // previous content in place.
            if (workIndex < 0 || workIndex >= works.size()) {
                return;
            }
            final Works work = works.get(workIndex);
            if (work != null) {
                if (CollectionUtils.isEmpty(work.tags) == false) {
                    holder.tagView.setText(work.tags.get(0));
                    holder.tagView.setVisibility(View.VISIBLE);
                    holder.tagIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.tagView.setVisibility(View.GONE);
                    holder.tagIconView.setVisibility(View.GONE);
                }
                holder.titleView.setText(work.works_name);
                // Labels and usage counts are hidden for speaker_type 2; other types show them
                // only when present or above zero.
                if (speaker.speaker_type == 2) {
                    holder.labelLayout.setVisibility(View.GONE);
                    holder.usedTimesView.setVisibility(View.GONE);
                } else {
                    if (work.labelSize() > 0) {
                        holder.labelLayout.setVisibility(View.VISIBLE);
                        WorksAdapter.bindLabels(work.labels, holder.labelLayout, tagStyleHelper);
                    } else {
                        holder.labelLayout.setVisibility(View.GONE);
                    }
                    if (work.used_times_int > 0) {
                        holder.usedTimesView.setText(NumberFormatUtils.formatIntCount(work.used_times_int) + "次使用");
                        holder.usedTimesView.setVisibility(View.VISIBLE);
                    } else {
                        holder.usedTimesView.setVisibility(View.GONE);
                    }
                }
                if (StringUtils2.isNotBlank(work.img_url)) {
                    FrescoHelper.loadImage(holder.coverView, work.img_url);
                }

                // Play state is worked out again on every bind, so refreshing the adapter is what
                // updates the button.
                updatePlayButton(holder.playButton, work, position);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(work, position);
                        }
                    }
                });
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The row is recorded before the listener runs, so a rebind caused by
                            // starting playback can match this position.
                            selectedIndex = position;
                            listener.onPlayClick(work, position);
                        }
                    }
                });
                holder.tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The tag view is only visible when the work has tags, and the first
                            // tag is the one reported.
                            listener.onTagClick(work, work.tags.get(0), position);
                        }
                    }
                });
            }
        }
    }

    /**
     * A row counts as selected only when it is the row whose play button was last pressed and the
     * player's current item name equals this work's audio_url. For that row, OPENING or PREPARE
     * shows loading and PLAYING shows progress over the track duration; every other case shows the
     * idle play icon.
     */
    private void updatePlayButton(PlayButton playButton, Works works, int position) {

        playButton.setPauseBgImg(R.drawable.works_play_pause_bg);

        PlayerService playerService = PlayerHolder.getPlayerService();
        PlayableItem playableItem = playerService != null ? playerService.getPlayableItem() : null;
        boolean isBeingPlayed = false;
        boolean isLoading = false;
        boolean isSelected = false;
        if (playerService != null && playableItem != null
                && works.audio_url.equals(playableItem.getName()) && selectedIndex == position) {
            isSelected = true;
        }
        if (isSelected) {
            MusicPlayer.PlayState playState = playerService.getPlayState();

            if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PREPARE) {
                isLoading = true;
            } else if (playState == MusicPlayer.PlayState.PLAYING) {
                isBeingPlayed = true;
            }
        }

        if (isBeingPlayed) {
            playButton.showProgress(PlayerHolder.getPlayerService().getDuration());
        } else if (isLoading) {
            playButton.showLoading();
        } else {
            // Clearing selectedIndex when the selected row is idle means later binds stop treating
            // this row as selected until its play button is pressed again.
            if (selectedIndex == position) {
                selectedIndex = -1;
            }
            playButton.setPlayStatusIcon(R.drawable.speaker_work_play_icon);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown type throws, which only happens if getItemViewType returns a constant with no
        // case here.
        switch (viewType) {
            case VIEW_TYPE_SECTION:
                return new SectionViewHolder(inflater.inflate(R.layout.item_speaker_detail_section, parent, false));
            case VIEW_TYPE_DESC:
                return new DescViewHolder(inflater.inflate(R.layout.item_speaker_detail_desc, parent, false));
            case VIEW_TYPE_PRICE:
                return new PriceViewHolder(inflater.inflate(R.layout.item_speaker_detail_price, parent, false));
            case VIEW_TYPE_WORK:
                return new WorksAdapter.WorksViewHolder(inflater.inflate(R.layout.item_speaker_detail_works, parent, false), context);
            default:
                throw new RuntimeException("unknown view type: " + viewType);
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTextView;
        final TextView leftTextView;
        final TextView rightTextView;
        /**
         * Holds left, top, right and bottom padding as inflated, so bindSectionHolder can restore
         * it after zeroing it for position 0.
         */
        final int[] padding;

        SectionViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.title);
            leftTextView = (TextView) itemView.findViewById(R.id.label);
            rightTextView = (TextView) itemView.findViewById(R.id.vip_hint);
            padding = new int[]{itemView.getPaddingLeft(), itemView.getPaddingTop(),
                    itemView.getPaddingRight(), itemView.getPaddingBottom()};
        }
    }

    static class DescViewHolder extends RecyclerView.ViewHolder {
        final TextView descTextView;

        DescViewHolder(View itemView) {
            super(itemView);
            descTextView = (TextView) itemView.findViewById(R.id.intro);
        }
    }

    static class PriceViewHolder extends RecyclerView.ViewHolder {
        final public TextView priceTextView;
        final public TextView amountTextView;
        final public TextView sourceAmountTextView;

        PriceViewHolder(View itemView) {
            super(itemView);
            priceTextView = (TextView) itemView.findViewById(R.id.number);
            amountTextView = (TextView) itemView.findViewById(R.id.price);
            sourceAmountTextView = (TextView) itemView.findViewById(R.id.source_amount);
            // The original amount is always drawn struck through. setFlags replaces the paint's
            // existing flags with strike-through plus anti-aliasing.
            sourceAmountTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |
                    Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Callbacks receive the adapter position, not the index into the works list.
     */
    public interface ItemActionListener {
        void onItemClick(Works works, int position);

        void onTagClick(Works works, String tag, int position);

        void onPlayClick(Works works, int position);
    }

}
