/*
 * Drives a detail screen for a list of speakers: a ViewPager of header cards sits above an
 * XRecyclerView whose adapter shows the selected speaker's prices, quality tabs, sub-speakers and
 * works. Choosing a card runs selectSpeaker, either from createContentView or when a swipe
 * settles. It stops audio, cancels outstanding detail, price and VIP requests, rebuilds the
 * adapter, then reuses cached data or first fetches a fresh speaker record. Every HTTP reply
 * arrives through onHttpResult, which routes it by comparing the reply's request with the request
 * fields held here. Detail, price and VIP replies are cached in maps keyed by the speaker's
 * common_id, so revisiting a card can skip the network.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.ys.core.toast.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.CommonPrice;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.CommonSpeakerSearchRequest;
import com.iflytek.uvoice.http.request.CommonSpeakerDetailRequest;
import com.iflytek.uvoice.http.request.CommonSpeakerPriceRequest;
import com.iflytek.uvoice.http.request.SpeakerWorksQryRequest;
import com.iflytek.uvoice.http.request.SeniorSpeakerPricesRequest;
import com.iflytek.uvoice.http.result.CommonSpeakerSearchListResult;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;
import com.iflytek.uvoice.http.result.DetailSpeakerSearchListResult;
import com.iflytek.uvoice.http.result.SpeakerWorksQryResult;
import com.iflytek.uvoice.http.result.VipPriceListRequestResult;
import com.iflytek.uvoice.res.adapter.VirtualAnchorDetailAdatper;
import com.iflytek.uvoice.res.adapter.VirtualAnchorEmoAdapter;
import com.iflytek.uvoice.res.presenter.SpeakerIntentBuilder;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.utils.VipUtils;
import com.iflytek.widget.VerticalImageSpan;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for view clicks, HTTP replies, works-row events and the XRecyclerView
 * callback interface, so all of these paths read and write the same fields below.
 */
