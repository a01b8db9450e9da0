/*
 * Drives a swipeable speaker detail screen: a ViewPager shows one card per CommonSpeaker, and a
 * list below shows the selected speaker's voice variants and their sample works. Selecting a page
 * calls setCurrentSpeaker, which cancels the previous speaker's requests, rebuilds the list
 * adapter and then either fetches the speaker search list (first visit) or goes straight to
 * detail, price and VIP price loading. Every response arrives through onResult, which routes it by
 * comparing its originating request with the request fields, so a cancelled or replaced request's
 * late answer matches nothing and is dropped. Detail, price and VIP price results are cached per
 * common_id, and player callbacks redraw the rows whose play state changed.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.CommonSpeakerDetailRequest;
import com.iflytek.uvoice.http.request.CommonSpeakerPriceRequest;
import com.iflytek.uvoice.http.request.CommonSpeakerSearchRequest;
import com.iflytek.uvoice.http.request.SeniorSpeakerPricesRequest;
import com.iflytek.uvoice.http.request.SpeakerWorksQryRequest;
import com.iflytek.uvoice.http.result.CommonSpeakerSearchListResult;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;
import com.iflytek.uvoice.http.result.DetailSpeakerSearchListResult;
import com.iflytek.uvoice.http.result.SpeakerWorksQryResult;
import com.iflytek.uvoice.http.result.VipPriceListRequestResult;
import com.iflytek.uvoice.res.adapter.VirtualAnchorDetailAdapter;
import com.iflytek.uvoice.res.adapter.VirtualAnchorEmoAdapter;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.res.view.SpeakerPackageTagView;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.utils.VipUtils;
import com.iflytek.widget.VerticalImageSpan;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 主播详情entity</p>
 */
