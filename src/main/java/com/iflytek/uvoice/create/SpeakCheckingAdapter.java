/*
 * Shows a list of speakers in which each row can expand to reveal that speaker's styles in a
 * nested list. At most one row counts as expanded at a time, tracked by selectedSpeaker. All rows
 * share a single nested adapter, emoAdapter, so only one speaker's style list exists at any
 * moment. Tapping a collapsed row first tries SpeakerCache. On a cache miss it asks
 * SpeakerSearchHelper, whose result comes back through speakListener. That listener drops any
 * result for a speaker that is no longer selected.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.create.helper.SpeakerSearchHelper;
import com.iflytek.uvoice.res.presenter.SpeakerCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开主播适配器
 */
public class SpeakCheckingAdapter extends BaseQuickAdapter<CommonSpeaker, BaseViewHolder> {
    private static final String TAG = "SpeakCheckingAdapter";
    /**
     * Receives the helper's loading start and finish events, so the host can show or hide its
     * progress UI while a style list is fetched.
     */
    public interface SpeakCheckingCallback{
        void onLoadingStarted();
        void onLoadingFinished();
    }

    /**
     * Called directly from speakListener with no null check, so it must be set before any search
     * runs.
     */
    public SpeakCheckingCallback callback;
    /**
     * Outer listener that receives the play and select actions forwarded from the nested style
     * rows.
     */
    public SpeakCheckEmoAdapter.OnSpeakerActionListener emoListener;

    /**
     * The expanded row, held as a new CommonSpeaker that carries only speaker_name and common_id;
     * null means no row is expanded. Its common_id is also what speakListener compares against to
     * discard late results.
     */
    public CommonSpeaker selectedSpeaker;
    public Context context;
    /**
     * Backing list of emoAdapter; it is replaced by reference with the cached list or the list the
     * helper delivers.
     */
    public List<Speaker> speakers = new ArrayList<Speaker>();

    /**
     * A single instance that every row's nested RecyclerView is given, so setNewData on it changes
     * what the expanded row shows.
     */
    public SpeakCheckEmoAdapter emoAdapter;

    public SpeakerSearchHelper speakHelper;

    /**
     * Bridges SpeakerSearchHelper back to this adapter: it forwards loading state to callback and
     * applies or drops loaded lists.
     */
    public SpeakerSearchHelper.SpeakerSearchListener speakListener = new SpeakerSearchHelper.SpeakerSearchListener() {
        @Override
        public void onLoadingStarted(){
            callback.onLoadingStarted();
        }
        @Override
        public void onLoadingFinished(){
            callback.onLoadingFinished();
        }
        @Override
        public void onSpeakersLoaded(int commonId, List<Speaker> speakers){
            LogUtil.info(TAG, "showSpeakListResult commonId="+commonId);
            // Example: the user taps common_id 5 and then common_id 7 before the first search
            // returns; when the list for 5 arrives, selectedSpeaker.common_id is 7, so the result
            // is stale.
            boolean stale = null == selectedSpeaker || selectedSpeaker.common_id != commonId;
            // A null or empty result for a stale id is ignored. For the current id it shows a
            // toast, clears the selection and empties the nested list.
            if(null == speakers || 0 == speakers.size()){
                if(stale){
                    return;
                }
                ToastUtils.showToast(context,"当前主播暂无数据");
                selectedSpeaker = null;
                SpeakCheckingAdapter.this.speakers.clear();
            }else{
                // Non-empty results are cached even when stale, so a later tap on that speaker is
                // served from SpeakerCache without a new search.
                SpeakerCache.getInstance().putSpeakers(commonId,speakers);
                if(stale){
                    return;
                }
                // Adopts the helper's list object itself as the nested data.
                SpeakCheckingAdapter.this.speakers = speakers;
            }
            // Reached only for a current, non-stale result; in the empty case it pushes the
            // now-empty list.
            emoAdapter.setNewData(SpeakCheckingAdapter.this.speakers);
        }
    };



    public SpeakCheckingAdapter(@Nullable List<CommonSpeaker> data,
                                SpeakCheckEmoAdapter.OnSpeakerActionListener emoListener,
                                SpeakCheckingCallback callback,
                                Context context) {
        super(R.layout.speaker_item, data);
        // Stored before the nested adapter is built, because the forwarding listener below reads
        // this field when a nested row is clicked.
        this.emoListener = emoListener;
        this.context = context;
        this.callback = callback;
        // The inner adapter starts out sharing the speakers list instance
        emoAdapter = new SpeakCheckEmoAdapter(speakers, new SpeakCheckEmoAdapter.OnSpeakerActionListener() {
            @Override
            public void onPlayClick(ImageView play, TextView tv, Speaker item) {
                SpeakCheckingAdapter.this.emoListener.onPlayClick(play,tv,item);
            }

            @Override
            public void onSelectClick(CommonSpeaker speaker,Speaker item, List<Speaker> items) {
                // When the nested adapter reports no speaker, the selection is used instead, since
                // the expanded row is the one whose styles are shown.
                if (speaker == null) {
                    speaker = selectedSpeaker;
                }
                SpeakCheckingAdapter.this.emoListener.onSelectClick(speaker,item, items);
            }
        }, context);

        // Search results flow back through speakListener, so the helper must be built after that
        // field is initialised, which field initialisation order guarantees.
        speakHelper = new SpeakerSearchHelper(this.context,speakListener);
    }

