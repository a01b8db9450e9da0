/*
 * Shows one tab of sample works as a paging list with a banner carousel above it, pull-to-refresh,
 * and an error/empty view. Data shown first comes from saved instance state or from
 * CacheForEverHelper, and is drawn when message 100001 reaches onHandleMessage; a network refresh
 * then requests the banners and page 0 of the works. onHttpResult tells first-page and load-more
 * results apart by the request object they came from, and load-more appends to worksResult. The
 * banner flipper starts on a delayed message 100002 and stops in onPause. Item callbacks from
 * SampleAdapter play audio, open the player, open a category page or start a new synthesis.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.system.UrlOpener;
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
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipperListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.request.HomeAudioRequest;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.WorksRequestResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.res.adapter.SampleAdapter;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.uvoice.utils.NavigationUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SampleFragment extends BaseBusinessFragment implements View.OnClickListener, HttpCallback, FlipperListener, SampleAdapter.OnItemActionListener, XRecyclerView.LoadingListener, PtrHandler{

    /**
     * Holds page 0 plus every later page appended by handleLoadMoreResult; it is written to saved
     * state and to the cache, and it decides whether loading more is allowed.
     */
    private WorksRequestResult worksResult;
    private Banners_qryResult bannersResult;
    /** 是否需要请求服务数据 */
    private boolean needLoad = true;

    /**
     * Zero-based index of the last page that arrived with works; refreshFirstPage resets it to 0
     * and it is saved with the instance state.
     */
    private int pageIndex;
    private SampleAdapter adapter;
    private Tag tabTag; //tab默认对应标签
    private XRecyclerView recyclerView;
    /**
     * Takes effect only if it is set before onViewCreated, because it is applied to the list only
     * there.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;  //外部传入的RecyclerView复用池

    private PtrClassicFrameLayout refreshFrame;
    private ViewStub failedViewStub;
    private View emptyView;
    private TextView emptyText;
    private HttpRequest dataRequest;
    private HomeAudioRequest worksRequest;
    private BannersRequest bannersRequest;
    private HomeAudioRequest loadMoreRequest;
    private UserVipInfoRequest listRequest;

    private View bannerHeaderView;
    private View bannerLayout;
    private EnViewFlipper bannerFlipper;
    private LinearLayout bannerDots;
    /**
     * One dot per banner, capped at 10, rebuilt by createDots whenever the count changes.
     */
    private ImageView[] dotViews;

    /**
     * Decode size for banner images, computed once in onCreate from the display width.
     */
    private ResizeOptions imageResizeOptions;

    /**
     * Shows and caches the banners only when errCode is 0; on any other code the current banners
     * stay on screen.
     */
    private final HttpCallback bannersCallback = new HttpCallback() {
        @Override
        public void onHttpResult(BaseHttpResult result, int errCode) {
            Banners_qryResult qryResult = (Banners_qryResult) result;
            if (errCode == 0) {
                showBanners(qryResult);
                bannersResult = qryResult;
                // Cached under the tag type, the same key loadData reads back with getBanners.
                CacheForEverHelper.saveBanners(qryResult, tabTag.getTagType());
            }
        }
    };

    private int pageSize = 20;

    /**
     * Passes the clicked view's context and the value 3 to NavigationUtil; the host activity is
     * read but not used.
     */
    private View.OnClickListener navigateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Activity hostActivity = activity;
            NavigationUtil.navigate(view.getContext(), 3);
        }
    };

    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        recycledViewPool = pool;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tabTag = (Tag) bundle.getSerializable("tag");
        }
        // These keys must match the ones written in onSaveInstanceState.
        if (saveInstanceState != null) {
            if (saveInstanceState.containsKey("audio_sample_banner")) {
                bannersResult = (Banners_qryResult) saveInstanceState
                        .getSerializable("audio_sample_banner");
            }
            if (saveInstanceState.containsKey("audio_sample_result")) {
                worksResult = (WorksRequestResult) saveInstanceState
                        .getSerializable("audio_sample_result");
            }
            pageIndex = saveInstanceState.getInt("page_index");
            // Data restored for either part is enough to skip the lazy network load, and
            // onActivityCreated then draws it straight away.
            needLoad = bannersResult == null && worksResult == null;
        }

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Example: at 1080 px display width, the width is (int) 723.6 = 723 and the height is
        // (int) (723 / 108 * 45 * 0.67) = 201.
        int bannerImageWidth = (int) (displayMetrics.widthPixels * 0.67f);
        int bannerImageHeight = (int) (bannerImageWidth / 108f * 45f * 0.67f);
        imageResizeOptions = new ResizeOptions(bannerImageWidth, bannerImageHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sample_fragment_layout, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) view.findViewById(R.id.sample_tab_rv);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        // The pool is shared with other lists only when setRecycledViewPool was called before this
        // point.
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }

        refreshFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        refreshFrame.disableWhenHorizontalMove(true);
        // The pull-to-refresh header remembers its last update time per fragment instance.
        refreshFrame.setLastUpdateTimeRelateObject(this);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        refreshFrame.setPtrHandler(this);
        failedViewStub = (ViewStub) view.findViewById(R.id.query_failed_view_stub);

        // Inflated with no parent because showBanners attaches it later as a list header, and only
        // when banners exist. The tag marks it as the banner header.
        bannerHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.sample_banner_layout, null);
        bannerHeaderView.setTag(R.id.banner_view_tag, "banner_view_tag");
        initBanner(bannerHeaderView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!needLoad) { //已有恢复的数据，直接展示
            handler.sendEmptyMessage(100001);
        }
    }

    /**
     * The flipper height keeps a 108:45 ratio to the screen width. Example: a 1080 px screen gives
     * 1080 * 45 / 108 = 450 px.
     */
    private void initBanner(View view) {
        bannerLayout = view.findViewById(R.id.banner_layout);
        bannerFlipper = (EnViewFlipper) bannerLayout.findViewById(R.id.banner_flipper);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        bannerFlipper.getLayoutParams().height = screenWidth * 45 / 108;
        bannerFlipper.setListener(this);
        bannerFlipper.setPrimaryAnimations(activity, R.anim.push_left_in, R.anim.push_right_in);
        bannerFlipper.setSecondaryAnimations(activity, R.anim.push_left_out, R.anim.push_right_out);
        bannerDots = (LinearLayout) bannerLayout.findViewById(R.id.banner_dots);
    }

    @Override
    protected void loadData() {
        // With no works in memory, the cached works and banners for this tag are read on
        // CacheForEverHelper's executor. The result goes back through handler instead of touching
        // the views from the runnable. If tabTag is null, nothing is posted.
        if (worksResult == null || worksResult.isEmpty()) {
            CacheForEverHelper.execute(new Runnable() {
                @Override
                public void run() {
                    if (tabTag != null) {
                        worksResult = CacheForEverHelper.getSample(tabTag.getTagName());
                        bannersResult = CacheForEverHelper.getBanners(tabTag.getTagType());
                        handler.sendEmptyMessage(100001);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(100001);
        }
        notifyVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel 5 s after the fragment resumes, but only if banners are loaded;
        // onPause stops it.
        if (bannersResult != null && !CollectionUtils.isEmpty(bannersResult.banners)) {
            handler.sendEmptyMessageDelayed(100002, 5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopFlipper();
    }

    @Override
    public void onViewReady(View view) {
    }

    @Override
    public void onLoadMore() {
        // loadNextPage returns false when there is no tag, no data or no further page, and the
        // list then stops offering load-more.
        if (!loadNextPage()) {
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the list is already scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refreshFirstPage();
    }

    @Override
    public void onChildChanged(int offset, boolean selected) {
        updateDotSelection(offset);
    }

    /**
     * Highlights the dot for the flipper's current child. The dot index wraps at the smaller of
     * the banner count and 10. Example: with 13 banners, child 11 maps to dot 11 % 10 = 1; with 3
     * banners, child 4 maps to dot 1.
     */
    private void updateDotSelection(int index) {
        if (dotViews == null || bannerDots == null || dotViews.length == 0) {
            return;
        }
        Banners_qryResult bannersQryResult = bannersResult;
        int n = 0;
        if (bannersQryResult != null && !CollectionUtils.isEmpty(bannersResult.banners)) {
            n = bannersResult.size();
        }
        if (n <= 0) {
            bannerDots.setVisibility(View.GONE);
            return;
        }
        int position = index % (n > 10 ? 10 : n);
        if (position >= dotViews.length) {
            return;
        }
        for (int i=0; i<dotViews.length; ++i) {
            if (i == position) {
                dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_sel);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_nor);
            }
        }
    }

    /**
     * Returns true only when the view carries the Banner that setBannerItems stored under
     * banner_colres_tag, so other views fall through to the flipper's default handling.
     */
    @Override
    public boolean onChildClicked(View view, int position) {
        if (view == null) {
            return false;
        }
        Object tag = view.getTag(R.id.banner_colres_tag);
        if (tag == null || !(tag instanceof Banner)) {
            return false;
        }
        Banner banner = (Banner) tag;
        openBanner(banner, null, position);

        return true;
    }

    private void openBanner(Banner banner, String execId, int position) {
        if (banner == null || !StringUtils.isNotEmpty(banner.link_url)) {
            return;
        }
        if (!banner.link_url.startsWith("http://") && !banner.link_url.startsWith("https://")) {
            Intent intent = new Intent(activity, StartUpClientTransitActivity.class);
            Uri uri = Uri.parse(banner.link_url);
            intent.setData(uri);
            startActivityWithDefaultAnim(intent);
        } else {
            Intent intent = new Intent(activity, CommonH5Activity.class);
            intent.putExtra("link_url", banner.link_url);
            intent.putExtra("title", banner.banner_title);
            startActivityWithDefaultAnim(intent);
        }
    }

    @Override
    public void onHttpResult(BaseHttpResult httpResult, int errorCode) {
        if (httpResult == null) {
            return;
        }
        // Matching is by object identity, so a result whose request is no longer held in
        // worksRequest or loadMoreRequest matches neither branch and is dropped.
        if (httpResult.getHttpRequest() == worksRequest) {
            handleWorksResult((WorksRequestResult) httpResult, errorCode);
        } else if (httpResult.getHttpRequest() == loadMoreRequest) {
            handleLoadMoreResult((WorksRequestResult) httpResult, errorCode);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicking the error/empty view is the retry action.
        if (view == emptyView) {
            autoRefresh();
        }
    }

    private Runnable refreshCompleteTask = new Runnable() {
        @Override
        public void run() {
            refreshFrame.refreshComplete();
        }
    };

    /**
     * Makes the list visible again and ends the refresh header's animation 600 ms later. It does
     * nothing before onViewCreated has set refreshFrame.
     */
    private void autoRefresh() {
        if (refreshFrame == null) {
            return;
        }
        showEmpty(false, false);
        handler.postDelayed(refreshCompleteTask, 600);
    }

    /**
     * Without a tag there is no key for either request, so nothing is sent. Earlier first-page
     * requests are cancelled first, so that only the newest works request can match in
     * onHttpResult.
     */
    private void refreshFirstPage() {
        if (tabTag == null) {
            return;
        }
        cancelFirstPageRequests();

        bannersRequest = new BannersRequest(tabTag.getTagName(), bannersCallback);
        bannersRequest.postRequest(activity);

        pageIndex = 0;
        // Always requests page 0 with caching enabled; pageIndex is reset to match.
        worksRequest = new HomeAudioRequest("1",
                tabTag.getTagName(), 0, pageSize, this);
        worksRequest.setCacheEnabled(true);
        worksRequest.postRequest(activity);
    }

    private void cancelFirstPageRequests() {
        if (worksRequest != null) {
            // Nulling the field also makes any late result of the cancelled request miss the
            // identity check in onHttpResult.
            worksRequest.cancel();
            worksRequest = null;
        }
        if (bannersRequest != null) {
            bannersRequest.cancel();
        }
    }

    private void handleWorksResult(WorksRequestResult result, int errorCode) {
        refreshFrame.autoRefresh();
        // Codes 1 and 2 are failures; the load-more path shows them as a network error and a
        // timeout. Either way the data already on screen is kept, and the network-error view
        // appears only when nothing is shown.
        if (errorCode == 1) {
            if (worksResult == null || CollectionUtils.isEmpty(worksResult.works)) {
                showEmpty(true, true);
            }
        } else if (errorCode == 2) {
            if (worksResult == null || CollectionUtils.isEmpty(worksResult.works)) {
                showEmpty(true, true);
            }
        } else {
            // On success the whole list is replaced. reset() clears the list's load-more state
            // before the first page goes in, and then no-more or load-more-complete is set from
            // hasMore.
            if (result.requestSuccess()) {
                worksResult = result;
                if (!CollectionUtils.isEmpty( worksResult.works)) {
                    showEmpty(false, true);
                    recyclerView.reset();
                    showWorks(result);
                    if (!worksResult.hasMore()) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {
                    // An empty successful page shows the no-resource message instead of the
                    // network-error one.
                    showEmpty(true, false);
                }
                // The result is cached under the tag name even when it is empty, so the next cache
                // read in loadData sees the empty list.
                CacheForEverHelper.saveSample(result, tabTag.getTagName());
            } else {
                if (worksResult == null || worksResult.isEmpty()) {
                    showEmpty(true, true);
                }
            }
        }
    }

    /**
     * A null or empty result detaches the header entirely. Otherwise the header is added only
     * once, checked with hasHeaderView.
     */
    private void showBanners(Banners_qryResult result) {
        if (result == null || result.size() <= 0) {
            recyclerView.removeHeaderView(bannerHeaderView);
        } else {
            setBannerItems(result.banners);
            if (!recyclerView.hasHeaderView(bannerHeaderView)) {
                recyclerView.addHeaderView(bannerHeaderView);
            }
        }
    }

    private void showWorks(WorksRequestResult result) {
        setWorkList(result.works);
    }

    /**
     * The adapter is built and attached on the first call; later calls only swap its list.
     */
    private void setWorkList(ArrayList<Works> worksList) {
        if (adapter == null) {
            adapter = new SampleAdapter(activity, worksList);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setWorks(worksList);
        }
    }

    /**
     * Resizes the flipper to exactly one drawee view per banner and reuses the views that already
     * exist. Example: 5 views and 3 banners remove index 3 twice; 2 views and 4 banners inflate 2
     * more.
     */
    private void setBannerItems(java.util.List<Banner> bannersList) {
        if (bannersList != null) {
            bannerLayout.setVisibility(View.VISIBLE);
            int imgBannerCount = bannersList.size();
            int viewCount = bannerFlipper.getChildCount();
            if (viewCount > imgBannerCount) {
                for (int i=viewCount-1; i>=imgBannerCount; --i) {
                    bannerFlipper.removeViewAt(imgBannerCount);
                }
            } else if (viewCount < imgBannerCount) {
                for (int i=viewCount; i<imgBannerCount; ++i) {
                    SimpleDraweeView draweeView = (SimpleDraweeView) LayoutInflater.from(getContext())
                            .inflate(R.layout.simple_drawee_view, null);
                    bannerFlipper.addView(draweeView);
                }
            }
            viewCount = bannerFlipper.getChildCount();
            for (int i=0; i<viewCount; ++i) {
            	Banner bannerItem = bannersList.get(i);
                SimpleDraweeView imageView = (SimpleDraweeView) bannerFlipper.getChildAt(i);
                // The banner is stored on its view so that onChildClicked can find it later.
                imageView.setTag(R.id.banner_colres_tag, bannerItem);
                FrescoHelper.loadImage(imageView, bannerItem.img_url, imageResizeOptions);
            }
            bannerFlipper.setFlipInterval(5000);
            createDots(bannersList);
            // A single banner gets no automatic flipping and no dots.
            if (bannersList.size() > 1) {
                handler.sendEmptyMessageDelayed(100002, 5000);
            }
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A count of one or less hides and clears the dots. Above 10 banners only 10 dots are made.
     * Existing dots are reused when the count is unchanged; otherwise they are rebuilt with dot 0
     * selected.
     */
    private void createDots(java.util.List<Banner> bannersList) {
        if (bannersList == null || bannersList.isEmpty()) {
            return;
        }
        int count = bannersList.size();
        if (count <= 1) {
            bannerDots.setVisibility(View.GONE);
            if (dotViews != null) {
                bannerDots.removeAllViews();
                dotViews = null;
            }
            return;
        }
        if (count > 10) { // 最多10个圆点
            count = 10;
        }
        bannerDots.setVisibility(View.VISIBLE);
        if (dotViews == null || dotViews.length != count) {
            bannerDots.removeAllViews();
            dotViews = new ImageView[count];
            LinearLayout.LayoutParams params;
            // Each dot is a 6 dp square with half that size as left and right margin, so dots are
            // 6 dp apart.
            int dimen = DensityUtils.dpToPx(6.0f, activity);
            for (int i=0; i<count; ++i) {
                ImageView dot = new ImageView(activity);
                params = new LinearLayout.LayoutParams(dimen, dimen);
                params.setMargins(dimen/2, 0, dimen/2, 0);
                dot.setLayoutParams(params);
                dotViews[i] = dot;
                bannerDots.addView(dot);
                if (i == 0) {
                    dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_sel);
                } else {
                    dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_nor);
                }
            }
        }
    }

    private void startFlipper() {
        if (bannerFlipper != null && !bannerFlipper.isStarted()) {
            bannerFlipper.startFlipping();
        }
    }

    private void stopFlipper() {
        if (bannerFlipper != null && bannerFlipper.isStarted()) {
            bannerFlipper.stopFlipping();
        }
    }

    /**
     * show=false brings the list back. show=true picks the network-error text or the no-resource
     * text, and returns early when the stub could not be inflated.
     */
    private void showEmpty(boolean show, boolean networkError) {
        if (show) {
            inflateEmptyView();
            if (emptyText == null || emptyView == null) {
                return;
            }
            if (networkError) {
                emptyText.setText(R.string.net_fail_tip);
            } else {
                emptyText.setText(R.string.no_resource_try_click_again);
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

    private void inflateEmptyView() {
        // The ViewStub can be inflated only once, so it is dropped after inflation and the
        // inflated view is reused from then on.
        if (emptyView == null && failedViewStub != null) {
            emptyView = failedViewStub.inflate();
            View tmp = null;
            tmp = emptyView.findViewById(R.id.empty_image);
            emptyText = (TextView) tmp;
            emptyView.setOnClickListener(this);
            failedViewStub = null;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Draws whatever is in memory. Without works, the no-resource view appears only for
            // restored state. Banners are drawn even when null, which removes the header. A lazy
            // load (needLoad) also runs autoRefresh.
            case 100001:
                if (worksResult != null && !worksResult.isEmpty()) {
                    showWorks(worksResult);
                } else if (!needLoad) {
                    showEmpty(true, false);
                }
                showBanners(bannersResult);
                if (needLoad) {
                    autoRefresh();
                }
                break;
            // Posted 5 s after banners are set or after onResume; startFlipper ignores it if the
            // flipper is already running.
            case 100002:
                startFlipper();
                break;
        }
    }

    private boolean loadNextPage() {
        if (tabTag == null || worksResult == null || !worksResult.hasMore()) {
            return false;
        }
        // Only one load-more request is in flight at a time; a newer one replaces the older one.
        cancelLoadMore();
        // pageIndex advances only when the next page arrives with works.
        loadMoreRequest = new HomeAudioRequest("1",
                tabTag.getTagName(), pageIndex + 1, pageSize, this);
        loadMoreRequest.postRequest(activity);
        return true;
    }

    private void cancelLoadMore() {
        if (loadMoreRequest != null) {
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
    }

    private void handleLoadMoreResult(WorksRequestResult result, int errorCode) {
        // The load-more codes given to the list are -1 for a network failure or timeout, 0 for a
        // server-side failure and 1 for a success with more pages left.
        if (errorCode == 1) {
            showToast(R.string.network_exception_retry_later);
            recyclerView.loadMoreComplete(-1);
        } else if (errorCode == 2) {
            showToast(R.string.network_timeout);
            recyclerView.loadMoreComplete(-1);
        } else {
            // Example: with pageIndex 0, page 1 is requested; if it returns works, pageIndex
            // becomes 1 and the works are appended. An empty page ends loading without changing
            // pageIndex.
            if (result.requestSuccess()) {
                if (result.worksSize() > 0) {
                    pageIndex++;
                    worksResult.addWorksList(result.works);
                    adapter.notifyDataSetChanged();
                    if (!worksResult.hasMore()) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {
                    recyclerView.setNoMore(true);
                }
            } else {
                showToast(result.getMessage());
                recyclerView.loadMoreComplete(0);
            }
        }
    }

    /**
     * Opens the works in WorksPlayActivity with source value 2.
     */
    @Override
    public void onSpeakerClick(Works works, int position) {
        if (works != null) {
            Intent intent = new Intent(activity, WorksPlayActivity.class);
            intent.putExtra("works", works);
            intent.putExtra("from.key", 2);
            startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    public void onAdoptClick(Works works, int position) {
        // The adapter marks a row as playing only when playSource returns 1, and then uses the
        // base class's playItem.
        if (works != null && StringUtils.isNotEmpty(works.audio_url)) {
            int playResult = playSource(works.audio_url, position, tabTag.getTagType());
            if (playResult == 1) {
                if (adapter != null) {
                    adapter.setPlayingPosition(position);
                    adapter.setPlayingItem(playItem);
                }
            }
        }
    }

    @Override
    public void onTagClick(Works works, Tag tag, int position) {
        if (tag != null) {
            Intent intent = new Intent(activity, CategoryDetailActivity.class);
            intent.putExtra("extra_tag", tag);
            startActivityWithDefaultAnim(intent);
        }
    }

    @Override
    public void onWorksClick(Works works) {
        // Called before the null check, so any click on a works item goes through stopIfCurrent.
        stopIfCurrent();
        final Context context = getContext();
        if (works == null) {
            return;
        }
        // A multi-speaker works cannot be synthesized here. On confirm, the dialog opens the
        // website from the cached app config, or the string resource when none is configured.
        if (works.hasMultiSpeaker()) {
            AskDialog dialog = new AskDialog(context,
                    getString(R.string.unsupport_multianchor_tips), null,
                    getString(R.string.enter_web_tips), null, false);
            dialog.setListener(new AskDialog.AskDialogListener() {
                @Override
                public void onConfirmed() {
                    AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
                    String configUrl = null;
                    if (configResult != null && StringUtils.isNotEmpty(configResult.website)) {
                        configUrl = configResult.website;
                    }
                    String url = StringUtils.isEmpty(configUrl) ? getString(R.string.website) : configUrl;
                    UrlOpener.openUrl(context, url);
                }

                @Override
                public void onCancelled() {}
            });
            dialog.show();
        } else {
            // Synthesis needs the works text, so a works without text is ignored.
            if (!StringUtils.isNotEmpty(works.getWorksText())) {
                return;
            }
            startSynthesis((BaseWorks) works);
        }
    }

    /**
     * Copies the works' speaker, background music and rate into a new synthesis request. The text
     * is passed through LyricUtils to strip matches and round timestamps.
     */
    private void startSynthesis(BaseWorks works) {
        SynthInfo synthInfo = new SynthInfo();
        synthInfo.speaker_no = works.getSpeakerNo();
        synthInfo.bgmusic_no = works.getBgMusicNo();
        synthInfo.speaking_rate = String.valueOf(works.getSpeakerRate());
        String text = LyricUtils.stripMatches(works.getWorksText(), "");
        String html = LyricUtils.roundTimestamps(text);
        synthInfo.speaking_text = html;
        Speaker speaker = new Speaker();
        speaker.speaker_no = works.getSpeakerNo();
        speaker.speaker_name = works.getSpeakerName();
        speaker.img_url = works.getSpeakerImgUrl();
        speaker.is_vip = works.getSpeakerVip();
        BgMusic musicInfo = null;
        // Background music is attached only when both its number and its audio URL are present;
        // otherwise musicInfo stays null.
        if (StringUtils.isNotEmpty(works.getBgMusicNo()) && StringUtils.isNotEmpty(works.getBgMusicAudioUrl())) {
            musicInfo = new BgMusic();
            musicInfo.music_id = works.getBgMusicNo();
            musicInfo.music_name = works.getBgMusicName();
            musicInfo.audio_url = works.getBgMusicAudioUrl();
        }
        Intent intent = CreateWorkPresenter.createWorkIntent(getContext(), synthInfo, speaker, musicInfo,
                works.getSpeakerRate(), works.getWorksId(), works.getWorksName(), null, null, null,
                4);
        // Type 1 maps to fromtype 1 and type 2 to fromtype 3; any other type adds no fromtype
        // extra.
        if (works.getType() == 1) {
            intent.putExtra("fromtype", 1);
        } else if (works.getType() == 2) {
            intent.putExtra("fromtype", 3);
        }
        startActivity(intent);
    }

    /**
     * The playback callbacks below redraw the list so each row's play state follows the player.
     * Completion and error also clear the playing item.
     */
    @Override
    protected void tryLazyLoad() {
        super.tryLazyLoad();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlaybackComplete() {
        super.onPlaybackComplete();
        if (adapter != null) {
            adapter.setPlayingItem((PlayableItem)null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void showPlaybackError() {
        super.showPlaybackError();
        if (adapter != null) {
            adapter.setPlayingItem((PlayableItem)null);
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

    /**
     * Becoming hidden also ends a SunflowerHelper session, with a map built from the tab tag when
     * there is one.
     */
    @Override
    protected void onVisibleChanged(boolean visable) {
        super.onVisibleChanged(visable);
        if (visable) {
            notifyVisible();
        } else {
            notifyInvisible();
            String event = "";
            HashMap<String, String> pageInfoMap = new HashMap<String, String>();
            if (tabTag != null) {
                pageInfoMap.put("", String.valueOf(tabTag.getTagType()));
                pageInfoMap.put("", tabTag.getTagName());
            }
            SunflowerHelper.endSessionWithParams(activity, event, "", pageInfoMap);
        }
    }

    /**
     * Removes the pending refreshCompleteTask, which would otherwise call refreshFrame after the
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(refreshCompleteTask);
    }

    @Override
    public void onDestroy() {
        // Cancels every request the fragment may still hold before it goes away.
        super.onDestroy();
        cancelFirstPageRequests();
        cancelLoadMore();
        cancelListRequest();
        cancelDataRequest();
    }

    /**
     * True unless onCreate restored banners or works, so restored data is shown without another
     * lazy load.
     */
    @Override
    protected boolean shouldLazyLoad() {
        return needLoad;
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        if (bannersResult != null) {
            saveInstanceState.putSerializable("audio_sample_banner", bannersResult);
        }
        if (worksResult != null) {
            saveInstanceState.putSerializable("audio_sample_result", worksResult);
        }
        saveInstanceState.putInt("page_index", pageIndex);
    }

    private void cancelListRequest() {
        if (listRequest != null) {
            listRequest.cancel();
        }
    }

    private void cancelDataRequest() {
        if (dataRequest != null) {
            dataRequest.cancel();
        }
    }

}