public class VirtualAnchorDetailEntity extends BaseEntity
        implements
        View.OnClickListener,
        HttpCallback,
        VirtualAnchorDetailAdatper.WorksClickListener,
        XRecyclerView.a_2 {
    private ViewPager pager;
    private XRecyclerView recyclerView;
    private View failView;
    private TextView failTextView;
    private View contentLayout;
    private ViewStub emptyViewStub;
    private LinearLayoutManager layoutManager;
    private VirtualAnchorDetailAdatper adapter;
    /**
     * Tab names rebuilt by updateQualityTags: one entry per distinct audio_quality value 0, 1 or 2
     * among the current sub-speakers, in first-seen order.
     */
    private ArrayList<String> qualityTags = new ArrayList();
    /**
     * The caller's list itself, not a copy; pager pages index into it, and handleSpeakerResult
     * swaps a fresh record into it at currentIndex, so the caller sees that replacement too.
     */
    private ArrayList<CommonSpeaker> speakerList;
    /**
     * Sub-speakers of the current speaker from the last detail result applied; cleared and
     * refilled by applyDetail.
     */
    private ArrayList<Speaker> speakers = new ArrayList();
    /**
     * Works flattened from every sub-speaker's worksList by applyDetail, each stamped with its
     * owner's audio quality.
     */
    private ArrayList<Works> works = new ArrayList();
    /**
     * Stays null after the constructor when the given position is out of range; selectSpeaker
     * later reads it from speakerList.
     */
    private CommonSpeaker currentSpeaker;
    private int currentIndex;
    /**
     * Each request field is non-null only while its request is pending; onHttpResult matches
     * replies against these by identity, so clearing or replacing a field makes a late reply for
     * it fall through every branch.
     */
    private CommonSpeakerPriceRequest priceRequest;
    private CommonSpeakerSearchRequest speakerRequest;
    private SpeakerWorksQryRequest worksRequest;
    private CommonSpeakerDetailRequest searchRequest;
    private SeniorSpeakerPricesRequest vipPriceRequest;
    /**
     * Paging state for works; its mCurPageIndex and hasMore decide whether loadMoreWorks asks for
     * another page.
     */
    private SpeakerWorksQryResult worksResult;
    /**
     * When true, picking a sub-speaker hands it back to the calling activity and finishes, instead
     * of opening a speaker screen.
     */
    private boolean selectMode = false;
    /**
     * Page reported by onPageSelected; it is only acted on once scrolling goes idle.
     */
    private int currentPage;
    private boolean pendingPlay = false;
    /**
     * The three caches are keyed by common_id, so each speaker's replies are kept apart and reused
     * when its card is shown again.
     */
    private Map<Integer, CommonSpeaker_price_listResult> priceResults = new HashMap();
    private Map<Integer, DetailSpeakerSearchListResult> detailResults = new HashMap();
    private Map<Integer, VipPriceListRequestResult> vipResults = new HashMap();
    /**
     * Previous and current played works rows; -1 means none. refreshPlayingItems redraws both so
     * the old row can lose its playing state and the new row can show it.
     */
    private int prevWorksIndex = -1;
    private int curWorksIndex = -1;

    /**
     * A position outside the list is reset to 0 but leaves currentSpeaker null; for example
     * position 5 with three speakers gives currentIndex 0 and no speaker until selectSpeaker runs.
     */
    public VirtualAnchorDetailEntity(AnimationActivity activity, ArrayList<CommonSpeaker> speaker, int position, boolean selectMode) {
        super(activity);
        this.speakerList = speaker;
        this.currentIndex = position;
        if (this.currentIndex >= 0 && this.currentIndex < this.speakerList.size()) {
            this.currentSpeaker = this.speakerList.get(this.currentIndex);
        } else {
            this.currentIndex = 0;
        }
        this.selectMode = selectMode;
    }

    /**
     * Order matters: initViews must create recyclerView before refreshAdapter attaches an adapter
     * to it, and selectSpeaker needs that adapter. The pager is looked up only afterwards; it is
     * first read when a speaker search reply arrives.
     */
    @Override
    protected View createContentView() {
        View content = LayoutInflater.from(this.activity).inflate(R.layout.virtualanchor_detail_layout, null);
        initViews(content);
        refreshAdapter();
        selectSpeaker(this.currentIndex);
        this.pager = (ViewPager) content.findViewById(R.id.anchor_card_pager);
        this.pager.setPageTransformer(true, new AnchorPageTransformer());
        if (this.currentSpeaker != null) {
            this.pager.setAdapter(this.pagerAdapter);
            // Posted instead of called directly, so the jump to the starting page runs on a later
            // turn of the message loop, after the adapter is set and the view has been returned to
            // its host.
            new Handler().post(new Runnable() {
                public void run() {
                    VirtualAnchorDetailEntity.this.pager.setCurrentItem(VirtualAnchorDetailEntity.this.currentIndex);
                }
            });
            // The page listener is attached after the initial page is scheduled. A settled scroll
            // there calls selectSpeaker again.
            this.pager.setOnPageChangeListener(this.pageChangeListener);
        }
        return content;
    }

    /**
     * Wires the vertical works list with load-more enabled and this entity as its loading
     * listener. It also keeps the error stub for lazy inflation and hides the create button.
     */
    private void initViews(View content) {
        contentLayout = content.findViewById(R.id.content_layout);
        recyclerView = (XRecyclerView) content.findViewById(R.id.recyclerview);
        content.findViewById(R.id.create_btn).setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        this.emptyViewStub = ((ViewStub) content.findViewById(R.id.query_failed_view_stub));
        DataCollector.reportEvent("", null);
    }

    /**
     * Fills one header card from a speaker; a null header, as when findViewWithTag finds no
     * instantiated page, is ignored.
     */
    private void bindHeader(CommonSpeaker speaker, View header) {
        if (header == null) {
            return;
        }

        SimpleDraweeView img = (SimpleDraweeView) header.findViewById(R.id.header_img);
        // Without an image URL the card falls back to the bundled author drawable instead of
        // leaving the previous image in place.
        if (StringUtils.isNotEmpty(speaker.img_url)) {
            FrescoHelper.loadImage((DraweeView) img, speaker.img_url);
        } else {
            img.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.auther_img));
        }

        TextView name = (TextView) header.findViewById(R.id.anchor_name);
        name.setText(speaker.speaker_name);

        TextView vipOrfree = (TextView) header.findViewById(R.id.tag_vip_free);
        // Senior VIP is tested before normal VIP, so a speaker that matches both gets the
        // paid-speaker styling; a speaker matching neither has the badge hidden.
        if (VipUtils.isSeniorVip(speaker)) {//付费达人
            vipOrfree.setVisibility(View.VISIBLE);
            SpannableString actionSpan = new SpannableString("");
            actionSpan.setSpan(new VerticalImageSpan(this.activity, R.mipmap.pay_speaker_titile_icon, 2), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            vipOrfree.setText(actionSpan);
            vipOrfree.setTextColor(Color.parseColor(""));
            vipOrfree.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_pay_speaker_icon));
        } else if (VipUtils.isNormalVip(speaker)) {
            vipOrfree.setVisibility(View.VISIBLE);
            vipOrfree.setText("");
            vipOrfree.setTextColor(Color.parseColor(""));
            vipOrfree.setBackground(this.activity.getResources().getDrawable(R.drawable.bg_vip_freev1));
        } else {
            vipOrfree.setVisibility(View.GONE);
        }

        TextView dialect = (TextView) header.findViewById(R.id.anchor_dialect);
        dialect.setText(speaker.speaker_language);

        TextView category = (TextView) header.findViewById(R.id.anchor_category);
        category.setText(speaker.speaker_specialty);

        // The play button is given its icon and a 42dp size converted to pixels, yet ends up
        // hidden, so cards offer no playback control here.
        PlayButton play = (PlayButton) header.findViewById(R.id.play);
        play.setPlayStatusIcon(R.drawable.anchor_list_play_start);
        play.setContentSize(DensityUtils.dpToPx(42.0F, this.activity));
        play.setVisibility(View.GONE);
    }

    /**
     * Stops the shared player only when it holds an item in an active state: opening, prepare,
     * playing or paused. Other states are left untouched.
     */
    private void stopPlayback() {
        PlayerService service = PlayerHolder.getPlayerService();
        if (service != null) {
            PlayableItem item = service.getCurrentItem();
            MusicPlayer.PlayState state = service.getPlayState();
            if (item != null && (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PLAYING || state == MusicPlayer.PlayState.PREPARE || state == MusicPlayer.PlayState.PAUSED)) {
                service.stop();
            }
        }
    }

    /**
     * Plays or stops a sub-speaker sample and sets the row icon to match; an empty URL only shows
     * a toast, and any exception is printed and swallowed.
     */
    public void togglePlay(ImageView iv_play, String url, Speaker speaker) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(this.activity, "播放地址不存在");
            return;
        }
        try {
            NormalPlayItem newItem = new NormalPlayItem(url);
            PlayerService service = PlayerHolder.getPlayerService();
            if (service != null) {
                PlayableItem item = service.getCurrentItem();
                MusicPlayer.PlayState state = service.getPlayState();
                // A different or missing current item counts as a new sample: for example, if the
                // player holds A's URL and B is tapped, B starts and gets the stop icon. The
                // comparison uses speaker.audio_url while playback uses url, which the emo
                // listener passes as the same value.
                if ((item == null) || (speaker == null) || (item.getPlayUrl() == null) || (!item.getPlayUrl().equals(speaker.audio_url))) {
                    service.play(newItem);
                    iv_play.setImageResource(R.mipmap.iv_white_stop);
                } else if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE) {
                    service.stop();
                    iv_play.setImageResource(R.mipmap.iv_white_play);
                } else if (state == MusicPlayer.PlayState.PLAYING) {
                    service.stop();
                    iv_play.setImageResource(R.mipmap.iv_white_play);
                } else {
                    service.play(newItem);
                    iv_play.setImageResource(R.mipmap.iv_white_stop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing true shows the error view with a network or no-resource message and hides the
     * content. Passing false shows the content and hides the error view if it exists. If the error
     * view cannot be obtained, the content is left as it was.
     */
    private void showError(boolean b, boolean isNetException) {
        if (b) {
            ensureErrorView();
            if (this.failTextView == null || this.failView == null) {
                return;
            }
            if (isNetException) {
                this.failTextView.setText(R.string.net_fail_tip);
            } else {
                this.failTextView.setText(R.string.no_resource_try_click_again);
            }
            this.contentLayout.setVisibility(View.GONE);
            this.failView.setVisibility(View.VISIBLE);
        } else {
            this.contentLayout.setVisibility(View.VISIBLE);
            if (this.failView != null) {
                this.failView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the stub only once: the stub field is cleared afterwards, since a ViewStub cannot
     * be inflated twice. Clicks on the error view reach onClick, which retries the speaker search.
     */
    private void ensureErrorView() {
        if (this.failView == null && this.emptyViewStub != null) {
            this.failView = this.emptyViewStub.inflate();
            this.failTextView = ((TextView) this.failView.findViewById(R.id.empty_image));
            this.failView.setOnClickListener(this);
            this.emptyViewStub = null;
        }
    }

    /**
     * Builds a new adapter on every call, so prices, tabs and works shown for the previous speaker
     * are dropped; callers then refill it through loadPrices, loadDetail, loadVipPrices or
     * applyDetail.
     */
    private void refreshAdapter() {
        this.adapter = new VirtualAnchorDetailAdatper(this.activity, this.currentSpeaker, this, this.emoClickListener);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int whichButton) {
    }

    /**
     * Only a loading dialog with request code 0 cancels the pending speaker search; other dialogs
     * are ignored here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (((LoadingDialog) dialog).getRequestCode() == 0) {
            cancelSpeakerRequest();
        }
    }

    /**
     * Load-more entry point: when loadMoreWorks starts a request, the list is handled later from
     * handleWorksResult; only when no request is sent is the list told directly here.
     */
    @Override
    public void h_() {
        if (!loadMoreWorks()) {
            recyclerView.b();
        }
    }

    /**
     * Requests the page after the last one received, 20 items per page: after page 1 it asks for
     * page 2. Returns false without sending when there is no speaker, no earlier works result, or
     * no further pages.
     */
    private boolean loadMoreWorks() {
        if (this.currentSpeaker != null && this.worksResult != null && this.worksResult.hasMore()) {
            this.worksRequest = new SpeakerWorksQryRequest(this, this.worksResult.mCurPageIndex + 1, 20, false, String.valueOf(this.currentSpeaker.common_id));
            this.worksRequest.send(this.activity);
            return true;
        }
        return false;
    }

    /**
     * Cancels any speaker search still pending first, so at most one is in flight and only its
     * reply matches in onHttpResult.
     */
    private void requestSpeaker() {
        LogUtil.d("VirtualAnchorDetailEntity", "requestCommonSpeaker");
        cancelSpeakerRequest();
        this.speakerRequest = new CommonSpeakerSearchRequest(this, null);
        this.speakerRequest.send(this.activity);
    }

    private void cancelSpeakerRequest() {
        if (this.speakerRequest != null) {
            this.speakerRequest.cancel();
            this.speakerRequest = null;
        }
    }

    /**
     * A cached detail result is applied at once with no request. On a miss, any pending detail
     * request is cancelled before a new one is sent for this speaker.
     */
    private void loadDetail() {
        if (this.currentSpeaker == null) {
            return;
        }
        DetailSpeakerSearchListResult cache = this.detailResults.get(this.currentSpeaker.common_id);
        if (cache != null) {
            applyDetail(cache);
        } else {
            cancelDetailRequest();
            this.searchRequest = new CommonSpeakerDetailRequest(this.currentSpeaker.common_id, this);
            this.searchRequest.send(this.activity);
        }
    }

    private void cancelDetailRequest() {
        if (this.searchRequest != null) {
            this.searchRequest.cancel();
            this.searchRequest = null;
        }
    }

    /**
     * A cached price list is used only when it is non-empty; a miss cancels any pending price
     * request and asks the server for this speaker's prices.
     */
    private void loadPrices() {
        if (this.currentSpeaker == null) {
            return;
        }
        CommonSpeaker_price_listResult priceResult = this.priceResults.get(this.currentSpeaker.common_id);
        if (priceResult != null && priceResult.size() > 0) {
            this.currentSpeaker.Prices = priceResult.speakerPacketPrices;
            this.adapter.notifyDataSetChanged();
        } else {
            cancelPriceRequest();
            this.priceRequest = new CommonSpeakerPriceRequest(this, this.currentSpeaker.common_id, 999, 0);
            this.priceRequest.send(this.activity);
        }
    }

    private void cancelPriceRequest() {
        if (this.priceRequest != null) {
            this.priceRequest.release();
            this.priceRequest = null;
        }
    }

    /**
     * Only speakers with vip_type 2 need VIP prices; for other types nothing is loaded and the
     * adapter keeps no VIP prices.
     */
    private void loadVipPrices() {
        if (this.currentSpeaker == null) {
            return;
        }
        if (this.currentSpeaker.vip_type == 2) {//vip 达人
            VipPriceListRequestResult vipPriceListRequestResult = this.vipResults.get(this.currentSpeaker.common_id);
            if (vipPriceListRequestResult != null) {
                this.adapter.setVipPrices(vipPriceListRequestResult.vipPrices);
            } else {
                cancelVipRequest();
                this.vipPriceRequest = new SeniorSpeakerPricesRequest(this.currentSpeaker.common_id, this);
                this.vipPriceRequest.send(this.activity);
            }
        }

    }

    private void cancelVipRequest() {
        if (this.vipPriceRequest != null) {
            this.vipPriceRequest.release();
            this.vipPriceRequest = null;
        }
    }

    /**
     * Replies are routed by comparing request identity. A reply whose request field was cleared,
     * for example by selectSpeaker switching cards, matches no branch and is dropped.
     */
    @Override
    public void onHttpResult(BaseHttpResult result, int errorCode) {
        if (result.getHttpRequest() == this.worksRequest) {
            handleWorksResult(result, errorCode);
        } else if (result.getHttpRequest() == this.priceRequest) {
            handlePriceResult(result, errorCode);
        } else if (result.getHttpRequest() == this.searchRequest) {
            handleDetailResult(result, errorCode);
        } else if (result.getHttpRequest() == this.speakerRequest) {
            handleSpeakerResult(result, errorCode);
        } else if (result.getHttpRequest() == this.vipPriceRequest) {
            handleVipResult(result, errorCode);
        }
    }

    /**
     * Clears the request field first. The result is cached under the current speaker:
     * selectSpeaker clears this field when switching cards, so a matching reply belongs to that
     * speaker. Failures only show a toast.
     */
    private void handleVipResult(BaseHttpResult result, int errorCode) {
        cancelVipRequest();
        if (errorCode != 0) {
            ToastUtils.show(this.activity, "");
            return;
        }
        VipPriceListRequestResult entity = (VipPriceListRequestResult) result;
        if (entity.requestSuccess() && entity.vipPrices != null) {
            this.vipResults.put(this.currentSpeaker.common_id, entity);
            this.adapter.setVipPrices(entity.vipPrices);
        } else {
            ToastUtils.show(this.activity, "");
        }
    }

    /**
     * Error codes 1 and 2 both show the network error. On success, the record with the same
     * common_id replaces the current speaker, its card is rebound, and detail, prices and VIP
     * prices are loaded for it. If no record matches, the old object is kept but still goes
     * through the same steps.
     */
    private void handleSpeakerResult(BaseHttpResult result, int errorCode) {
        if (errorCode == 1) {
            hideLoading();
            showError(true, true);
        } else if (errorCode == 2) {
            hideLoading();
            showError(true, true);
        } else {
            CommonSpeakerSearchListResult entity = (CommonSpeakerSearchListResult) result;
            if ((entity.requestSuccess()) && entity.commonSpeakers != null) {
                showError(false, false);
                for (CommonSpeaker speaker : entity.commonSpeakers) { //更新当前speaker数据
                    if (speaker.common_id == this.currentSpeaker.common_id) {
                        this.currentSpeaker = speaker;
                    }
                }
                // Pages are tagged with common_id in instantiateItem, which is how the card for
                // this speaker is found; a page not yet instantiated yields null and bindHeader
                // skips it.
                bindHeader(this.currentSpeaker, this.pager.findViewWithTag(this.currentSpeaker.common_id));
                refreshAdapter();
                // Marks the record so a later selectSpeaker for this card reuses caches instead of
                // searching again.
                this.currentSpeaker.hasRequest = true;//标记为已经请求过，减少接口请求次数
                //用最新的speaker替换列表中的旧对象
                speakerList.remove(currentIndex);
                speakerList.add(currentIndex, currentSpeaker);
                loadDetail();
                loadPrices();
                loadVipPrices();
            } else {
                hideLoading();
                showError(true, false);
            }
        }
    }

    /**
     * Network errors (codes 1 and 2) only show a toast. A successful non-empty page is appended to
     * worksResult and the adapter, and hasMore decides how the list is settled. A server failure
     * shows its message.
     */
    private void handleWorksResult(BaseHttpResult result, int errorCode) {
        if (errorCode == 1) {
            showToast(R.string.network_exception_retry_later);
            recyclerView.a(-1);
        } else if (errorCode == 2) {
            showToast(R.string.network_timeout);
            recyclerView.a(-1);
        } else {
            SpeakerWorksQryResult entity = (SpeakerWorksQryResult) result;
            if (entity.requestSuccess()) {
                if (entity.size() > 0) {
                    this.worksResult.addList(entity.works);
                    // The page index comes from the request that was sent, so the next
                    // loadMoreWorks asks for the page after it; with no request field it falls
                    // back to 0.
                    this.worksResult.mCurPageIndex = (this.worksRequest != null ? this.worksRequest.pageIndex : 0);
                    this.adapter.appendWorks(entity.works);
                    if (!this.worksResult.hasMore()) {
                        recyclerView.b();
                    } else {
                        recyclerView.a(1);
                    }
                } else {
                    recyclerView.b();
                }
            } else {
                showToast(entity.getMessage());
                recyclerView.a(0);
            }
        }
    }

    /**
     * Failed or empty price replies are dropped with no message. A result is cached and shown only
     * when its first price entry is non-null.
     */
    private void handlePriceResult(BaseHttpResult result, int errorCode) {
        cancelPriceRequest();
        if (errorCode == 0) {
            CommonSpeaker_price_listResult entity = (CommonSpeaker_price_listResult) result;
            if (entity.requestSuccess() && entity.size() > 0) {
                if ((CommonPrice) entity.speakerPacketPrices.get(0) != null) {
                    this.currentSpeaker.Prices = entity.speakerPacketPrices;
                    this.adapter.notifyDataSetChanged();
                    this.priceResults.put(this.currentSpeaker.common_id, entity);
                }
            }
        }
    }

    /**
     * Mirrors handleSpeakerResult for error codes. A successful reply with a speaker list is
     * cached under the current speaker before being applied, so revisiting this card skips the
     * request.
     */
    private void handleDetailResult(BaseHttpResult result, int errorCode) {
        if (errorCode == 1) {
            hideLoading();
            showError(true, true);
        } else if (errorCode == 2) {
            hideLoading();
            showError(true, true);
        } else {
            DetailSpeakerSearchListResult entity = (DetailSpeakerSearchListResult) result;
            if ((entity.requestSuccess()) && entity.speakers != null) {
                this.detailResults.put(this.currentSpeaker.common_id, entity);
                showError(false, false);
                applyDetail(entity);
            } else {
                hideLoading();
                showError(true, false);
            }
        }
    }

    /**
     * Replaces the sub-speakers, rebuilds the quality tabs, then flattens every sub-speaker's
     * works into one list. For example, two sub-speakers with qualities 0 and 2 holding 3 and 1
     * works give two tabs and 4 works, each stamped with its owner's quality.
     */
    private void applyDetail(DetailSpeakerSearchListResult entity) {
        if (this.speakers.size() > 0) {
            this.speakers.clear();
        }
        this.speakers.addAll(entity.speakers);
        updateQualityTags(this.speakers);
        this.adapter.setTabNames(this.qualityTags);
        this.adapter.setSpeakers(this.speakers);
        if (this.works != null) {
            if (entity.speakers.size() > 0) {
                if (this.works.size() > 0) {
                    this.works.clear();
                }

                for (Speaker speaker : this.speakers) {
                    if (speaker.worksList != null) {
                        for (Works works : speaker.worksList) {
                            works.audio_quality = speaker.audio_quality;
                            // used_times is parsed once into an int field, so the adapter can read
                            // a number directly.
                            works.used_times_int = NumberUtils.toInt(works.used_times);
                            this.works.add(works);
                        }
                    }
                }
            }
            this.adapter.appendWorks(this.works);
        }

        this.recyclerView.a();
    }

    /**
     * Collects distinct tab labels in first-seen order; audio_quality values other than 0, 1 or 2
     * add nothing.
     */
    private void updateQualityTags(ArrayList<Speaker> speakers) {
        if (qualityTags.size() > 0) {
            qualityTags.clear();
        }

        for (Speaker speaker : speakers) {
            if (speaker.audio_quality == 0) {
                if (!qualityTags.contains("")) {
                    qualityTags.add("");
                }
            } else if (speaker.audio_quality == 1) {
                if (!qualityTags.contains("")) {
                    qualityTags.add("");
                }
            } else if (speaker.audio_quality == 2) {
                if (!qualityTags.contains("")) {
                    qualityTags.add("");
                }
            }
        }
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

    /**
     * Playback is stopped and the detail, price and VIP requests are cancelled before switching,
     * so late replies for the old card no longer match in onHttpResult. A card already refreshed
     * reuses caches, each of which may still hit the network; otherwise a fresh search runs first.
     * Position must be a valid index into speakerList.
     */
    public void selectSpeaker(int position) {
        this.currentIndex = position;
        stopPlayback();//停掉上一个播放
        cancelDetailRequest();
        cancelPriceRequest();
        cancelVipRequest();

        this.currentSpeaker = this.speakerList.get(this.currentIndex);
        refreshAdapter();
        if (currentSpeaker.hasRequest) {//判断是否已经请求数据了
            loadPrices();
            loadDetail();
            loadVipPrices();
        } else {
            requestSpeaker();
            // The service is started only for a logged-in user.
            if (UserAccountManager.getInstance().isLoggedIn())
                UVoiceService.start(this.activity);
        }

    }

    /**
     * Opens the works player for the tapped works with from.key 4; a null works item is ignored.
     */
    @Override
    public void onItemClick(Works entity, int position) {
        if (entity != null) {
            HashMap<String, String> maps = new HashMap();
            if (this.currentSpeaker != null) {
                maps.put("", this.currentSpeaker.speaker_name);
                maps.put("", String.valueOf(this.currentSpeaker.common_id));
            }
            maps.put("", entity.works_id);
            maps.put("", entity.works_name);
            maps.put("", String.valueOf(position));
            Intent intent = new Intent(this.activity, WorksPlayActivity.class);
            intent.putExtra("works", entity);
            intent.putExtra("from.key", 4);
            this.activity.startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    /**
     * Opens the category screen for the tapped tag name, passed as a Tag extra; a missing activity
     * or tag name does nothing.
     */
    @Override
    public void onTagClick(Works entity, String tagName, int itemPosition) {
        if ((this.activity == null) || (tagName == null)) {
            return;
        }

        HashMap<String, String> maps = new HashMap();
        if (this.currentSpeaker != null) {
            maps.put("", this.currentSpeaker.speaker_name);
            maps.put("", String.valueOf(this.currentSpeaker.common_id));
        }
        maps.put("", entity.works_id);
        maps.put("", entity.works_name);
        maps.put("", String.valueOf(itemPosition));
        maps.put("tag_c_n", tagName);
        Intent intent = new Intent(this.activity, CategoryDetailActivity.class);
        Tag tag = new Tag();
        tag.setTagName(tagName);
        intent.putExtra("extra_tag", tag);
        this.activity.startActivityWithDefaultAnim(intent);
    }

    /**
     * The indices are shifted before the audio check, so even a works without audio becomes the
     * current row. After playAudio is called, both the previous and the new row are redrawn.
     */
    @Override
    public void onPlayClick(Works entity, int position) {
        this.prevWorksIndex = this.curWorksIndex;
        this.curWorksIndex = position;
        if (entity == null || !StringUtils.isNotEmpty(entity.audio_url)) {
            return;
        }
        this.pendingPlay = false;
        HashMap<String, String> maps = new HashMap<String, String>();
        if (this.currentSpeaker != null) {
            maps.put("", this.currentSpeaker.speaker_name);
            maps.put("", String.valueOf(this.currentSpeaker.common_id));
        }
        maps.put("", entity.works_id);
        maps.put("", entity.works_name);
        maps.put("", String.valueOf(position));

        playAudio(entity.audio_url, position, 2);
        refreshPlayingItems();
    }

    /**
     * Only the error view is handled: tapping it retries from the speaker search.
     */
    @Override
    public void onClick(View v) {
        if (v == this.failView) {
            requestSpeaker();
        }
    }


    /**
     * Unlike stopPlayback, this stops the player whatever its state.
     */
    @Override
    protected void pausePlayback() {
        PlayerService service = PlayerHolder.getPlayerService();
        if (service != null)
            service.stop();
    }

    /**
     * The analytics session is ended only when a speaker was shown.
     */
    @Override
    public void onHide() {
        super.onHide();
        if (this.currentSpeaker != null) {
            SunflowerHelper.endSession(this.activity, "", "");
        }
    }

    /**
     * One card per entry in speakerList, with the count read live from the list. Each page is
     * tagged with its speaker's common_id so handleSpeakerResult can find it again.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return speakerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(activity).inflate(R.layout.virtualanchor_detail_header_page_item, container, false);
            container.addView(page);
            CommonSpeaker speaker = speakerList.get(position);
            bindHeader(speaker, page);
            page.setTag(speaker.common_id);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * onPageSelected only records the page; the switch happens once scrolling goes idle, so pages
     * passed during a fling start no requests. For example, a fling from 0 to 2 runs
     * selectSpeaker(2) once. A drag that snaps back still runs selectSpeaker again for the same
     * page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                pendingPlay = false;
                adapter.notifyDataSetChanged();
                selectSpeaker(currentPage);
                DataCollector.reportEvent("", null);


            }
        }
    };

    /**
     * Shrinks cards by distance from center: scale is 1 - 0.08 * |position|, with a floor of 0.92.
     * Position 0 gives 1.0, 0.5 gives 0.96 and -0.25 gives 0.98; cards beyond one page away sit at
     * 0.92. Every call is logged.
     */
    public static final class AnchorPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            LogUtil.d("VirtualAnchorDetailEntity", "transformPage position=" + position + " page hashCode= " + page.hashCode());
            if ((position < -1.0F) || (position > 1.0F)) {
                page.setScaleX(0.92F);
                page.setScaleY(0.92F);
            } else {
                if (position <= 1.0F) {
                    if (position < 0F) {
                        float scale = 1.0F + 0.08F * position;
                        if (scale < 0.92F) {
                            scale = 0.92F;
                        }
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                    } else {
                        float scale = 1.0F - 0.08F * position;
                        if (scale < 0.92F) {
                            scale = 0.92F;
                        }
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                    }
                }

            }
        }
    }

    /**
     * Playing a sample toggles the player, then redraws the whole list so the play icons match;
     * selecting one goes through onSpeakerClick.
     */
    private VirtualAnchorEmoAdapter.EmoListener emoClickListener = new VirtualAnchorEmoAdapter.EmoListener() {
        @Override
        public void onEmoPlay(ImageView iv_play, Speaker speaker) {
            togglePlay(iv_play, speaker.audio_url, speaker);
            adapter.notifyDataSetChanged();
        }
        @Override
        public void onEmoSelect(Speaker speaker) {
            onSpeakerClick(speaker);
        }
    };
    private void onSpeakerClick(Speaker speaker) {
        if (speaker != null) {
            openSpeaker(speaker);
        }
    }
    /**
     * In select mode, returns the speaker with a result code of RESULT_OK and finishes the
     * activity. Otherwise it opens the speaker screen with fromtype 2 and the current speaker's
     * cached prices. Either way, playback is stopped after the activity call.
     */
    private void openSpeaker(Speaker speaker) {
        if (this.selectMode) {
            Intent data = new Intent();
            data.putExtra("speakers", speaker);
            data.putExtra("price", this.priceResults.get(speaker.speaker_no));
            this.activity.setResult(-1, data);
            this.activity.finish();
            stopPlayback();
        } else {
            Intent intent = SpeakerIntentBuilder.build(this.activity, null, speaker, null, -2147483648, null, null, null, this.priceResults.get(this.currentSpeaker.common_id), null, 3);
            intent.putExtra("fromtype", 2);
            this.activity.startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
            stopPlayback();
        }
    }


    /**
     * Each lifecycle hook below redraws the two tracked works rows, so their play icons reflect
     * the player state after pause, stop, start or resume.
     */
    @Override
    protected void onPauseHook() {
        refreshPlayingItems();
    }

    @Override
    protected void onStopHook() {
        refreshPlayingItems();
    }

    @Override
    protected void onStartHook() {
        refreshPlayingItems();
    }

    @Override
    protected void onResumeHook() {
        refreshPlayingItems();
    }

    /**
     * Rows marked -1 are skipped; when both indices are the same row, it is redrawn twice.
     */
    private void refreshPlayingItems() {
        if (this.prevWorksIndex != -1) {
            adapter.notifyItemChanged(this.prevWorksIndex);
        }
        if (this.curWorksIndex != -1) {
            adapter.notifyItemChanged(this.curWorksIndex);
        }
    }

    /**
     * Calls the base hook first, then redraws the tracked rows one last time.
     */
    @Override
    protected void onDestroyHook() {
        super.onDestroyHook();
        this.refreshPlayingItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