public class VirtualAnchorDetailPage extends PlaybackPresenter implements XRecyclerView.LoadingListener,
		View.OnClickListener, ResultCallback, VirtualAnchorDetailAdapter.WorksActionListener {
	private static final String TAG = "VirtualAnchorDetailEntity";
	boolean scrolling;

	private View contentView3;
	private XRecyclerView recyclerView;

	private TextView statusText;
	private android.view.ViewStub retryStub;
	private View retryView;

	private LinearLayoutManager layoutManager;
	private VirtualAnchorDetailAdapter speakerAdapter;
	SpeakerWorksQryRequest worksRequest;
	private SpeakerWorksQryResult worksResult;
	private CommonSpeakerDetailRequest detailRequest;
	private CommonSpeakerSearchRequest speakerRequest;
	private CommonSpeakerPriceRequest priceRequest;
	private SeniorSpeakerPricesRequest vipPriceRequest;

	private ArrayList<String> tagNames = new ArrayList();
	private CommonSpeaker speaker;
	private ArrayList<Speaker> speakers = new ArrayList();
	private ArrayList<Works> worksList = new ArrayList();

	private boolean pickMode = false;
	/**
	 * These caches are keyed by CommonSpeaker.common_id and live as long as the page, so swiping
	 * back to a speaker already loaded reuses its detail, prices and VIP prices without new
	 * requests.
	 */
	private Map<Integer, CommonSpeaker_price_listResult> pricesCache = new HashMap();
	private Map<Integer, DetailSpeakerSearchListResult> detailCache = new HashMap();
	private Map<Integer, VipPriceListRequestResult> vipPricesCache = new HashMap();
	/**
	 * These hold the row indexes of the previously and currently played work, with -1 meaning
	 * none. onPlayClick shifts them so that refreshSelectedItems can redraw both the row that lost
	 * playback and the row that gained it.
	 */
	int prevPosition = -1;
	int position2 = -1;

	private ViewPager viewPager;
	/**
	 * Each speakerList entry gets one page. Each inflated page is tagged with its common_id so
	 * handleSpeakerResult can find that page with findViewWithTag and rebind it after fresh data
	 * arrives.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return speakerList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(VirtualAnchorDetailPage.this.activity).inflate(R.layout.fragment_anchor_detail_item, container, false);
			container.addView(view);
			CommonSpeaker commonSpeaker = speakerList.get(position);
			bindSpeakerItem(commonSpeaker, view);
			view.setTag(commonSpeaker.common_id);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
	private ArrayList<CommonSpeaker> speakerList;
	private int speakerIndex;
	/**
	 * The speaker switch waits for the pager to go idle, so pages passed over during a swipe load
	 * nothing. For example, swiping from index 2 to 3 reports onPageSelected(3), and on idle
	 * setCurrentSpeaker(3) runs. Swiping away and back to 2 ends idle with 2 == speakerIndex, so
	 * nothing reloads.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPageIndex = position;
		}

		// This holds the last page reported by onPageSelected and stays 0 until the first
		// selection.
		int currentPageIndex;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && currentPageIndex != speakerIndex) {
				scrolling = false;
				speakerAdapter.notifyDataSetChanged();
				setCurrentSpeaker(currentPageIndex);
				DataCollector.reportEvent("A1010001", null);
			}
		}

	};

	/**
	 * An out-of-range speakerIndex falls back to 0 and leaves speaker null here. createView's call
	 * to setCurrentSpeaker then reads the entry at that index.
	 */
	public VirtualAnchorDetailPage(AnimationActivity activity, ArrayList<CommonSpeaker> speakerList, int speakerIndex, boolean pickMode) {
		super(activity);
		this.speakerList = speakerList;
		this.speakerIndex = speakerIndex;
		if (this.speakerIndex >= 0 && this.speakerIndex < this.speakerList.size()) {
			this.speaker = this.speakerList.get(this.speakerIndex);
		} else {
			this.speakerIndex = 0;
		}
		this.pickMode = pickMode;
	}

	/**
	 * This handles the voice-variant rows: play toggles the variant's sample audio and notifies
	 * the adapter so its play icons are redrawn, and a name click leads to chooseSpeaker.
	 */
	private VirtualAnchorEmoAdapter.SpeakerActionListener emoListener = new VirtualAnchorEmoAdapter.SpeakerActionListener() {
		@Override
		public void onPlayClick(ImageView imageView, Speaker speaker) {
			togglePlayback(imageView, speaker.audio_url, speaker);
			speakerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNameClick(Speaker speaker) {
			chooseSpeaker(speaker);
		}
	};

	/**
	 * Return codes 1 and 2 both show the network-disabled retry state. Any other code is read as a
	 * search result: a failed result or null commonSpeakers shows the loading-error retry state.
	 */
	private void handleSpeakerResult(BaseHttpResult httpResult, int returnCode) {
		if (returnCode != 1) {
			if (returnCode != 2) {
				CommonSpeakerSearchListResult result = (CommonSpeakerSearchListResult) httpResult;
				if (!(result.requestSuccess() && result.commonSpeakers != null)) {
					dismissDialog();
					showState(true, false);
				} else {
					showState(false, false);
					// The match is made by common_id. If no entry matches, the current speaker
					// object is kept unchanged.
					for (CommonSpeaker speaker : result.commonSpeakers) {
						if (speaker.common_id == this.speaker.common_id) {
							this.speaker = speaker;
						}
					}
					bindSpeakerItem(this.speaker, viewPager.findViewWithTag(this.speaker.common_id));
					// The adapter is rebuilt before detail loading so that it holds the refreshed
					// speaker. bindDetail and the two price loaders then fill this new adapter.
					refreshAdapter();
					this.speaker.hasRequest = true;
					// Putting the refreshed object, now with hasRequest set, back at speakerIndex
					// lets setCurrentSpeaker skip the search request on later visits to this page.
					speakerList.remove(speakerIndex);
					speakerList.add(speakerIndex, this.speaker);
					refreshDetail();
					loadPrices();
					loadVipPrices();
				}
			} else {
				dismissDialog();
				showState(true, true);
			}
		} else {
			dismissDialog();
			showState(true, true);
		}
	}

	/**
	 * Codes 1 and 2 show the network-disabled retry state. Only a successful result with a
	 * non-null speakers list is cached under the current common_id and bound, and anything else
	 * shows the loading-error state.
	 */
	private void handleDetailResult(BaseHttpResult httpResult, int returnCode) {
		if (returnCode != 1) {
			if (returnCode != 2) {
				DetailSpeakerSearchListResult result = (DetailSpeakerSearchListResult) httpResult;
				if (result.requestSuccess() && result.speakers != null) {
					detailCache.put(this.speaker.common_id, result);
					showState(false, false);
					bindDetail(result);
				} else {
					dismissDialog();
					showState(true, false);
				}
			} else {
				dismissDialog();
				showState(true, true);
			}
		} else {
			dismissDialog();
			showState(true, true);
		}
	}

	/**
	 * The request field is cleared first whatever the outcome, so the next loadVipPrices call
	 * starts a new request. A non-zero code, a failed result or null vipPrices all show the same
	 * retry toast, and only a good result is cached and pushed to the adapter.
	 */
	private void handleVipPriceResult(BaseHttpResult httpResult, int returnCode) {
		cancelVipPriceRequest();
		if (returnCode != 0) {
			ToastUtils.showShortToast(
					activity, "主播包月信息获取失败，请重试！"
			);
		} else {
			VipPriceListRequestResult result = (VipPriceListRequestResult) httpResult;
			if (!result.requestSuccess() || result.vipPrices == null) {
				ToastUtils.showShortToast(
						activity, "主播包月信息获取失败，请重试！"
				);
			} else {
				vipPricesCache.put(this.speaker.common_id, result);
				speakerAdapter.setVipPrices(result.vipPrices);
			}
		}
	}

	/**
	 * Code 1 toasts a network error and code 2 a request failure, each followed by
	 * loadMoreComplete(-1). A failed result toasts its own message and calls loadMoreComplete(0).
	 */
	private void handleWorksResult(BaseHttpResult httpResult, int returnCode) {
		if (returnCode != 1) {
			if (returnCode != 2) {
				SpeakerWorksQryResult result = (SpeakerWorksQryResult) httpResult;
				if (result.requestSuccess()) {
					if (result.size() > 0) {
						worksResult.addList(result.works);
						// The page index is taken from the request that produced this page, so the
						// next loadMoreWorks asks for the page after it.
						worksResult.mCurPageIndex = worksRequest != null ? worksRequest.pageIndex : 0;
						speakerAdapter.appendWorks(result.works);
						if (worksResult.hasMore()) {
							recyclerView.loadMoreComplete(1);
						} else {
							recyclerView.setNoMore(true);
						}
					} else {
						recyclerView.setNoMore(true);
					}
				} else {
					showToastText(result.getMessage());
					recyclerView.loadMoreComplete(0);
				}
			} else {
				showToastResId(R.string.music_request_failed);
				recyclerView.loadMoreComplete(-1);
			}
		} else {
			showToastResId(R.string.music_network_error);
			recyclerView.loadMoreComplete(-1);
		}
	}

	/**
	 * Failures here are silent: a non-zero code, a failed result, an empty list or a null first
	 * price leaves speaker.Prices and the cache untouched.
	 */
	private void handlePriceResult(BaseHttpResult httpResult, int returnCode) {
		cancelPriceRequest();
		if (returnCode == 0) {
			CommonSpeaker_price_listResult result = (CommonSpeaker_price_listResult) httpResult;
			if (result.requestSuccess() && result.size() > 0 && result.speakerPacketPrices.get(0) != null) {
				// The answer belongs to this.speaker because setCurrentSpeaker cancels the price
				// request on every switch, which stops an older answer from reaching this handler.
				this.speaker.Prices = result.speakerPacketPrices;
				speakerAdapter.notifyDataSetChanged();
				pricesCache.put(this.speaker.common_id, result);
			}
		}
	}

	@Override
	public CharSequence getTitle() {
		return "主播详情";
	}

	@Override
	public void onHide() {
		super.onHide();
		if (speaker != null) {
			SunflowerHelper.endSession(activity, "0703000_07", "0703000_06");
		}
	}

	/**
	 * A blank playId only shows a toast. Otherwise the clicked item either starts playing or, if
	 * it is already opening, preparing or playing, is stopped. The icon is switched to match, and
	 * nothing happens when no player service exists.
	 */
	public void togglePlayback(ImageView imageView, String playId, Speaker speaker) {
		if (TextUtils.isEmpty(playId)) {
			ToastUtils.showShortToast(activity, "播放地址不存在");
			return;
		}
		try {
			NormalPlayItem sampleItem = new NormalPlayItem(playId);
			PlayerService service = PlayerHolder.getPlayerService();
			if (service != null) {
				PlayableItem currentItem = service.getPlayableItem();
				MusicPlayer.PlayState playState = service.getPlayState();
				// The current item is matched by comparing its name with speaker.audio_url. A null
				// speaker or a different item always starts playing the new sample.
				if (currentItem == null || speaker == null || currentItem.getName() == null || !currentItem.getName().equals(speaker.audio_url)) {
					service.playItem(sampleItem);
					imageView.setImageResource(R.mipmap.audio_playing_icon);
				} else if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PREPARE) {
					service.stopPlayback();
					imageView.setImageResource(R.mipmap.audio_play_icon);
				} else if (playState == MusicPlayer.PlayState.PLAYING) {
					service.stopPlayback();
					imageView.setImageResource(R.mipmap.audio_play_icon);
				} else {
					service.playItem(sampleItem);
					imageView.setImageResource(R.mipmap.audio_playing_icon);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * A cached detail is bound at once. Otherwise any running detail request is replaced, and
	 * handleDetailResult binds and caches the answer.
	 */
	private void refreshDetail() {
		if (!(this.speaker == null)) {
			DetailSpeakerSearchListResult cachedResult = this.detailCache.get(this.speaker.common_id);
			if (cachedResult != null) {
				bindDetail(cachedResult);
			} else {
				cancelDetailRequest();
				this.detailRequest = new CommonSpeakerDetailRequest(this.speaker.common_id, this);
				detailRequest.start(activity);
			}
		}
	}

	/**
	 * handleSpeakerResult picks the entry with the current common_id out of the returned
	 * commonSpeakers.
	 */
	private void requestSpeaker() {
		LogUtil.info(TAG, "requestCommonSpeaker");
		cancelSpeakerRequest();
		this.speakerRequest = new CommonSpeakerSearchRequest(this, null);
		speakerRequest.start(activity);
	}

	private void loadVipPrices() {
		// Only speakers with vip_type 2 have VIP prices loaded. For every other speaker, the
		// adapter keeps no VIP prices because it was rebuilt on the switch.
		if (!(this.speaker == null) && speaker.vip_type == 2) {
			VipPriceListRequestResult cachedResult = this.vipPricesCache.get(this.speaker.common_id);
			if (cachedResult != null) {
				speakerAdapter.setVipPrices(cachedResult.vipPrices);
			} else {
				cancelVipPriceRequest();
				this.vipPriceRequest = new SeniorSpeakerPricesRequest(this.speaker.common_id, this);
				vipPriceRequest.start(activity);
			}
		}
	}

	/**
	 * The next page is requested with 20 items, so a worksResult at mCurPageIndex 0 asks for page
	 * 1. The return value tells onLoadMore whether a request was started at all.
	 */
	protected boolean loadMoreWorks() {
		if (speaker != null && worksResult != null && worksResult.hasMore()) {
			this.worksRequest = new SpeakerWorksQryRequest(this, worksResult.mCurPageIndex + 1, 20, false, String.valueOf(speaker.common_id));
			worksRequest.start(activity);
			return true;
		}
		return false;
	}

	private void loadPrices() {
		if (this.speaker == null) {
			return;
		}
		CommonSpeaker_price_listResult cacheResult = this.pricesCache.get(this.speaker.common_id);
		// A cached result with no entries counts as a miss and triggers a fresh request.
		if (cacheResult != null && cacheResult.size() > 0) {
			this.speaker.Prices = cacheResult.speakerPacketPrices;
			speakerAdapter.notifyDataSetChanged();
		} else {
			cancelPriceRequest();
			this.priceRequest = new CommonSpeakerPriceRequest(this, speaker.common_id, 999, 0);
			priceRequest.start(activity);
		}
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// Only a dialog with request code 0 cancels the speaker search.
		if (((LoadingDialog) dialogInterface).getRequestCode() == 0) {
			cancelSpeakerRequest();
		}
	}

	@Override
	public void onClick(View view) {
		// The retry view reruns the speaker search. On success it also reloads detail and prices.
		if (view == this.retryView) {
			requestSpeaker();
		}
	}

	/**
	 * initViews must run first because refreshAdapter and setCurrentSpeaker use recyclerView. By
	 * the check below, speaker has been assigned by setCurrentSpeaker.
	 */
	@Override
	public View createView() {
		View view = LayoutInflater.from(this.activity).inflate(R.layout.fragment_anchor_detail, null);
		initViews(view);
		refreshAdapter();
		setCurrentSpeaker(this.speakerIndex);
		this.viewPager = view.findViewById(R.id.container);
		viewPager.setPageTransformer(true, new PageScaleTransformer());
		if (speaker != null) {
			viewPager.setAdapter(pagerAdapter);
			// The selection is posted so it runs on a later turn of the message loop, after the
			// adapter is set and the view has been returned to its parent.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					viewPager.setCurrentItem(speakerIndex);
				}
			});
			viewPager.setOnPageChangeListener(pageChangeListener);
		}
		return view;
	}

	/**
	 * The stub is inflated at most once. Nulling retryStub together with the retryView check turns
	 * later calls into no-ops, so showState can call this every time.
	 */
	private void inflateRetryView() {
		if (this.retryView == null && this.retryStub != null) {
			this.retryView = this.retryStub.inflate();
			this.statusText = this.retryView.findViewById(R.id.StatusText);
			retryView.setOnClickListener(this);
			this.retryStub = null;
		}
	}

	/**
	 * The pick button is always hidden on this screen. Loading more is enabled with this page as
	 * the listener, which leads to onLoadMore.
	 */
	private void initViews(View view) {
		this.contentView3 = view.findViewById(R.id.contentView2);
		this.recyclerView = view.findViewById(R.id.list_view_speaker);
		view.findViewById(R.id.btn_pick).setVisibility(View.GONE);
		this.layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		this.recyclerView.setHasFixedSize(false);
		this.recyclerView.setLayoutManager(layoutManager);
		this.recyclerView.setLoadingMoreEnabled(true);
		this.recyclerView.setLoadingListener(this);
		this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrollStateChanged(RecyclerView recyclerView, int state) {
				super.onScrollStateChanged(recyclerView, state);
			}
		});
		this.retryStub = view.findViewById(R.id.viewstub_retry);
		DataCollector.reportEvent("A2100000", null);
	}

	/**
	 * A null view, meaning the page is not currently instantiated by the pager, is skipped.
	 * pagerAdapter binds such a page when it is created.
	 */
	private void bindSpeakerItem(CommonSpeaker speaker, View view) {
		if (view != null) {
			SimpleDraweeView speakerImg = view.findViewById(R.id.speaker_property_img);
			if (StringUtils2.isNotBlank(speaker.img_url)) {
				FrescoHelper.loadImage(speakerImg, speaker.img_url);
			} else {
				speakerImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_icon_age));
			}
			TextView speakerName = view.findViewById(R.id.speaker_name);
			speakerName.setText(speaker.speaker_name);
			TextView vipView = view.findViewById(R.id.tv_speaker_item_vip);
			if (VipUtils.isSeniorVip(speaker)) {
				vipView.setVisibility(View.VISIBLE);
				// The span covers characters 0 to 2, the two brackets, so the senior VIP icon is
				// drawn in their place before the text.
				SpannableString vipText = new SpannableString("（）付费");
				vipText.setSpan(new VerticalImageSpan(activity, R.mipmap.icon_senior_vip, 2),
						0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				vipView.setText(vipText);
				vipView.setTextColor(Color.parseColor("#FFFFFF"));
				vipView.setBackground(activity.getResources().getDrawable(R.drawable.bg_anchor_list_item_vip_tag2));
			} else if (VipUtils.isNormalVip(speaker)) {
				vipView.setVisibility(View.VISIBLE);
				vipView.setText("VIP免费");
				vipView.setTextColor(Color.parseColor("#F7CD62"));
				vipView.setBackground(activity.getResources().getDrawable(R.drawable.bg_anchor_list_item_vip_tag1));
			} else {
				vipView.setVisibility(View.GONE);
			}
			TextView speakerLang = view.findViewById(R.id.speaker_lang);
			speakerLang.setText(speaker.speaker_language);
			SpeakerPackageTagView packageTagViewContainer = view.findViewById(R.id.anchor_package_tags);
			TextView speakerLabel = view.findViewById(R.id.speaker_lable);
			// A speaker without packages shows its specialty text, and one with packages shows the
			// package tags instead. Only one of the two views is visible.
			if (CollectionUtils.isEmpty(speaker.packages)) {
				packageTagViewContainer.setVisibility(View.GONE);
				speakerLabel.setVisibility(View.VISIBLE);
				speakerLabel.setText(speaker.speaker_specialty);
			} else {
				packageTagViewContainer.setVisibility(View.VISIBLE);
				speakerLabel.setVisibility(View.GONE);
				packageTagViewContainer.refresh(speaker.packages);
			}
			PlayButton playButton = view.findViewById(R.id.btn_play);
			playButton.setPlayStatusIcon(R.drawable.audio_play_status_icon);
			playButton.setContentSize(DensityUtils.dpToPx(42, activity));
			// The play button is configured but always hidden on the cards.
			playButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Responses are routed by identity of the originating request. An answer whose request field
	 * has since been nulled or replaced matches no branch and is ignored.
	 */
	@Override
	public void onResult(BaseHttpResult httpResult, int requestCode) {
		if (httpResult.getHttpRequest() == this.worksRequest) {
			handleWorksResult(httpResult, requestCode);
		} else if (httpResult.getHttpRequest() == this.priceRequest) {
			handlePriceResult(httpResult, requestCode);
		} else if (httpResult.getHttpRequest() == this.detailRequest) {
			handleDetailResult(httpResult, requestCode);
		} else if (httpResult.getHttpRequest() == this.speakerRequest) {
			handleSpeakerResult(httpResult, requestCode);
		} else if (httpResult.getHttpRequest() == this.vipPriceRequest) {
			handleVipPriceResult(httpResult, requestCode);
		}
	}

	/**
	 * Nulling the field after the call keeps onResult from matching any later answer to the old
	 * request.
	 */
	private void cancelSpeakerRequest() {
		if (this.speakerRequest != null) {
			this.speakerRequest.j();
			this.speakerRequest = null;
		}
	}

	private void cancelDetailRequest() {
		if (this.detailRequest != null) {
			this.detailRequest.j();
			this.detailRequest = null;
		}
	}

	private void cancelVipPriceRequest() {
		if (this.vipPriceRequest != null) {
			this.vipPriceRequest.cancel();
			this.vipPriceRequest = null;
		}
	}

	private void cancelPriceRequest() {
		if (this.priceRequest != null) {
			this.priceRequest.cancel();
			this.priceRequest = null;
		}
	}

	/**
	 * This refills speakers from the result and flattens each speaker's own worksList into
	 * worksList for the adapter.
	 */
	private void bindDetail(DetailSpeakerSearchListResult result) {
		if (this.speakers.size() > 0) {
			this.speakers.clear();
		}
		this.speakers.addAll(result.speakers);
		onSpeakersUpdated(this.speakers);
		this.speakerAdapter.setLabelNames(this.tagNames);
		this.speakerAdapter.setSpeakers(this.speakers);
		if (this.worksList != null) {
			this.worksList.clear();
			// With an empty speakers list no works are added.
			if (result.speakers.size() > 0) {
				if (this.worksList.size() > 0) {
					this.worksList.clear();
				}
				for (Speaker sp : this.speakers) {
					ArrayList<Works> speakerWorks = sp.worksList;
					if (speakerWorks != null) {
						for (Works work : speakerWorks) {
							// Each work takes its owning speaker's audio_quality, and used_times
							// is parsed into used_times_int.
							work.audio_quality = sp.audio_quality;
							work.used_times_int = NumberUtils.toInt(work.used_times);
							worksList.add(work);
						}
					}
				}
			}
			speakerAdapter.appendWorks(worksList);
		}
		recyclerView.reset();
	}

	/**
	 * A new adapter per speaker discards the previous speaker's rows, VIP prices and works instead
	 * of clearing them in place.
	 */
	private void refreshAdapter() {
		this.speakerAdapter = new VirtualAnchorDetailAdapter(activity, speaker, this, emoListener);
		recyclerView.setAdapter(speakerAdapter);
	}

	/**
	 * When loadMoreWorks starts no request, the list is marked as having no more, which stops
	 * further load-more calls.
	 */
	@Override
	public void onLoadMore() {
		if (!loadMoreWorks()) {
			recyclerView.setNoMore(true);
		}
	}

	/**
	 * Only the previous and current played rows are redrawn, and an index of -1 is skipped.
	 */
	private void refreshSelectedItems() {
		if (prevPosition != -1) {
			speakerAdapter.notifyItemChanged(prevPosition);
		}
		if (position2 != -1) {
			speakerAdapter.notifyItemChanged(position2);
		}
	}

	/**
	 * The player callbacks below redraw the two tracked rows so their play icons follow the player
	 * state.
	 */
	@Override
	public void onPlayerBuffering() {
		refreshSelectedItems();
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent intent) {
	}

	/**
	 * A null item is ignored.
	 */
	private void chooseSpeaker(Speaker item) {
		if (item != null) {
			openSpeakerResult(item);
		}
	}

	private void openSpeakerResult(Speaker item) {
		// In pick mode the chosen speaker and a cached price go back to the caller and the
		// activity finishes. Otherwise the create-work screen opens with the current speaker's
		// cached prices. Playback stops in both cases.
		if (this.pickMode) {
			Intent intent2 = new Intent();
			intent2.putExtra("speakers", item);
			intent2.putExtra("price", pricesCache.get(item.speaker_no));
			activity.setResult(Activity.RESULT_OK, intent2);
			activity.finish();
			stopPlayer2();
		} else {
			Intent intent2 = CreateWorkPresenter.createWorkIntent(activity, null, item, null,
					Integer.MIN_VALUE, null, null,
					null, pricesCache.get(speaker.common_id), null,
					3);
			intent2.putExtra("fromtype", 2);
			activity.startActivityWithAnim(intent2, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			stopPlayer2();
		}
	}

	/**
	 * The order matters here. Playback and the previous speaker's detail, price and VIP price
	 * requests stop before speaker changes, so no old answer lands on the new speaker. A speaker
	 * already fetched (hasRequest) loads from the caches or new requests, and a first visit starts
	 * with the search request.
	 */
	public void setCurrentSpeaker(int speakerIndex) {
		this.speakerIndex = speakerIndex;
		stopPlayer2();
		cancelDetailRequest();
		cancelPriceRequest();
		cancelVipPriceRequest();
		this.speaker = speakerList.get(this.speakerIndex);
		refreshAdapter();
		if (speaker.hasRequest) {
			loadPrices();
			refreshDetail();
			loadVipPrices();
		} else {
			requestSpeaker();
			// The user rights query starts only for a logged-in user, and only on a speaker's
			// first visit.
			if (UserAccountManager.getInstance().isLoggedIn()) {
				UVoiceService.startQryUserRights(activity);
			}
		}
	}

	/**
	 * This stops unconditionally whenever a service exists, unlike stopPlayer2, which checks the
	 * current item and state first.
	 */
	@Override
	public void stopPlayer() {
		PlayerService service = PlayerHolder.getPlayerService();
		if (service != null) {
			service.stopPlayback();
		}
	}

	@Override
	public void onPlayerPause() {
		refreshSelectedItems();
	}

	@Override
	public void onPlayerStart() {
		refreshSelectedItems();
	}

	@Override
	public void onPlayerStop() {
		refreshSelectedItems();
	}

	/**
	 * A null activity or label does nothing. Otherwise the category page opens with a Tag named by
	 * the clicked label.
	 */
	@Override
	public void onTagClick(Works works, String label, int position) {
		if (this.activity != null && label != null) {
			HashMap hashMap = new HashMap();
			if (this.speaker != null) {
				hashMap.put("sp_n", this.speaker.speaker_name);
				hashMap.put("sp_id", String.valueOf(this.speaker.common_id));
			}
			hashMap.put("au_tp_id", works.works_id);
			hashMap.put("au_tp_n", works.works_name);
			hashMap.put("i", String.valueOf(position));
			hashMap.put("tag_c_n", label);
			Intent intent = new Intent(this.activity, CategoryDetailActivity.class);
			Tag tag = new Tag();
			tag.setTagName(label);
			intent.putExtra("extra_tag", tag);
			this.activity.startActivityWithPushAnim(intent);
		}
	}

	/**
	 * This opens the works player for the clicked work and passes it with a from.key of 4.
	 */
	@Override
	public void onItemClick(Works works, int worksIndex) {
		if (works != null) {
			HashMap hashMap = new HashMap();
			if (this.speaker != null) {
				hashMap.put("sp_n", this.speaker.speaker_name);
				hashMap.put("sp_id", String.valueOf(this.speaker.common_id));
			}
			hashMap.put("au_tp_id", works.works_id);
			hashMap.put("au_tp_n", works.works_name);
			hashMap.put("i", String.valueOf(worksIndex));
			Intent intent = new Intent(this.activity, WorksPlayActivity.class);
			intent.putExtra("works", works);
			intent.putExtra("from.key", 4);
			this.activity.startActivityWithAnim(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	@Override
	public void onPlayClick(Works works, int worksIndex) {
		// The positions shift before the audio check, so a click on a work with a blank audio_url
		// still moves them but plays and redraws nothing.
		prevPosition = position2;
		position2 = worksIndex;
		if (works != null && StringUtils2.isNotBlank(works.audio_url)) {
			HashMap hashMap = new HashMap();
			if (this.speaker != null) {
				hashMap.put("sp_n", this.speaker.speaker_name);
				hashMap.put("sp_id", String.valueOf(this.speaker.common_id));
			}
			hashMap.put("au_tp_id", works.works_id);
			hashMap.put("au_tp_n", works.works_name);
			hashMap.put("i", String.valueOf(worksIndex));
			playSource(works.audio_url, worksIndex, 2);
			refreshSelectedItems();
		}
	}

	@Override
	public void showPlaybackError() {
		super.showPlaybackError();
		refreshSelectedItems();
	}

	/**
	 * bindDetail calls this with the refilled speakers list, and it does nothing here.
	 */
	public void onSpeakersUpdated(ArrayList<Speaker> speakers2) {
	}

	/**
	 * With errorFlag set, the retry view is inflated on demand and shows the network-disabled or
	 * loading-error text in place of the content. Without it, the content is shown and any
	 * inflated retry view is hidden.
	 */
	private void showState(boolean errorFlag, boolean networkError) {
		if (errorFlag) {
			inflateRetryView();
			if (this.statusText != null && this.retryView != null) {
				if (networkError) {
					statusText.setText(R.string.net_disable);
				} else {
					statusText.setText(R.string.loading_error);
				}
				this.contentView3.setVisibility(View.GONE);
				this.retryView.setVisibility(View.VISIBLE);
			}
		} else {
			this.contentView3.setVisibility(View.VISIBLE);
			if (this.retryView != null) {
				this.retryView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * This stops only when there is a current item in the opening, preparing, playing or paused
	 * state. Other states leave the player alone.
	 */
	private void stopPlayer2() {
		PlayerService service = PlayerHolder.getPlayerService();
		if (service != null) {
			PlayableItem item = service.getPlayableItem();
			MusicPlayer.PlayState playState = service.getPlayState();
			if (item != null) {
				if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PLAYING || playState == MusicPlayer.PlayState.PREPARE || playState == MusicPlayer.PlayState.PAUSED) {
					service.stopPlayback();
				}
			}
		}
	}

	@Override
	public void onDismissed(LoadingDialog dialog, int requestCode) {
	}

	/**
	 * Pages shrink linearly by 0.08 per unit of distance from the center, down to 0.92. Position 0
	 * gives 1.0, -0.5 gives 1 + 0.08 × -0.5 = 0.96, and ±1 gives 0.92. Beyond ±1 the page is set
	 * straight to 0.92, so the clamp inside the range never changes a value.
	 */
	private static final class PageScaleTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			LogUtil.info(TAG, "transformPage position=" + position + " page hashCode= " + page.hashCode());
			float min_scale = 0.92f;
			if (position < -1 || position > 1) {
				page.setScaleX(min_scale);
				page.setScaleY(min_scale);
			} else if (position <= 1) {
				if (position < 0) {
					float scale = 1 + 0.08f * position;
					if (scale < min_scale) scale = min_scale;
					page.setScaleX(scale);
					page.setScaleY(scale);
				} else {
					float scale = 1 - 0.08f * position;
					if (scale < min_scale) scale = min_scale;
					page.setScaleX(scale);
					page.setScaleY(scale);
				}
			}
		}
	}
}
