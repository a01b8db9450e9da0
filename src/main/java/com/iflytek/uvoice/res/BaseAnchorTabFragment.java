/*
 * Abstract base for a two-column speaker grid with pull-to-refresh and load-more. Subclasses
 * supply three methods: unregisterReceiver2, whose int is used as the query type;
 * registerReceiver2, an initial result; and createAdapter. loadData gets the initial result
 * through CacheForEverHelper.execute and posts MSG_WHAT. The handler shows that result and, on a
 * first load, schedules an auto refresh. The refresh runs loadFirstPage through SpeakerListLoader
 * into onResult, which replaces speakersResult. Load-more sends a SpeakerListRequest whose answer
 * onHttpResult appends to speakersResult. speakersResult and pageIndex survive recreation through
 * the saved state.
 */
package com.iflytek.uvoice.res;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.controlview.divider.HorizontalDividerItemDecoration;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SpeakerListLoader;
import com.iflytek.uvoice.http.request.SpeakerListRequest;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.res.adapter.VirtualAnchorAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseAnchorTabFragment extends BaseBusinessFragment implements
        View.OnClickListener, HttpCallback, SpeakerListLoader.Listener,
        VirtualAnchorAdapter.SpeakerClickListener, XRecyclerView.LoadingListener, PtrHandler {

    private PtrClassicFrameLayout refreshFrame;
    private XRecyclerView recyclerView;
    protected TextView tipsView;
    private ViewStub failedStub;
    private TextView emptyTipView;
    private View failedView;
    /**
     * Held so showSpeakers can remove the previous divider before adding a new one.
     */
    private RecyclerView.ItemDecoration dividerDecoration;
    protected VirtualAnchorAdapter adapter;
    private SpeakerListLoader speakerHelper;
    /**
     * The list on screen. onResult replaces it, onHttpResult appends pages to it, and onCreate
     * restores it from saved state.
     */
    protected SpeakersQryByCategResult speakersResult;
    /**
     * Only the load-more request. onHttpResult compares against it by identity.
     */
    private SpeakerListRequest speakersRequest;

    /**
     * Stays true unless restored state holds a result. It drives shouldLazyLoad and whether
     * MSG_WHAT schedules an auto refresh.
     */
    private boolean firstLoad3 = true;
    /**
     * Reset to 0 by a refresh. loadNextPage pre-increments it, so after a refresh the first
     * load-more asks for page 1, then page 2.
     */
    protected int pageIndex;
    protected int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null) {
            if (savedInstanceState.containsKey("anchor_result")) {
                speakersResult = (SpeakersQryByCategResult) savedInstanceState.getSerializable("anchor_result");
            }
            pageIndex = savedInstanceState.getInt("page_index");
            // A restored result counts as already loaded.
            firstLoad3 = speakersResult == null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.virtualanchor_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tipsView = (TextView) view.findViewById(R.id.anchortab_tips);
        failedStub = (ViewStub) view.findViewById(R.id.query_failed_view_stub);

        // PtrClassicFrameLayout
        refreshFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        refreshFrame.disableWhenHorizontalMove(true);
        refreshFrame.setLastUpdateTimeRelateObject(this);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        refreshFrame.setPtrHandler(this);

        // RecyclerView
        recyclerView = (XRecyclerView) view.findViewById(R.id.virtualanchor_tab_rv);
        recyclerView.setHasFixedSize(false);
        recyclerView
                .setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                unregisterReceiver2();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a restored result, MSG_WHAT redraws the list at once. Because firstLoad3 is false,
        // no auto refresh follows.
        if (!firstLoad3){
            handler.sendEmptyMessage(MSG_WHAT);
        }
    }

    @Override
    protected void loadData() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                // The result, possibly null, is stored first and MSG_WHAT is then sent. Showing
                // the list therefore happens in onHandleMessage, not inside this runnable.
                speakersResult = registerReceiver2();
                handler.sendEmptyMessage(MSG_WHAT);
            }
        });
        notifyVisible();
    }

    /**
     * Same rules as in the tag screen: the failure view with text chosen by netError, or the list
     * with the failure view hidden. Nothing changes when the failure view cannot be inflated.
     */
    private void showContentOrFailure(boolean isFailure, boolean netError) {

        if (isFailure) {

            inflateFailedView();
            if (emptyTipView != null && failedView != null) {
                if (netError) {
                    emptyTipView.setText(R.string.net_fail_tip);
                } else {
                    emptyTipView.setText(R.string.no_resource_try_click_again);
                }
                recyclerView.setVisibility(View.GONE);
                failedView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (failedView != null) {
                failedView.setVisibility(View.GONE);
            }
        }
    }

    private void inflateFailedView() {
        // Inflates at most once. The stub reference is dropped because a ViewStub cannot inflate
        // twice.
        if (failedView == null && failedStub != null) {
            failedView = failedStub.inflate();
            emptyTipView = (TextView) failedView.findViewById(R.id.empty_image);
            failedView.setOnClickListener(this);
            failedStub = null;
        }
    }
    private static final int MSG_WHAT = 100001;
    @Override
    protected void onHandleMessage(Message msg){
        switch (msg.what){
            case MSG_WHAT:
                // Shows whatever result is held, even an initial or restored one. While firstLoad3
                // is still true, it also schedules an auto refresh so a network load follows.
                if (speakersResult != null && speakersResult.size() > 0) {
                    showSpeakers(speakersResult.speakers);
                }
                if (firstLoad3){
                    finishRefreshDelayed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // When loadNextPage sends nothing, recyclerView.setNoMore(true) is called at once, since no
        // onHttpResult will follow.
        boolean success = loadNextPage();
        if (!success) {
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling down starts a refresh only when the library helper reports the list can be
        // pulled.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resets paging before the first page is reloaded.
        pageIndex = 0;
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Hides any failure view while the new load runs. cancelSpeakerHelper then keeps only one
        // first-page loader active.
        showContentOrFailure(false, false);
        cancelSpeakerHelper();
        speakerHelper = new SpeakerListLoader(this);
        speakerHelper.load(activity,unregisterReceiver2());
    }

    private void cancelSpeakerHelper() {
        if (speakerHelper != null) {
            speakerHelper.cancelRequest();
            speakerHelper = null;
        }
    }

    private boolean loadNextPage() {
        // Loads a page only when a result exists and reports more pages. unregisterReceiver2
        // supplies the query type used in several request arguments.
        if (speakersResult != null && speakersResult.hasMore()) {
            cancelSpeakersRequest();
            int queryType = unregisterReceiver2();
            speakersRequest = new SpeakerListRequest(
                    ++pageIndex, pageSize, this, null, queryType, 0, 0,
                    queryType == 1 ? 1 : 0,queryType);
            speakersRequest.post(activity);
            return true;
        }
        return false;
    }

    private void cancelSpeakersRequest() {
        if (speakersRequest != null) {
            speakersRequest.cancel();
            speakersRequest = null;
        }
    }

    @Override
    public void onResult(SpeakersQryByCategResult obj, int extra) {
        // Ends the pull animation for every outcome, including extra values that are otherwise
        // ignored.
        refreshFrame.refreshComplete();
        // Results with extra 1 and with extra 2 both show the network-failure text, and only when
        // no speakers are held.
        if (extra == 1) {
            if (speakersResult == null || speakersResult.size() <= 0) {
                showContentOrFailure(true, true);
            }
        } else if (extra == 2) {
            if (speakersResult == null || speakersResult.size() <= 0) {
                showContentOrFailure(true, true);
            }
        } else {
            if (extra == 0) {
                if (obj.requestSuccess()) {
                    if (obj.size() > 0) {
                        // With isFailure false, the netError argument is ignored; the list is
                        // shown and the failure view hidden.
                        showContentOrFailure(false, true);
                        speakersResult = obj;
                        showSpeakers(speakersResult.speakers);
                        // With no more pages, load-more is switched off. Otherwise reset and
                        // loadMoreComplete(1) re-enable it after a refresh.
                        if (!speakersResult.hasMore()) {
                            recyclerView.setNoMore(true);
                        } else {
                            recyclerView.reset();
                            recyclerView.loadMoreComplete(1);
                        }
                        //记录虚拟主播数据所属的用户
                        if (activity != null) {
                            // Stores the current account's user id in the "virtualspeakers_userid"
                            // prefs after each successful first page.
                            SharedPrefsUtil.getPrefs(activity,"virtualspeakers_userid").edit().putString("vst_userid", UserAccountManager.getInstance().getUserId()).apply();
                        }
                    } else {
                        // A successful but empty first page shows the "no resource" failure, even
                        // when an older list was on screen.
                        showContentOrFailure(true, false);
                    }
                } else {
                    if (speakersResult == null || speakersResult.size() <= 0) {
                        showContentOrFailure(true, false);
                    }
                }
            }
        }
    }

    public void showSpeakers(ArrayList<Speaker> speakerList) {
        // Adapter and divider are built once per list view; later calls only swap the list. The
        // old decoration is removed first so dividers do not stack.
        if (adapter == null) {
            adapter = createAdapter(speakerList);

            if (dividerDecoration != null) {
                recyclerView.removeItemDecoration(dividerDecoration);
            }
            dividerDecoration = new HorizontalDividerItemDecoration.Builder(activity)
                    .drawableProvider(adapter)
                    .build();
            recyclerView.addItemDecoration(dividerDecoration);
            recyclerView.setAdapter(adapter);
        } else {
            // An existing adapter only gets the new list.
            adapter.setSpeakers(speakerList);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == failedView) {
            // Tapping the failure view schedules an auto refresh, which leads to onRefreshBegin
            // and loadFirstPage.
            finishRefreshDelayed();
        }
    }

    /**
     * Waits 300 ms before calling autoRefresh. It does nothing before the view has been created.
     */
    public void finishRefreshDelayed() {
        if (refreshFrame == null) {
            return;
        }
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 300);
    }

    @Override
    public void onSpeakerClick(Speaker speaker, int position) {
        if (speaker != null) {
            // The detail screen receives the whole current speaker list and the tapped position.
            Intent intent = new Intent(activity, VirtualAnchorDetailActivity.class);
            intent.putExtra("speakers", speakersResult.speakers);
            intent.putExtra("index", position);
            startActivityWithAnim(intent, R.anim.push_left_in,
                    R.anim.push_right_out);
            HashMap<String, String> params = new HashMap<>();
            params.put("sp_n", speaker.speaker_name);
            params.put("sp_id", speaker.speaker_no);
            params.put("i", String.valueOf(position));
            params.put("sp_n", speaker.speaker_name);
        }
    }

    @Override
    public void onSpeakerPlayClick(Speaker speaker, int position) {
        if (speaker != null) {
            if (StringUtils.isNotEmpty(speaker.audio_url)) {
                // The adapter marks the row as playing only when playSource returns 1.
                int result = playSource(speaker.audio_url, position, 0);
                HashMap<String, String> params = new HashMap<>();
                params.put("sp_n", speaker.speaker_name);
                params.put("sp_id", speaker.speaker_no);
                params.put("i", String.valueOf(position));
                if (result == 1) {
                    adapter.setPlayingPosition(position);
                    adapter.setPlayableItem(playItem);
                }
            }
        }
    }

    /**
     * The returned int is the query type. It goes to SpeakerListLoader and into the load-more
     * request. A value of 1 also switches one request argument, and 1 or 2 pick which cache
     * receives load-more pages.
     */
    public abstract int unregisterReceiver2();

    /**
     * Called inside CacheForEverHelper.execute from loadData. The result, which may be null,
     * becomes speakersResult.
     */
    public abstract SpeakersQryByCategResult registerReceiver2();

    /**
     * Called from showSpeakers once per list view. The adapter also serves as the divider's
     * drawable provider.
     */
    public abstract VirtualAnchorAdapter createAdapter(ArrayList<Speaker> speakerList);

    @Override
    public void onHttpResult(BaseHttpResult obj, int extra) {
        // Handles only the current load-more request's answer.
        if (obj.getHttpRequest() == speakersRequest) {
            // Network errors with extra 1 or 2 show a toast and end load-more with -1.
            if (extra == 1) {
                showToast(R.string.network_exception_retry_later);
                recyclerView.loadMoreComplete(-1);
            } else if (extra == 2) {
                showToast(R.string.network_timeout);
                recyclerView.loadMoreComplete(-1);
            } else {
                SpeakersQryByCategResult speakersQryByCategResult = (SpeakersQryByCategResult) obj;
                if (speakersQryByCategResult.requestSuccess()) {
                    if (speakersQryByCategResult.size() > 0) {
                        // Appends the page to the held result before notifying the adapter. The
                        // cache then receives the whole accumulated list.
                        speakersResult.addList(speakersQryByCategResult.speakers);
                        adapter.notifyDataSetChanged();
                        if (!speakersResult.hasMore()) {
                            recyclerView.setNoMore(true);
                        } else {
                            recyclerView.loadMoreComplete(1);
                        }
                        int queryType = unregisterReceiver2();
                        if (1 == queryType) {
                            //缓存虚拟主播数据
                            CacheForEverHelper.saveVirtualAnchorList(speakersResult);
                        } else if (2 == queryType) {
                            //缓存真人主播数据
                            CacheForEverHelper.saveRealAnchorList(speakersResult);
                        }
                    } else {
                        // A successful empty page switches load-more off.
                        recyclerView.setNoMore(true);
                    }
                } else {
                    showToast(speakersQryByCategResult.getMessage());
                    // A server-side failure shows its message and ends load-more with 0.
                    recyclerView.loadMoreComplete(0);
                }
            }
        }
    }

    @Override
    protected void tryLazyLoad(){
        super.tryLazyLoad();
        // Redraws rows after the base lazy load.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlaybackComplete() {
        super.onPlaybackComplete();
        if (adapter != null) {
            // After playback ends, the playing item is cleared and the rows are redrawn.
            // showPlaybackError does the same after an error.
            adapter.setPlayableItem(null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void showPlaybackError() {
        super.showPlaybackError();
        if (adapter != null) {
            adapter.setPlayableItem(null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onOpening() {
        super.onOpening();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPaused() {
        super.onPaused();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls stopIfCurrent whenever the fragment pauses.
        stopIfCurrent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels both the first-page loader and the load-more request when the view goes away.
        cancelSpeakerHelper();
        cancelSpeakersRequest();
        // The adapter belongs to the destroyed list; showSpeakers builds one for the new list.
        adapter = null;
    }

    @Override
    protected boolean shouldLazyLoad() {
        // Lazy loading is wanted only when nothing was restored.
        return firstLoad3;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The result is saved only when present; the page index is always saved. onCreate restores
        // both.
        if (speakersResult!=null){
            outState.putSerializable("anchor_result",speakersResult);
        }
        outState.putInt("page_index",pageIndex);
    }
}
