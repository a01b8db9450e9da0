/*
 * Drives a RecyclerView that shows a virtual anchor's detail as one flat list of mixed rows: intro
 * at 0, member prices at 1, a collapsible non-member price header at 2, optional price tier rows,
 * a sample title, then the works. Toggling the header changes priceExpanded, which inserts or
 * removes the tier rows. The counting, typing and binding methods and playingIndex therefore all
 * share the same offset of 3, or 3 plus the tier count. appendWorks accumulates into allWorks and
 * mirrors it into works, the displayed list, and a works row's play state is read from the shared
 * PlayerService.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.CommonPrice;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.res.IpSpeakerPricesView;
import com.iflytek.uvoice.res.VirtualAnchorIntroView;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class VirtualAnchorDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        VirtualAnchorIntroView.OnTitleSelectListener {

    private static final String TAG = "VirtualAnchorDetailAdatper";
    /**
     * Row type ids only need to be distinct, and their numeric order does not follow the row
     * order; e.g. price tier rows use 3 while works use 4.
     */
    private static final int VIEW_TITLE = 1;
    private static final int VIEW_INTRO = 2;
    private static final int VIEW_WORKS = 4;
    private static final int VIEW_NON_VIP_PRICE_TEXT = 3;

    private static final int VIEW_VIP_PRICE_LIST = 5;

    public WorksActionListener worksListener;
    public VirtualAnchorEmoAdapter.SpeakerActionListener emoListener;
    public LayoutInflater inflater;
    public CommonSpeaker speaker;
    /**
     * Adapter position of the works row whose play button was last pressed, or -1. Positions shift
     * when the price tiers expand, so the header toggle adjusts this value.
     */
    public int playingIndex = -1;
    /**
     * Boxed Boolean that is auto-unboxed in every condition; true inserts one row per price tier
     * after the header at position 2.
     */
    public Boolean priceExpanded = false;
    public Context context;
    /**
     * Member price entries handed to the price list row at position 1.
     */
    public List<VipPrice> vipPrices = new ArrayList<>();

    public VirtualAnchorDetailAdapter(Context context, CommonSpeaker speaker, WorksActionListener listener,
                                      VirtualAnchorEmoAdapter.SpeakerActionListener emoListener) {
        this.context = context;
        this.speaker = speaker;
        this.inflater = LayoutInflater.from(context);
        this.worksListener = listener;
        this.emoListener = emoListener;

        // Java runs the field initializers declared further down, such as works and allWorks,
        // before this constructor body, so those lists already exist when any setter is called.
        labelHelper = new TagStyler(this.context);
    }

    // 合辑列表
    public ArrayList<Works> works = new ArrayList<>();
    /**
     * Every work ever appended, in arrival order; works is rebuilt from it on each append and on
     * each title selection.
     */
    public ArrayList<Works> allWorks = new ArrayList<>();
    public TagStyler labelHelper;
    public ArrayList<String> labelNames = new ArrayList<>();
    public ArrayList<Speaker> speakers = new ArrayList<>();

    @Override
    public void onTitleSelected(String title) {

        this.updateWorks(title);
    }

    public void setVipPrices(List<VipPrice> ps) {

        if (vipPrices.size() > 0) {
            vipPrices.clear();
        }
        vipPrices.addAll(ps);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // The fixed rows are intro, member prices and the header, and tier rows count only while
        // expanded. Example: 2 tiers and 5 works give 3 + 5 + 1 = 9 rows collapsed, or 5 + 5 + 1 =
        // 11 expanded. With no works, the sample title row is left out as well.
        int priceListCount = this.speaker.getPriceListCount();
        int extra = (priceExpanded && priceListCount > 0) ? (3 + priceListCount) : 3;
        if (works.size() > 0) {
            // works + title
            return extra + works.size() + 1;
        }
        return extra;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions 0 to 2 never move. Everything from 3 on depends on whether tier rows are
        // shown, and any position not matched below is a works row.
        if (position == 0) {
            // 角色介绍
            return VIEW_INTRO;
        } else if (position == 1) {
            // 更多价格
            return VIEW_VIP_PRICE_LIST;
        } else if (position == 2) {
            // 非会员价格标题
            return VIEW_TITLE;
        } else if ((!priceExpanded || this.speaker.getPriceListCount() == 0) && position == 3) {
            // When collapsed, or expanded with no tiers, the sample title takes position 3 and
            // works start at 4.
            return VIEW_TITLE;
        } else {
            if (priceExpanded) {
                int priceListCount = this.speaker.getPriceListCount();
                if (priceListCount > 0) {
                    // Tier rows fill 3 up to listEnd - 1 and the sample title takes listEnd; with
                    // 2 tiers, rows 3 and 4 are prices, 5 is the title and 6 onward are works.
                    int listEnd = 3 + priceListCount;
                    if (position < listEnd) {
                        // price list
                        return VIEW_NON_VIP_PRICE_TEXT;
                    } else if (position == listEnd) {
                        return VIEW_TITLE;
                    }
                }
            }
        }

        // works
        return VIEW_WORKS;
    }

    /**
     * These speakers are passed on to the intro view at bind time; the list is replaced, not
     * appended to.
     */
    public void setSpeakers(ArrayList<Speaker> list) {

        if (this.speakers.size() > 0) {
            this.speakers.clear();
        }
        this.speakers.addAll(list);
        notifyDataSetChanged();
    }

    public void setLabelNames(ArrayList<String> list) {

        if (this.labelNames.size() > 0) {
            this.labelNames.clear();
        }

        this.labelNames.addAll(list);
        notifyDataSetChanged();
    }

    public void appendWorks(List<Works> works) {

        LogUtil.info(TAG, "appendWorks works=" + works);
        // allWorks keeps growing across calls, while works is rebuilt as a full copy of it, so
        // both lists end up holding the same entries.
        allWorks.addAll(works);

        if (this.works.size() > 0) {
            this.works.clear();
        }

        for (Works work : allWorks) {
            this.works.add(work);
        }
        notifyDataSetChanged();
    }

    public final void bindIntroViewHolder(IntroViewHolder holder, final int position) {

        // Passing this adapter as the title listener routes a title chosen in the intro view back
        // through onTitleSelected.
        holder.introView.setTitles(labelNames);
        holder.introView.setSpeakers(speakers, emoListener, this);
    }

    public final void bindPriceListViewHolder(IntroPriceViewHolder priceListViewHolder, int position) {

        // The prices shown come from vipPrices, which setVipPrices replaces wholesale.
        priceListViewHolder.priceListView.setCommonSpeaker(this.speaker);
        priceListViewHolder.priceListView.refreshPrices(vipPrices);
    }

    public final void bindPriceTextViewHolder(PriceTextViewHolder holder, int position) {

        // Nothing is bound when there are no tiers, and the pos check below also returns for any
        // call while collapsed or outside the tier rows.
        if (this.speaker == null || this.speaker.getPriceListCount() <= 0) {
            return;
        }

        // 前面依次是角色介绍、会员价格、标题，共3项
        int pos = position - 3;
        if (!priceExpanded || pos < 0 || pos >= this.speaker.getPriceListCount()) {
            return;
        }
        CommonPrice commonPrice = this.speaker.Prices.get(pos);
        // Shows the tier's word range, e.g. min_num 1 and max_num 500 read 1-500 followed by the
        // character unit, then the real price.
        holder.priceTextView0.setText(String.valueOf(commonPrice.min_num) + "-" + String.valueOf(commonPrice.max_num) +
                "字");
        holder.priceTextView1.setText(String.format("%s元", commonPrice.getReal_amount()));

        // The original price appears only when the real price is lower, drawn struck through by
        // the flag set in PriceTextViewHolder.
        if (commonPrice.real_amount < commonPrice.source_amount) {
            holder.priceTextView2.setText(String.format("%s元", commonPrice.getSource_amount()));
            holder.priceTextView2.setVisibility(View.VISIBLE);
        } else {
            holder.priceTextView2.setVisibility(View.GONE);
        }
    }

    public final void bindSampleViewHolder(final SampleViewHolder holder, final int position) {

        // Only the header at position 2 reacts to clicks. The listener is replaced on every bind,
        // so the captured position always matches the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (position == 2) {
                    DataCollector.reportEvent("A1010007", null);

                    if (!priceExpanded) {
                        priceExpanded = true;
                        // Works start at 4 when collapsed and at 4 plus the tier count when
                        // expanded, so a playing works index shifts by that count; e.g. with 3
                        // tiers, 5 becomes 8 on expand and goes back to 5 on collapse.
                        if (playingIndex >= 4) {
                            playingIndex += speaker.getPriceListCount();
                        }
                    } else {
                        priceExpanded = false;
                        if (playingIndex >= 4) {
                            playingIndex -= speaker.getPriceListCount();
                        }
                    }

                    // A full refresh is needed because every row after the header changes
                    // position.
                    notifyDataSetChanged();
                }
            }
        });

        String title = "非会员价格";

        // The header is shown only when the speaker has price tiers, and the arrow and its text
        // flip between the expand and collapse states.
        if (position == 2 && this.speaker.getPriceListCount() > 0) {
            holder.itemView.setVisibility(View.VISIBLE);

            if (priceExpanded) {
                holder.moreView.setVisibility(View.VISIBLE);
                holder.moreTextView.setVisibility(View.VISIBLE);
                holder.moreTextView.setText("收起");
                holder.moreTextView.setTextColor(context.getColor(R.color.expand_text_blue));
                holder.moreView.setImageResource(R.mipmap.iv_create_work_hint);
                holder.expandView.setImageResource(R.mipmap.detail_price);
            } else {
                holder.moreTextView.setText("展开");
                holder.moreTextView.setTextColor(Color.parseColor("#0F7EFE"));
                holder.moreView.setVisibility(View.VISIBLE);
                holder.moreTextView.setVisibility(View.VISIBLE);
                holder.moreView.setImageResource(R.mipmap.detail_price_down);
                holder.expandView.setImageResource(R.mipmap.detail_price);
            }

            // The first speaker label appears on the header only when virSpeakerFree returns true
            // and labels exist.
            if (speaker.virSpeakerFree()) {
                if (speaker.labels != null && speaker.labels.size() > 0) {
                    holder.labelLayout.setVisibility(View.VISIBLE);
                    LabelStyler.applyLabelStyle(labelHelper, speaker.labels.get(0), holder.labelLayout);
                } else {
                    holder.labelLayout.setVisibility(View.GONE);
                }
            } else {
                holder.labelLayout.setVisibility(View.GONE);
            }

        } else if (position == 2 && this.speaker.getPriceListCount() == 0) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            // Any other title row is the sample works title. It is hidden while works is empty and
            // has the expand controls, label and tips removed.
            title = "精品样音";
            if (works == null || works.isEmpty()) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }

            holder.expandView.setImageResource(R.mipmap.sample_title_icon);
            holder.moreView.setVisibility(View.GONE);
            holder.moreTextView.setVisibility(View.GONE);
            holder.labelLayout.setVisibility(View.GONE);
            holder.extTipsTextView.setVisibility(View.GONE);
        }

        holder.titleView.setText(title);
    }

    public final void bindWorksViewHolder(final WorksAdapter.WorksViewHolder holder, int position) {

        if (this.speaker == null) {
            return;
        }

        // The cover is hidden and the click area's left margin zeroed on every bind, before the
        // index check, so rows that return early still get this layout.
        holder.coverView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.clickView.getLayoutParams();
        layoutParams.leftMargin = 0;
        holder.clickView.setLayoutParams(layoutParams);

        int priceListCount = 0;
        if (priceExpanded) {
            priceListCount = this.speaker.getPriceListCount();
        }
        // Subtracts the three fixed rows, the sample title and any shown tier rows; e.g. expanded
        // with 2 tiers, position 6 maps to works index 0.
        int worksPosition = (priceListCount > 0) ? (position - 4 - priceListCount) : (position - 4);
        if (worksPosition < 0 || worksPosition >= works.size()) {
            return;
        }
        final Works work = works.get(worksPosition);
        if (work == null) {
            return;
        }

        // Only the first tag is shown, and the tag view and icon are hidden when there are no
        // tags, so the tag click below reads tags.get(0) only from a visible view.
        if (!CollectionUtils.isEmpty(work.tags)) {
            String tag = work.tags.get(0);
            holder.tagView.setText(tag);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagIconView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
            holder.tagIconView.setVisibility(View.GONE);
        }

        holder.titleView.setText(work.works_name);
        if (work.labelSize() > 0) {

            holder.labelLayout.setVisibility(View.VISIBLE);
            WorksAdapter.bindLabels(work.labels, holder.labelLayout, labelHelper);
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }

        // A use count is shown only when positive, formatted by NumberFormatUtils and followed by
        // the uses suffix.
        if (work.used_times_int > 0) {
            holder.usedTimesView.setText(NumberFormatUtils.formatIntCount(work.used_times_int) + "次使用");
            holder.usedTimesView.setVisibility(View.VISIBLE);
        } else {
            holder.usedTimesView.setVisibility(View.GONE);
        }

        if (StringUtils2.isNotBlank(work.img_url)) {
            FrescoHelper.loadImage(holder.coverView, work.img_url);
        }

        // The adapter position is passed as the id, which matches what the play click stores in
        // playingIndex.
        initPlayButton(holder.playButton, work, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (worksListener != null) {
                    worksListener.onItemClick(work, position);

                    DataCollector.reportEvent("A1010006", null);
                }
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (worksListener != null) {
                    // The position is recorded before the listener starts playback, so the next
                    // bind of this row can match it in initPlayButton.
                    playingIndex = position;
                    DataCollector.reportEvent("A1010004", null);
                    worksListener.onPlayClick(work, position);
                }
            }
        });
        holder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (worksListener != null) {
                    worksListener.onTagClick(work, work.tags.get(0), position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the position using the current priceExpanded, so it matches
        // what getItemViewType reported for this bind.
        int viewType = getItemViewType(position);
        switch (viewType) {

            case VIEW_INTRO:
                bindIntroViewHolder((IntroViewHolder) holder, position);
                break;
            case VIEW_TITLE:
                bindSampleViewHolder((SampleViewHolder) holder, position);
                break;
            case VIEW_WORKS:
                bindWorksViewHolder((WorksAdapter.WorksViewHolder) holder, position);
                break;
            case VIEW_NON_VIP_PRICE_TEXT:
                bindPriceTextViewHolder((PriceTextViewHolder) holder, position);
                break;

            case VIEW_VIP_PRICE_LIST:
                bindPriceListViewHolder((IntroPriceViewHolder) holder, position);
                break;

            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each type from getItemViewType maps to one layout; an unmatched type falls through to
        // the exception below.
        switch (viewType) {
            case VIEW_INTRO:
                return new IntroViewHolder(inflater.inflate(R.layout.item_anchor_detail_intro, parent, false));
            case VIEW_TITLE:
                return new SampleViewHolder(inflater.inflate(R.layout.item_anchor_detail_sample, parent, false));
            case VIEW_NON_VIP_PRICE_TEXT:
                return new PriceTextViewHolder(inflater.inflate(R.layout.item_speaker_detail_price, parent, false));
            case VIEW_WORKS:
                return new WorksAdapter.WorksViewHolder(inflater.inflate(R.layout.item_speaker_detail_works, parent, false),
                        this.context);

            case VIEW_VIP_PRICE_LIST:
                return new IntroPriceViewHolder(inflater.inflate(R.layout.item_anchor_detail_ip_goods, parent,
                        false));
            default:
                break;
        }

        throw new RuntimeException("unknown view type: " + viewType);
    }

    public final void initPlayButton(PlayButton playBtn, Works work, int id) {

        playBtn.setPauseBgImg(R.drawable.works_play_pause_bg);

        PlayerService musicService = PlayerHolder.getPlayerService();
        PlayableItem playItem = musicService.getPlayableItem();

        // bReset survives as true only in the PLAYING case, and bFind marks the loading case.
        boolean bReset = true;
        boolean bFind = false;
        LogUtil.info(TAG, "initPlayBtn mCurPlayIndex=" + playingIndex);
        LogUtil.info(TAG, "initPlayBtn  work.audio_url=" + work.audio_url);

        if (playItem != null) {
            LogUtil.info(TAG, "initPlayBtn  item.getUrl()=" + playItem.getName());
        }

        // A row counts as current only when the player's item name equals this work's audio_url
        // and playingIndex equals id. OPENING or PREPARE then shows loading, PLAYING shows
        // progress, and any other state falls through to the play icon.
        if (musicService != null && playItem != null && work.audio_url.equals(playItem.getName()) &&
                playingIndex == id) {
            LogUtil.info(TAG, "initPlayBtn FIND item ");
            MusicPlayer.PlayState state = musicService.getPlayState();
            if (MusicPlayer.PlayState.OPENING == state || MusicPlayer.PlayState.PREPARE == state) {
                bReset = false;
                bFind = true;
            } else if (MusicPlayer.PlayState.PLAYING != state) {
                bReset = false;
            }

        } else {
            bReset = false;
        }

        LogUtil.info(TAG, "initPlayBtn position=" + id + " playing=" + bReset);
        if (bReset) {
            // Progress uses the current track's duration from the shared player service.
            playBtn.showProgress(PlayerHolder.getPlayerService().getDuration());

        } else if (bFind) {
            playBtn.showLoading();
        } else {
            // A row that is not playing gives up playingIndex, so a finished or stopped track
            // clears it on the next bind.
            if (playingIndex == id) {
                playingIndex = -1;
            }
            playBtn.setPlayStatusIcon(R.drawable.speaker_work_play_icon);

        }

    }

    /**
     * The title is only logged. works is refilled with all of allWorks, so any title selection
     * restores the full list.
     */
    public final void updateWorks(String title) {

        LogUtil.info(TAG, "updateWorks mTab=" + title);

        if (works.size() > 0) {
            works.clear();
        }

        for (Works work : allWorks) {
            works.add(work);
        }
        notifyDataSetChanged();
    }

    public static class IntroViewHolder extends RecyclerView.ViewHolder {

        public VirtualAnchorIntroView introView;

        public IntroViewHolder(View itemView) {
            super(itemView);

            introView = itemView.findViewById(R.id.virtual_intro_view);
        }
    }

    /**
     * One holder serves both title rows: the non-member price header and the sample works title.
     */
    public static class SampleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView labelLayout;
        public TextView extTipsTextView;
        public ImageView expandView;
        public TextView moreTextView;
        public ImageView moreView;

        public SampleViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            labelLayout = itemView.findViewById(R.id.label);
            extTipsTextView = itemView.findViewById(R.id.vip_hint);
            moreView = itemView.findViewById(R.id.price_down_image);
            moreTextView = itemView.findViewById(R.id.price_down_text);
            expandView = itemView.findViewById(R.id.title_icon);
        }
    }

    public static class PriceTextViewHolder extends RecyclerView.ViewHolder {

        public TextView priceTextView0;
        public TextView priceTextView1;
        public TextView priceTextView2;

        public PriceTextViewHolder(View itemView) {
            super(itemView);

            priceTextView0 = itemView.findViewById(R.id.number);
            priceTextView1 = itemView.findViewById(R.id.price);
            priceTextView2 = itemView.findViewById(R.id.source_amount);
            // The strike-through flag is set once per holder, so the original price always renders
            // crossed out.
            priceTextView2.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public static class IntroPriceViewHolder extends RecyclerView.ViewHolder {

        public IpSpeakerPricesView priceListView;

        public IntroPriceViewHolder(View itemView) {
            super(itemView);

            priceListView = itemView.findViewById(R.id.virtual_ip_goods_view);
        }
    }

    /**
     * Callbacks for works rows; each receives the adapter position, not the index into works.
     */
    public interface WorksActionListener {

        void onItemClick(Works work, int position);

        void onPlayClick(Works work, int position);

        void onTagClick(Works work, String label, int position);
    }
}
