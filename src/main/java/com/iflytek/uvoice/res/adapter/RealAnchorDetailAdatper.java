/*
 * Builds a speaker's detail page as one flat list: a title at 0, the intro at 1, another title at
 * 2, then, when getPriceListCount is above zero, one price row per entry followed by a samples
 * title, and finally one row per sample work. getItemCount, getItemViewType and the index
 * arithmetic in bindPriceHolder and bindSampleHolder all assume this same layout, so a change to
 * one must be mirrored in the others. Sample works are appended through addWorks, and taps are
 * forwarded to a WorksActionListener. playingPosition records the row whose play button was last
 * tapped. updatePlayButton combines it with the shared PlayerService state to decide whether that
 * row shows progress, a spinner or the idle icon.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.domain.bean.Works;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RealAnchorDetailAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private Context context;

	private Speaker speaker;
	private LayoutInflater inflater;
    /**
     * Receives item, play and tag taps from sample rows; a null listener makes those taps do
     * nothing.
     */
    private WorksActionListener listener;

    private ArrayList<Works> works = new ArrayList<Works>();
    /**
     * Adapter position of the sample row last asked to play, or -1 for none; it is cleared in
     * updatePlayButton once that row is neither loading nor playing.
     */
    private int playingPosition = -1;
    private TagStyler labelHelper;

    /**
     * speaker must be non-null, because getItemCount and getItemViewType call it without a check.
     */
    public RealAnchorDetailAdatper(Context context, Speaker speaker, WorksActionListener listener){
        this.context = context;
        this.speaker = speaker;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        labelHelper = new TagStyler(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            case 1:
                return new TitleHolder(inflater.inflate(R.layout.virtualanchor_detail_title_layout,parent,false));
            case 2:
                return new IntroHolder(inflater.inflate(R.layout.virtualanchor_detail_intro_layout,parent,false));
            case 3:
                return new PriceHolder(inflater.inflate(R.layout.virtualanchor_detail_price_layout,parent,false));
            case 4:
                // Sample rows reuse SampleAdapter's holder and layout; bindSampleHolder then hides
                // the header image and removes its left margin.
                return new SampleAdapter.SampleHolder(inflater.inflate(R.layout.sample_item_layout,parent,false),context);
            default:
                // getItemViewType only returns 1 to 4, so this is reached only if the two methods
                // drift apart.
                throw new RuntimeException("unknown view type: "+viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Dispatching on getItemViewType keeps each cast matched to the holder class created in
        // onCreateViewHolder for the same type.
        switch (getItemViewType(position))
        {
            case 1:
                bindTitleHolder((TitleHolder) holder, position);
                break;
            case 2:
                bindIntroHolder((IntroHolder) holder, position);
                break;
            case 3:
                bindPriceHolder((PriceHolder) holder, position);
                break;
            case 4:
                bindSampleHolder((SampleAdapter.SampleHolder) holder, position);
                break;


        }
    }

    private void updatePlayButton(PlayButton playButton, Works s, int pos)
    {
        playButton.setPauseBgImg(R.drawable.list_play_pause);
        PlayerService service = PlayerHolder.getPlayerService();
        PlayableItem item = null;
        boolean loading = false;
        boolean playing = false;
        if (service != null)
            item = service.getCurrentItem();
        // A row counts as active only if the player's current URL equals this work's audio URL and
        // this row was the one tapped. This keeps the same work appearing twice from animating
        // both rows.
        if (service != null && item != null && s.audio_url.equals(item.getPlayUrl()) && playingPosition == pos) {
            MusicPlayer.PlayState state = service.getPlayState();
            // OPENING and PREPARE both show the loading spinner; every other state, paused
            // included, falls through to the idle icon.
            if (state == state.OPENING || state == state.PREPARE) {
                loading = true;
            } else if (state == state.PLAYING) {
                playing = true;
            }
        }
        if (playing) {
            playButton.showProgress(PlayerHolder.getPlayerService().getPlayProgress());
        } else if (loading) {
            playButton.showLoading();
        } else {
            // Forgetting the tapped row here means a finished or stopped playback stops marking
            // that row on later binds.
            if (playingPosition == pos)
                playingPosition = -1;
            playButton.setPlayStatusIcon(R.drawable.anchor_list_play_start);
        }
    }

    private void bindTitleHolder(TitleHolder holder, int position)
    {
        String title = "";
        // Position 2 acts as the price title only when prices exist; otherwise it falls to the
        // last branch and serves as the samples title.
        if (position == 0) {
            title = "";
            holder.labelView.setVisibility(View.GONE);
            holder.vipHintView.setVisibility(View.GONE);
        }else if(position == 2 && speaker.getPriceListCount() > 0)
        {
            title = "";
            // A label is shown on the price title only for speaker_type 1 with virSpeakerFree
            // true, and only the first label is styled.
            if(speaker.speaker_type == 1 && speaker.virSpeakerFree())
            {
                if(speaker.labels != null && speaker.labels.size() > 0)
                {
                    holder.labelView.setVisibility(View.VISIBLE);
                    VirtualAnchorAdapter.applyLabelStyle(labelHelper, speaker.labels.get(0), holder.labelView);
                }else{
                    holder.labelView.setVisibility(View.GONE);
                }
            }else {
                holder.labelView.setVisibility(View.GONE);
            }
        } else {
            // The samples title collapses to GONE when there are no works, so an empty section
            // shows no heading.
            if (works != null && !works.isEmpty()) {
                title = "";
                holder.itemView.setVisibility(View.VISIBLE);
            }else{
                holder.itemView.setVisibility(View.GONE);
            }
            holder.labelView.setVisibility(View.GONE);
            holder.vipHintView.setVisibility(View.GONE);
        }
        holder.titleView.setText(title);
        if(position == 0) holder.itemView.setPadding(0,0,0,0);
    }

    private void bindIntroHolder(IntroHolder holder, int position)
    {
        holder.introView.setText(speaker.speaker_desc);
    }

    private void bindPriceHolder(PriceHolder holder, int position)
    {
        if(speaker != null && speaker.realPriceSize() > 0)
        {
            // Price rows start at position 3, so position 3 maps to price index 0; the bounds
            // check skips binding for any index outside the list.
            int index = position-3;
            if(speaker.speaker_type == 1 && index >= 0 && index < speaker.realPriceSize()) {
                SpeakerPrice price = speaker.realPrices.get(index);
                holder.numberView.setText(price.desc_info);
                holder.priceView.setText(String.format("", price.getReal_amount()));
                // The original amount is shown, struck through by PriceHolder, only when the real
                // amount is lower.
                if(price.real_amount < price.source_amount){
                    holder.sourceAmountView.setVisibility(View.VISIBLE);
                    holder.sourceAmountView.setText(String.format("", price.getSource_amount()));
                }else{
                    holder.sourceAmountView.setVisibility(View.GONE);
                }
            }
        }else if(speaker != null && speaker.realAnchorPriceSize() > 0)
        {
            int index = position-3;
            if(speaker.speaker_type == 2 && index >= 0 && index < speaker.realAnchorPriceSize()) {
                SpeakerPrice price = speaker.realAnchorPrices.get(index);
                holder.numberView.setText(price.desc_info);
                holder.priceView.setText(String.format("", price.getReal_amount()));
            }
            // This branch never shows an original amount.
            holder.sourceAmountView.setVisibility(View.GONE);
        }
    }

    private void bindSampleHolder(SampleAdapter.SampleHolder holder, int position) {

        if (speaker == null) return;
        holder.headerImg.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.infoLayout.getLayoutParams();
        params.leftMargin = 0;
        holder.infoLayout.setLayoutParams(params);

        // Example with 2 prices: positions 3 and 4 are prices, 5 is the samples title, so position
        // 6 gives index 6 - 4 - 2 = 0. With no prices the samples title sits at 2, so position 3
        // gives index 0.
        int anchorCnt = speaker.getPriceListCount();
        int index = 0;
        if(anchorCnt > 0)
        {
            index = position - 4 - anchorCnt;  // 跳过标题、简介、价格列表和样片标题
        }else{
            index = position - 3;  // 跳过标题、简介和样片标题
        }
        if(index < 0 || index >= works.size())
            return;
        final Works item = works.get(index);
        if (item == null) return;
        if (!CollectionUtils.isEmpty(item.tags)) {
            holder.industryText.setText(item.tags.get(0));
            holder.industryText.setVisibility(View.VISIBLE);
            holder.industryIcon.setVisibility(View.VISIBLE);
        } else {
            holder.industryText.setVisibility(View.GONE);
            holder.industryIcon.setVisibility(View.GONE);
        }
        holder.nameText.setText(item.works_name);
        // For speaker_type 2, labels and the use count are always hidden; other types show each
        // only when it has content.
        if(speaker.speaker_type == 2)
        {
            holder.labelLayout.setVisibility(View.GONE);
            holder.useTimesText.setVisibility(View.GONE);
        }else{
            if (item.labelSize() > 0) {
                holder.labelLayout.setVisibility(View.VISIBLE);
                SampleAdapter.fillLabels(item.labels, holder.labelLayout, labelHelper);
            } else {
                holder.labelLayout.setVisibility(View.GONE);
            }
            if (item.used_times_int > 0) {
                holder.useTimesText.setText(NumberFormatUtils.formatIntCount(item.used_times_int) + "");
                holder.useTimesText.setVisibility(View.VISIBLE);
            } else {
                holder.useTimesText.setVisibility(View.GONE);
            }
        }
        if (StringUtils.isNotEmpty(item.img_url)) {
            FrescoHelper.loadImage((DraweeView) holder.headerImg, item.img_url);
        }
        // Passing the adapter position lets updatePlayButton compare it with playingPosition,
        // which the play click below sets to the same value.
        updatePlayButton(holder.playButton, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Setting playingPosition before notifying the listener lets the next bind of
                    // this row show loading or progress for it.
                    playingPosition = position;
                    listener.onPlayClick(item, position);
                }
            }
        });

        // The tag view is visible only when tags is non-empty, so a tap here always has a first
        // tag to pass.
        holder.industryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(item, item.tags.get(0), position);
                }
            }
        });
    }
    @Override
    public int getItemCount()
    {
        // Example: 2 prices and 3 works give 2 + (2 + 1) + (3 + 1) = 9 rows; with no works the
        // samples title is not counted either.
        int extralCnt = 2; // 标题和简介
        int anchorCnt = speaker.getPriceListCount();
        if(anchorCnt > 0)
        {
            extralCnt += anchorCnt + 1;  // 价格标题和价格列表
        }
        if(works.size() > 0)
        {
            return extralCnt + works.size() + 1;  // 样片标题和样片列表
        }
        else
        {
            return extralCnt;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns 1 title, 2 intro, 3 price and 4 sample; every position past the price block, and
        // every position from 3 when there are no prices, is a sample row.
        if(position == 0)
            return 1; // 第一个标题
        if(position == 1)
            return 2;
        if(position == 2)
            return 1;  // 第二个标题
        else
        {
            int anchorCnt = speaker.getPriceListCount();
            if(anchorCnt > 0)
            {
                if(position < 3 + anchorCnt)
                    return 3;
                if(position == 3 + anchorCnt)
                    return 1;   // 样片列表标题
            }
        }
        return 4;   // 样片列表
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView labelView;
        public TextView vipHintView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            labelView = (TextView) itemView.findViewById(R.id.label);
            vipHintView = (TextView) itemView.findViewById(R.id.vip_hint);
        }

    }

    public static class PriceHolder extends RecyclerView.ViewHolder {
        public TextView numberView;
        public TextView priceView;
        public TextView sourceAmountView;

        public PriceHolder(View itemView) {
            super(itemView);
            numberView = (TextView)itemView.findViewById(R.id.number);
            priceView = (TextView)itemView.findViewById(R.id.price);
            sourceAmountView = (TextView)itemView.findViewById(R.id.source_amount);
            // setFlags replaces the paint's existing flags, leaving only strike-through and
            // anti-aliasing for the original-price text.
            sourceAmountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
    public static class IntroHolder extends RecyclerView.ViewHolder {
        public TextView introView;

        public IntroHolder(View itemView) {
            super(itemView);
            introView = (TextView)itemView.findViewById(R.id.intro);
        }
    }
    public interface WorksActionListener{
        void onPlayClick(Works works, int position);
        void onTagClick(Works works, String tag, int position);
        void onItemClick(Works works, int position);
    }

    /**
     * Appends to the existing works without removing duplicates, then rebinds every row because
     * positions after the price block shift.
     */
    public void addWorks(List<Works> challenges) {
        works.addAll(challenges);
        notifyDataSetChanged();
    }
}
