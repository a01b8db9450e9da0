/*
 * Shows the speakers for one tag and type as a pull-to-refresh list, with a banner carousel and
 * dot indicators above it. On lazy load it reuses the in-memory list or reads the disk cache on a
 * background task, then posts MSG_REQ_DELAY so cached banners and speakers appear first and an
 * automatic pull-to-refresh starts 600 ms later. A refresh calls reloadAll, whose callbacks
 * replace the fields speakersResult and banners, rebind the adapter, switch the empty view and
 * write the disk cache. Both fields go into the saved instance state, and noCache decides whether
 * lazy loading runs at all. Playback callbacks redraw the list so each row shows its play state.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.content.DialogInterface;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewFlipper;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.FlipperListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.SpeakerAdapter2;
import com.iflytek.uvoice.create.VirtualAnchorSelectActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.SpeakerListRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.Speaker_price_listResult;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.utils.CollectionUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SpeakerCategoryFragment extends PlaybackActivity implements SpeakerAdapter2.SpeakerClickListener,
        View.OnClickListener {

    /**
     * KEY_TAG and KEY_TYPE are argument keys read in onCreate; KEY_RESULT and KEY_BANNER are
     * saved-state keys shared by onSaveInstanceState and onCreate.
     */
    private static final String KEY_TAG = "key_tag";
    private static final String KEY_TYPE = "type";
    /**
     * Stored on bannerView under the R.id.sub_dialog_close tag key in onViewCreated.
     */
    private static final String VIEW_TAG_BANNER_VIEW = "banner_view_tag";
    private static final String KEY_RESULT = "result";
    private static final String KEY_BANNER = "banner";

    public PtrClassicFrameLayout refreshLayout;
    public RecyclerView recyclerView;
    public SpeakerAdapter2 adapter;
    public ViewStub emptyStub;
    public View emptyView;
    public TextView emptyText;

    public BannersRequest bannerRequest;
    public SpeakerListRequest speakerRequest;
    public SpeakerListRequest moreSpeakerRequest;

    /**
     * Both come from the arguments; type must be 1 or 2, or getTypeCode and getTypeTitle throw,
     * which also breaks both requests.
     */
    public Tag tag;
    public int type;

    /** 列表 */
    public SpeakersQryByCategResult speakersResult;
    /**
     * Kept in memory and in saved state; updateIndicator counts dots from this field, not from the
     * list passed to showBannerList.
     */
    public Banners_qryResult banners;    // 缓存

    public View bannerView;        // 广告条目
    public View bannerContainer;
    public EnViewFlipper bannerFlipper;
    public LinearLayout indicatorLayout;
    /**
     * One dot per banner, capped at 10; null while one banner or none has been laid out.
     */
    public ImageView[] indicators;
    /**
     * Decode size for banner images, set in initBannerView to 67% of the flipper's size.
     */
    public ResizeOptions imageResizeOptions;

    // 消息: 执行自动刷新任务
    private static final int MSG_REQ_DELAY = 100010;

    /**
     * A pull runs reloadAll; the pull is allowed only when recyclerView, not the outer frame, can
     * no longer scroll up.
     */
    public PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            reloadAll();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
        }
    };

    // 有缓存时不自动刷新
    public boolean noCache = true;
    /**
     * requestSpeakers resets pageIndex to 0, so each reload asks for the first page of up to 100
     * speakers.
     */
    public int pageIndex = 0;
    public int pageSize = 100;

    /**
     * noCache is false only when saved state restored data, so lazy loading is skipped and
     * onActivityCreated shows that data instead.
     */
    @Override
    public boolean canLazyLoad() {
        return noCache;
    }

    /**
     * Runs on the handler after onLazyLoad read the cache: cached banners and list are drawn
     * first, then the delayed auto refresh fetches fresh data to replace them.
     */
    @Override
    public void onHandleMessage(Message message) {
        if (message.what == MSG_REQ_DELAY) {
            showBanners(banners);
            bindAdapter();
            handler.postDelayed(autoRefreshTask, 600);
        }
    }

    /**
     * autoRefresh shows the refresh header and goes through ptrHandler.onRefreshBegin, which calls
     * reloadAll.
     */
    public Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            // 自动下拉刷新
            refreshLayout.autoRefresh();
        }
    };

    /**
     * Matches the flipper's children to the banner count, reusing views, then binds each one; a
     * null list hides the whole banner area. Example: 5 children and 3 banners remove the extras,
     * 2 children and 4 banners inflate 2 more.
     */
    public final void showBannerList(List<Banner> banners) {
        if (banners != null) {
            bannerContainer.setVisibility(View.VISIBLE);
            int size = banners.size();
            int count = bannerFlipper.getChildCount();
            if (count > size) {
                // 需要删除VIEW
                for (int i = count - 1; i >= size; i--) {
                    // Always removes index size, because each removal shifts later children down;
                    // for count 5 and size 3 it runs twice and index 3 is removed both times.
                    bannerFlipper.removeViewAt(size);
                }
            } else if (count < size) {
                for (int i = count; i < size; i++) {
                    // 需要Add VIEW
                    SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(getContext())
                            .inflate(R.layout.item_banner, null);
                    bannerFlipper.addView(view);
                }
            }

            // Count now equals banners.size(), so banners.get(i) stays in range.
            count = bannerFlipper.getChildCount();
            for (int i = 0; i < count; i++) {
                Banner banner = banners.get(i);
                SimpleDraweeView view = (SimpleDraweeView) bannerFlipper.getChildAt(i);
                // bannerFlipListener reads this tag back to know which banner was clicked.
                view.setTag(R.id.share_channel_icon, banner);
                FrescoHelper.loadImage(view, banner.img_url, imageResizeOptions);
            }

            bannerFlipper.setFlipInterval(5000);
            updateIndicators(banners);
            // The delayed message is posted only when there is more than one banner to rotate.
            if (banners.size() > 1) {
                handler.sendEmptyMessageDelayed(100002, 5000L);
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * errorType 0 is a finished request; 1 and 2 are failures and are handled the same way here. A
     * failure or empty result shows the empty view only when no list is held, so earlier data
     * stays on screen.
     */
    public ResultCallback speakersCallback = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult baseResult, int errorType) {
            SpeakersQryByCategResult result = (SpeakersQryByCategResult) baseResult;
            dismissLoading();
            // 网络错误
            if (errorType == 1) {
                if (!hasSpeakerData()) {
                    updateViewState(true, true);
                }
            } else if (errorType == 2) {
                if (!hasSpeakerData()) {
                    updateViewState(true, true);
                }
            } else if (errorType == 0) {
                // 请求数据成功
                if (result.requestSuccess()) {
                    if (result.size() > 0) {
                        updateViewState(false, true);
                        // Only a non-empty result replaces the held list; an empty one keeps the
                        // previous speakers.
                        speakersResult = result;
                        speakersResult.hasMore();
                    } else {
                        if (!hasSpeakerData()) {
                            updateViewState(true, false);
                        }
                    }
                    // Runs for every successful response, so the adapter always shows whatever
                    // speakersResult holds after this call.
                    bindAdapter();
                    if (tag != null) {
                        // The response is cached per type and tag name even when its list is
                        // empty.
                        CacheForEverHelper.saveAnchorList(result, type, tag.getTagName());
                    }
                } else {
                    if (!hasSpeakerData()) {
                        updateViewState(true, false);
                    }
                }
            }
            // Reached in every branch, so the refresh header always closes.
            refreshLayout.refreshComplete();
        }
    };

    /**
     * Each cancel method also nulls its field, so calling it again does nothing and a non-null
     * field means a live request.
     */
    public void cancelBannerRequest() {
        if (bannerRequest != null) {
            bannerRequest.cancel();
            bannerRequest = null;
        }
    }

    public final void cancelSpeakerRequest() {
        if (speakerRequest != null) {
            speakerRequest.cancel();
            speakerRequest = null;
        }
    }

    public final void cancelMoreRequest() {
        if (moreSpeakerRequest != null) {
            moreSpeakerRequest.cancel();
            moreSpeakerRequest = null;
        }
    }

    /**
     * Expects speakersResult to hold the first page already: a page with items is appended to it
     * and the whole accumulated list is cached again. Errors show a toast instead of the empty
     * view, since a list is on screen.
     */
    public ResultCallback moreSpeakersCallback = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult baseResult, int errorType) {
            SpeakersQryByCategResult result = (SpeakersQryByCategResult) baseResult;
            // 网络错误
            if (errorType == 1) {
                showToast(R.string.toast_net_error);
            } else if (errorType == 2) {
                showToast(R.string.toast_timeout);
            } else {
                // 请求数据成功
                if (result.requestSuccess()) {
                    if (result.size() > 0) {
                        speakersResult.addList(result.speakers);
                        adapter.notifyDataSetChanged();
                        if (tag != null) {
                            CacheForEverHelper.saveAnchorList(speakersResult, type, tag.getTagName());
                        }
                    }
                } else {
                    showToastText(result.getMessage());
                }
            }
        }
    };

    /**
     * Maps type 1 to 1 and 2 to 2 for SpeakerListRequest; any other value throws
     * IllegalArgumentException.
     */
    public final int getTypeCode() {
        int typeCode;
        if (type == 2) {
            typeCode = 2;
        } else if (type == 1) {
            typeCode = 1;
        } else {
            throw new IllegalArgumentException(String.format("error type %s", type));
        }
        return typeCode;
    }
    /**
     * Does nothing for a null or empty result; otherwise it shows the banners and calls
     * updateViewState(false, false), so the list is shown and the empty view hidden.
     */
    public final void showBanners(Banners_qryResult result) {
        if (result != null && result.size() > 0) {
            showBannerList(result.banners);
            updateViewState(false, false);
        }
    }
    /**
     * Only a successful response is used; it is drawn, kept in banners and cached per type and tag
     * name, while a failure leaves the previous banners in place.
     */
    public ResultCallback bannerCallback = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult baseResult, int errorType) {
            Banners_qryResult result = (Banners_qryResult) baseResult;
            // 请求广告图成功
            if (errorType == 0 && result.requestSuccess()) {
                showBanners(result);
                banners = result;
                CacheForEverHelper.saveBannersByIndexAndKey(result, type, tag.getTagName());
            }
        }
    };

    /**
     * Returns one of two fixed titles for type 2 or 1, sent with BannersRequest so the banner set
     * depends on the type; any other type throws.
     */
    @NonNull
    public final String getTypeTitle() {
        String typeTitle;
        if (type == 2) {
            typeTitle = "真人主播";
        } else if (type == 1) {
            typeTitle = "合成主播";
        } else {
            throw new IllegalArgumentException(String.format("error type %s", type));
        }
        return typeTitle;
    }

    /**
     * Cancelling the loading dialog with request code 0 stops the speaker request; other codes are
     * ignored.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        int requestCode = ((LoadingDialog) dialog).getRequestCode();
        if (requestCode == 0) {
            cancelSpeakerRequest();
        }
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {

    }

    /**
     * Sets up the empty stub, refresh layout and list, then inserts the banner view as the root's
     * first child; initBannerView must run before any showBannerList call, which uses
     * bannerContainer.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyStub = (ViewStub) view.findViewById(R.id.empty_stub);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_layout);
        // Horizontal swipes, such as on the banner flipper, then do not start a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // The header stays visible while refreshing, until refreshComplete is called in
        // speakersCallback.
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(ptrHandler);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayout.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // Inflated with no parent and then added at index 0 of the root, above the refresh layout.
        bannerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_speaker_banner, null);
        bannerView.setTag(R.id.sub_dialog_close, VIEW_TAG_BANNER_VIEW);
        ((ViewGroup) view).addView(bannerView, 0);
        initBannerView(bannerView);
    }

    /**
     * The flipper spans the screen width at a 108:45 ratio; for a 1080 px screen it is 1080 x 450,
     * and images decode at 723 x 301.
     */
    public final void initBannerView(View bannerView) {
        bannerContainer = bannerView.findViewById(R.id.banner_container);
        bannerFlipper = (EnViewFlipper) bannerContainer.findViewById(R.id.banner_flipper);
        int screenWidth = ScreenUtils.getScreenWidth(hostActivity);
        ViewGroup.LayoutParams flipParams = bannerFlipper.getLayoutParams();
        flipParams.width = screenWidth;
        flipParams.height = (int) ((1.f * screenWidth / 108.f) * 45.f);
        bannerFlipper.setLayoutParams(flipParams);
        bannerFlipper.setListener(bannerFlipListener);
        bannerFlipper.setPrimaryAnimations(hostActivity, R.anim.anim_banner_in_right, R.anim.anim_banner_out_left);
        bannerFlipper.setSecondaryAnimations(hostActivity,
                R.anim.anim_banner_in_left, R.anim.anim_banner_out_right);
        indicatorLayout = (LinearLayout) bannerContainer.findViewById(R.id.indicator_wrapper);

        imageResizeOptions = new ResizeOptions((int) (flipParams.width * 0.67f), (int) (flipParams.height * 0.67f));
    }

    /**
     * A click is handled, and true returned, only when the view carries a Banner tag; a page
     * change passes previousIndex on to updateIndicator.
     */
    public FlipperListener bannerFlipListener = new FlipperListener() {
        @Override
        public boolean onChildClicked(View view, int pos) {
            if (view != null) {
                Object obj = view.getTag(R.id.share_channel_icon);
                if (obj != null && obj instanceof Banner) {
                    openBannerLink((Banner) obj, null, pos);
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onChildChanged(int previousIndex, boolean fromAutoPlay) {
            updateIndicator(previousIndex);
        }
    };

    /**
     * Creates the adapter once, with the held list or a new empty list, and later only swaps the
     * list through setSpeakers.
     */
    public final void bindAdapter() {
        if (adapter == null) {
            ArrayList<Speaker> speakers;
            if (speakersResult == null || speakersResult.speakers == null) {
                speakers = new ArrayList<>();
            } else {
                speakers = speakersResult.speakers;
            }

            adapter = new SpeakerAdapter2(speakers, this, new TagStyler(getContext()));
            recyclerView.setAdapter(adapter);
        } else {
            // After the view is recreated the new RecyclerView has no adapter, while this field
            // still holds the old one, so it is attached again.
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
            ArrayList<Speaker> speakers;
            if (speakersResult == null || speakersResult.speakers == null) {
                speakers = new ArrayList<>();
            } else {
                speakers = speakersResult.speakers;
            }
            adapter.setSpeakers(speakers);
        }
    }


    /**
     * Runs the restored path: when saved state had items in either field they are drawn; if both
     * were empty, the not-found empty state is shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!noCache) {
            if ((speakersResult != null && speakersResult.size() > 0)
                    || (banners != null && banners.size() > 0)) {
                showBanners(banners);
                bindAdapter();
            } else {
                updateViewState(true, false);
            }
        }
    }

    /**
     * @param isError 是否失败
     * @param show    是否显示检查提示，否则显示未找到提示
     */
    public final void updateViewState(boolean isError, boolean show) {
        if (isError) {
            if ((banners == null || banners.size() == 0)
                    && (speakersResult == null || speakersResult.size() == 0)) {
                // 失败，显示错误提示
                ensureEmptyView();
                if (emptyText != null && emptyView != null) {
                    if (show) {
                        emptyText.setText(R.string.name_or_url_check_hint);
                    } else {
                        emptyText.setText(R.string.name_or_keyword_not_found_hint);
                    }
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
        }

        recyclerView.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the stub once and drops the stub reference, because a ViewStub can be inflated only
     * a single time; taps on the empty view reach onClick.
     */
    public final void ensureEmptyView() {
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.error_text);
            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
    }

    /**
     * Banners and speakers load independently, each cancelling its own previous request first.
     */
    public final void reloadAll() {
        requestBanners();
        requestSpeakers();
    }

    /**
     * Tapping the empty view starts a full reload and reports the state change to the host.
     */
    @Override
    public void onClick(View view) {
        if (view == emptyView) {
            reloadAll();
            onStateChanged(true, -1, 0);
        }
    }

    /**
     * getTypeTitle throws for an unknown type before the request is built.
     */
    public final void requestBanners() {
        cancelBannerRequest();
        bannerRequest = new BannersRequest(getTypeTitle(), bannerCallback);
        bannerRequest.start(hostActivity);
    }

    /**
     * Always asks for page 0 with pageSize items, the tag name and the type code; the remaining
     * arguments are fixed values.
     */
    public final void requestSpeakers() {
        cancelSpeakerRequest();
        pageIndex = 0;

        speakerRequest = new SpeakerListRequest(pageIndex, pageSize, speakersCallback, tag.getTagName(),
                getTypeCode(), 1, 0, 1, 0);
        speakerRequest.start(hostActivity);
    }

    public final boolean hasSpeakerData() {
        return speakersResult != null && speakersResult.size() > 0;
    }

    /**
     * An http or https link opens the in-app web page with the link and banner title; any other
     * link is parsed into a Uri for StartUpClientTransitActivity. A null banner or blank link does
     * nothing.
     */
    public final void openBannerLink(Banner banner, String title, int position) {
        if (banner != null && StringUtils2.isNotBlank(banner.link_url)) {
            if (banner.link_url.startsWith("http://") || banner.link_url.startsWith("https://")) {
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
    }

    /**
     * noCache stays true only when saved state held neither a speaker result nor banners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            tag = (Tag) arguments.getSerializable(KEY_TAG);
            type = arguments.getInt(KEY_TYPE);
        }
        if (savedInstanceState != null) {
            speakersResult = (SpeakersQryByCategResult) savedInstanceState.getSerializable(KEY_RESULT);
            banners = (Banners_qryResult) savedInstanceState.getSerializable(KEY_BANNER);
            noCache = banners == null && speakersResult == null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speaker_recyclerview, container, false);
    }

    /**
     * All three requests are cancelled along with the view, and the empty view reference is
     * dropped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        emptyView = null;
        cancelBannerRequest();
        cancelSpeakerRequest();
        cancelMoreRequest();
    }

    /**
     * Only non-null results are saved, so onCreate reads null back for the missing ones.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (speakersResult != null) {
            outState.putSerializable(KEY_RESULT, speakersResult);
        }
        if (banners != null) {
            outState.putSerializable(KEY_BANNER, banners);
        }
    }

    /**
     * Plays only a speaker with a non-blank audio URL, stopping the host's own playback first when
     * the host is VirtualAnchorSelectActivity; the row is selected only when playSource returns 1.
     */
    @Override
    public void onPlayClick(Speaker speaker, int position) {
        if (speaker != null && StringUtils2.isNotBlank(speaker.audio_url)) {
            if (hostActivity instanceof VirtualAnchorSelectActivity) {
                ((VirtualAnchorSelectActivity) hostActivity).stopPlayback();
            }
            int result = playSource(speaker.audio_url, position, 0);
            if (result == 1) {
                adapter.setSelectedPosition(position);
            }
        }
    }

    /**
     * Opens the detail screen with the whole speaker list and the tapped index, then stops current
     * playback; onItemClick does the same.
     */
    @Override
    public void onAvatarClick(Speaker speaker, int position) {
        Intent intent = new Intent(hostActivity, VirtualAnchorDetailActivity.class);
        intent.putExtra("speakers", speakersResult.speakers);
        intent.putExtra("index", position);
        startActivityWithAnim(intent, R.anim.anim_banner_in_right, R.anim.anim_banner_out_right);
        stopCurrentPlayback();
    }

    /**
     * Stops playback, then starts work creation for this speaker with fromtype 2.
     */
    @Override
    public void onVipClick(Speaker speaker, int position) {
        stopCurrentPlayback();
        Intent intent = CreateWorkPresenter.createWorkIntent(hostActivity, null, speaker, null, 0, null, null, null, null, null, 2);
        intent.putExtra("fromtype", 2);
        startActivityWithDefaultAnim(intent);
    }

    @Override
    public void onItemClick(Speaker speaker, int position) {
        Intent intent = new Intent(hostActivity, VirtualAnchorDetailActivity.class);
        intent.putExtra("speakers", speakersResult.speakers);
        intent.putExtra("index", position);
        startActivityWithAnim(intent, R.anim.anim_banner_in_right, R.anim.anim_banner_out_right);
        stopCurrentPlayback();
    }

    /**
     * Only request code 1 with RESULT_OK and data is handled; the chosen speaker and optional
     * price are passed on to the host's caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            finishWithSpeaker((Speaker) data.getSerializableExtra("speakers"), (Speaker_price_listResult) data.getSerializableExtra("price"));
        }
    }

    /**
     * Returns the speaker, the price when present and this tag to the host's caller, then finishes
     * the host.
     */
    public final void finishWithSpeaker(Speaker speaker, Speaker_price_listResult price) {
        Intent intent = new Intent();
        intent.putExtra("speaker", speaker);
        if (price != null) {
            intent.putExtra("price", price);
        }
        intent.putExtra("tag", tag);
        hostActivity.setResult(Activity.RESULT_OK, intent);
        hostActivity.finish();
    }

    /**
     * A null or empty list changes nothing; one banner hides the dots, more show up to 10. Dots
     * are rebuilt only when their count changes, each 6 dp with 3 dp margins, and the first is
     * highlighted.
     */
    public final void updateIndicators(List<Banner> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }
        int count = banners.size();
        if (count <= 1) {
            indicatorLayout.setVisibility(View.GONE);
            if (indicators != null) {
                indicatorLayout.removeAllViews();
                indicators = null;
            }
        } else {
            // 指示点最多10个
            if (count > 10) {
                count = 10;
            }
            indicatorLayout.setVisibility(View.VISIBLE);
            if (indicators == null || indicators.length != count) {
                indicatorLayout.removeAllViews();
                indicators = new ImageView[count];
                int indicatorSize = DensityUtils.dpToPx(6.0f, hostActivity);
                for (int i = 0; i < count; i++) {
                    ImageView icon = new ImageView(hostActivity);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                    lp.setMargins(indicatorSize / 2, 0, indicatorSize / 2, 0);
                    icon.setLayoutParams(lp);
                    indicators[i] = icon;
                    indicatorLayout.addView(icon);

                    if (i == 0) {
                        indicators[i].setBackgroundResource(R.drawable.dd_circle_red_big);
                    } else {
                        indicators[i].setBackgroundResource(R.drawable.dd_circle_share);
                    }
                }
            }
        }
    }

    /**
     * Highlights one dot by taking pos modulo the banner count capped at 10; for 12 banners and
     * pos 11 the count is 10, so dot 1 is lit. The bound check skips the update when the dots do
     * not match the count.
     */
    public final void updateIndicator(int pos) {
        if (indicators == null || indicatorLayout == null || indicators.length == 0) {
            return;
        }
        int bannerCount = 0;
        if (banners != null && !CollectionUtils.isEmpty(banners.banners)) {
            bannerCount = banners.size();
        }

        if (bannerCount <= 0) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            if (bannerCount > 10) {
                bannerCount = 10;
            }
            int currentPos = pos % bannerCount;

            if (currentPos < indicators.length) {
                for (int i = 0; i < indicators.length; i++) {
                    if (i == currentPos) {
                        indicators[i].setBackgroundResource(R.drawable.dd_circle_red_big);
                    } else {
                        indicators[i].setBackgroundResource(R.drawable.dd_circle_share);
                    }
                }
            }
        }
    }

    /**
     * Each playback event redraws the whole list so every row shows the current play state; the
     * four overrides below do the same.
     */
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
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPlaybackError() {
        super.showPlaybackError();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With a held list it only rebinds; otherwise the cache is read on CacheForEverHelper's
     * background task, and MSG_REQ_DELAY hands the UI work back to onHandleMessage. The message is
     * sent even when tag is null.
     */
    @Override
    public void onLazyLoad() {
        if (speakersResult != null && speakersResult.size() > 0) {
            bindAdapter();
        } else {
            CacheForEverHelper.execute(new Runnable() {
                @Override
                public void run() {
                    if (tag != null) {
                        speakersResult = CacheForEverHelper.getAnchorList(type, tag.getTagName());
                        banners = CacheForEverHelper.getBannersByIndexAndKey(type, tag.getTagName());
                    }

                    handler.sendEmptyMessage(MSG_REQ_DELAY);
                }
            });
        }
    }

}
