/*
 * Keeps two linked speaker lists, common speakers and the emotion speakers of the selected common
 * speaker, and keeps their selection in step across two adapters, a listener view and a persistent
 * cache. initAdapters starts a tag-filtered load of common speakers and, when a speaker is given,
 * a request for that speaker's common speaker. Both results arrive in callbacks that meet in
 * showSpeakList, which refills the shared lists in place, drops selections missing from them,
 * applies a mode-specific selection rule and pushes the result to the adapters and the view.
 * Clicking a common speaker reads its emotion list from SpeakerCache or requests it; the detail
 * callback caches and shows it. Sample playback goes through the shared PlayerService. onDestroy
 * needs initAdapters to have run first, since it uses emoAdapter.
 */
package com.iflytek.uvoice.create.speaker;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.create.CreateWorkEmoSpeakAdapter;
import com.iflytek.uvoice.create.CreateWorkSpeakAdapter;
import com.iflytek.uvoice.create.helper.CommonSpeakerHelper;
import com.iflytek.uvoice.create.helper.SpeakerSelector;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.http.result.CommonBySpeakerQryResult;
import com.iflytek.uvoice.http.result.DetailSpeakerSearchListResult;
import com.iflytek.uvoice.http.result.Tag_list_qryResult;
import com.iflytek.uvoice.res.model.RequestManager;
import com.iflytek.uvoice.res.presenter.SpeakerCache;
import com.iflytek.uvoice.utils.CollectionUtils;