    /**
     * Does not notify, so rows keep their current look until they are bound again, when every row
     * is drawn collapsed.
     */
    public void clearSelection() {
        selectedSpeaker = null;
    }

    /**
     * Binds one speaker row. Its expanded or collapsed look comes from comparing the row's item
     * with selectedSpeaker, not from the recycled view's previous state.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, CommonSpeaker item) {

        View item_speaker = helper.getView(R.id.item_speaker);

        TextView spk_show_textview = helper.getView(R.id.spk_show_textview);
        ImageView spk_show_img = helper.getView(R.id.spk_show_img);
        RecyclerView spk_rcy = helper.getView(R.id.spk_rcy);
        TextView spk_name = helper.getView(R.id.spk_name);
        TextView spk_show_vip = helper.getView(R.id.spk_show_vip);
        TextView spk_show_language = helper.getView(R.id.spk_show_language);
        TextView spk_show_sound = helper.getView(R.id.spk_show_sound);
        ImageView spk_bg = helper.getView(R.id.spk_bg);
        LinearLayout spk_show_detail = helper.getView(R.id.spk_show_detail);

        spk_name.setText(item.speaker_name);
        spk_show_sound.setText(item.speaker_style);
        spk_show_language.setText(item.speaker_language);

        spk_rcy.setLayoutManager(new GridLayoutManager(context,1));

        // This vertical LinearLayoutManager replaces the grid manager set just before, so it is
        // the one in effect.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        spk_rcy.setLayoutManager(layoutManager);
        // Every row receives the same emoAdapter, but only the selected row's nested list is
        // visible.
        spk_rcy.setAdapter(emoAdapter);

        // A blank image URL clears any pending or shown Glide image, so a recycled view does not
        // keep another speaker's avatar.
        if(StringUtils2.isNotBlank(item.img_url)){
            Glide.with(context).load(item.img_url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(spk_bg);
        }else{
            Glide.with(context).clear(spk_bg);
        }

        // Only vip_type 1 shows the badge; any other value hides it.
        if (item.vip_type == 1) {
            spk_show_vip.setVisibility(View.VISIBLE);
            spk_show_vip.setText("VIP免费");
            spk_show_vip.setTextColor(Color.parseColor("#684025"));
            spk_show_vip.setBackground(context.getResources().getDrawable(R.drawable.tv_bg_vip));
        } else {
            spk_show_vip.setVisibility(View.GONE);
        }
        spk_show_detail.setVisibility(View.GONE);
        // The outcome depends on CommonSpeaker.equals, because selectedSpeaker is a separate copy
        // rather than the row's item.
        if (selectedSpeaker!=null && selectedSpeaker.equals(item)) {
            spk_rcy.setVisibility(View.VISIBLE);
            spk_show_textview.setText("收起");
            spk_show_textview.setTextColor(context.getColor(R.color.base_text_blue));
            spk_show_img.setImageResource(R.drawable.arrow_product_checked);
        } else {
            spk_rcy.setVisibility(View.GONE);
            spk_show_textview.setText("展开");
            spk_show_textview.setTextColor(Color.parseColor("#0F7EFE"));
            spk_show_img.setImageResource(R.drawable.arrow_product);
        }

        // The click handler toggles based on the nested list's current visibility, so each tap
        // flips that row between expanded and collapsed.
        item_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCollector.reportEvent("A9000028", null);

                if (spk_rcy.getVisibility() == View.GONE) {
                    spk_rcy.setVisibility(View.VISIBLE);
                    spk_show_textview.setText("收缩");
                    spk_show_textview.setTextColor(context.getColor(R.color.base_text_blue));
                    spk_show_textview.setText("收起");
                    spk_show_textview.setTextColor(context.getColor(R.color.base_text_blue));
                    spk_show_img.setImageResource(R.drawable.arrow_product_checked);
                    // Only a tap on a speaker different from the current selection replaces the
                    // selection and loads data; re-expanding the same speaker reuses the list
                    // already shown.
                    if (!item.equals(selectedSpeaker)) {
                        selectedSpeaker = new CommonSpeaker();
                        selectedSpeaker.speaker_name = item.speaker_name;
                        selectedSpeaker.common_id = item.common_id;

                        // On a cache hit the list is shown at once. On a miss, the result arrives
                        // later through speakListener and is checked against selectedSpeaker,
                        // which was already updated above.
                        List<Speaker> speakerList = SpeakerCache.getInstance().getSpeakers(item.common_id);
                        if(null != speakerList){
                            LogUtil.info(TAG, "click item  commonId="+item.common_id + " cache exist");
                            speakers = speakerList;
                            emoAdapter.setNewData(speakers);
                        }else{
                            LogUtil.info(TAG, "click item  commonId="+item.common_id + " cache not  exist start request");
                            speakHelper.search(item.common_id);
                        }
                    }
                    // Rebinds every row, so any other row that was expanded collapses according to
                    // the selection check in convert.
                    notifyDataSetChanged();
                } else if (spk_rcy.getVisibility() == View.VISIBLE) {
                    spk_rcy.setVisibility(View.GONE);
                    spk_show_textview.setText("展开");
                    spk_show_textview.setTextColor(Color.parseColor("#0F7EFE"));
                    spk_show_img.setImageResource(R.drawable.arrow_product);
                }
            }
        });
    }
}
