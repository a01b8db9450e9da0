/*
 * Shows one Tag's works as a paged, pull-to-refresh list with a flipping banner header, and turns
 * list-item actions into playback or navigation. On lazy load it fills worksResult and
 * bannersResult from memory or the cache, then handler message 100001 draws them; on a first load
 * it also schedules an automatic pull-to-refresh. A refresh starts one banner request and one
 * first-page request. onResult sends each works result to handleFirstPage or handleLoadMore by
 * comparing request identity, and those handlers update worksResult, the adapter and the cache.
 * Banner data sets the flipper's children and indicator dots, and message 100002 starts
 * auto-flipping.
 */
package com.iflytek.uvoice.res;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.iflytek.common.system.UrlOpener;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.BaseWorks;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.Works;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipperListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.FreeWorksQueryRequest;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.request.WorksListRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.WorksRequestResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.res.adapter.WorksAdapter;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagWorksFragment extends PlaybackActivity implements XRecyclerView.LoadingListener, PtrHandler, FlipperListener,
        ResultCallback, View.OnClickListener, WorksAdapter.WorksActionListener {

    /**
     * Five seconds in milliseconds, used both as the flipper's interval and as the delay before
     * the first auto-flip.
     */
    private static final int DEFAULT_DELAY = 5000;

    public PtrClassicFrameLayout refreshLayout;
    public XRecyclerView recyclerView;
    public WorksAdapter adapter;
    public RecyclerView.RecycledViewPool recycledViewPool;
    public TextView emptyText;
    public View emptyView;
    public ViewStub bannerStub;
    /**
     * Tag whose works are listed; read from the "tag" argument, and when it is null loadFirstPage
     * and loadNextPage do nothing.
     */
    public Tag tag;

    /**
     * Zero-based page of the last works request: reset to 0 by loadFirstPage, advanced by
     * loadNextPage, and kept across recreation in onSaveInstanceState.
     */
    public int pageIndex;
    /**
     * True until saved works or banners exist; canLazyLoad returns it, and message 100001 uses it
     * to decide between an automatic refresh and an empty-state view.
     */
    public boolean isFirstLoad = true;
    public int pageSize = 20;
    public ResizeOptions resizeOptions;
    /**
     * Holds the latest first-page and next-page requests; onResult compares a result's request
     * against these references, so a result from a replaced or cancelled request matches neither
     * and is ignored.
     */
    public WorksListRequest firstPageRequest;
    public WorksListRequest nextPageRequest;

    public View bannerHeader;
    public View bannerContainer;
    public ImageView[] indicatorDots;
    public LinearLayout indicatorLayout;
    public EnViewFlipper bannerFlipper;
    /**
     * Accumulated works for all loaded pages; load-more appends to it, and it is saved and
     * restored with the instance state.
     */
    public WorksRequestResult worksResult;
    public Banners_qryResult bannersResult;
    public BannersRequest bannerRequest;
    public FreeWorksQueryRequest sampleRequest;
    public UserVipInfoRequest pendingRequest;

    /**
     * Handles banner responses only when status is 0: it shows them, keeps them for state saving
     * and indicator math, and caches them by tag type. Any other status leaves the current banners
     * in place.
     */
    public final ResultCallback bannerCallback = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int status) {
            Banners_qryResult banners = (Banners_qryResult) result;
            if (status == 0) {
                handleBanners(banners);
                bannersResult = banners;
                CacheForEverHelper.saveBanners(banners, tag.getTagType());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values are read before the view exists, so onActivityCreated can draw them
        // without a network call; isFirstLoad stays true only when neither the banners nor the
        // works were saved.
        Bundle args = getArguments();
        if (args != null) {
            tag = (Tag) args.getSerializable("tag");
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("audio_sample_banner")) {
                bannersResult = (Banners_qryResult) savedInstanceState.getSerializable("audio_sample_banner");
            }
            if (savedInstanceState.containsKey("audio_sample_result")) {
                worksResult = (WorksRequestResult) savedInstanceState.getSerializable("audio_sample_result");
            }
            pageIndex = savedInstanceState.getInt("page_index");
            isFirstLoad = bannersResult == null && worksResult == null;
        }
        Context context = getContext();
        // Decode size for banner images is about two thirds of the screen width at a 108:45 aspect
        // ratio, scaled by two thirds again. For a 1080 px wide screen, width is
        // (int)(1080*0.67)=723 and height is (int)(723/108*45*0.67)=201.
        int targetWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.67f);
        int targetHeight = (int) (((float) targetWidth / 108 * 45) * 0.67f);
        resizeOptions = new ResizeOptions(targetWidth, targetHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_list_works, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        // A shared pool only takes effect when setRecycledViewPool was called before this view was
        // created.
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(this);

        bannerStub = (ViewStub) view.findViewById(R.id.list_banner_stub);
        // The banner header is inflated without a parent so it can be added to and removed from
        // the list's headers later, when banner data arrives.
        bannerHeader = LayoutInflater.from(getContext()).inflate(R.layout.banner_view_layout, null);
        bannerHeader.setTag(R.id.list_header_tag, "banner_view_tag");
        initBanner(bannerHeader);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored data is drawn through the handler instead of waiting for lazy load.
        if (!isFirstLoad) {
            handler.sendEmptyMessage(100001);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            refreshWithDelay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each outstanding request is cancelled so that no callback reaches this object after it
        // is destroyed.
        cancelRequests();
        cancelNextPageRequest();
        cancelPendingRequest();
        cancelSampleRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending refresh posted by refreshWithDelay so it cannot run against a
        // destroyed view.
        handler.removeCallbacks(autoFlipTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerFlip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-flipping is stopped in onPause and restarted here after one full interval, only
        // when banners are loaded.
        if (bannersResult != null && !CollectionUtils.isEmpty(bannersResult.banners)) {
            handler.sendEmptyMessageDelayed(100002, DEFAULT_DELAY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bannersResult != null) {
            outState.putSerializable("audio_sample_banner", bannersResult);
        }
        if (worksResult != null) {
            outState.putSerializable("audio_sample_result", worksResult);
        }
        outState.putInt("page_index", pageIndex);
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // 100002 starts banner flipping. 100001 draws whatever worksResult and bannersResult hold,
        // from restored state or the cache. A first load then triggers a refresh; otherwise an
        // empty result shows the empty view with the refresh_list text.
        switch (msg.what) {
            case 100002:
                startBannerFlip();
                break;
            case 100001:
                if (worksResult == null || worksResult.isEmpty()) {
                    if (!isFirstLoad) {
                        updateViewState(true, false);
                    }
                } else {
                    showWorks(worksResult);
                }
                handleBanners(bannersResult);
                if (isFirstLoad) {
                    refreshWithDelay();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // When no next page can be requested, the footer is switched to its no-more state so
        // load-more stops firing.
        if (!loadNextPage()) {
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public void onLayoutReady(View contentView) {

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadFirstPage();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh may start only when the recycler view cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onChildChanged(int position, boolean isLeft) {
        // The flipper reports the shown child's position, which highlightIndicator maps onto the
        // at most ten dots.
        highlightIndicator(position);
    }

    @Override
    public boolean onChildClicked(View view, int childPosition) {
        if (view != null) {
            // showBanners stores each Banner as a view tag under this key; returning true tells
            // the flipper the click was handled.
            Object tag = view.getTag(R.id.adapter_view_holder_key);
            if (tag != null && tag instanceof Banner) {
                Banner banner = (Banner) tag;
                openBanner(banner, null, childPosition);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResult(BaseHttpResult result, int status) {
        if (result == null) {
            return;
        }
        if (result.getHttpRequest() == firstPageRequest) {
            handleFirstPage((WorksRequestResult) result, status);
        } else if (result.getHttpRequest() == nextPageRequest) {
            handleLoadMore((WorksRequestResult) result, status);
        }
    }

    public final void handleFirstPage(WorksRequestResult result, int status) {
        // The refresh header is closed first so it is dismissed whatever the outcome.
        refreshLayout.refreshComplete();
        // Status 1 and status 2 both keep any works already on screen and show the empty view only
        // when there is nothing to show.
        if (status == 1) {
            if (worksResult == null || CollectionUtils.isEmpty(worksResult.works)) {
                updateViewState(true, true);
            }
        } else if (status == 2) { // 请求失败
            if (worksResult == null || CollectionUtils.isEmpty(worksResult.works)) {
                updateViewState(true, true);
            }
        } else {
            if (result.requestSuccess()) {
                // A successful first page replaces worksResult instead of appending, and the list
                // footer is reset before the new data is bound.
                worksResult = result;
                if (!CollectionUtils.isEmpty(worksResult.works)) {
                    updateViewState(false, true);
                    recyclerView.reset();
                    showWorks(worksResult);
                    if (!worksResult.hasMore()) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {
                    updateViewState(true, false);
                }
                // Even an empty successful page is cached under the tag name, so a later lazy load
                // reads the same empty result.
                CacheForEverHelper.saveSample(result, tag.getTagName());
            } else if (worksResult == null || worksResult.isEmpty()) {
                updateViewState(true, true);
            }
        }
    }

    public final void loadFirstPage() {
        if (tag == null) {
            return;
        }
        // Cancelling the previous first-page and banner requests keeps overlapping refreshes from
        // both writing to the list.
        cancelRequests();

        bannerRequest = new BannersRequest(tag.getTagName(), bannerCallback);
        bannerRequest.start(hostActivity);

        // The assignment inside the argument resets pageIndex to 0 while the first page is
        // requested, so the next load-more asks for page 1.
        firstPageRequest = new WorksListRequest("1", tag.getTagName(), pageIndex = 0, pageSize, this);
        firstPageRequest.setNeedTotalCount(true);
        firstPageRequest.start(hostActivity);
    }

    public final boolean loadNextPage() {
        // Load-more needs a first page already loaded that reports more data; otherwise it returns
        // false and onLoadMore marks the list as finished.
        if (tag == null || worksResult == null || !worksResult.hasMore()) {
            return false;
        }
        cancelNextPageRequest();

        // Pre-increment: after the first page (index 0) this requests index 1, then 2, and so on.
        nextPageRequest = new WorksListRequest("1", tag.getTagName(), ++pageIndex, pageSize, this);
        nextPageRequest.start(hostActivity);
        return true;
    }

    public final void handleLoadMore(WorksRequestResult result, int status) {
        // Unlike the first page, load-more failures show a toast. Status 1 gets the network-error
        // message and status 2 the server-error message, and both end the footer's loading state
        // with -1.
        if (status == 1) {
            showToast(R.string.network_error_and_retry);
            recyclerView.loadMoreComplete(-1);
        } else if (status == 2) { // 请求失败
            showToast(R.string.server_error_and_retry);
            recyclerView.loadMoreComplete(-1);
        } else {
            if (result.requestSuccess()) {
                if (result.worksSize() > 0) {
                    // New works are appended to the shared worksResult that the adapter already
                    // shows, so notifying the adapter is enough to display them.
                    worksResult.addWorksList(result.works);
                    adapter.notifyDataSetChanged();
                    if (!worksResult.hasMore()) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {
                    // A successful page with no works ends paging even if earlier pages reported
                    // more.
                    recyclerView.setNoMore(true);
                }
            } else { // 请求结果无效
                showToastText(result.getMessage());
                recyclerView.loadMoreComplete(0);
            }
        }
    }

    /**
     * Shows the list instead of the empty view, then after 600 ms runs autoFlipTask, which starts
     * the header's auto-refresh; that in turn calls onRefreshBegin and loadFirstPage. Returns when
     * the view has not been created yet.
     */
    public final void refreshWithDelay() {
        if (refreshLayout == null) {
            return;
        }
        updateViewState(false, false);
        handler.postDelayed(autoFlipTask, 600);
    }

    public Runnable autoFlipTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.autoRefresh();
        }
    };

    public final void handleBanners(Banners_qryResult result) {
        // The header is added at most once, because hasHeaderView guards against duplicates; a
        // null or empty result removes it.
        if (result != null && result.size() > 0) {
            showBanners(result.banners);
            if (!recyclerView.hasHeaderView(bannerHeader)) {
                recyclerView.addHeaderView(bannerHeader);
            }
        } else {
            recyclerView.removeHeaderView(bannerHeader);
        }
    }

    public final void showWorks(WorksRequestResult result) {
        showWorksList(result.works);
    }

    /**
     * The adapter is created on first use with this object as its listener; later calls only swap
     * its data.
     */
    public final void showWorksList(ArrayList<Works> works) {
        if (adapter == null) {
            adapter = new WorksAdapter(hostActivity, works);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setWorks(works);
        }
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        this.recycledViewPool = recycledViewPool;
    }

    public final void initBanner(View container) {
        bannerContainer = container.findViewById(R.id.listview_banner_container);
        bannerFlipper = (EnViewFlipper) bannerContainer.findViewById(R.id.flipper_banner);
        int screenWidth = ScreenUtils.getScreenWidth(hostActivity);
        ViewGroup.LayoutParams params = bannerFlipper.getLayoutParams();
        // The flipper keeps a 108:45 aspect ratio over the full screen width; a 1080 px screen
        // gives a height of 1080*45/108 = 450 px.
        params.height = screenWidth * 45 / 108;
        bannerFlipper.setListener(this);
        bannerFlipper.setPrimaryAnimations(hostActivity, R.anim.push_left_in, R.anim.push_left_out);
        bannerFlipper.setSecondaryAnimations(hostActivity, R.anim.push_right_in, R.anim.push_right_out);

        indicatorLayout = (LinearLayout) bannerContainer.findViewById(R.id.indicater_banner);
    }

    public final void showBanners(List<Banner> banners) {
        if (banners != null) {
            bannerContainer.setVisibility(View.VISIBLE);
            // 先修正子视图数量，再绑定数据
            int targetSize = banners.size();
            int currentSize = bannerFlipper.getChildCount();
            if (currentSize > targetSize) { // 子视图过多，删除后面的部分
                // Always removes at index targetSize, because each removal shifts later children
                // down. For 5 children and 3 banners, index 3 is removed twice.
                for (int i = currentSize - 1; i >= targetSize; i--) {
                    bannerFlipper.removeViewAt(targetSize);
                }
            } else if (currentSize < targetSize) { // 子视图不足，添加新的子视图
                for (int i = currentSize; i < targetSize; i++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_flipperview, null);
                    SimpleDraweeView banner = (SimpleDraweeView) view;
                    bannerFlipper.addView(banner);
                }
            }
            // After the loop above the child count equals banners.size(), so banners.get(i) stays
            // in range.
            int childCount = bannerFlipper.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Banner b = banners.get(i);
                SimpleDraweeView banner = (SimpleDraweeView) bannerFlipper.getChildAt(i);
                banner.setTag(R.id.adapter_view_holder_key, b);
                FrescoHelper.loadImage(banner, b.img_url, resizeOptions);
            }
            bannerFlipper.setFlipInterval(DEFAULT_DELAY);
            updateIndicators(banners);

            // Auto-flipping is scheduled only when there is more than one banner to flip between.
            if (banners.size() > 1) {
                handler.sendEmptyMessageDelayed(100002, DEFAULT_DELAY);
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public final void updateIndicators(List<Banner> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }
        int size = banners.size();
        // A single banner needs no dots, so any existing dots are removed and the array is cleared
        // to allow them to be rebuilt later.
        if (size <= 1) {
            indicatorLayout.setVisibility(View.GONE);
            if (indicatorDots != null) {
                indicatorLayout.removeAllViews();
                indicatorDots = null;
            }
            return;
        }
        // At most ten dots are shown; highlightIndicator wraps positions past ten with the same
        // cap.
        if (size > 10) {
            size = 10;
        }
        indicatorLayout.setVisibility(View.VISIBLE);
        // Dots are rebuilt only when their count changes; each is 6 dp square with half that as a
        // margin on each side, and the first starts selected.
        if (indicatorDots == null || indicatorDots.length != size) {
            indicatorLayout.removeAllViews();
            indicatorDots = new ImageView[size];
            int dotSize = DensityUtils.dpToPx(6f, hostActivity);
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(hostActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
                layoutParams.setMargins(dotSize / 2, 0, dotSize / 2, 0);
                imageView.setLayoutParams(layoutParams);
                indicatorDots[i] = imageView;
                indicatorLayout.addView(indicatorDots[i]);
                if (i == 0) {
                    indicatorDots[i].setBackgroundResource(R.drawable.bg_indicator_selected);
                } else {
                    indicatorDots[i].setBackgroundResource(R.drawable.bg_indicator_unselected);
                }
            }
        }
    }

    @Override
    public void onItemClick(Works works, int position) {
        if (works == null || !StringUtils2.isNotBlank(works.audio_url)) { // 无效作品
            return;
        }
        // playSource belongs to the parent class; only when it returns 1 does the adapter mark
        // this row as selected and playing.
        int playerStatus = playSource(works.audio_url, position, tag.getTagType());
        if (playerStatus == 1) {
            if (adapter != null) {
                adapter.setSelectedPosition(position);
                adapter.setPlayingItem(currentItem);
            }
        }
    }

    @Override
    public void onSpeakerClick(Works works) {
        // Any current playback is stopped before the null check, so even a null item stops the
        // player.
        stopCurrentPlayback();
        final Context context = getContext();
        if (works == null) {
            return;
        }
        // Works with more than one speaker are not opened; a single-button dialog is shown
        // instead, and confirming it opens the configured website, or the sales_manager string
        // when none is set.
        if (works.hasMultiSpeaker()) { // 多发音人作品，弹窗提示
            final AskDialog dialog = new AskDialog(context, getString(R.string.dialog_multi_speaker), null,
                    getString(R.string.helper_link), null, false);
            dialog.setListener(new AskDialog.AskDialogListener() {
                @Override
                public void onConfirmed() {
                    AppBaseConfigResult config = CacheForEverHelper.getAppBaseConfig();
                    String url = null;
                    if (config != null && StringUtils2.isNotBlank(config.website)) {
                        url = config.website;
                    }
                    if (StringUtils2.isBlank(url)) {
                        url = getString(R.string.sales_manager); // 配置中没有网址时使用默认地址
                    }
                    UrlOpener.openUrl(context, url);
                }

                @Override
                public void onCancelled() {

                }
            });
            dialog.showSingleButton();
            dialog.show();
        } else { // 进入试听
            String text = works.getWorksText();
            // Synthesis opens only for works that have non-blank text.
            if (StringUtils2.isNotBlank(text)) {
                openSynthesis(works);
            }
        }
    }

    @Override
    public void onTagClick(Works works, Tag tag, int position) {
        if (tag != null) {
            Intent intent = new Intent(hostActivity, CategoryDetailActivity.class);
            intent.putExtra("extra_tag", tag);
            startActivityWithDefaultAnim(intent);
        }
    }

    @Override
    public void onPlayClick(Works works, int position) {
        if (works == null) {
            return;
        }
        Intent intent = new Intent(hostActivity, WorksPlayActivity.class);
        intent.putExtra("works", works);
        // The play screen receives the works object and a fixed source marker of 2.
        intent.putExtra("from.key", 2);
        startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    public final void cancelSampleRequest() {
        if (sampleRequest != null) {
            sampleRequest.cancel();
        }
    }

    public final void cancelRequests() {
        if (firstPageRequest != null) {
            // References are cleared after cancelling so onResult can no longer match a late
            // response to them.
            firstPageRequest.cancel();
            firstPageRequest = null;
        }
        if (bannerRequest != null) {
            bannerRequest.cancel();
        }
    }

    public final void cancelNextPageRequest() {
        if (nextPageRequest != null) {
            nextPageRequest.cancel();
            nextPageRequest = null;
        }
    }

    public final void cancelPendingRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    public final void startBannerFlip() {
        if (bannerFlipper != null && !bannerFlipper.isStarted()) {
            bannerFlipper.startFlipping();
        }
    }

    public final void stopBannerFlip() {
        if (bannerFlipper != null && bannerFlipper.isStarted()) {
            bannerFlipper.stopFlipping();
        }
    }

    /**
     * showResult true shows the empty view and hides the list. Its text is not_content when
     * networkError is true and refresh_list otherwise. showResult false shows the list and hides
     * the empty view if it was ever inflated.
     */
    public final void updateViewState(boolean showResult, boolean networkError) {
        if (showResult) {
            inflateEmptyView();
            // Returns with the list visible when the stub was already used elsewhere and the empty
            // view never existed.
            if (emptyText == null || emptyView == null) {
                return;
            }
            if (networkError) {
                emptyText.setText(R.string.not_content);
            } else {
                emptyText.setText(R.string.refresh_list);
            }
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public final void inflateEmptyView() {
        // The stub is nulled after it is inflated, because a ViewStub can be inflated only once;
        // later calls reuse emptyView.
        if (emptyView == null && bannerStub != null) {
            emptyView = bannerStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.tv_loading_text);
            emptyView.setOnClickListener(this);
            bannerStub = null;
        }
    }

    public final void highlightIndicator(int index) {
        if (indicatorDots == null || indicatorLayout == null || indicatorDots.length == 0) {
            return;
        }
        // The dot count is derived again from bannersResult rather than from the array, so missing
        // banners hide the indicator row.
        int bannerCount = bannersResult != null && !CollectionUtils.isEmpty(bannersResult.banners) ? bannersResult.size() : 0;

        if (bannerCount <= 0) {
            indicatorLayout.setVisibility(View.GONE);
            return;
        }
        int maxDotCount = bannerCount > 10 ? 10 : bannerCount;
        // Positions wrap onto the capped dot count: with 12 banners there are 10 dots, and
        // position 11 highlights dot 1.
        int dotIndex = index % maxDotCount;
        if (dotIndex >= indicatorDots.length) {
            return;
        }
        for (int i = 0; i < indicatorDots.length; i++) {
            if (i == dotIndex) {
                indicatorDots[i].setBackgroundResource(R.drawable.bg_indicator_selected);
            } else {
                indicatorDots[i].setBackgroundResource(R.drawable.bg_indicator_unselected);
            }
        }
    }

    @Override
    public void showPlaybackError() {
        super.showPlaybackError();
        if (adapter != null) {
            // Clearing the playing item on error and on completion lets the adapter redraw every
            // row as not playing.
            adapter.setPlayingItem(null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayerOpening() {
        super.onPlayerOpening();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayerStart() {
        super.onPlayerStart();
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
    public void onPlaybackComplete() {
        super.onPlaybackComplete();
        if (adapter != null) {
            adapter.setPlayingItem(null);
            adapter.notifyDataSetChanged();
        }
    }

    public final void openSynthesis(BaseWorks works) {
        SynthInfo info = new SynthInfo();
        info.speaker_no = works.getSpeakerNo();
        info.bgmusic_no = works.getBgMusicNo();
        info.speaking_rate = works.getSpeakerRate() + "";

        String speakingText = works.getWorksText();
        // The works text is passed through LyricUtils.stripMatches with an empty replacement, then
        // through roundTimestamps, before it is used as the synthesis text.
        speakingText = LyricUtils.stripMatches(speakingText, "");
        speakingText = LyricUtils.roundTimestamps(speakingText);
        info.speaking_text = speakingText;

        Speaker speaker = new Speaker();
        speaker.speaker_no = works.getSpeakerNo();
        speaker.speaker_name = works.getSpeakerName();
        speaker.img_url = works.getSpeakerImgUrl();
        speaker.is_vip = works.getSpeakerVip();

        BgMusic bgMusic = null;
        // Background music is attached only when both its number and its audio URL are non-blank;
        // otherwise null is passed.
        if (StringUtils2.isNotBlank(works.getBgMusicNo()) && StringUtils2.isNotBlank(works.getBgMusicAudioUrl())) {
            bgMusic = new BgMusic();
            bgMusic.music_id = works.getBgMusicNo();
            bgMusic.music_name = works.getBgMusicName();
            bgMusic.audio_url = works.getBgMusicAudioUrl();
        }

        Intent intent = CreateWorkPresenter.createWorkIntent(getContext(), info, speaker, bgMusic,
                works.getSpeakerRate(), works.getWorksId(), works.getWorksName(), null, null, null, 4);
        // Works type 1 maps to fromtype 1 and type 2 to fromtype 3; any other type adds no
        // fromtype extra.
        if (works.getType() == 1) {
            intent.putExtra("fromtype", 1);
        } else if (works.getType() == 2) {
            intent.putExtra("fromtype", 3);
        }

        startActivity(intent);
    }

    public final void openBanner(Banner banner, String tag, int position) {
        if (banner == null || !StringUtils2.isNotBlank(banner.link_url)) {
            return;
        }
        if (banner.link_url.startsWith("http://") || banner.link_url.startsWith("https://")) { // 网页链接
            Intent intent = new Intent(hostActivity, CommonH5Activity.class);
            intent.putExtra("link_url", banner.link_url);
            intent.putExtra("title", banner.banner_title);
            startActivityWithDefaultAnim(intent);
        } else {
            Intent intent = new Intent(hostActivity, StartUpClientTransitActivity.class);
            intent.setData(Uri.parse(banner.link_url));
            startActivityWithDefaultAnim(intent);
        }
    }

    @Override
    public boolean canLazyLoad() {
        return isFirstLoad;
    }

    @Override
    public void onLazyLoad() {
        // Without works in memory, both works and banners are read from the cache through
        // CacheForEverHelper.execute, and drawing is posted to the handler with message 100001.
        // With works in memory, the message is sent right away.
        if (worksResult == null || worksResult.isEmpty()) {
            CacheForEverHelper.execute(new Runnable() {
                @Override
                public void run() {
                    if (tag != null) {
                        worksResult = CacheForEverHelper.getSample(tag.getTagName());
                        bannersResult = CacheForEverHelper.getBanners(tag.getTagType());
                        handler.sendEmptyMessage(100001);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(100001);
        }
        refreshView();
    }

    @Override
    public void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (visible) {
            refreshView();
        } else {
            loadDataOnShow();
            // 上报Sunflower
            HashMap<String, String> par = new HashMap<>();
            if (tag != null) {
                par.put("", String.valueOf(tag.getTagType()));
                par.put("", tag.getTagName());
            }
            SunflowerHelper.endSessionWithParams(hostActivity, "", "", par);
        }
    }
}
