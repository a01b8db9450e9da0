/*
 * Drives a speaker-picking screen: it loads tag categories and speaker lists through
 * CommonSpeakerHelper, builds one horizontal tag row per category plus a shared row, and turns tag
 * clicks into new speaker searches. Results arrive through dataListener, which refills the shared
 * speakers list in place; the SpeakCheckingAdapter created in showSpeakers holds that same list,
 * so a notify is enough to redraw it. Speaker preview audio goes through the global PlayerService,
 * and player broadcasts are forwarded to the VipCallback. Selections leave the screen as sticky
 * EventBus messages carrying the speaker lists. Callers are expected to call release() to stop
 * audio, cancel requests and unregister the receiver.
 */
package com.iflytek.uvoice.create.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.PackageBaseInfo;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.SpeakCheckEmoAdapter;
import com.iflytek.uvoice.create.SpeakCheckingAdapter;
import com.iflytek.uvoice.create.presenter.MusicView;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.http.result.TagBean;
import com.iflytek.uvoice.http.result.TagCategoryBean;
import com.iflytek.uvoice.http.result.Tag_list_qryResult;
import com.iflytek.uvoice.user.helper.VipCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpeakerSelector {
    public Context context;

    public CommonSpeakerHelper dataManager;
    public SpeakCheckingAdapter speakerAdapter;
    public VipCallback userHelper;
    public MusicView presenter;

    /**
     * Selected tags keyed by an Integer: a category row's index for single-choice rows, or the
     * shared row's index plus the clicked position for toggle tags; values are TagBean.
     */
    public Map selectedTags = new HashMap();
    /**
     * Same instance is handed to the adapter in showSpeakers, so it is only ever cleared and
     * refilled, never reassigned.
     */
    public List<CommonSpeaker> speakers=new ArrayList<>();


    public List<TagCategoryBean> tagCategories = new ArrayList<>();
    public List<TagBean> displayTags = new ArrayList<>();
    public List<PackageBaseInfo> packageItems = new ArrayList<>();

    /**
     * Comma-joined ids and dot-joined names of the selected tags, rebuilt on every tag click by
     * notifyTagsChanged.
     */
    public String tagIds = "";
    public String tagNames = "";

    /**
     * 播放状态广播
     */
    public PlayStateReceiver playStateReceiver;

    /**
     * Receives search and tag results from dataManager; only the three-argument constructor wires
     * it in.
     */
    public CommonSpeakerHelper.CommonSpeakerListener dataListener = new CommonSpeakerHelper.CommonSpeakerListener() {
        @Override
        public void onSearchStarted() {
            if (presenter!=null){
                presenter.showLoading();
            }
        }

        @Override
        public void onCommonSpeakersLoaded(List<CommonSpeaker> commonSpeakers) {
            // The analytics event is reported only when the list is empty before the refill, such
            // as on the first load; later refills just clear the old entries.
            if (speakers.size() > 0) {
                speakers.clear();
            } else {
                DataCollector.reportEvent("A1210007", null);
            }
            if (commonSpeakers != null) {
                speakers.addAll(commonSpeakers);
            }
            // Earlier selection is dropped because the checked speaker may not be in the new
            // result set.
            speakerAdapter.clearSelection();
            speakerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSearchFinished() {
            if (presenter!=null){
                presenter.hideLoading();
            }
        }

        @Override
        public void onTagsLoaded(Tag_list_qryResult result) {
            // Tags are appended rather than replaced, and refreshTagViews then adds views to the
            // footer for the accumulated categories.
            if (result!=null&&tagCategories!=null&&result.tagList!=null){
                tagCategories.addAll(result.tagList);
                packageItems.addAll(result.packageItems);
                refreshTagViews();
            }
        }
    };

    public SpeakCheckingAdapter.SpeakCheckingCallback speakerAdapterListener=
            new SpeakCheckingAdapter.SpeakCheckingCallback() {
                @Override
                public void onLoadingStarted() {
                    if (presenter!=null){
                        presenter.showLoading();
                    }
                }

                @Override
                public void onLoadingFinished() {
                    if (presenter!=null){
                        presenter.hideLoading();
                    }
                }
            };

    public SpeakCheckEmoAdapter.OnSpeakerActionListener emoAdapterListener =
            new SpeakCheckEmoAdapter.OnSpeakerActionListener() {
                @Override
                public void onPlayClick(ImageView imageView, TextView textView, Speaker speaker) {
                    // Preview needs a non-empty audio URL; otherwise the user gets a toast instead
                    // of playback.
                    if (speaker != null&&!TextUtils.isEmpty(speaker.audio_url)) {
                        playSpeakerAudio(imageView,textView,speaker.audio_url,speaker);
                        speakerAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(context,"播放地址不存在");
                    }
                }

                @Override
                public void onSelectClick(CommonSpeaker commonSpeaker, Speaker speaker, List<Speaker> speakers) {
                    // Any preview audio is stopped before a speaker is chosen.
                    PlayerService playerService = PlayerHolder.getPlayerService();
                    if (playerService != null) {
                        playerService.stopPlayback();
                    }
                    // Marks exactly one entry checked in each list by equals, clearing every other
                    // flag, so an earlier pick never stays checked.
                    for (CommonSpeaker cm : SpeakerSelector.this.speakers) {
                        cm.isChecked = commonSpeaker.equals(cm);
                    }
                    for (Speaker sp : speakers) {
                        sp.isChecked = speaker.equals(sp);
                    }
                    // The sticky message carries the full common-speaker list and the clicked
                    // speaker's sibling list so a later subscriber can read the checked flags.
                    Pair data = Pair.create(SpeakerSelector.this.speakers, speakers);
                    EventBusUtil.postSticky(new EventMessage<Pair>(1118496, data));
                    presenter.onDataChanged();
                }
            };

    /**
     * Without a listener or presenter, this form loads no tags and its results reach no callback
     * here.
     */
    public SpeakerSelector(Context context) {
        this.context=context;
        dataManager = new CommonSpeakerHelper(context);
    }

    public SpeakerSelector(Context context, MusicView presenter, VipCallback userHelper) {
        this.context=context;
        this.userHelper=userHelper;
        this.presenter=presenter;

        dataManager = new CommonSpeakerHelper(context,dataListener);
        // Starts the tag request; its result reaches onTagsLoaded, which builds the tag rows and
        // runs the first unfiltered search.
        dataManager.loadTags();
    }

    /**
     * Publishes the current speaker list as the confirmed result when it is non-empty; with no tag
     * selected the stored speaker tag is saved as "0".
     */
    public void confirmSelection() {
        if (speakers.size() > 0) {
            Pair data = Pair.create(speakers, null);
            EventBusUtil.postSticky(new EventMessage<Pair>(1118489, data));
            if (tagIds.length() == 0) {
                CacheForEverHelper.saveSpeakerTag("0");
            }
            presenter.onDataChanged();
        } else {
            ToastUtils.showBottomToast(context, ("当前筛选条件下无主播"), 1);
        }
    }

    /**
     * The saved-state bundle is not used; the adapter is bound to whatever the speakers list holds
     * now.
     */
    public void initSpeakers(Bundle savedInstance) {
        showSpeakers(speakers);
    }

    public void loadSpeakers(List<String> tagIds, CommonSpeakerHelper.CommonSpeakerListener listener) {
        if (dataManager != null) {
            dataManager.searchCommonSpeakers(tagIds, listener);
        }
    }

    public void startReceiving() {
        registerPlayReceiver();
    }

    /**
     * Creates the adapter only once, on the first call; later calls only refresh it, so a
     * different list passed in later is ignored.
     */
    public final void showSpeakers(List<CommonSpeaker> speakers) {
        if (this.speakerAdapter== null) {
            speakerAdapter = new SpeakCheckingAdapter(speakers, emoAdapterListener,speakerAdapterListener,context);
            presenter.setAdapter(speakerAdapter);
        } else {
            speakerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one row of tags; tagIndex is the row's index and is the key base in selectedTags.
     */
    public final void setupTagRecycler(RecyclerView rv, final List<TagBean> tags,final int tagIndex) {
        BaseQuickAdapter<TagBean, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_speaker_tag, tags) {
            @Override
            public void convert(@NonNull BaseViewHolder baseViewHolder, TagBean tagBean) {
                TextView tv = baseViewHolder.getView(R.id.tv_tag_name);
                tv.setText(tagBean.tagName);
                // isSecondChecked drives the highlighted look; every other tag gets the grey
                // background.
                if (tagBean.isSecondChecked) {
                    tv.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv.setBackgroundResource(R.drawable.tag_normal_selected_fill_bg);
                } else {
                    tv.setTextColor(mContext.getResources().getColor(R.color.three_level_text));
                    tv.setBackgroundColor(mContext.getResources().getColor(R.color.master_grey_normal));
                }
            }
        };
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TagBean tagBean = tags.get(position);
                boolean isFirst = tagBean.isCategoryTag;
                LogUtil.debug("位置",tagBean.tagName+ "   tag:" + tagIndex+" isCategoryTag = "+isFirst);

                // Tags marked isCategoryTag act as independent toggles, each stored under tagIndex
                // + position, so several can be active at once.
                if (isFirst) {
                    if (tagBean.isSecondChecked) {
                        selectedTags.remove(tagIndex + position);
                        tagBean.isSecondChecked = false;
                    } else {
                        selectedTags.put(tagIndex + position, tagBean);
                        tagBean.isSecondChecked = true;
                    }
                } else {
                    // Other rows are single-choice: the row's one entry under tagIndex is
                    // replaced, and position 0, the category's own entry, removes it so the
                    // category stops filtering.
                    selectedTags.put(tagIndex, tagBean);
                    if (position == 0) {
                        selectedTags.remove(tagIndex);
                    }
                    tagBean.isSecondChecked = true;
                    // Highlight is matched by tagName, so only the clicked name (and any tag
                    // sharing that name) stays highlighted in the row.
                    for (TagBean tg : tags) {
                        if (tagBean.tagName.equals(tg.tagName)){
                            tg.isSecondChecked = true;
                        }else {
                            tg.isSecondChecked = false;
                        }
                    }
                }

                DataCollector.reportEvent("A1210003", null);

                adapter.notifyDataSetChanged();
                // Rebuilds the id and name strings and starts a new search from the updated
                // selection.
                notifyTagsChanged();
            }
        });
        rv.setAdapter(baseQuickAdapter);
    }

    /**
     * Builds the footer rows: real categories get their own row, while each category flagged by
     * isFakeSecondTagCategory gives only its first tag to the shared displayTags row.
     */
    public void refreshTagViews() {
        displayTags.clear();
        for (int i = 0; i < tagCategories.size(); i++) {
            TagBean tagBean = new TagBean();
            if (tagCategories.get(i).isFakeSecondTagCategory()) {
                // The flag makes setupTagRecycler treat this tag as a toggle rather than part of a
                // single-choice row.
                tagCategories.get(i).tagList.get(0).isCategoryTag = true;
                displayTags.add(tagCategories.get(i).tagList.get(0));
            } else {
                //在分类标签列表首位插入分类自身，点击即取消该分类的筛选
                tagBean.id = tagCategories.get(i).id;
                tagBean.tagName = tagCategories.get(i).tagName;
                tagBean.rank = tagCategories.get(i).rank;
                tagBean.tagValue = tagCategories.get(i).tagValue;
                tagBean.tagValue = tagCategories.get(i).tagValue;
                tagBean.isCategoryTag = false;
                // The category's own entry starts highlighted, so each row initially shows its
                // category as chosen, meaning no filter.
                tagBean.isSecondChecked = true;
                tagCategories.get(i).tagList.add(0, tagBean);

                RecyclerView rv = new RecyclerView(context);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin= 30;
                rv.setLayoutParams(lp);
                presenter.getFooterLayout().addView(rv);

                // The row index is kept as the view tag and read back as tagIndex for selectedTags
                // keys.
                rv.setTag(i);
                rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                setupTagRecycler(rv, tagCategories.get(i).tagList,(Integer)rv.getTag());
            }
        }
        if (displayTags != null && displayTags.size() > 0) {
            RecyclerView rv = new RecyclerView(context);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin= 30;
            rv.setLayoutParams(lp);
            presenter.getFooterLayout().addView(rv);

            // The shared row's index is the category count, so its keys (count + position) sit
            // above every category row's key; with 4 categories, clicking position 1 stores key 5.
            rv.setTag(tagCategories.size());
            rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            setupTagRecycler(rv, displayTags,(Integer)rv.getTag());
        }
        // With null lists the first search runs with no tag filter.
        updateDataFilter(null, null);
    }

    /**
     * Stops any audio first, then cancels outstanding requests so no listener callback arrives
     * late, then drops the broadcast receiver.
     */
    public void release() {
        pauseIfPlaying();
        dataManager.cancelRequests();
        unregisterPlayReceiver();
    }

    /**
     * Only acts on an active player state: a playing item goes through resume(), while one still
     * opening or preparing is stopped; other states are left alone.
     */
    public void pauseIfPlaying() {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService != null) {
            MusicPlayer.PlayState playState = playerService.getPlayState();
            if (playState == MusicPlayer.PlayState.PLAYING) {
                playerService.resume();
            } else if (playState == MusicPlayer.PlayState.OPENING||playState ==MusicPlayer.PlayState.PREPARE) {
                playerService.stopPlayback();
            }
        }
    }

    /**
     * Toggles preview for one speaker: if the player already holds this speaker's URL and is
     * opening, preparing or playing, it stops and restores the idle look; any other loaded item is
     * replaced by this one.
     */
    public void playSpeakerAudio( ImageView playImg,  TextView tvName, String path, Speaker speaker) {
        try {
            NormalPlayItem item = new NormalPlayItem(path);
            PlayerService player = PlayerHolder.getPlayerService();
            if (player != null) {
                PlayableItem playableItem = player.getPlayableItem();
                MusicPlayer.PlayState playState = player.getPlayState();
                // The match compares the loaded item's name with the speaker's audio_url.
                if (playableItem != null && speaker != null &&
                        playableItem.getName() != null && playableItem.getName().equals(speaker.audio_url)) {
                    // When the same item is loaded but in another state, such as paused, neither
                    // branch runs and nothing changes.
                    if (playState == MusicPlayer.PlayState.OPENING
                            || playState == MusicPlayer.PlayState.PREPARE) {
                        player.stopPlayback();
                        playImg.setImageResource(R.drawable.btn_playable_play);
                        // The idle look uses the translucent form of the same text color and
                        // normal weight; the playing look below uses the opaque form and fake
                        // bold.
                        tvName.setTextColor(Color.parseColor("#801B2337"));
                        tvName.getPaint().setFakeBoldText(false);

                    } else if (playState == MusicPlayer.PlayState.PLAYING) {
                        player.stopPlayback();
                        playImg.setImageResource(R.drawable.btn_playable_play);
                        tvName.setTextColor(Color.parseColor("#801B2337"));
                        tvName.getPaint().setFakeBoldText(false);
                    }

                } else {
                    player.playItem(item);
                    playImg.setImageResource(R.drawable.btn_playable_pause);
                    tvName.setTextColor(Color.parseColor("#FF1B2337"));
                    tvName.getPaint().setFakeBoldText(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 播放广播
     */
    public class PlayStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService service = PlayerHolder.getPlayerService();
            if (action != null && service != null) {
                if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
                    // The state arrives as the enum constant's name in the "playstate" extra.
                    MusicPlayer.PlayState playState = Enum.valueOf(MusicPlayer.PlayState.class, intent.getStringExtra("playstate"));
                    if (playState == null) {
                        userHelper.onFailure();
                        return;
                    }
                    // Only PAUSED, OPENING and PLAYING reach a callback; other states are ignored.
                    switch (playState) {
                    case PAUSED:
                        userHelper.onPlayerPause();
                        break;
                    case OPENING:
                        userHelper.onFinish();
                        break;
                    case PLAYING:
                        userHelper.onRetry();
                        break;
                    }
                } else if ("com.iflytek.somusicbeta.buffering".equals(action)) {

                } else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
                    userHelper.onFailure();
                } else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
                    userHelper.onSuccess();

                } else if ("com.iflytek.somusicbeta.volchenged".equals(action)) {
                    intent.getIntExtra("volumevalue", 0);
                } else if ("com.iflytek.somusicbeta.playbackprepare".equals(action)) {
                } else if ("com.iflytek.woting.phone".equals(action)) {
                }
            }

        }
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent through the same local manager
     * in this process arrive here.
     */
    public final void registerPlayReceiver() {
        playStateReceiver = new PlayStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.somusicbeta.playstatechanged");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackcomplete");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackerror");
        intentFilter.addAction("com.iflytek.somusicbeta.volchenged");
        intentFilter.addAction("com.iflytek.somusicbeta.buffering");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackprepare");
        // This action is in the filter but onReceive has no branch for it, so it has no effect.
        intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        intentFilter.addAction("com.iflytek.woting.phone");
        LocalBroadcastManager.getInstance(context).registerReceiver(playStateReceiver, intentFilter);
    }

    /**
     * Does nothing when dataManager is null; results come back through the listener given to
     * CommonSpeakerHelper.
     */
    public void updateDataFilter(List<String> creatorTagIds, List<String> audioTagIds) {
        if (dataManager != null) {
            dataManager.searchSpeakers(creatorTagIds, audioTagIds);
        }
    }

    /**
     * Rebuilds tagIds and tagNames from the selection map, splits ids into two lists by
     * TagBean.type (0 goes to the audio list), and starts a search.
     */
    public final void notifyTagsChanged() {
        // HashMap order decides the order of ids and names, not the order in which tags were
        // clicked.
        Iterator itt = selectedTags.values().iterator();
        tagIds = "";
        tagNames = "";

        List<String> audioTagIds = new ArrayList<>();
        List<String> playerTagIds = new ArrayList<>();
        while (itt.hasNext()) {
            TagBean tagBean = (TagBean) itt.next();
            tagIds += tagBean.id + ",";
            tagNames += tagBean.tagName + "."; //.作为分隔符
            if (tagBean.type == 0) {  //audioTags
                audioTagIds.add(tagBean.id);
            } else {
                playerTagIds.add(tagBean.id);
            }
        }
        // Trailing separators are cut before use: ids "3" and "7" named A and B give tagIds "3,7,"
        // saved as "3,7", and tagNames "A.B." shown as "A.B".
        if (tagNames != null && tagNames.length() > 0) {
            presenter.showMessage(tagNames.substring(0, tagNames.length() - 1));
            updateDataFilter(audioTagIds, playerTagIds);
            CacheForEverHelper.saveSpeakerTag(tagIds.substring(0, tagIds.length() - 1));
        } else {
            // With nothing selected the label reads 全部 and the search runs with two empty lists;
            // the stored tag is left unchanged.
            presenter.showMessage("全部");
            updateDataFilter(audioTagIds, playerTagIds);
        }
    }

    /**
     * Has an effect only once showSpeakers has created the adapter.
     */
    public void setEmptyView(View emptyView) {
        if (speakerAdapter!=null){
            speakerAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * Safe to call when registerPlayReceiver never ran, since the receiver field is then null.
     */
    public final void unregisterPlayReceiver() {
        if (playStateReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(playStateReceiver);
        }
    }
}
