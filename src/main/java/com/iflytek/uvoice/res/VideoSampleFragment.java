/*
 * Shows a two-column grid of video templates with an optional banner carousel as its list header.
 * Data comes from three requests: a first-page template request, paged load-more requests and a
 * banner request. All three answer through onHttpResult, which routes each result by comparing its
 * request with the stored request fields. Earlier results are restored from saved state, or read
 * from CacheForEverHelper inside loadData, and then shown through message 100010; successful fresh
 * results overwrite that cache. templatesResult and bannerResult are shared by the empty view, the
 * banner header and the dot indicator. Banner flipping starts on message 100020 and stops in
 * onPause.
 */
package com.iflytek.uvoice.res;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Banner;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipperListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.video.VideoDetailActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.VideoTemplatesRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.VideoTemplatesRequestResult;
import com.iflytek.uvoice.res.adapter.VideoSampleAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频样式
 *
 */
public class VideoSampleFragment extends BaseFragment implements View.OnClickListener
        , HttpCallback
        , FlipperListener
        , VideoSampleAdapter.VideoTemplateClickListener
        , XRecyclerView.LoadingListener
        , PtrHandler {

    /**
     * Read from the "tag" argument. When it is null, no banner, page or cache request is made, and
     * its tag name is the key for both cache entries.
     */
    private Tag tag8;

    private PtrClassicFrameLayout refreshLayout;
    private XRecyclerView recyclerView;
    private ViewStub failedViewStub;
    private View failedView;
    private TextView failedTextView;

    /**
     * Created on the first showTemplateList call; later calls hand the new list to the same
     * adapter.
     */
    private VideoSampleAdapter adapter;
    // for refresh
    private VideoTemplatesRequest refreshRequest;
    // for load
    private VideoTemplatesRequest loadMoreRequest;

    /**
     * Kept so that a new request can cancel the previous one and onHttpResult can recognise the
     * result by identity.
     */
    private BannersRequest bannerRequest;
    /**
     * Last successful results, or those restored from saved state or the cache; load-more pages
     * are appended into templatesResult.
     */
    private Banners_qryResult bannerResult;
    private VideoTemplatesRequestResult templatesResult;

    private View bannerView;
    private View bannerLayout;
    private EnViewFlipper bannerFlipper;
    private LinearLayout dotsLayout;
    /**
     * One dot per banner, capped at 10; null when there is only one banner.
     */
    private ImageView[] dotViews;
    /**
     * Decode size for banner images, built once in initBannerViews.
     */
    private ResizeOptions resizeOptions;

    //样例在tab中的位置,0表示个人视频，1表示企业视频
    private int position;

    /**
     * Stays true unless onCreate restored a banner or template result from saved state.
     */
    private boolean shouldLoad = true;
    /**
     * Zero-based page number: the first-page request uses 0 and each load-more pre-increments it.
     * It is saved and restored with the instance state.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    // 默认是否应该加载数据
    // 如果试图曾经被销毁过，或者已经有缓存数据了
    // 则不需要加载数据
    @Override
    protected boolean shouldLazyLoad() {
        return shouldLoad;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // 100010 means cached or restored data is ready to show; 100020 is the delayed start of
        // banner flipping scheduled by setBanners.
        switch (msg.what) {
            case 100010:
                if (templatesResult != null && !templatesResult.isEmpty()) {
                    showTemplates(templatesResult);
                }
                if (bannerResult != null && bannerResult.size() > 0) {
                    showBanners(bannerResult);
                }
                // Only when no saved result existed; restored data is shown without a new request.
                if (shouldLoad) {
                    autoRefresh();
                }
                break;
            case 100020:
                startBannerFlip();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.tag8 = (Tag) args.getSerializable("tag");
            this.position = args.getInt("position");
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("video_banner")) {
                bannerResult = (Banners_qryResult) savedInstanceState.getSerializable("video_banner");
            }
            if (savedInstanceState.containsKey("video_result")) {
                templatesResult = (VideoTemplatesRequestResult) savedInstanceState
                        .getSerializable("video_result");
            }
            pageIndex = savedInstanceState.getInt("page_index", pageIndex);
            // Loading is skipped if either result came back. For example, restored banners with no
            // templates still set shouldLoad to false.
            shouldLoad = bannerResult == null && templatesResult == null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videosample, container, false);
    }

    /**
     * Ends the pull-to-refresh header animation; posted 600 ms later by autoRefresh and removed in
     * onDestroyView.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.refreshComplete();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.xrecyclerview);
        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);

        refreshLayout = view.findViewById(R.id.rotate_header_web_view_frame);
        // Horizontal drags, such as swiping the banner, do not start a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(this);

        failedViewStub = view.findViewById(R.id.query_failed_view_stub);

        // Inflated without a parent because it only becomes a recycler header once showBanners has
        // at least one banner.
        bannerView = LayoutInflater.from(getContext())
                .inflate(R.layout.video_sample_banner_layout, null);
        bannerView.setTag(R.id.banner_view_tag, "video_banner_view_tag");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!shouldLoad) {
            // Restored data is shown right away through the handler instead of waiting for
            // loadData.
            handler.sendEmptyMessage(100010);
        }
    }

    private void requestBanners() {
        if (tag8 != null) {
            cancelBannerRequest();
            // Position 0 uses the personal-video label, 1 the enterprise-video label, and any
            // other position the tag's name.
            String media_type = position == 0 ? "个人视频" : position == 1 ? "企业视频" : tag8.getTagName();
            bannerRequest = new BannersRequest(media_type, this);
            bannerRequest.postRequest(activity);
        }
    }

    private void cancelBannerRequest() {
        if (bannerRequest != null) {
            bannerRequest.cancel();
            bannerRequest = null;
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Both cached values are assigned even when absent. Message 100010 then shows only the
        // non-empty ones and starts autoRefresh while shouldLoad is true.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (tag8 != null) {
                    templatesResult = CacheForEverHelper.getVideoSample(tag8.getTagName());
                    bannerResult = CacheForEverHelper.getBannersByKey(tag8.getTagName());
                    handler.sendEmptyMessage(100010);
                }
            }
        });
        notifyVisible();
        SunflowerHelper.logEvent(activity, "0601000_06");
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            notifyVisible();
            SunflowerHelper.logEvent(activity, "0601000_06");
        } else {
            notifyInvisible();
            HashMap<String, String> map = new HashMap<String, String>();
            if (tag8 != null) {
                map.put("c_n", tag8.getTagName());
            }
            // Ends the visibility session and attaches the tag name under "c_n" when a tag exists.
            SunflowerHelper.endSessionWithParams(activity, "0601000_07", "0601000_06", map);
        }
    }

    /**
     * If no next page is sent, recyclerView.setNoMore(true) is called right away instead of waiting for a
     * result.
     */
    @Override
    public void onLoadMore() {
        if (!requestNextPage()) {
            recyclerView.setNoMore(true);
        }
    }

    private boolean requestNextPage() {
        // Paging needs a tag, a first page already loaded and the last result reporting more
        // pages.
        if (tag8 != null && templatesResult != null && templatesResult.hasMore()) {
            cancelLoadMore();
            // Pre-increment: after a refresh sets pageIndex to 0, the first load-more asks for
            // page 1.
            loadMoreRequest = new VideoTemplatesRequest(position == 0 ? "1" : "2", null, ++pageIndex,
                    pageSize, this);
            loadMoreRequest.startRequest(true);
            return true;
        }
        return false;
    }

    private void cancelLoadMore() {
        if (loadMoreRequest != null) {
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the recycler is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Banners and the first template page are requested together, and each result is handled
        // on its own.
        requestBanners();
        requestFirstPage();
    }

    /**
     * The failed view appears only when the caller asks for it and there are no banners. The
     * netConnected flag only selects the message: true gives net_fail_tip and false gives
     * no_resource_try_click_again.
     */
    private void updateEmptyView(boolean emptyShouldShow, boolean netConnected) {
        if (activity == null) {
            return;
        }
        boolean bannerIsEmpty = bannerResult == null || bannerResult.size() <= 0;
        if (emptyShouldShow && bannerIsEmpty) {
            inflateFailedView();
            if (failedTextView == null || failedView == null) {
                return;
            }
            if (netConnected) {
                failedTextView.setText(R.string.net_fail_tip);
            } else {
                failedTextView.setText(R.string.no_resource_try_click_again);
            }
            recyclerView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (failedView != null) {
                failedView.setVisibility(View.GONE);
            }
        }
    }

    private void inflateFailedView() {
        // The stub inflates only once; clearing it afterwards makes later calls no-ops.
        if (failedView == null && failedViewStub != null) {
            failedView = failedViewStub.inflate();
            failedTextView = failedView.findViewById(R.id.empty_image);
            failedView.setOnClickListener(this);
            failedViewStub = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the failed view hides it again through autoRefresh.
        if (v == failedView) {
            autoRefresh();
        }
    }

    private void autoRefresh() {
        if (refreshLayout != null) {
            // Hides the failed view and shows the list before the delayed refreshComplete.
            updateEmptyView(false, false);
            handler.postDelayed(refreshRunnable, 600L);
        }
    }

    private void requestFirstPage() {
        if (tag8 != null && refreshLayout != null) {
            // Any pending load-more is cancelled as well, so an older page cannot be appended
            // after the list restarts at page 0.
            cancelRefresh();
            cancelLoadMore();
            String type = position == 0 ? "1" : "2";
            pageIndex = 0;
            refreshRequest = new VideoTemplatesRequest(type, null, pageIndex,
                    pageSize, this);
            refreshRequest.startRequest(true);
        }
    }

    private void showTemplates(VideoTemplatesRequestResult result) {
        showTemplateList(result.videoTemplates);
    }

    private void showTemplateList(ArrayList<VideoTemplate> templates) {
        if (adapter == null) {
            // The adapter calls back into onVideoTemplateClick.
            adapter = new VideoSampleAdapter(activity, templates, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setTemplates(templates);
        }
    }

    private void cancelRefresh() {
        if (refreshRequest != null) {
            refreshRequest.cancel();
            refreshRequest = null;
        }
    }

    @Override
    public void onHttpResult(BaseHttpResult result, int errorType) {
        if (result != null) {
            // Only the current request objects match. A cancelled or replaced request matches no
            // branch, so its late result is dropped.
            if (result.getHttpRequest() == this.refreshRequest) {
                handleTemplatesResult((VideoTemplatesRequestResult) result, errorType);
            } else if (result.getHttpRequest() == this.loadMoreRequest) {
                handleLoadMoreResult((VideoTemplatesRequestResult) result, errorType);
            } else if (result.getHttpRequest() == bannerRequest) {
                handleBannerResult((Banners_qryResult) result, errorType);
            }
        }
    }

    private void handleBannerResult(Banners_qryResult result, int errorType) {
        // Stored only after the success check, so a failed result keeps the previous one.
        // updateEmptyView and updateDotIndicator read this field.
        if (errorType == 0 && result.requestSuccess()) {
            // errorType 0 is the non-exception, non-timeout case, following the 1 and 2 codes used
            // by the template handlers.
            bannerResult = result;
            showBanners(result);
            // tag8 is non-null here because requestBanners only creates a request when a tag
            // exists.
            CacheForEverHelper.saveBannersByKey(result, tag8.getTagName());
        }
    }

    private void showBanners(Banners_qryResult result) {
        // Banner child views are looked up and sized on the first call only.
        initBannerViews();
        if (result.size() > 0) {
            setBanners(result.banners);
            // Checked so that repeated refreshes do not add the same header twice.
            if (!recyclerView.hasHeaderView(bannerView)) {
                recyclerView.addHeaderView(bannerView);
            }
            // The template list is set again after the header changes; it is null if no templates
            // have loaded yet.
            ArrayList<VideoTemplate> templates = templatesResult != null
                    ? templatesResult.videoTemplates : null;
            showTemplateList(templates);
        } else {
            // An empty banner result removes the header.
            recyclerView.removeHeaderView(bannerView);
        }
    }

    /**
     * Makes the flipper hold exactly one image view per banner. For example, 5 children and 3
     * banners removes index 3 twice, leaving 3 children; 1 child and 3 banners inflates 2 more,
     * each sized to the flipper's own layout params.
     */
    private void setBanners(ArrayList<Banner> banners) {
        if (banners != null) {
            bannerLayout.setVisibility(View.VISIBLE);
            int banerCount = banners.size();
            int flipperCount = bannerFlipper.getChildCount();
            if (flipperCount > banerCount) {
                for (int i = flipperCount - 1; i >= banerCount; i--) {
                    bannerFlipper.removeViewAt(banerCount);
                }
            } else if (flipperCount < banerCount) {
                ViewGroup.LayoutParams params = bannerFlipper.getLayoutParams();
                for (int i = flipperCount; i < banerCount; i++) {
                    SimpleDraweeView child = (SimpleDraweeView)
                            LayoutInflater.from(activity)
                                    .inflate(R.layout.simple_drawee_view, bannerFlipper, false);
                    bannerFlipper.addView(child);
                    ViewGroup.LayoutParams childParams = child.getLayoutParams();
                    childParams.width = params.width;
                    childParams.height = params.height;
                    child.setLayoutParams(childParams);
                }
            }

            // After the resizing above, the child count equals banners.size(), so get(i) stays in
            // range.
            for (int i = 0, count = bannerFlipper.getChildCount(); i < count; i++) {
                Banner banner = banners.get(i);
                SimpleDraweeView view = (SimpleDraweeView) bannerFlipper.getChildAt(i);
                view.setTag(R.id.banner_colres_tag, banner);

                // refresh banner
                FrescoHelper.loadImage(view, banner.img_url, resizeOptions);
            }

            bannerFlipper.setFlipInterval(5000);
            updateDots(banners);
            if (banners.size() > 1) {
                // Flipping starts 5 s later through message 100020, and only when there is more
                // than one banner.
                handler.sendEmptyMessageDelayed(100020, 5000L);
            }
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One banner hides and clears the dots; more than one shows up to 10. The dots are rebuilt
     * only when their count changes, each 6 dp square with half that as left and right margin, and
     * the first one is marked selected.
     */
    private void updateDots(ArrayList<Banner> banners) {
        if (banners != null && !banners.isEmpty()) {
            int size = banners.size();
            if (size <= 1) {
                dotsLayout.setVisibility(View.GONE);
                if (dotViews != null) {
                    dotsLayout.removeAllViews();
                    dotViews = null;
                }
            } else {
                if (size > 10) {
                    size = 10;
                }
                dotsLayout.setVisibility(View.VISIBLE);
                if (dotViews == null || dotViews.length != size) {
                    dotsLayout.removeAllViews();
                    dotViews = new ImageView[size];
                    int dotSize = DensityUtils.dpToPx(6.f, activity);
                    for (int i = 0; i < size; i++) {
                        ImageView imageView = new ImageView(activity);
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(dotSize, dotSize);
                        int margins = dotSize / 2;
                        params.setMargins(margins, 0, margins, 0);
                        imageView.setLayoutParams(params);
                        dotViews[i] = imageView;
                        dotsLayout.addView(imageView);
                        if (i == 0) {
                            dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_sel);
                        } else {
                            dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_nor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once, guarded by bannerLayout being null. The banner height is width × 45 / 108; a 1080
     * px screen gives 1080 × 450. Images decode at 67% of that, 723 × 301.
     */
    private void initBannerViews() {
        if (activity != null && bannerLayout == null) {
            bannerLayout = bannerView.findViewById(R.id.banner_layout);
            bannerFlipper = (EnViewFlipper) bannerLayout.findViewById(R.id.banner_flipper);
            bannerFlipper.setListener(this);
            bannerFlipper.setPrimaryAnimations(activity, R.anim.push_left_in, R.anim.push_right_in);
            bannerFlipper.setSecondaryAnimations(activity, R.anim.push_left_out, R.anim.push_right_out);

            // reset size
            int w = ScreenUtils.getScreenWidth(activity);
            int h = (int) (w / 108.f * 45.f);

            ViewGroup.LayoutParams lp = bannerFlipper.getLayoutParams();
            lp.width = w;
            lp.height = h;
            bannerFlipper.setLayoutParams(lp);

            dotsLayout = bannerLayout.findViewById(R.id.banner_dots);
            resizeOptions = new ResizeOptions((int)(lp.width * 0.67f), (int)(lp.height * 0.67f));
        }
    }

    // for templates result
    private void handleTemplatesResult(VideoTemplatesRequestResult result, int errorType) {
        refreshLayout.autoRefresh();
        // On an exception or timeout, the failed view shows only if nothing is loaded yet; an
        // existing list stays on screen.
        if (errorType == 1) { // exception
            if (templatesResult == null || templatesResult.isEmpty()) {
                updateEmptyView(true, true);
            }
        } else if (errorType == 2) { // time_out
            if (templatesResult == null || templatesResult.isEmpty()) {
                updateEmptyView(true, true);
            }
        } else {
            if (result.requestSuccess()) {
                // A successful first page replaces templatesResult, dropping any pages appended
                // earlier.
                templatesResult = result;
                if (!templatesResult.isEmpty()) {
                    updateEmptyView(false, true);
                    // Clears the recycler's load-more footer state before the new list is shown.
                    recyclerView.reset();
                    showTemplates(result);
                    if (!templatesResult.hasMore()) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {
                    // An empty but successful page passes false and gets the no-resource message.
                    updateEmptyView(true, false);
                }
                // The result is cached even when it is empty, so the next cache read also finds an
                // empty list.
                CacheForEverHelper.saveVideoSample(result, tag8.getTagName());
            } else {
                if (templatesResult == null || templatesResult.isEmpty()) {
                    updateEmptyView(true, true);
                }
            }
        }
    }

    // for templates result
    private void handleLoadMoreResult(VideoTemplatesRequestResult result, int errorType) {
        // Network errors show a toast and report -1 to the footer; a server-side failure shows its
        // message and reports 0.
        if (errorType == 1) { // exception
            showToast(R.string.network_exception_retry_later);
            recyclerView.loadMoreComplete(-1);
        } else if (errorType == 2) { // time_out
            showToast(R.string.network_timeout);
            recyclerView.loadMoreComplete(-1);
        } else {
            if (result.requestSuccess()) {
                if (result.templateSize() > 0) {
                    // The new page is appended to templatesResult, so its hasMore flag decides the
                    // footer state below.
                    templatesResult.addWorksList(result.videoTemplates);
                    adapter.notifyDataSetChanged();
                    if (!templatesResult.hasMore()) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {
                    // A successful page with no items is treated as the end of the list.
                    recyclerView.setNoMore(true);
                }
            } else {
                showToast(result.getMessage());
                recyclerView.loadMoreComplete(0);
            }
        }
    }

    @Override
    public void onVideoTemplateClick(VideoTemplate template, int position) {
        if (template != null) {
            Intent intent = new Intent(activity, VideoDetailActivity.class);
            intent.putExtra("video_template", template);
            if (tag8!=null) {
                intent.putExtra("video_prog", tag8);
            }
            startActivityWithDefaultAnim(intent);

            HashMap<String, String> map = new HashMap<String, String>();
            if (tag8 != null) {
                map.put("c_n", tag8.getTagName());
            }
        }
    }

    @Override
    public void onChildChanged(int index, boolean isSmartFlip) {
        updateDotIndicator(index);
    }

    /**
     * Maps the flipper index onto the capped dot count. For example, 12 banners cap to 10 dots, so
     * index 13 selects dot 3.
     */
    private void updateDotIndicator(int index) {
        if (dotViews == null || dotsLayout == null
                || dotViews.length == 0) {
            return;
        }
        int bsize = bannerResult == null ? 0 : bannerResult.size();
        if (bsize <= 0) {
            dotsLayout.setVisibility(View.GONE);
        } else {
            int index1 = bsize > 10 ? 10 : bsize;
            index1 = index % index1;
            if (index1 >= dotViews.length) {
                return;
            }
            for (int i = 0; i < dotViews.length; i++) {
                if (i == index1) {
                    dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_sel);
                } else {
                    dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_nor);
                }
            }
        }
    }

    @Override
    public boolean onChildClicked(View view, int index) {
        if (view != null) {
            Object tag = view.getTag(R.id.banner_colres_tag);
            if (tag != null && tag instanceof Banner) {
                openBanner((Banner) tag, index);
                return true;
            }
        }
        return false;
    }

    private void openBanner(Banner banner, int position) {
        if (banner != null && StringUtils.isNotEmpty(banner.link_url)) {
            if (banner.link_url.startsWith("http://")
                    || banner.link_url.startsWith("https://")) {
                Intent intent = new Intent(activity, CommonH5Activity.class);
                intent.putExtra("link_url", banner.link_url);
                intent.putExtra("title", banner.banner_title);
                startActivityWithDefaultAnim(intent);
            } else {
                Intent intent = new Intent(activity, StartUpClientTransitActivity.class);
                intent.setData(Uri.parse(banner.link_url));
                startActivityWithDefaultAnim(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerFlip();
    }

    private void startBannerFlip() {
        if (bannerFlipper != null) {
            if (!bannerFlipper.isStarted()) {
                bannerFlipper.startFlipping();
            }
        }
    }

    private void stopBannerFlip() {
        if (bannerFlipper != null) {
            if (bannerFlipper.isStarted()) {
                bannerFlipper.stopFlipping();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending refreshComplete so it cannot run against a destroyed view.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all three requests so that no result arrives after the fragment is gone.
        cancelBannerRequest();
        cancelRefresh();
        cancelLoadMore();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreate, where any stored result turns off the initial
        // refresh.
        super.onSaveInstanceState(outState);
        if (bannerResult != null) {
            outState.putSerializable("video_banner", bannerResult);
        }
        if (templatesResult != null) {
            outState.putSerializable("video_result", templatesResult);
        }
        outState.putInt("page_index", pageIndex);
    }
}
