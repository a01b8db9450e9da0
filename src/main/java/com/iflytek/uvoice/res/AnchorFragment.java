/*
 * Shows a pull-to-refresh list of speakers for one category tag and content type, plus a banner
 * carousel built here. Data reaches refreshAdapter and showBanners from three places: results
 * saved in onSaveInstanceState, a cache read on a background thread and delivered as message
 * 100010, and network requests (banners plus speaker page 0 on refresh, later pages on load more).
 * Successful network results replace or extend speakersResult and bannerResult and are written
 * back to the cache keyed by contentType and tag name. showEmptyState looks at both results, so
 * banners alone keep the list visible. Requests need contentType 1 or 2; getSpeakerType and
 * getBannerTypeName throw otherwise.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipperListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.VirtualAnchorAdapter;
import com.iflytek.uvoice.create.VirtualAnchorSelectActivity;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.SpeakerListRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.Speaker_price_listResult;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class AnchorFragment extends BaseBusinessFragment implements View.OnClickListener, VirtualAnchorAdapter.OnAnchorActionListener {

    private RecyclerView recyclerView;
    private ViewStub emptyStub;
    private View emptyView;
    private TextView emptyText;
    private VirtualAnchorAdapter adapter;
    /**
     * Accumulated speaker list: a refresh replaces it, load more appends to it, and it is saved
     * both to instance state and to the cache.
     */
    private SpeakersQryByCategResult speakersResult;
    private Tag categoryTag;
    /**
     * Read from the "type" argument; 1 and 2 select both the speaker type and the banner type
     * name.
     */
    private int contentType;
    private PtrClassicFrameLayout ptrFrame;
    /**
     * Decode size for banner images, set in initBannerView to 67% of the flipper size.
     */
    private ResizeOptions imageSize;
    /**
     * speakersRequest always fetches page 0 and loadMoreRequest a later page; each is cancelled
     * before being replaced, so at most one of each is in flight.
     */
    private SpeakerListRequest speakersRequest, loadMoreRequest;
    private XRecyclerView.LoadingListener loadMoreListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onLoadMore() {
            loadMoreSpeakers();
        }
    };

    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                  View content, View headerView) {
            // Pull is allowed only when the recycler view, rather than the content view passed in,
            // is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, headerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refreshData();
        }
    };

    /**
     * True unless saved state restored a result; it drives shouldLazyLoad and whether
     * onActivityCreated shows data at once.
     */
    private boolean firstLoad = true;
    /**
     * pageIndex is the last page loaded. A refresh resets it to 0, and it advances only when the
     * next page arrives with speakers.
     */
    private int pageIndex = 0, pageSize = 100;

    private Runnable refreshDoneTask = new Runnable() {
        @Override
        public void run() {
            // Posted 600 ms after cached data is shown, to end the pull-to-refresh animation.
            ptrFrame.refreshComplete();
        }
    };

    /**
     * Handles page 0. errCode 1 and 2 show the network-error empty view only when no speakers are
     * held yet, and errCode 0 means the server answered.
     */
    private HttpCallback speakersCallback = new HttpCallback() {
        @Override
        public void onHttpResult(BaseHttpResult httpResult, int errCode) {
            SpeakersQryByCategResult result = (SpeakersQryByCategResult) httpResult;
            // Closes the loading dialog opened by a retry from the empty view.
            dismissDialog();
            if (errCode == 1) {
                if (!hasSpeakers()) {
                    showEmptyState(true, true);
                }

            } else if (errCode == 2) {
                if (!hasSpeakers()) {
                    showEmptyState(true, true);
                }

            } else if (errCode == 0) {
                if (result.requestSuccess()) {
                    // A non-empty page replaces the whole list; an empty page keeps any old list
                    // and shows the empty view only when nothing is held.
                    if (result.size() > 0) {
                        showEmptyState(false, true);
                        speakersResult = result;
                        speakersResult.hasMore();

                    } else {
                        if (!hasSpeakers()) {
                            showEmptyState(true, false);
                        }
                    }
                    // Runs even for an empty page, re-binding whatever speakersResult still holds.
                    refreshAdapter();

                    // Caches this response, even when it has no speakers.
                    if (categoryTag != null) {
                        CacheForEverHelper.saveAnchorList(result, contentType, categoryTag.getTagName());
                    }

                } else {
                    if (!hasSpeakers()) {
                        showEmptyState(true, false);
                    }
                }

            }
            ptrFrame.autoRefresh();

        }
    };

    private HttpCallback loadMoreCallback = new HttpCallback() {
        @Override
        public void onHttpResult(BaseHttpResult httpResult, int errCode) {
            // Errors only show a toast and never touch the list. Example: after a refresh
            // pageIndex is 0, load more asks for page 1, and a non-empty page 1 makes pageIndex 1,
            // so the next request asks for page 2.
            SpeakersQryByCategResult result = (SpeakersQryByCategResult) httpResult;
            if (errCode == 1) {
                showToast(R.string.network_exception_retry_later);

            } else if (errCode == 2) {
                showToast(R.string.network_timeout);

            } else if (result.requestSuccess()) {
                if (result.size() > 0) {
                    pageIndex++;
                    speakersResult.addList(result.speakers);
                    adapter.notifyDataSetChanged();

                    if (categoryTag != null) {
                        // Caches the whole accumulated list, not only the new page, so the cache
                        // holds every page loaded so far.
                        CacheForEverHelper.saveAnchorList(speakersResult,
                                contentType,
                                categoryTag.getTagName());
                    }
                }

            } else {
                showToast(result.getMessage());
            }

        }
    };

    /**
     * Both requests start together and finish independently through their own callbacks.
     */
    private void refreshData() {
        requestBanners();
        requestSpeakers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryTag = (Tag) bundle.getSerializable("key_tag");
            contentType = bundle.getInt("type");
        }

        if (savedInstanceState != null) {
            speakersResult = (SpeakersQryByCategResult) savedInstanceState.getSerializable("result");
            bannerResult = (Banners_qryResult) savedInstanceState.getSerializable("banner");
            // When saved state held either result, firstLoad becomes false: onActivityCreated
            // shows the data at once and shouldLazyLoad stops the lazy loadData.
            firstLoad = (bannerResult == null && speakersResult == null);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_anchor_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyStub = (ViewStub) view.findViewById(R.id.emptyview_stub);

        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        // Pull is ignored during horizontal moves, and the header stays visible while refreshing.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        ptrFrame.setPtrHandler(ptrHandler);

        recyclerView = (RecyclerView) view.findViewById(R.id.anchor_select_xrv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // Inflated without a parent; initBannerView finds the flipper and dots inside it and sizes
        // them.
        bannerView = LayoutInflater.from(getContext()).inflate(R.layout.sample_banner_layout, null);
        bannerView.setTag(R.id.banner_view_tag, "banner_view_tag");
        initBannerView(bannerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!firstLoad) {
            // Restored data is shown if either list has items; otherwise the empty view uses the
            // non-network text.
            if (speakersResult != null && speakersResult.size() > 0 ||
                    bannerResult != null && bannerResult.size() > 0) {
                showBanners(bannerResult);
                refreshAdapter();
            } else {
                showEmptyState(true, false);
            }

        }
    }

    @Override
    protected boolean shouldLazyLoad() {
        return firstLoad;
    }

    @Override
    protected void loadData() {
        // Speakers already in memory skip the cache read.
        if (speakersResult != null && speakersResult.size() > 0) {
            refreshAdapter();

        } else {
            // Read the cached lists off the main thread, then show them via the handler
            CacheForEverHelper.execute(new Runnable() {
                @Override
                public void run() {
                    if (categoryTag != null) {
                        speakersResult = CacheForEverHelper.getAnchorList(contentType,
                                categoryTag.getTagName());
                        bannerResult = CacheForEverHelper.getBannersByIndexAndKey(contentType, categoryTag.getTagName());
                    }
                    // Sent even when categoryTag is null, so onHandleMessage still binds (possibly
                    // empty) data and ends the refresh.
                    handler.sendEmptyMessage(100010);
                }
            });
        }
    }

    /**
     * The empty view appears only when empty is requested and neither banners nor speakers are
     * held; in every other case the list is shown. neterror picks the text.
     */
    private void showEmptyState(boolean empty, boolean neterror) {
        if (empty && (bannerResult == null || bannerResult.size() == 0) &&
                (speakersResult == null || speakersResult.size() == 0)) {
            ensureEmptyView();

            // Both stay null when the stub was already used up and no empty view exists, so
            // nothing is shown.
            if (emptyText == null || emptyView == null) {
                return;
            }

            if (neterror) {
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

    /**
     * A ViewStub can inflate only once, so the stub is dropped afterwards and later calls reuse
     * emptyView.
     */
    private void ensureEmptyView() {
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.empty_image);
            emptyView.setOnClickListener(this);

            emptyStub = null;
        }
    }

    /**
     * A refresh always starts again from page 0 and cancels any earlier page-0 request.
     */
    private void requestSpeakers() {
        cancelSpeakersRequest();
        pageIndex = 0;
        speakersRequest = new SpeakerListRequest(pageIndex, pageSize,
                speakersCallback, categoryTag.getTagName(), getSpeakerType(), 1, 0, 1, 0);
        speakersRequest.startRequest(activity);
    }

    /**
     * Example: a missing "type" argument leaves contentType 0, and this throws
     * IllegalArgumentException with the message "error type 0".
     */
    private int getSpeakerType() {
        if (contentType == 2) {
            return 2;
        }

        if (contentType == 1) {
            return 1;
        }

        throw new IllegalArgumentException(String.format("error type %s", contentType));
    }

    private void cancelSpeakersRequest() {
        if (speakersRequest != null) {
            speakersRequest.cancelRequest();
            speakersRequest = null;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // 100010 is sent by loadData after the cache read; data is shown first, and the pull
        // animation ends 600 ms later.
        if (msg.what == 100010) {
            showBanners(bannerResult);
            refreshAdapter();
            handler.postDelayed(refreshDoneTask, 600L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The speaker and optional price picked by the started activity are passed on to this
        // fragment's caller.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Speaker speaker = (Speaker) data
                        .getSerializableExtra("speakers");
                Speaker_price_listResult price = (Speaker_price_listResult) data
                        .getSerializableExtra("price");
                returnSpeakerResult(speaker, price);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LoadingDialog choiceDialog = (LoadingDialog) dialog;
        int caseSelected = choiceDialog.getRequestCode();
        // Only a dialog with request code 0 cancels the page-0 request; other dialogs are ignored.
        if (caseSelected == 0) {
            cancelSpeakersRequest();
        }
    }

    private boolean hasSpeakers() {
        return speakersResult != null && speakersResult.size() > 0;
    }

    /**
     * Returns false when no list is loaded yet or the held result reports no more pages; pageIndex
     * + 1 is the next page to fetch.
     */
    private boolean loadMoreSpeakers() {
        if (speakersResult != null && speakersResult.hasMore()) {
            cancelLoadMore();
            loadMoreRequest = new SpeakerListRequest(pageIndex + 1, pageSize,
                    loadMoreCallback, categoryTag.getTagName(), getSpeakerType(), 0, 0, 1, 0);
            loadMoreRequest.startRequest(activity);
            return true;

        } else {
            return false;
        }
    }

    private void cancelLoadMore() {
        if (loadMoreRequest != null) {
            loadMoreRequest.cancelRequest();
            loadMoreRequest = null;
        }
    }

    @Override
    protected void tryLazyLoad() {
        // This override and the playback overrides below each re-bind the adapter, so rows are
        // redrawn after the base class changes state.
        super.tryLazyLoad();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPlaybackComplete() {
        super.onPlaybackComplete();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void showPlaybackError() {
        super.showPlaybackError();
        if (adapter != null) {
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
    public void onPlayClick(Speaker speaker, int position) {
        // Speakers without an audio URL are ignored; playback in the host activity stops first,
        // and the row is marked selected only when playSource returns 1.
        if (speaker != null && StringUtils.isNotEmpty(speaker.audio_url)) {

            if (activity instanceof VirtualAnchorSelectActivity) {
                ((VirtualAnchorSelectActivity) activity).stopPlayback();
            }

            if (playSource(speaker.audio_url, position, 0) == 1) {
                adapter.setSelectedPosition(position);
            }
        }
    }

    private void returnSpeakerResult(Speaker speaker,
                                     Speaker_price_listResult price) {
        // Returns the choice to the calling activity and closes it; price is added only when
        // present.
        Intent intent = new Intent();
        intent.putExtra("speaker", speaker);
        if (price != null) {
            intent.putExtra("price", price);
        }
        intent.putExtra("tag", categoryTag);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onAvatarClick(Speaker speaker, int position) {
        // The detail screen gets the whole list plus the index so it can page through speakers;
        // current playback stops once it opens.
        Intent intent = new Intent(activity, VirtualAnchorDetailActivity.class);
        intent.putExtra("speakers", speakersResult.speakers);
        intent.putExtra("index", position);
        startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
        stopIfCurrent();
    }

    @Override
    public void onItemClick(Speaker speaker, int position) {
        Intent intent = new Intent(activity, VirtualAnchorDetailActivity.class);
        intent.putExtra("speakers", speakersResult.speakers);
        intent.putExtra("index", position);
        startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
        stopIfCurrent();
    }

    @Override
    public void onMakeClick(Speaker speaker, int position) {
        // Playback stops before leaving for the creation screen.
        this.stopIfCurrent();
        Intent intent = CreateWorkPresenter.createWorkIntent(this.activity,
                null, speaker, null, 0, null, null, null,
                null, null, 2);
        intent.putExtra("fromtype", 2);
        this.startActivityWithDefaultAnim(intent);
    }

    private void refreshAdapter() {
        // The adapter is created once and reused; after a new view it is attached to the new
        // recycler view. A null list becomes an empty list.
        if (adapter == null) {
            adapter = new VirtualAnchorAdapter((speakersResult == null || speakersResult.speakers == null) ? new ArrayList<Speaker>()
                    : speakersResult.speakers, this, new TagStyler(getContext()));
            recyclerView.setAdapter(adapter);

        } else {
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
            adapter.setSpeakers((speakersResult == null || speakersResult.speakers == null) ? new ArrayList<Speaker>()
                    : speakersResult.speakers);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the empty view retries both requests and opens the loading dialog that
        // speakersCallback closes.
        if (v == emptyView) {
            refreshData();
            showDialog(true, -1, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // emptyView is cleared so the next view inflates a fresh one from its own stub; all three
        // requests are cancelled with the view.
        emptyView = null;
        cancelBannerRequest();
        cancelSpeakersRequest();
        cancelLoadMore();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (speakersResult != null) {
            // Both results are read back in onCreate to skip the first load.
            outState.putSerializable("result", speakersResult);
        }

        if (bannerResult != null) {
            outState.putSerializable("banner", bannerResult);
        }
    }

    // banner
    private BannersRequest bannerRequest;
    private Banners_qryResult bannerResult;
    private View bannerView, bannerLayout;
    private EnViewFlipper bannerFlipper;
    private LinearLayout bannerDots;
    private ImageView[] dotViews;

    private void requestBanners() {
        cancelBannerRequest();

        // Any earlier banner request is cancelled first, so only one runs; the name sent depends
        // on contentType.
        bannerRequest = new BannersRequest(getBannerTypeName(), bannerCallback);
        bannerRequest.startRequest(activity);
    }

    @NonNull
    private String getBannerTypeName() {
        if (contentType == 2) {
            return "真人主播";
        }

        if (contentType == 1) {
            return "合成主播";
        }

        throw new IllegalArgumentException(String.format("error type %s", contentType));
    }

    public void cancelBannerRequest() {
        if (bannerRequest != null) {
            bannerRequest.cancelRequest();
            bannerRequest = null;
        }
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int actionId) {
    }

    private HttpCallback bannerCallback = new HttpCallback() {
        @Override
        public void onHttpResult(BaseHttpResult httpResult, int errCode) {
            Banners_qryResult result = (Banners_qryResult) httpResult;
            // Only a successful errCode 0 answer replaces the banners; failures keep the old
            // banners without any message.
            if (errCode == 0 && result.requestSuccess()) {
                showBanners(result);
                bannerResult = result;

                CacheForEverHelper.saveBannersByIndexAndKey(result, contentType, categoryTag.getTagName());
            }
        }
    };

    private void showBanners(Banners_qryResult result) {
        // Nothing happens for null or empty banners; any banner forces the list visible.
        if (result != null && result.size() > 0) {
            setupBannerViews(result.banners);
            showEmptyState(false, false);
        }
    }

    /**
     * Reuses flipper children so their count matches the list. Example: 5 children and 3 banners
     * remove two children; 2 children and 4 banners inflate two more.
     */
    private void setupBannerViews(List<Banner> list) {
        if (list != null) {
            bannerLayout.setVisibility(View.VISIBLE);
            int size = list.size();
            SimpleDraweeView imageView;
            int count = bannerFlipper.getChildCount();
            if (count > size) {
                for (int i = count - 1; i >= size; i--) {
                    // Always removes at index size because later children shift down after each
                    // removal.
                    bannerFlipper.removeViewAt(size);
                }
            } else if (count < size) {
                for (int i = count; i < size; i++) {
                    imageView = (SimpleDraweeView) LayoutInflater.from(getContext()).inflate(R.layout.simple_drawee_view, null);
                    bannerFlipper.addView(imageView);
                }
            }

            for (int i = 0, childCount = bannerFlipper.getChildCount(); i < childCount; i++) {
                Banner b = list.get(i);
                imageView = (SimpleDraweeView) bannerFlipper.getChildAt(i);
                // The tag is read back in onChildClicked to find the clicked banner.
                imageView.setTag(R.id.banner_colres_tag, b);
                FrescoHelper.loadImage(imageView, b.img_url, imageSize);
            }

            bannerFlipper.setFlipInterval(5000);

            setupBannerDots(list);

            if (list.size() > 1) {
                // Message 100002 is scheduled after 5000 ms only when there is more than one
                // banner.
                handler.sendEmptyMessageDelayed(100002, 5000L);
            }

        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One banner hides the dots. Dots are rebuilt only when their count changes, each 6 dp square
     * with half that as side margins, and the first one selected. Example: 12 banners give 10
     * dots.
     */
    private void setupBannerDots(List<Banner> list) {

        if (list == null || list.isEmpty()) {
            return;
        }

        int size = list.size();

        if (size <= 1) {
            bannerDots.setVisibility(View.GONE);
            if (dotViews != null) {
                bannerDots.removeAllViews();
                dotViews = null;
            }
            return;
        }

        // At most 10 dots are shown
        if (size > 10) {
            size = 10;
        }

        bannerDots.setVisibility(View.VISIBLE);

        if (dotViews == null || dotViews.length != size) {
            bannerDots.removeAllViews();
            LinearLayout.LayoutParams lp;
            dotViews = new ImageView[size];
            int dimen = DensityUtils.dpToPx(6.0F, activity);
            int margins = dimen / 2;
            for (int i = 0; i < size; i++) {
                dotViews[i] = new ImageView(activity);

                lp = new LinearLayout.LayoutParams(dimen, dimen);
                lp.setMargins(margins, 0, margins, 0);

                dotViews[i].setLayoutParams(lp);

                bannerDots.addView(dotViews[i]);
                if (i == 0) {
                    dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_sel);
                } else {
                    dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_nor);
                }
            }
        }
    }

    private void initBannerView(View view) {
        bannerLayout = view.findViewById(R.id.banner_layout);
        bannerFlipper = (EnViewFlipper) bannerLayout.findViewById(R.id.banner_flipper);

        int screenWidth = ScreenUtils.getScreenWidth(activity);

        // Banner keeps a 108:45 aspect ratio at full screen width
        ViewGroup.LayoutParams lp = bannerFlipper.getLayoutParams();
        lp.width = screenWidth;
        // Example: a screen 1080 px wide gives a height of 1080 / 108 * 45 = 450 px.
        lp.height = (int) (screenWidth * 1f / 108 * 45);
        bannerFlipper.setLayoutParams(lp);
        bannerFlipper.setListener(flipperListener);
        bannerFlipper.setPrimaryAnimations(activity, R.anim.push_left_in, R.anim.push_right_in);
        bannerFlipper.setSecondaryAnimations(activity, R.anim.push_left_out, R.anim.push_right_out);

        bannerDots = (LinearLayout) bannerLayout.findViewById(R.id.banner_dots);

        // Example: a 1080 x 450 flipper decodes images at 723 x 301.
        imageSize = new ResizeOptions((int) (lp.width * 0.67F), (int) (lp.height * 0.67F));
    }

    private FlipperListener flipperListener = new FlipperListener() {

        @Override
        public void onChildChanged(int displayedChildIndex, boolean isAutoFlipped) {
            // The dot highlight follows the child being displayed.
            updateDotSelection(displayedChildIndex);
        }

        @Override
        public boolean onChildClicked(View childView,
                                     int displayedChildIndex) {
            // Returns true only when the child carries a Banner tag and the click was handled.
            if (childView != null) {
                Object tag = childView.getTag(R.id.banner_colres_tag);
                if (tag != null && tag instanceof Banner) {
                    onBannerClicked((Banner) tag, null, displayedChildIndex);
                    return true;
                }
            }

            return false;
        }

    };

    private void onBannerClicked(Banner banner, String bannerName, int itemIndex) {
        // Banners with no link do nothing.
        if (banner == null || !StringUtils.isNotEmpty(banner.link_url)) {
            return;
        }

        // Web links open in the H5 page, anything else goes through the transit activity
        if (banner.link_url.startsWith("http://") ||
                banner.link_url.startsWith("https://")) {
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

    /**
     * The index wraps by the shown dot count, at most 10. Example: 12 banners and index 11 give 11
     * % 10 = 1, which selects the second dot. With no banners the dots are hidden.
     */
    private void updateDotSelection(int index) {
        if (dotViews == null || bannerDots == null ||
                dotViews.length == 0) {
            return;
        }

        int count = 0;
        if (bannerResult != null && !CollectionUtils.isEmpty(bannerResult.banners)) {
            count = bannerResult.size();
        }

        if (count <= 0) {
            bannerDots.setVisibility(View.GONE);
            return;
        }

        int maxShowCount = count > 10 ? 10 : count;
        int realIndex = index % maxShowCount;

        if (realIndex < dotViews.length) {
            for (int i = 0; i < dotViews.length; i++) {
                if (i == realIndex) {
                    dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_sel);
                } else {
                    dotViews[i].setBackgroundResource(R.drawable.recm_banner_dot_nor);
                }
            }
        }
    }

}