import com.iflytek.ys.core.util.common.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpeakerChoosePresenter {
    public static final String TAG = "SpeakerChoosePresenter";
    /**
     * Modes passed to showSpeakList; each picks how the current selection is restored after the
     * lists are replaced (see the switch there).
     */
    public static final int SHOW_SPEAKER_FROM_CHECK_SINGLE = 201;
    public static final int SHOW_SPEAKER_FROM_COMMON_LIST = 202;
    public static final int SHOW_SPEAKER_FROM_CACHE = 203;
    public static final int SHOW_SPEAKER_ONLY_COMMON_LIST = 200;

    public Context context;
    public SpeakerChooseApi chooseView;
    public CreateWorkSpeakAdapter commonAdapter;
    public CreateWorkEmoSpeakAdapter emoAdapter;
    /**
     * These lists are handed to the adapters in initAdapters and are only cleared and refilled,
     * never reassigned, so adapters and presenter share the same list objects.
     */
    public List<CommonSpeaker> commonSpeakList = new ArrayList<>();
    public List<Speaker> emoSpeakList = new ArrayList<>();
    /**
     * Set by requestSpeakerTag; 1 applies the saved tag filter and shows loaded lists at once, any
     * other value may hold the list back until the common speaker is known.
     */
    public int classFrom = -1;
    public CommonSpeaker mCurCommonSpeaker;
    public Speaker mCurEmoSpeaker;
    /**
     * Stays -1 until a common item is clicked or found; findCommonIndex only searches while it is
     * -1, so once set the value is kept.
     */
    public int curCommonIndex = -1;
    public RequestManager model;
    public SpeakerSelector tagModel;
    /**
     * Last sample built by playSampleVoice; stopPlaybackIfActive compares against it so it only
     * stops playback this presenter started.
     */
    public PlayableItem playableItem;
    public SpeakerSelectListener view;

    /**
     * Only the request helpers are built here; the adapters do not exist until initAdapters, so
     * adapter calls before that are skipped by null checks.
     */
    public SpeakerChoosePresenter(Context context, SpeakerChooseApi chooseView) {
        this.context = context;
        this.chooseView = chooseView;
        model = new RequestManager(context);
        tagModel = new SpeakerSelector(context);
    }

    public interface SpeakerSelectListener {

        void onCommonSpeakerChanged(CommonSpeaker spk);

        void onEmoSpeakerChanged(Speaker spk);

        void onLoadingHidden();

        void onListUpdated();
    }

    public void setView(SpeakerSelectListener v) {
        view = v;
    }

    /**
     * Does nothing before initAdapters has created the emotion adapter.
     */
    public void setEmoAdapterEnabled(boolean enabled) {
        if (emoAdapter != null) {
            emoAdapter.setClickEnabled(enabled);
        }
    }

    /**
     * Marks the entry whose speaker_no equals the current emotion speaker's as checked, then
     * re-shows a copy of the common list with the given emotion list in COMMON_LIST mode. The copy
     * matters: showSpeakList clears commonSpeakList before adding the first list, so passing the
     * field itself would leave it empty.
     */
    public final void updateEmoList(List<Speaker> speak) {
        for (Speaker s : speak) {
            if (mCurEmoSpeaker == null) {
            } else {
                if (s.speaker_no.equals(mCurEmoSpeaker.speaker_no)) {
                    s.isChecked = true;
                }
            }
        }

        List<CommonSpeaker> common = new ArrayList<>();
        common.addAll(commonSpeakList);
        showSpeakList(Pair.create(common, speak), SHOW_SPEAKER_FROM_COMMON_LIST);

    }

    public CreateWorkEmoSpeakAdapter.EmoSpeakListener emoAdapterListener = new CreateWorkEmoSpeakAdapter.EmoSpeakListener() {
        @Override
        public void onSpeakerSelected(Speaker speaker) {
            // Passes the stored current emotion speaker on to the view.
            LogUtil.info(TAG, "onSelectEmoSpeaker speaker=" + speaker);
            if (view != null) {
                view.onEmoSpeakerChanged(mCurEmoSpeaker);
            }
        }

        @Override
        public void onPlayRequested(ImageView animView, ImageView staticView, String audioUrl, Speaker speaker) {
            LogUtil.info(TAG, "playSampleVoice ");
            playSampleVoice(animView, staticView, audioUrl, speaker);
        }

        @Override
        public void onItemClicked(Speaker spk, int position) {
            // Single selection: only the entry equal to the clicked speaker stays checked, and the
            // choice is persisted so SHOW_SPEAKER_FROM_CACHE can restore it later.
            mCurEmoSpeaker = spk;
            for (Speaker s : emoSpeakList) {
                if (s.equals(spk)) {
                    s.isChecked = true;
                } else {
                    s.isChecked = false;
                }
            }
            CacheForEverHelper.saveSpeakerList(spk);
            if (null != commonAdapter) {
                commonAdapter.notifyDataSetChanged();
            }
            if (null != emoAdapter) {
                emoAdapter.notifyDataSetChanged();
            }
        }


    };
    public CreateWorkSpeakAdapter.SpeakerClickListener commonAdapterListener = new CreateWorkSpeakAdapter.SpeakerClickListener() {
        @Override
        public void onSpeakerClick(CommonSpeaker speaker, int position) {
            if (view != null) {
                view.onCommonSpeakerChanged(speaker);
            }
            curCommonIndex = position;
            LogUtil.info(TAG, "common speaker onItemClick = " + speaker + "  mCommonSpeakList" + commonSpeakList.size());
            List<Speaker> cur_emospeak = null;
            for (CommonSpeaker s : commonSpeakList) {
                if (s.equals(speaker)) {
                    s.isChecked = true;
                    mCurCommonSpeaker = speaker;
                    // Cached lists are keyed by common_id; an empty result sends a detail request
                    // whose answer comes back in mCommonSpeakerDetailRequestListener.
                    cur_emospeak = SpeakerCache.getInstance().getSpeakers(s.common_id);
                    if (CollectionUtils.isEmpty(cur_emospeak)) {
                        LogUtil.info(TAG, "click item  commonId=" + s.common_id + " cache not  exist start request");
                        model.requestDetail(s.common_id, mCommonSpeakerDetailRequestListener);
                    } else {
                        LogUtil.info(TAG, "common speaker onItemClick exist cache ");
                    }
                } else {
                    s.isChecked = false;
                }
            }

            if (null != commonAdapter) {
                commonAdapter.notifyDataSetChanged();
            }
            // Any sample that is playing is stopped before the emotion list under it is replaced.
            if (null != emoAdapter) {
                emoAdapter.stopPlayer();
            }
            // Only a cache hit updates the list here; a network load updates it later from the
            // detail callback.
            if (cur_emospeak != null) {
                updateEmoList(cur_emospeak);
            }
        }
    };

    /**
     * Order: the tag load and the optional common-speaker request are started first, then the
     * adapters are built over the shared lists and handed to the view. Callbacks that arrive
     * before the adapters exist still work, because showSpeakList checks them for null.
     * registerPlayReceiver is paired with the unregister in onDestroy.
     */
    public void initAdapters(Speaker tspeaker, int classFrom, boolean click) {
        requestSpeakerTag(classFrom);
        this.mCurEmoSpeaker = tspeaker;
        LogUtil.debug(TAG, "executeOnCreate mCurEmoSpeaker: " + mCurEmoSpeaker);
        if (null != mCurEmoSpeaker) {
            model.requestPhone(mCurEmoSpeaker.speaker_no, commonByIdListener);
        }
        commonAdapter = new CreateWorkSpeakAdapter(commonSpeakList, commonAdapterListener);
        emoAdapter = new CreateWorkEmoSpeakAdapter(emoSpeakList, emoAdapterListener, click);
        emoAdapter.registerPlayReceiver();
        chooseView.setSpeakerAdapters(commonAdapter, emoAdapter);
    }

    public int findCommonIndex() {
        // The loop has no break, so the last equal entry wins. Example: selection equal to element
        // 2 of a 4-item list gives 2, which is then cached in curCommonIndex.
        if (curCommonIndex == -1 && mCurCommonSpeaker != null && commonSpeakList.size() > 0) {
            for (int i = 0; i < commonSpeakList.size(); i++) {
                if (mCurCommonSpeaker.equals(commonSpeakList.get(i))) {
                    curCommonIndex = i;
                }
            }
        }
        return curCommonIndex;
    }

    public List<CommonSpeaker> getCommonSpeakList() {
        return commonSpeakList;
    }

    /**
     * Returns 0 when there is no adapter, no selection or no match, so 0 means both "first item"
     * and "not found". The last equal entry wins.
     */
    public int findEmoIndex() {
        if(null == emoAdapter){
            return 0;
        }
        int cur = 0;
        if (mCurEmoSpeaker != null && emoSpeakList.size() > 0) {
            for (int i = 0; i < emoSpeakList.size(); i++) {
                if (mCurEmoSpeaker.equals(emoSpeakList.get(i))) {
                    cur = i;
                }
            }
        }
        return cur;
    }

    public List<Speaker> getEmoSpeakList() {
        return emoSpeakList;
    }

    public void requestSpeakerTag(final int fromType) {
        this.classFrom = fromType;
        List<String> tag = null;
        if (classFrom == 1) {
            // With classFrom 1 the saved key chooses the filter: "0" loads every speaker, and any
            // other value is split on commas, e.g. "a,b" becomes ["a","b"].
            String tagLabel = CacheForEverHelper.getSpeakerTagKey();
            if ("0".equals(tagLabel))
                tagModel.loadSpeakers(null, allSpeakerListener);
            else {
                List<String> tagLabelList = new ArrayList<>();
                // A null or empty key leaves tag null, so the load then runs without a filter.
                if (!StringUtils.isEmpty(tagLabel)) {
                    String[] labels = tagLabel.split(",");
                    tag = new ArrayList<>(Arrays.asList(labels));
                }
                LogUtil.error(TAG, "requestSpeakerTag = " + tagLabel);
                tagModel.loadSpeakers(tag, allSpeakerListener);
            }

        } else {
            tagModel.loadSpeakers(null, allSpeakerListener);
        }
    }

    public CommonSpeakerHelper.CommonSpeakerListener allSpeakerListener = new CommonSpeakerHelper.CommonSpeakerListener() {

        @Override
        public void onTagsLoaded(Tag_list_qryResult result) {

        }

        @Override
        public void onCommonSpeakersLoaded(List<CommonSpeaker> list) {
            // A null or empty result is ignored and the previous common list is kept.
            if (list != null && list.size() > 0) {
                LogUtil.info(TAG, "AllSpeakerResultListener ClassFrom=" + classFrom);
                if (classFrom == 1) {
                    showSpeakList(Pair.create(list, null), SHOW_SPEAKER_FROM_CACHE);
                } else {
                    // The condition holds only when an emotion speaker is known but its common
                    // speaker is not yet resolved. The list is then stored quietly, and
                    // commonByIdListener shows it once it has found the common speaker in the
                    // stored list. If that answer came first, this call takes the else branch
                    // instead, so either order of the two responses ends in one showSpeakList.
                    if( mCurEmoSpeaker !=null &&(mCurEmoSpeaker == null
                            || mCurCommonSpeaker == null)){
                        commonSpeakList.clear();
                        commonSpeakList.addAll(list);
                        return;
                    }else{
                        // Checks the entry equal to the current common speaker, adopts the list's
                        // own instance and requests its emotion speakers. With no current common
                        // speaker nothing matches and only the list is shown.
                        for (CommonSpeaker s : list) {
                            if (s.equals(mCurCommonSpeaker)) {
                                s.isChecked = true;
                                mCurCommonSpeaker = s;
                                model.requestDetail(s.common_id, mCommonSpeakerDetailRequestListener);
                            }
                        }
                        showSpeakList(Pair.create(list, null), SHOW_SPEAKER_FROM_CACHE);
                    }
                }
            }
        }

        @Override
        public void onSearchStarted() {

        }

        @Override
        public void onSearchFinished() {

        }
    };

    public ResultCallback mCommonSpeakerDetailRequestListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int httpError) {
            LogUtil.info(TAG, "mCommonSpeakerDetailRequestListener onRequestResponse httpError=" + httpError);
            // The pending detail request is cancelled on every response.
            model.cancelDetail();
            if (0 == httpError) {
                DetailSpeakerSearchListResult detailSpeakerSearchListResult = (DetailSpeakerSearchListResult) result;
                if (detailSpeakerSearchListResult != null
                        && detailSpeakerSearchListResult.speakers != null && detailSpeakerSearchListResult.speakers.size() != 0) {
                    // Replaces the current emotion speaker with the result's instance that has the
                    // same speaker_no, so the selection refers to an object inside the new list.
                    if (mCurEmoSpeaker != null) {
                        for (Speaker s : detailSpeakerSearchListResult.speakers
                        ) {
                            if (s.speaker_no.equals(mCurEmoSpeaker.speaker_no)) {
                                mCurEmoSpeaker = s;
                                break;
                            }
                        }
                    }
                    // Uses mCurCommonSpeaker as the cache key; both places that start this request
                    // set it first.
                    SpeakerCache.getInstance().putSpeakers(mCurCommonSpeaker.common_id, detailSpeakerSearchListResult.speakers);
                    List<Speaker> speak = detailSpeakerSearchListResult.speakers;
                    updateEmoList(speak);
                    return;
                }
            }
            // An http error, a null result or an empty speaker list all end here.
            resetOnLoadFailed();
        }
    };

    public ResultCallback commonByIdListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int httpError) {
            model.cancelPhone();

            // Error codes 1 and 2 both only show a toast and leave the selection unchanged.
            if (1 == httpError) {
                ToastUtils.showShortToast(context, "主播信息获取失败");
            } else if (2 == httpError) {
                ToastUtils.showShortToast(context, "主播信息获取失败");
            } else {
                CommonBySpeakerQryResult commonBySpeakerQryResult = (CommonBySpeakerQryResult) result;
                if (commonBySpeakerQryResult != null) {
                    // When the common list is already loaded, the matching list instance replaces
                    // the returned object and copies of both lists are re-shown. The copies are
                    // needed because showSpeakList clears the fields before adding. When the list
                    // is empty, allSpeakerListener shows it later.
                    mCurCommonSpeaker = commonBySpeakerQryResult.commonSpeaker;
                    if (commonSpeakList.size() > 0) {
                        List<CommonSpeaker> common = new ArrayList<>();
                        List<Speaker> speaker = new ArrayList<>();
                        int i = commonSpeakList.indexOf(mCurCommonSpeaker);
                        if (i != -1) {
                            mCurCommonSpeaker = commonSpeakList.get(i);
                        }
                        common.addAll(commonSpeakList);
                        speaker.addAll(emoSpeakList);
                        showSpeakList(Pair.create(common, speaker), SHOW_SPEAKER_FROM_CACHE);
                    }
                }

            }
        }


    };



    /**
     * Central refresh: replaces list contents, drops selections not found in the new lists,
     * applies the rule for fromType, then tells the view, refills the adapters and asks the view
     * to re-select positions. A null pair does nothing at all.
     */
    public void showSpeakList(Pair<List<CommonSpeaker>, List<Speaker>> spk, int fromType) {

        LogUtil.info(TAG, "showSpeakList fromType=" + fromType);

        if (null == spk) return;
        List<CommonSpeaker> commonSpeakerList = spk.first;
        List<Speaker> speakList = spk.second;
        // A null or empty second list hides the emotion view but leaves emoSpeakList's old entries
        // in place.
        if (speakList != null && speakList.size() != 0) {
            LogUtil.info(TAG, "showSpeakList Pair.second speakList size=" + speakList.size());
            emoSpeakList.clear();
            emoSpeakList.addAll(speakList);
            chooseView.setEmoView(View.VISIBLE);
        } else {
            chooseView.setEmoView(View.GONE);
        }
        // The first list must be non-null, and must not be commonSpeakList itself, or clearing
        // would empty it.
        if (null != commonSpeakList) {
            LogUtil.info(TAG, "showSpeakList Pair.first commonSpeakerList size=" + commonSpeakerList.size());
            commonSpeakList.clear();
            commonSpeakList.addAll(commonSpeakerList);
        }
        LogUtil.info(TAG, "showSpeakList ----mCurCommonSpeaker=" + mCurCommonSpeaker + " \n-------mCurEmoSpeaker=" + mCurEmoSpeaker);
        // The emotion selection is only checked when the emotion list has entries.
        if (mCurEmoSpeaker != null && emoSpeakList.size() > 0) {
            if (!emoSpeakList.contains(mCurEmoSpeaker)) {
                LogUtil.info(TAG, "showSpeakList but emolist not contails  mCurEmoSpeaker and set mCurEmoSpeaker null ");
                mCurEmoSpeaker = null;
            } else {
                chooseView.setEmoView(View.VISIBLE);
            }
        }
        // Emotion speakers belong to a common speaker, so losing the common selection drops the
        // emotion selection too.
        if (mCurCommonSpeaker != null && !commonSpeakList.contains(mCurCommonSpeaker)) {
            LogUtil.info(TAG, "showSpeakList but commonlist not contails  mCurCommonSpeaker and set mCurCommonSpeaker null ");
            mCurCommonSpeaker = null;
            mCurEmoSpeaker = null;
        }
        switch (fromType) {

            case SHOW_SPEAKER_FROM_CHECK_SINGLE:
                // The first checked entry in each list becomes the current one; with no checked
                // emotion entry and no prior selection, the first emotion speaker is chosen and
                // checked.
                for (int i = 0; i < commonSpeakList.size(); i++) {
                    if (commonSpeakList.get(i).isChecked) {
                        mCurCommonSpeaker = commonSpeakList.get(i);
                        curCommonIndex = i;
                        break;
                    }
                }

                for (int i = 0; i < emoSpeakList.size(); i++) {
                    if (emoSpeakList.get(i).isChecked) {
                        mCurEmoSpeaker = emoSpeakList.get(i);
                        Log.i(TAG, "SHOW_SPEAKER_FROM_CHECK_SINGLE mCurSpeaker=" + mCurEmoSpeaker);
                        break;
                    }
                }
                if (mCurEmoSpeaker == null) {
                    if (emoSpeakList.size() > 0) {
                        mCurEmoSpeaker = emoSpeakList.get(0);
                        emoSpeakList.get(0).isChecked = true;
                    }
                }
                break;

            case SHOW_SPEAKER_FROM_COMMON_LIST:
                if (null != emoSpeakList && emoSpeakList.size() > 0) {
                    // With no selection, the last checked entry wins because the loop has no
                    // break, e.g. [A,B,C] with B and C checked gives C; with none checked, the
                    // first entry is chosen. With a selection, each check flag is rewritten to
                    // match its speaker_no.
                    if (null == mCurEmoSpeaker) {
                        boolean change = false;
                        for (Speaker emo : emoSpeakList) {
                            if (emo.isChecked) {
                                mCurEmoSpeaker = emo;
                                Log.i(TAG, "SHOW_SPEAKER_FROM_COMMON_ITEM_CLICK mCurEmoSpeaker=" + mCurEmoSpeaker);
                                change = true;
                            }
                        }
                        if (!change) {
                            mCurEmoSpeaker = emoSpeakList.get(0);
                            Log.i(TAG, "SHOW_SPEAKER_FROM_COMMON_ITEM_CLICK 222 mCurEmoSpeaker=" + mCurEmoSpeaker);
                            emoSpeakList.get(0).isChecked = true;
                        }


                    } else {
                        for (int i = 0; i < emoSpeakList.size(); i++) {
                            emoSpeakList.get(i).isChecked = mCurEmoSpeaker.speaker_no.equals(emoSpeakList.get(i).speaker_no);
                        }
                    }
                    // The resolved choice is persisted each time this mode runs with a non-empty
                    // list.
                    CacheForEverHelper.saveSpeakerList(mCurEmoSpeaker);
                }
                break;


            case SHOW_SPEAKER_FROM_CACHE:
                // Restores the persisted speaker by speaker_no; the check flags of other entries
                // are left as they are.
                Speaker speaker = CacheForEverHelper.getSpeaker();
                if (null != speaker) {
                    for (Speaker s : emoSpeakList) {
                        if (s.speaker_no.equals(speaker.speaker_no)) {
                            mCurEmoSpeaker = s;
                            Log.i(TAG, "SHOW_SPEAKER_FROM_CACHE mCurEmoSpeaker=" + mCurEmoSpeaker);
                            s.isChecked = true;
                            break;
                        }
                    }
                }
                break;
            case SHOW_SPEAKER_ONLY_COMMON_LIST:
                // Without a common selection the emotion view is hidden; otherwise the first equal
                // entry is checked and its index stored.
                if (null == mCurCommonSpeaker) {
                    chooseView.setEmoView(View.GONE);
                } else {
                    for (int j = 0; j < commonSpeakList.size(); j++) {
                        if (commonSpeakList.get(j).equals(mCurCommonSpeaker)) {
                            commonSpeakList.get(j).isChecked = true;
                            curCommonIndex = j;
                            break;
                        }
                    }
                }
        }
        // The view is told the final selection even when either value is null.
        if (view != null) {
            view.onCommonSpeakerChanged(mCurCommonSpeaker);
            view.onEmoSpeakerChanged(mCurEmoSpeaker);
        }

        if (null != view) {
            view.onListUpdated();
        }

        if (null != commonAdapter)
            commonAdapter.setNewData(commonSpeakList);
        // The current emotion speaker is marked checked before its list reaches the adapter,
        // whichever mode ran.
        if (null != mCurEmoSpeaker) mCurEmoSpeaker.isChecked = true;
        if (null != emoAdapter)
            emoAdapter.setNewData(emoSpeakList);
        // Positions are computed last so they see the final selection; findCommonIndex keeps any
        // earlier non-negative index.
        chooseView.refreshCheckedPosition(findCommonIndex(), findEmoIndex());
        LogUtil.info(TAG, "showSpeakList over  +++++mCurCommonSpeaker=" + mCurCommonSpeaker + " \n++++++mCurEmoSpeaker=" + mCurEmoSpeaker);
        LogUtil.info(TAG, "showSpeakList over speakList =" + speakList);

    }

    /**
     * Shows a toast, unchecks every common entry and re-shows the common list with no emotion
     * list, which hides the emotion view.
     */
    public final void resetOnLoadFailed() {
        ToastUtils.showShortToast(context, "主播信息获取失败");
        for (CommonSpeaker s : commonSpeakList
        ) {
            if (s.isChecked) s.isChecked = false;
        }
        List<CommonSpeaker> common = new ArrayList<>();
        common.addAll(commonSpeakList);
        showSpeakList(Pair.create(common, null), SHOW_SPEAKER_FROM_COMMON_LIST);
    }

    public final void stopPlaybackIfActive() {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService != null) {
            // Stops only when the player's item matches this presenter's last sample and is in one
            // of the four active states; other items keep playing.
            if (null != playableItem && playableItem.matches(playerService.getPlayableItem())) {
                MusicPlayer.PlayState state = playerService.getPlayState();
                if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PLAYING
                        || state == MusicPlayer.PlayState.PREPARE || state == MusicPlayer.PlayState.PAUSED) {
                    playerService.stopPlayback();
                }
            }
        }
    }
    public void hideLoading(){
        if(null != view ){
            view.onLoadingHidden();
        }
    }
    /**
     * Needs initAdapters to have run, since emoAdapter is used directly. Unregisters the play
     * receiver, stops this presenter's sample and cancels pending requests of all four kinds.
     */
    public void onDestroy() {
        emoAdapter.unregisterPlayReceiver();
        stopPlaybackIfActive();
        model.cancelSpeaker();
        model.cancelUser();
        model.cancelDetail();
        model.cancelPhone();
    }

    /**
     * Toggles a sample: when the player's current item name equals speaker.audio_url, an active
     * state (opening, playing, preparing) stops it and any other state plays it again; any other
     * sample starts at once. The two image views swap visibility and the animation follows. Any
     * exception, such as a background that is not an AnimationDrawable, is only logged.
     */
    public void playSampleVoice(final ImageView runningPlayImage, final ImageView currentPlayButton, final String musicUrl, final Speaker speaker) {
       try {
           AnimationDrawable animationDrawable = (AnimationDrawable) runningPlayImage.getBackground();
           final NormalPlayItem item = new NormalPlayItem(musicUrl);
           PlayerService playerService = PlayerHolder.getPlayerService();
           if (playerService != null) {
               PlayableItem currPlayableItem = playerService.getPlayableItem();
               // Set before the toggle, so it also changes when the click stops playback.
               playableItem = item;
               MusicPlayer.PlayState state = playerService.getPlayState();

               // Same sample as the current item: toggle between playing and stopped
               if (null != currPlayableItem && null != speaker
                       && null != currPlayableItem.getName() && currPlayableItem.getName().equals(speaker.audio_url)) {
                   if (state != MusicPlayer.PlayState.OPENING && state != MusicPlayer.PlayState.PLAYING
                           && state != MusicPlayer.PlayState.PREPARE) {
                       playerService.playItem(item);
                       currentPlayButton.setVisibility(View.GONE);
                       runningPlayImage.setVisibility(View.VISIBLE);
                       DataCollector.reportEvent("A1200013", null);
                       if (animationDrawable != null && !animationDrawable.isRunning()) {
                           animationDrawable.start();
                       }
                   } else {
                       playerService.stopPlayback();
                       currentPlayButton.setVisibility(View.VISIBLE);
                       runningPlayImage.setVisibility(View.GONE);
                       DataCollector.reportEvent("A1200014", null);
                       if (animationDrawable != null && animationDrawable.isRunning()) {
                           animationDrawable.stop();
                       }
                   }
               } else {
                   // A different sample replaces whatever is playing; here the start event is
                   // reported only when the animation was not already running.
                   playerService.playItem(item);
                   currentPlayButton.setVisibility(View.GONE);
                   runningPlayImage.setVisibility(View.VISIBLE);
                   if (animationDrawable != null && !animationDrawable.isRunning()) {
                       animationDrawable.start();
                       DataCollector.reportEvent("A1200013", null);
                   }
               }

           }
       }catch (Exception e){
            LogUtil.error(TAG,"playSampleVoice Exception="+e);
        }
    }

    /**
     * Redraws both adapters without replacing their data; adapters not yet created are skipped.
     */
    public void notifyAdapters() {
        if (null != commonAdapter) {
            commonAdapter.notifyDataSetChanged();
        }
        if (null != emoAdapter) {
            emoAdapter.notifyDataSetChanged();
        }
    }




}
