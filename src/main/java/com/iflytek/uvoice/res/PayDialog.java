/*
 * Shows a tag's works as a paged vertical list with pull-to-refresh, load-more, an empty or
 * failure page, inline audio playback and a jump to re-synthesis of a work. When the content is
 * ready, a cached first page for the tag name is read on a background runnable and posted back as
 * timer message 1510. That cached page is drawn, and an automatic refresh is scheduled 600 ms
 * later. Refresh and load-more each keep their own WorksListRequest, and onResult routes a
 * response by comparing its request with those two fields. Loaded works accumulate in worksResult,
 * which feeds the single adapter, and player callbacks redraw the adapter to show the playing
 * state.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.common.system.UrlOpener;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.BaseWorks;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.Works;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.FreeWorksQueryRequest;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.request.WorksListRequest;
import com.iflytek.uvoice.http.result.WorksRequestResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.res.adapter.WorksAdapter;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Acts as its own listener for list paging, pull-to-refresh, HTTP results, the empty-page click
 * and adapter item actions, so each callback below is reached through the registrations made in
 * createView, updateAdapter and the request constructors.
 */
public class PayDialog extends PlaybackPresenter
        implements XRecyclerView.LoadingListener, PtrHandler, ResultCallback, View.OnClickListener, WorksAdapter.WorksActionListener {

    private PtrClassicFrameLayout ptrLayout;

    private XRecyclerView listView;
    private ViewStub emptyStub;
    private TextView emptyText;
    private View emptyView;

    private WorksAdapter adapter;

    /**
     * The request currently in flight for each kind of load; onResult matches a response against
     * these by identity, and starting a new one cancels and replaces the old.
     */
    private WorksListRequest refreshRequest;
    private WorksListRequest loadMoreRequest;
    private FreeWorksQueryRequest pendingRequest;
    private UserVipInfoRequest tagRequest;

    /**
     * All works loaded so far: seeded from the cache, replaced by a non-empty first page and
     * extended by each load-more page.
     */
    private WorksRequestResult worksResult;
    private int pageSize = 20;
    /**
     * Index of the last page appended; the first page is 0 and loadNextPage asks for page2 + 1, so
     * right after a refresh the next request is for page 1.
     */
    private int page2;

    private Tag tag;
    private final String sortType;

    public PayDialog(AnimationActivity activity, Tag tag, String sortType) {
        super(activity);
        this.tag = tag;
        // An empty or null sort type falls back to "1" before being fixed in the final field and
        // passed to every WorksListRequest.
        if (TextUtils.isEmpty(sortType)) {
            sortType = "1";
        }
        this.sortType = sortType;
    }

    @Override
    public void showPlaybackError() {
        super.showPlaybackError();
        if (adapter != null) {
            adapter.setPlayingItem(null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public CharSequence getTitle() {
        // The tag name is also the cache key and the tag parameter of every list request.
        return tag.getTagName();
    }

    @Override
    public View createView() {
        View view = View.inflate(activity, R.layout.works_page, null);
        listView = view.findViewById(R.id.works_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        listView.setHasFixedSize(false);
        listView.setLayoutManager(layoutManager);
        // Load-more stays enabled; onLoadMore decides on each call whether another page exists.
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(this);
        //下拉刷新
        ptrLayout = view.findViewById(R.id.pull_to_refresh);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setPtrHandler(this);

        // The empty page is inflated only when first needed, through inflateEmptyView.
        emptyStub = view.findViewById(R.id.empty_page);
        return view;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // The cache read runs off the calling thread and hands over through timerHandler message
        // 1510, so the adapter is only touched later in onTimerMessage.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                worksResult = CacheForEverHelper.getSample(PayDialog.this.tag.getTagName());
                timerHandler.sendEmptyMessage(1510);
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Tests the list rather than the given content view, so a pull starts a refresh only when
        // the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fetchFirstPage();
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            // Tapping the empty or failure page hides it and retries after the usual delay.
            refreshAfterDelay();
        }
    }

    @Override
    public void onLoadMore() {
        // When there is no result yet, or the last result reports no more, no request is made and
        // the footer switches to its no-more state.
        if (!loadNextPage()) {
            listView.setNoMore(true);
        }
    }

    @Override
    public void onResult(BaseHttpResult result, int requestId) {
        if (result != null) {
            // A result from a request that has since been cancelled and replaced matches neither
            // field and is ignored.
            if (result.getHttpRequest() == refreshRequest) {
                handleRefreshResult(result, requestId);
            } else if (result.getHttpRequest() == loadMoreRequest) {
                handleLoadMoreResult(result, requestId);
            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        //停止当前的请求
        cancelPendingRequest();
        cancelTagRequest();
    }

    @Override
    public Intent getResultIntent() {
        return new Intent();
    }

    public void inflateEmptyView() {
        // A ViewStub can be inflated only once, so the stub reference is cleared after inflating
        // and later calls reuse emptyView.
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
    }

    public void showEmptyState(boolean show, boolean loadFail) {
        if (show) {
            inflateEmptyView();
            // Covers a stub that was never found or a layout without the empty_text view; the list
            // is then left as it is.
            if (emptyText == null || emptyView == null) {
                return;
            }
            // loadFail selects the failure message, otherwise the empty message; either way the
            // list is hidden in favour of the empty page.
            if (loadFail) {
                emptyText.setText(R.string.page_load_fail);
            } else {
                emptyText.setText(R.string.page_empty);
            }
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    private boolean loadNextPage() {
        // Needs a loaded result that reports more pages; without a prior successful refresh or a
        // cached page there is nothing to page from.
        if (tag != null && worksResult != null && worksResult.hasMore()) {
            cancelLoadMoreRequest();
            loadMoreRequest = new WorksListRequest(this.sortType, this.tag.getTagName(),
                    page2 + 1, pageSize, this);
            // Unlike the first page, follow-up pages do not ask for the total count.
            loadMoreRequest.setNeedTotalCount(false);
            loadMoreRequest.start(activity);
            return true;
        }
        return false;
    }

    private void cancelLoadMoreRequest() {
        if (loadMoreRequest != null) {
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
    }

    private void cancelRefreshRequest() {
        if (refreshRequest != null) {
            refreshRequest.cancel();
            refreshRequest = null;
        }
    }

    private void fetchFirstPage() {
        // Only one refresh runs at a time; cancelling the earlier one also stops its reply from
        // matching refreshRequest.
        cancelRefreshRequest();

        // Paging restarts at page 0 as soon as the refresh starts, before its reply arrives.
        this.page2 = 0;
        this.refreshRequest = new WorksListRequest(this.sortType, this.tag.getTagName(),
                0, this.pageSize, this);
        refreshRequest.setNeedTotalCount(true);
        refreshRequest.start(activity);
    }

    private void refreshAfterDelay() {
        if (ptrLayout != null) {
            showEmptyState(false, false);
            // After 600 ms autoRefresh shows the header and, through the PtrHandler registered in
            // createView, reaches onRefreshBegin and so fetchFirstPage.
            ptrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh();
                }
            }, 600);
        }
    }

    private void handleRefreshResult(BaseHttpResult result, int requestId) {
        // The header is released first, whatever the outcome.
        ptrLayout.refreshComplete();
        // Ids 1 and 2 are failures (the load-more path shows the no-network and load-fail tips for
        // them); here the failure page appears only when nothing, not even cached data, is shown.
        if (requestId == 1) {
            if (worksResult == null || worksResult.isEmpty()) {
                showEmptyState(true, true);
            }
        } else if (requestId == 2) {
            if (worksResult == null || worksResult.isEmpty()) {
                showEmptyState(true, true);
            }
        } else {
            // Any other id is taken to be a finished WorksRequestResult.
            WorksRequestResult mResuly = (WorksRequestResult) result;
            if (mResuly.requestSuccess()) {
                if (!mResuly.isEmpty()) {
                    // A non-empty first page replaces all accumulated works, resets the list
                    // footer and is saved to the cache under the tag name for the next opening.
                    this.worksResult = mResuly;
                    showEmptyState(false, false);
                    listView.reset();
                    updateAdapter();

                    if (!this.worksResult.hasMore()) {
                        listView.setNoMore(true);
                    } else {
                        listView.loadMoreComplete(1);
                    }
                    CacheForEverHelper.saveSample(mResuly, tag.getTagName());
                } else {
                    // A successful but empty reply shows the empty message even when cached works
                    // were on screen.
                    showEmptyState(true, false);
                }
            } else {
                // A reply that did not succeed keeps any displayed works and shows the empty
                // message only when nothing is loaded.
                if (worksResult == null || worksResult.isEmpty()) {
                    showEmptyState(true, false);
                }
            }
        }
    }

    private void updateAdapter() {
        // With nothing to show, the adapter is left untouched, so an empty cache does not create
        // one.
        if (worksResult == null || worksResult.isEmpty()) {
            return;
        }
        // The adapter is created once, with this object as its listener, and later results swap in
        // their works list.
        if (adapter == null) {
            adapter = new WorksAdapter(activity, this.worksResult.works);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.setWorks(worksResult.works);
        }
    }


    private void handleLoadMoreResult(BaseHttpResult result, int requestId) {
        // Network and load failures show a tip and end the loading footer without touching page2,
        // so the next load-more asks for the same page again.
        if (requestId == 1) {
            showToastResId(R.string.tip_no_network);
            listView.loadMoreComplete(-1);
        } else if (requestId == 2) {
            showToastResId(R.string.tip_load_fail);
            listView.loadMoreComplete(-1);
        } else {
            WorksRequestResult mResuly = (WorksRequestResult) result;
            if (mResuly.requestSuccess()) {
                // Only a non-empty page advances page2. For example, after pages 0 and 1 are shown
                // page2 is 1; a reply with works makes it 2, while an empty reply instead marks
                // the list as finished.
                if (mResuly.worksSize() > 0) {
                    page2++;
                    // The new page is merged into worksResult, and the hasMore check below is
                    // asked of that merged result rather than of the new page.
                    this.worksResult.addWorksList(mResuly.works);
                    adapter.notifyDataSetChanged();
                    if (!this.worksResult.hasMore()) {
                        listView.setNoMore(true);
                    } else {
                        listView.loadMoreComplete(1);
                    }
                } else {
                    listView.setNoMore(true);
                }
            } else {
                // A reply that did not succeed shows its own message and leaves page2 unchanged.
                showToastText(mResuly.getMessage());
                listView.loadMoreComplete(0);
            }
        }
    }

    @Override
    public void onTagClick(Works works, Tag clicktag, int position) {

    }

    @Override
    public void onTimerMessage(Message msg) {
        super.onTimerMessage(msg);
        // 1510 is the message posted after the cache read: draw whatever was cached, then schedule
        // the automatic refresh.
        if (msg.what == 1510) {
            updateAdapter();
            refreshAfterDelay();
        }
    }

    @Override
    public void onPlayClick(Works mWorks, int clickResource) {
        if (mWorks != null) {
            Intent intent = new Intent(activity, WorksPlayActivity.class);
            intent.putExtra("works", mWorks);
            activity.startActivityWithAnim(intent, R.anim.activity_up_in, R.anim.alpha_close_out);
        }
    }

    @Override
    public void onItemClick(Works mWorks, int clickResource) {
        // Playback starts only for a work with a non-blank audio URL, and the row is marked
        // selected and playing only when playSource returns 1.
        if (mWorks != null && StringUtils2.isNotBlank(mWorks.audio_url)
                && playSource(mWorks.audio_url, clickResource, 0) == 1) {
            if (adapter != null) {
                adapter.setSelectedPosition(clickResource);
                // clickResource is used as the selected position, and the base class's currentItem
                // becomes the playing item.
                adapter.setPlayingItem(currentItem);
            }
        }
    }

    @Override
    public void onSpeakerClick(Works mWorks) {
        // Playback is stopped first, even when the click leads nowhere.
        stopPlayer();
        if (mWorks != null) {
            // Works whose speaker type is "2" are ignored.
            if ("2".equals(mWorks.speaker_type)){
                return;
            }
            // Multi-speaker works are not sent to synthesis; a single-button dialog instead offers
            // to open the website from the cached app config, falling back to the
            // default_app_website string when that config or its website is missing or blank.
            if (mWorks.hasMultiSpeaker()) {
                AskDialog mAskDialog = new AskDialog(activity,
                        activity.getString(R.string.intent_huixin), null,
                        activity.getString(R.string.tip_ok), null, false);
                mAskDialog.setListener(new AskDialog.AskDialogListener() {

                    @Override
                    public void onConfirmed() {
                        AppBaseConfigResult config = CacheForEverHelper.getAppBaseConfig();
                        String url = null;
                        if (config != null && StringUtils2.isNotBlank(config.website)) {
                            url = config.website;
                        } else {
                            url = null;
                        }
                        if (StringUtils2.isBlank(url)) {
                            url = activity.getString(R.string.default_app_website);
                        }
                        UrlOpener.openUrl(activity, url);
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
                mAskDialog.showSingleButton();
                mAskDialog.show();
            } else {
                //配音跳转
                if (StringUtils2.isNotBlank(mWorks.getWorksText())) {
                    // Only works with non-blank text are handed to synthesis; otherwise the click
                    // does nothing.
                    startSynthesis(mWorks);
                }
            }
        }
    }

    @Override
    public void onPlayerStart() {
        super.onPlayerStart();
        // Redraws the rows so the playing state follows the player; buffering and pause do the
        // same.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayerBuffering() {
        super.onPlayerBuffering();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayerPause() {
        super.onPlayerPause();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int which) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onPlayerStop() {
        super.onPlayerStop();
        // Stop and playback error both clear the playing item before redrawing, so no row stays
        // marked.
        if (adapter != null) {
            adapter.setPlayingItem(null);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onLayoutReady(View layoutView) {

    }

    private void startSynthesis(BaseWorks mWorks) {

        // Copies the work's speaker, background music, rate and text into a SynthInfo; the text is
        // passed through LyricUtils.stripMatches with an empty string and then roundTimestamps.
        SynthInfo synthInfo = new SynthInfo();
        synthInfo.speaker_no = mWorks.getSpeakerNo();
        synthInfo.bgmusic_no = mWorks.getBgMusicNo();
        // The rate is stored as a string here and also passed as a number to createWorkIntent.
        synthInfo.speaking_rate = String.valueOf(mWorks.getSpeakerRate());
        synthInfo.speaking_text = mWorks.getWorksText();
        synthInfo.speaking_text = LyricUtils.roundTimestamps(
                LyricUtils.stripMatches(synthInfo.speaking_text, ""));

        Speaker mSpeaker = new Speaker();
        mSpeaker.speaker_no = mWorks.getSpeakerNo();
        mSpeaker.speaker_name = mWorks.getSpeakerName();
        mSpeaker.img_url = mWorks.getSpeakerImgUrl();
        mSpeaker.is_vip = mWorks.getSpeakerVip();

        // Background music is attached only when both its number and its audio URL are non-blank;
        // otherwise null is passed.
        BgMusic mBgmusic = null;
        if (StringUtils2.isNotBlank(mWorks.getBgMusicNo()) && StringUtils2.isNotBlank(mWorks.getBgMusicAudioUrl())) {
            mBgmusic = new BgMusic();
            mBgmusic.music_id = mWorks.getBgMusicNo();
            mBgmusic.music_name = mWorks.getBgMusicName();
            mBgmusic.audio_url = mWorks.getBgMusicAudioUrl();
        }

        Intent intent = CreateWorkPresenter.createWorkIntent(activity, synthInfo, mSpeaker, mBgmusic,
                mWorks.getSpeakerRate(), mWorks.getWorksId(),
                mWorks.getWorksName(), null, null, null, 4);

        // Work type 1 sends fromtype 1 and type 2 sends fromtype 3; any other type adds no
        // fromtype extra.
        if(mWorks.getType() == 1) {
            intent.putExtra("fromtype", 1);
        } else if(mWorks.getType() == 2) {
            intent.putExtra("fromtype", 3);
        }
        activity.startActivity(intent);
    }

    private void cancelPendingRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    private void cancelTagRequest() {
        if (tagRequest != null) {
            tagRequest.cancel();
        }
    }


}
