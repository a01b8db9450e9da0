/*
 * Backs a RecyclerView for a virtual anchor's detail screen. Position 0 is an intro pager and
 * position 1 a VIP price block. After them come a collapsible price-tier header with its tier
 * rows, then a sample header and the works filtered to the selected quality tab. The priceExpanded
 * flag and the size of shownWorks decide both getItemCount and getItemViewType, so every change to
 * them ends in notifyDataSetChanged, which rebuilds the whole list. Works arrive through
 * appendWorks into allWorks, and the visible subset is refiltered whenever the intro view reports
 * a tab through onTabSelected; sample rows forward taps to the WorksClickListener and read the
 * shared PlayerService to draw their play button.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.CommonPrice;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.res.IpSpeakerPricesView;
import com.iflytek.uvoice.res.VirtualAnchorIntroView;
import com.iflytek.uvoice.res.enums.SpeakerQuality;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class VirtualAnchorDetailAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        VirtualAnchorIntroView.TabChangeListener {

    /**
     * Whether the price tiers are shown; toggled by tapping the row at position 2, and read by
     * getItemCount, getItemViewType, bindPrice and bindSample, since it shifts every later
     * position.
     */
    private Boolean priceExpanded = false;
    /**
     * The works from allWorks whose audio_quality matches the current tab; these are the sample
     * rows that get bound.
     */
    private ArrayList<Works> shownWorks = new ArrayList<Works>();
    /**
     * Every work appended so far, kept so that switching tabs can refilter without fetching again.
     */
    private ArrayList<Works> allWorks = new ArrayList<Works>();
    private WorksClickListener listener;
    private Context context;
    private LayoutInflater inflater;
    private VirtualAnchorEmoAdapter.EmoListener emoListener;

    private ArrayList<String> tabNames = new ArrayList<>();
    private ArrayList<Speaker> speakers = new ArrayList<>();
    private CommonSpeaker speaker;
    private List<VipPrice> vipPrices = new ArrayList<VipPrice>();
    private TagStyler labelRenderer;

    /**
     * Holds an adapter position, not an index into shownWorks; set when a play button is tapped
     * and reset to -1 by updatePlayButton once that row is neither loading nor playing.
     */
    private int curPlayIndex = -1; //当前播放的item 的index
    /**
     * Stays null until the intro view reports a tab, in which case appendWorks falls back to the
     * first tab name.
     */
    private String curTab; //当前选中的tab

    /**
     * Called back by the intro view, which receives this adapter in bindIntro; the tab is
     * remembered so later appends filter against it, then shownWorks is rebuilt.
     */
    @Override
    public void onTabSelected(String name) {
        curTab = name;
        updateWorks(name);
    }

    /**
     * Receives taps on sample rows; the position passed is the adapter position, not the index in
     * shownWorks.
     */
    public interface WorksClickListener {
        void onItemClick(Works works, int position);

        void onPlayClick(Works works, int position);

        void onTagClick(Works works, String tag, int position);
    }

    /**
     * The speaker must not be null, because getItemCount and getItemViewType read its price count
     * without a check.
     */
    public VirtualAnchorDetailAdatper(Context context, CommonSpeaker speaker, WorksClickListener listener, VirtualAnchorEmoAdapter.EmoListener emoListener) {
        this.context = context;
        this.speaker = speaker;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.emoListener = emoListener;
        labelRenderer = new TagStyler(this.context);
    }

    /**
     * Type numbers match getItemViewType: 1 title row, 2 intro, 3 price tier, 4 sample work, 5 VIP
     * prices; any other value throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new TitleHolder(inflater.inflate(R.layout.virtualanchor_detail_title1_layout, parent, false));
            case 2:
                return new IntroHolder(inflater.inflate(R.layout.virtualanchor_detail_intro1_layout, parent, false));
            case 3:
                return new PriceHolder(inflater.inflate(R.layout.virtualanchor_detail_price_layout, parent, false));
            case 4:
                return new SampleAdapter.SampleHolder(inflater.inflate(R.layout.sample_item_layout, parent, false), context);
            case 5:
                return new IpSpeakerPricesHolder(inflater.inflate(R.layout.virtualanchor_detail_ipgoods_layout, parent, false));
            default:
                throw new RuntimeException("unknown view type: " + viewType);
        }
    }

    /**
     * Dispatches on the same position-to-type mapping used when creating holders, so each cast
     * matches the holder built for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindTitle((TitleHolder) holder, position);
                break;
            case 2:
                bindIntro((IntroHolder) holder, position);
                break;
            case 3:
                bindPrice((PriceHolder) holder, position);
                break;
            case 4:
                bindSample((SampleAdapter.SampleHolder) holder, position);
                break;
            case 5:
                bindIpSpeakerPrices((IpSpeakerPricesHolder) holder, position);
                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮状态
     */
    private void updatePlayButton(PlayButton button, Works works, int position) {
        // A row counts as active only when the player's current URL equals this work's audio_url
        // and curPlayIndex equals this position, so the same audio shown in another row stays
        // idle.
        boolean playing = false;
        boolean playerLoading = false;
        button.setPauseBgImg(R.drawable.list_play_pause);
        PlayerService playerService = PlayerHolder.getPlayerService();
        PlayableItem item = playerService.getCurrentItem();
        LogUtil.log("VirtualAnchorDetailAdatper", "initPlayBtn mCurPlayIndex=" + curPlayIndex);
        LogUtil.log("VirtualAnchorDetailAdatper", "initPlayBtn  work.audio_url=" + works.audio_url);
        if (item != null) {
            LogUtil.log("VirtualAnchorDetailAdatper", "initPlayBtn  item.getUrl()=" + item.getUrl());
        }
        if (playerService != null && item != null && works.audio_url.equals(item.getUrl()) && curPlayIndex == position) {
            LogUtil.log("VirtualAnchorDetailAdatper", "initPlayBtn FIND item ");
            MusicPlayer.PlayState state = playerService.getPlayState();
            // OPENING and PREPARE show a spinner, PLAYING shows progress, and any other state
            // falls through to the idle icon.
            if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE) {
                playerLoading = true;
            } else if (state == MusicPlayer.PlayState.PLAYING) {
                playing = true;
            }
        }
        LogUtil.log("VirtualAnchorDetailAdatper", "initPlayBtn position=" + position + " playing=" + playing);
        if (playing) {
            button.showProgress(PlayerHolder.getPlayerService().getProgress());
        } else if (playerLoading) {
            button.showLoading();
        } else {
            // After this reset curPlayIndex no longer equals the position, so a paused or finished
            // row needs a new tap before it can show progress again.
            if (curPlayIndex == position) {
                curPlayIndex = -1;
            }
            button.setPlayStatusIcon(R.drawable.anchor_list_play_start);
        }
    }

    /**
     * Title rows appear at position 2 and at the sample header position; only position 2 reacts to
     * taps, acting as the price header.
     */
    private void bindTitle(TitleHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping priceExpanded changes the item count and the type of every later
                // position, which is why the whole list is refreshed rather than one range.
                if (position == 2) {
                    DataCollector.reportEvent("", null);
                    if (!priceExpanded) {
                        priceExpanded = true;
                    } else {
                        priceExpanded = false;
                    }
                    notifyDataSetChanged();
                }
            }
        });
        //处理时价
        if ((position == 2 && speaker.getPriceListCount() > 0)) {
            // Price header: the arrow image switches between the hint icon when expanded and the
            // down icon when collapsed.
            holder.itemView.setVisibility(View.VISIBLE);
            if (priceExpanded) {
                holder.priceDownImage.setVisibility(View.VISIBLE);
                holder.priceDownText.setVisibility(View.VISIBLE);
                holder.priceDownText.setText("");
                holder.priceDownText.setTextColor(context.getColor(R.color.black_1b2337));
                holder.priceDownImage.setImageResource(R.mipmap.iv_create_work_hint);
                holder.titleIcon.setImageResource(R.mipmap.detail_price);
            } else {
                holder.priceDownText.setText("");
                holder.priceDownText.setTextColor(Color.parseColor(""));
                holder.priceDownImage.setVisibility(View.VISIBLE);
                holder.priceDownText.setVisibility(View.VISIBLE);
                holder.priceDownImage.setImageResource(R.mipmap.detail_price_down);
                holder.titleIcon.setImageResource(R.mipmap.detail_price);
            }
            // The speaker's first label is shown only for a free virtual speaker that has at least
            // one label.
            if (speaker.virSpeakerFree()) {
                if (speaker.labels != null && speaker.labels.size() > 0) {
                    holder.labelView.setVisibility(View.VISIBLE);
                    VirtualAnchorAdapter.applyLabelStyle(labelRenderer, speaker.labels.get(0), holder.labelView);
                } else {
                    holder.labelView.setVisibility(View.GONE);
                }
            } else {
                holder.labelView.setVisibility(View.GONE);
            }
        } else if (position == 1 && speaker.getPriceListCount() == 0) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            // Sample header: hidden while the current tab has no works; position 2 also lands here
            // when the speaker has no price tiers.
            if (shownWorks == null || shownWorks.isEmpty()) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            holder.titleIcon.setImageResource(R.mipmap.sample_title_icon);
            holder.priceDownImage.setVisibility(View.GONE);
            holder.priceDownText.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.GONE);
            holder.vipHintView.setVisibility(View.GONE);
        }
        holder.titleView.setText("");

    }

    /**
     * Passing this adapter as the tab listener routes tab changes in the intro view back to
     * onTabSelected.
     */
    private void bindIntro(IntroHolder holder, int position) {
        holder.introView.setTabNames(tabNames);
        holder.introView.setSpeakers(speakers, emoListener, this);
    }

    /**
     * Tier rows start at position 3, so with two tiers positions 3 and 4 show Prices[0] and
     * Prices[1]; nothing is drawn when collapsed or out of range.
     */
    private void bindPrice(PriceHolder holder, int position) {
        if (speaker == null || speaker.getPriceListCount() <= 0) {
            return;
        }
        int index = position - 3;
        if (priceExpanded && index >= 0 && index < speaker.getPriceListCount()) {
            CommonPrice price = speaker.Prices.get(index);
            holder.numberView.setText(String.valueOf(price.min_num) + "-" + String.valueOf(price.max_num) + "");
            holder.priceView.setText(String.format("", price.getReal_amount()));
            if (price.real_amount < price.source_amount) {
                holder.sourceAmountView.setText(String.format("", price.getSource_amount()));
            }
            holder.sourceAmountView.setVisibility(View.GONE);
        }
    }

    /**
     * Works come after the intro, the VIP block, the price header, any expanded tier rows and the
     * sample header.
     */
    private void bindSample(SampleAdapter.SampleHolder holder, final int position) {
        if (speaker == null) {
            return;
        }
        holder.headerImg.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.infoLayout.getLayoutParams();
        layoutParams.leftMargin = 0;
        holder.infoLayout.setLayoutParams(layoutParams);
        int priceSize = 0;
        if (priceExpanded) {
            priceSize = speaker.getPriceListCount();
        }
        // Example: expanded with 2 tiers, the first work is at position 6 and maps to 6 - 4 - 2 =
        // 0; collapsed, it is at position 4 and maps to 4 - 4 = 0.
        int index = -1;
        if (priceSize > 0) {
            index = position - 4 - priceSize;
        } else {
            index = position - 4;
        }
        // For an out-of-range position the recycled holder keeps its previous content apart from
        // the header image and margin just changed.
        if (index < 0 || index >= shownWorks.size()) {
            return;
        }
        final Works works = shownWorks.get(index);
        if (works != null) {
            if (!CollectionUtils.isEmpty(works.tags)) {
                holder.industryText.setText(works.tags.get(0));
                holder.industryText.setVisibility(View.VISIBLE);
                holder.industryIcon.setVisibility(View.VISIBLE);
            } else {
                holder.industryText.setVisibility(View.GONE);
                holder.industryIcon.setVisibility(View.GONE);
            }
            holder.nameText.setText(works.works_name);
            if (works.labelSize() > 0) {
                holder.labelLayout.setVisibility(View.VISIBLE);
                SampleAdapter.fillLabels(works.labels, holder.labelLayout, labelRenderer);
            } else {
                holder.labelLayout.setVisibility(View.GONE);
            }

            // The use count is shown only when positive.
            if (works.used_times_int > 0) {
                holder.useTimesText.setText(NumberFormatUtils.formatIntCount(works.used_times_int) + "");
                holder.useTimesText.setVisibility(View.VISIBLE);
            } else {
                holder.useTimesText.setVisibility(View.GONE);
            }
            //加载音频图片
            if (StringUtils.isNotEmpty(works.img_url)) {
                FrescoHelper.loadImage((DraweeView) holder.headerImg, works.img_url);
            }
            // The adapter position is passed so it can be compared with curPlayIndex, which stores
            // the same kind of value.
            updatePlayButton(holder.playButton, works, position);

            //事件处理
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(works, position);
                        DataCollector.reportEvent("", null);
                    }
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // curPlayIndex is set before the listener starts playback, so the next
                        // rebind of this row can match it in updatePlayButton.
                        curPlayIndex = position;
                        DataCollector.reportEvent("", null);
                        listener.onPlayClick(works, position);
                    }
                }
            });
            holder.industryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The tag text is GONE when the work has no tags, so this tap only arrives
                        // when tags.get(0) exists.
                        listener.onTagClick(works, works.tags.get(0), position);
                    }
                }
            });
        }
    }

    /**
     * The prices view receives the speaker and the adapter's vipPrices list as they are at bind
     * time.
     */
    private void bindIpSpeakerPrices(IpSpeakerPricesHolder holder, int position) {
        holder.pricesView.setCommonSpeaker(speaker);
        holder.pricesView.setVipPrices(vipPrices);
    }

    /**
     * Example: collapsed with 5 works gives 2 + 1 + 5 + 1 = 9 rows; expanded with 2 tiers and 5
     * works gives 2 + 2 + 1 + 5 + 1 = 11. Expanded with no tiers adds no rows beyond the two fixed
     * ones.
     */
    @Override
    public int getItemCount() {
        int headerCount = 2; //intro + vipPrice
        int priceCount = speaker.getPriceListCount();
        if (priceExpanded) {
            if (priceCount > 0) {
                headerCount += priceCount;
                headerCount++; //Price 的标题
            }
        } else {
            headerCount++; //invalid Price 标题
        }
        if (shownWorks.size() > 0) {
            return headerCount + shownWorks.size() + 1; //title + works count
        } else {
            return headerCount;
        }
    }

    /**
     * Layout when expanded with n tiers: 0 intro, 1 VIP prices, 2 price header, 3 to 2+n tier
     * rows, 3+n sample header, then works; when collapsed the sample header is at 3 and works
     * start at 4.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2; //intro holder
        }
        if (position == 1) {
            return 5; //vipPrice holder
        }
        if (position == 2) {
            return 1; //title holder
        }
        if (!priceExpanded && position == 3) { //invalid price title
            return 1;
        }
        if (priceExpanded) {
            int priceSize = speaker.getPriceListCount();
            if (priceSize > 0) {
                int currentIndex = 3;
                if (position < (currentIndex + priceSize)) {
                    return 3;
                } else if (position == (currentIndex + priceSize)) { //Price tilte
                    return 1;
                }
            }
        }
        return 4;
    }

    /**
     * Rebuilds shownWorks from all stored works; with no tab names it leaves shownWorks untouched
     * but still refreshes.
     */
    private void updateWorks(String type) {
        LogUtil.log("VirtualAnchorDetailAdatper", "updateWorks mTab=" + type);
        if (tabNames.size() > 0) {
            if (shownWorks.size() > 0) {
                shownWorks.clear();
            }
            // The tab name is mapped through SpeakerQuality to the numeric audio_quality stored on
            // each work.
            int tabIndex = SpeakerQuality.parseName(type).getAudioQuality();
            LogUtil.log("VirtualAnchorDetailAdatper", "updateWorks audio_quality=" + tabIndex);
            for (Works works : allWorks) {
                if (works.audio_quality == tabIndex) {
                    shownWorks.add(works);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the new batch is filtered into shownWorks; if tab names are not set yet the works are
     * just stored and appear once a tab is selected.
     */
    public void appendWorks(List<Works> works) {
        LogUtil.log("VirtualAnchorDetailAdatper", "appendWorks works=" + works);
        allWorks.addAll(works);
        if (tabNames.size() > 0) {
            int tabIndex = SpeakerQuality.parseName(curTab != null ? curTab : tabNames.get(0)).getAudioQuality();
            LogUtil.log("VirtualAnchorDetailAdatper", "appendWorks audio_quality=" + tabIndex);
            for (Works work : works) {
                if (work.audio_quality == tabIndex) {
                    shownWorks.add(work);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the tab list; setting it before appendWorks lets appended works show right away.
     */
    public void setTabNames(ArrayList<String> tabs) {
        if (tabNames.size() > 0) {
            tabNames.clear();
        }
        tabNames.addAll(tabs);
        notifyDataSetChanged();
    }

    /**
     * Replaces the speaker list that bindIntro hands to the intro view on its next bind.
     */
    public void setSpeakers(ArrayList<Speaker> speakerList) {
        if (speakers.size() > 0) {
            speakers.clear();
        }
        speakers.addAll(speakerList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the VIP prices that bindIpSpeakerPrices passes to its view on the next bind.
     */
    public void setVipPrices(List<VipPrice> prices) {
        if (vipPrices.size() > 0) {
            vipPrices.clear();
        }
        vipPrices.addAll(prices);
        notifyDataSetChanged();
    }

    /**
     * Used for both the price header and the sample header; bindTitle switches the icon and the
     * visibility of its parts by role.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView labelView;
        public TextView vipHintView;
        public ImageView priceDownImage;
        public TextView priceDownText;
        public ImageView titleIcon;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            labelView = (TextView) itemView.findViewById(R.id.label);
            vipHintView = (TextView) itemView.findViewById(R.id.vip_hint);
            priceDownImage = (ImageView) itemView.findViewById(R.id.price_down_image);
            priceDownText = (TextView) itemView.findViewById(R.id.price_down_text);
            titleIcon=(ImageView)itemView.findViewById(R.id.title_icon);
        }
    }

    public static class IntroHolder extends RecyclerView.ViewHolder {

        public VirtualAnchorIntroView introView;

        public IntroHolder(View itemView) {
            super(itemView);
            introView = (VirtualAnchorIntroView) itemView.findViewById(R.id.virtual_intro_view);
        }
    }

    /**
     * The source amount is drawn struck through; the paint flag is set once here and holds for
     * every later bind.
     */
    public static class PriceHolder extends RecyclerView.ViewHolder {
        public TextView numberView;
        public TextView priceView;
        public TextView sourceAmountView;

        public PriceHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.number);
            priceView = (TextView) itemView.findViewById(R.id.price);
            sourceAmountView = (TextView) itemView.findViewById(R.id.source_amount);
            sourceAmountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //加一横
        }
    }

    public static class IpSpeakerPricesHolder extends RecyclerView.ViewHolder {

        public IpSpeakerPricesView pricesView;

        public IpSpeakerPricesHolder(View itemView) {
            super(itemView);
            pricesView = (IpSpeakerPricesView) itemView.findViewById(R.id.virtual_ip_goods_view);
        }
    }

}
