/*
 * Shows a swipeable pager of speakers above a paged list of the selected speaker's works, with a
 * sample-play button on each speaker page and an action button that picks the speaker. When the
 * pager comes to rest, switchSpeaker cancels in-flight requests and rebuilds the list adapter. If
 * the speaker's full record is already known (hasRequest), it loads works and prices directly;
 * otherwise it queries the speaker first, and that result triggers the works and price loads. All
 * HTTP responses arrive in onResult, which routes them by comparing the response's request object
 * with the request fields. Works and prices are cached per speaker_no so that swiping back to a
 * speaker reuses them.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayButton;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.ResultCache;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.FreeWorksQueryRequest;
import com.iflytek.uvoice.http.request.SpeakerPriceListRequest;
import com.iflytek.uvoice.http.request.SpeakerQryRequest;
import com.iflytek.uvoice.http.request.SpeakerWorksQryRequest;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.result.FreeWorksQueryResult;
import com.iflytek.uvoice.http.result.SpeakerQryResult;
import com.iflytek.uvoice.http.result.SpeakerWorksQryResult;
import com.iflytek.uvoice.http.result.Speaker_price_listResult;
import com.iflytek.uvoice.res.adapter.SpeakerDetailAdapter;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.utils.VipUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.app.Activity;

public class SpeakerDetailPage extends PlaybackPresenter implements XRecyclerView.LoadingListener, View.OnClickListener,
		ResultCallback, SpeakerDetailAdapter.ItemActionListener {

	/**
	 * Each request field holds the latest request of its kind; onResult matches responses by
	 * object identity, so a response whose request has since been replaced or nulled by a cancel
	 * method matches nothing and is ignored.
	 */
	public SpeakerQryRequest speakerQueryRequest;
	public SpeakerWorksQryRequest worksNextPageRequest;
	public SpeakerWorksQryRequest worksFirstPageRequest;
	public FreeWorksQueryRequest pendingRequest;
	public UserVipInfoRequest pageRequest;
	public SpeakerPriceListRequest speakerPriceRequest;
	/**
	 * When true, chooseSpeaker hands the speaker back to the calling activity through setResult
	 * instead of opening work creation.
	 */
	public boolean returnResult = false;

	public XRecyclerView worksList;
	public View emptyView;
	public TextView emptyText;
	public ViewStub emptyStub;
	public View contentView5;

	public ViewPager speakerPager;
	public SpeakerDetailAdapter worksAdapter;
	public Speaker currentSpeaker;
	public ArrayList<Speaker> speakers;
	public TextView actionButton;
	public LinearLayoutManager layoutManager;
	public SpeakerWorksQryResult currentWorks;
	/**
	 * Keyed by speaker_no; the stored result is the accumulated object that onWorksResult keeps
	 * appending later pages to.
	 */
	public Map<String, SpeakerWorksQryResult> worksCache = new HashMap();
	public Map<String, Speaker_price_listResult> pricesCache = new HashMap();
	/**
	 * Last page reported by onPageSelected; it is applied only when scrolling settles, so swiping
	 * past intermediate pages loads nothing for them.
	 */
	public int pagePosition;

	public int currentIndex;
	/**
	 * True while the speaker sample started by playAudio counts as playing; refreshPlayButtons
	 * shows progress only while it is set, and it is cleared on page settle, on playing a work,
	 * and on any player state other than loading or playing.
	 */
	public boolean isAudioActive = false;

	// Falls back to choosing the current speaker when the free works query fails
	public ResultCallback freeWorksCallback = new ResultCallback() {
		@Override
		public void onResult(BaseHttpResult result, int responseCode) {
			dismissDialog();
			if (responseCode == 0) {
				if (!((FreeWorksQueryResult) result).requestSuccess()) {
					chooseSpeaker(currentSpeaker);
				}
			} else {
				chooseSpeaker(currentSpeaker);
			}
		}
	};

	/**
	 * An out-of-range index falls back to 0 without setting currentSpeaker; e.g. index 5 with 3
	 * speakers gives currentIndex 0 and currentSpeaker null until createView's switchSpeaker(0)
	 * assigns it. The speakers list must be non-null.
	 */
	public SpeakerDetailPage(AnimationActivity activity, ArrayList<Speaker> speakers, int index,
			boolean returnResult) {
		super(activity);
		this.speakers = speakers;
		this.currentIndex = index;
		if (this.currentIndex < 0 || this.currentIndex >= this.speakers.size()) {
			this.currentIndex = 0;
		} else {
			this.currentSpeaker = this.speakers.get(this.currentIndex);
		}
		this.returnResult = returnResult;
	}

	@Override
	public CharSequence getTitle() {
		return "主播详情";
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public View createView() {
		// Order matters: initViews sets worksList before setupAdapter and switchSpeaker use it,
		// and switchSpeaker runs before the pager check, so the speaker it assigns decides whether
		// the pager adapter is installed.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_speaker_detail, null);
		initViews(contentView);
		setupAdapter();
		switchSpeaker(currentIndex);

		speakerPager = contentView.findViewById(R.id.speakers);
		speakerPager.setPageTransformer(true, new ZoomPageTransformer());

		if (currentSpeaker != null) {
			speakerPager.setAdapter(new PagerAdapter() {
				@Override
				public int getCount() {
					return speakers.size();
				}

				@Override
				public boolean isViewFromObject(View view, Object o) {
					return view == o;
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					View view = LayoutInflater.from(activity).inflate(R.layout.layout_speaker, container, false);
					container.addView(view);
					Speaker speaker = speakers.get(position);
					bindSpeakerView(speaker, view);
					// Tagging the page with speaker_no lets onSpeakerResult and refreshPlayButtons
					// find this speaker's page with findViewWithTag.
					view.setTag(speaker.speaker_no);
					return view;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
				}
			});

			// Posted to the current thread's looper so the jump to the starting page runs after
			// createView returns and the pager has its adapter.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					speakerPager.setCurrentItem(currentIndex);
				}
			});

			speakerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					pagePosition = position;
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// 0 is ViewPager.SCROLL_STATE_IDLE. switchSpeaker runs on every idle, so a
					// drag that snaps back to the same page reloads that speaker, from the caches
					// when hasRequest is set.
					if (state == 0) {
						isAudioActive = false;
						refreshPlayButtons();
						switchSpeaker(pagePosition);
					}
				}
			});
		}

		return contentView;
	}

	@Override
	public void onHide() {
		super.onHide();
		// Cancels the two remaining request fields and closes the analytics session matching the
		// speaker type; types other than 1 and 2 close none.
		this.cancelPageRequest();
		this.cancelPendingRequest();
		if (currentSpeaker != null) {
			if (1 == currentSpeaker.speaker_type) {
				SunflowerHelper.endSession(activity, "0703000_07", "0703000_06");
			} else if (2 == currentSpeaker.speaker_type) {
				SunflowerHelper.endSession(activity, "0704000_07", "0704000_06");
			}

		}
	}

	@Override
	public void onLoadMore() {
		// When loadNextWorks cannot issue another page request, the footer is switched to its
		// no-more state instead of waiting for a response.
		if (!loadNextWorks())
			worksList.setNoMore(true);
	}

	@Override
	public void onResult(BaseHttpResult result, int responseCode) {
		// Responses from requests that no longer sit in any field fall through all branches and
		// are dropped.
		if (result.getHttpRequest() == speakerQueryRequest) {
			onSpeakerResult(result, responseCode);
		} else if (result.getHttpRequest() == worksFirstPageRequest) {
			onFirstWorksResult(result, responseCode);
		} else if (result.getHttpRequest() == worksNextPageRequest) {
			onWorksResult(result, responseCode);
		} else if (result.getHttpRequest() == speakerPriceRequest) {
			onPriceResult(result, responseCode);
		}

	}

	public final void cancelPageRequest() {
		if (this.pageRequest != null) {
			this.pageRequest.cancel();
		}

	}

	public final void cancelPendingRequest() {
		if (this.pendingRequest != null) {
			this.pendingRequest.cancel();
		}

	}

	/**
	 * Unlike the page and pending cancels, this one also nulls the field, so a late response no
	 * longer matches in onResult.
	 */
	public final void cancelPriceRequest() {
		if (this.speakerPriceRequest != null) {
			this.speakerPriceRequest.cancel();
			this.speakerPriceRequest = null;
		}

	}

	public final void cancelSpeakerRequest() {
		if (this.speakerQueryRequest != null) {
			this.speakerQueryRequest.cancel();
			this.speakerQueryRequest = null;
		}

	}

	public final void cancelWorksRequest() {
		if (this.worksFirstPageRequest != null) {
			this.worksFirstPageRequest.cancel();
			this.worksFirstPageRequest = null;
		}

	}

	/**
	 * The price extra is null when no price list is cached for this speaker. Playback is stopped
	 * in both branches because this page is being left.
	 */
	public final void chooseSpeaker(Speaker speaker) {
		if (this.returnResult) {
			Intent e = new Intent();
			e.putExtra("speakers", speaker);
			e.putExtra("price", this.pricesCache.get(speaker.speaker_no));
			activity.setResult(Activity.RESULT_OK, e);
			activity.finish();
			this.stopPlayer();
		} else {
			Intent e1 = CreateWorkPresenter.createWorkIntent(activity, null,
					speaker, null, Integer.MIN_VALUE, null,
					null, null, null, null, 3);
			e1.putExtra("fromtype", 2);
			activity.startActivityWithAnim(e1, R.anim.next_in, R.anim.current_out);
			this.stopPlayer();
		}

	}

	/**
	 * A ViewStub can be inflated only once; nulling emptyStub afterwards makes later calls no-ops.
	 */
	public final void ensureEmptyView() {
		if (this.emptyView == null && this.emptyStub != null) {
			this.emptyView = this.emptyStub.inflate();
			this.emptyText = this.emptyView.findViewById(R.id.bottom_text);
			this.emptyView.setOnClickListener(this);
			this.emptyStub = null;
		}

	}

	/**
	 * Requests the page after the last one stored, with page size 20; e.g. after page 0 it asks
	 * for page 1. An earlier next-page request is not cancelled, but replacing the field makes its
	 * response unroutable.
	 */
	public final boolean loadNextWorks() {
		if (this.currentSpeaker != null && this.currentWorks != null && this.currentWorks.hasMore()) {
			this.worksNextPageRequest = new SpeakerWorksQryRequest(this,
					this.currentWorks.mCurPageIndex + 1, 20, false, this.currentSpeaker.speaker_no);
			this.worksNextPageRequest.execute(this.activity);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only speaker type 1 loads prices. A cached non-empty list is applied at once; otherwise any
	 * earlier price request is cancelled and a new one is sent for 20 entries.
	 */
	public final void loadPrices() {
		if (this.currentSpeaker != null && this.currentSpeaker.speaker_type == 1) {
			Speaker_price_listResult result = this.pricesCache
					.get(this.currentSpeaker.speaker_no);
			if (result != null && result.size() > 0) {
				this.currentSpeaker.realPrices = result.speakerPrices;
				this.worksAdapter.notifyDataSetChanged();
			} else {
				this.cancelPriceRequest();
				this.speakerPriceRequest = new SpeakerPriceListRequest(this,
						this.currentSpeaker.speaker_no, 20, 0);
				this.speakerPriceRequest.execute(this.activity);
			}
		}

	}

	/**
	 * Replaces any pending speaker query and shows the loading dialog until onSpeakerResult or the
	 * works path dismisses it.
	 */
	public final void loadSpeaker() {
		if (this.currentSpeaker != null) {
			this.cancelSpeakerRequest();
			this.speakerQueryRequest = new SpeakerQryRequest(this,
					this.currentSpeaker.speaker_no);
			this.speakerQueryRequest.execute(this.activity);
			this.showDialog(-1, true, -1);
		}

	}

	/**
	 * Looks in the in-memory map first, then in ResultCache, copying only a non-empty ResultCache
	 * hit into the map. A hit fills the adapter directly; a miss sends a page-0 request of 20 with
	 * the flag true, whose response goes to onFirstWorksResult.
	 */
	public final void loadWorks() {
		if (this.currentSpeaker != null) {
			SpeakerWorksQryResult result = this.worksCache
					.get(this.currentSpeaker.speaker_no);
			if (result == null || result.size() <= 0) {
				result = ResultCache.getSpeakerWorks(this.currentSpeaker.speaker_no);
				if (result != null && result.size() > 0) {
					this.worksCache.put(this.currentSpeaker.speaker_no, result);
				}
			}

			if (result != null && result.size() > 0) {
				this.dismissDialog();
				this.currentWorks = result;
				this.worksAdapter.appendWorks(result.works);
			} else {
				this.cancelWorksRequest();
				this.worksFirstPageRequest = new SpeakerWorksQryRequest(this,
						0, 20, true, this.currentSpeaker.speaker_no);
				this.worksFirstPageRequest.execute(this.activity);
			}

		}
	}

	/**
	 * flag shows the empty view instead of the content, and flag1 picks its text. If the stub is
	 * missing and no empty view exists, it returns and leaves the content as it was.
	 */
	public final void showContent(boolean flag, boolean flag1) {
		if (flag) {
			this.ensureEmptyView();
			if (this.emptyText == null || this.emptyView == null) {
				return;
			}

			if (flag1) {
				this.emptyText.setText(R.string.empty_speaker_text);
			} else {
				this.emptyText.setText(R.string.empty_private_speaker_text);
			}

			this.contentView5.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
		} else {
			this.contentView5.setVisibility(View.VISIBLE);
			if (this.emptyView != null) {
				this.emptyView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Speaker types other than 1 and 2 leave the button text unchanged.
	 */
	public final void updateTypeLabel() {
		if (this.currentSpeaker != null) {
			if (this.currentSpeaker.speaker_type == 1) {
				this.actionButton.setText(R.string.make_order);
			} else if (2 == this.currentSpeaker.speaker_type) {
				this.actionButton.setText(R.string.give_up_order);
			}
		}

    }

	/**
	 * view is null when no pager page carries the speaker's tag yet. The play button passes
	 * currentIndex rather than this page's own position, and is sized to 42 dp.
	 */
	public final void bindSpeakerView(Speaker speaker, View view) {
		if (view == null) {
			return;
		}

		SimpleDraweeView cover = view.findViewById(R.id.image);
		if (StringUtils2.isNotBlank(speaker.img_url))
			FrescoHelper.loadImage(cover, speaker.img_url);
		else
			cover.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_logo_1));
		TextView nameView = view.findViewById(R.id.name);
		nameView.setText(speaker.speaker_name);

		TextView svipView = view.findViewById(R.id.svip);
		svipView.setVisibility(VipUtils.isSpeakerVip(speaker) ? View.VISIBLE : View.GONE);

		TextView languageView = view.findViewById(R.id.language);
		languageView.setText(speaker.speaker_language);

		TextView skillView = view.findViewById(R.id.skill);
		skillView.setText(speaker.speaker_specialty);

		final PlayButton playButton = view.findViewById(R.id.play_button);
		playButton.setPlayStatusIcon(R.drawable.work_play_btn_icon);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio(speaker, currentIndex);
			}
		});
		playButton.setContentSize(DensityUtils.dpToPx(42f, activity));
	}

	/**
	 * Type 1 picks the speaker; type 2 opens a contact dialog with the speaker's shop URL; other
	 * types do nothing.
	 */
	public final void onActionClick() {
		if (this.currentSpeaker != null) {
			HashMap param = new HashMap();
			param.put("sp_n", this.currentSpeaker.speaker_name);
			param.put("sp_id", this.currentSpeaker.speaker_no);
			param.put("i", String.valueOf(this.currentIndex));

			if (this.currentSpeaker.speaker_type == 1) {
				this.chooseSpeaker(this.currentSpeaker);
			} else if (2 == this.currentSpeaker.speaker_type) {
				new ContactDialog(this.activity, this.currentSpeaker.shop_mobile_url)
						.show();
			}

		}
	}

	/**
	 * Only a successful, non-empty first page is stored, in both caches, and shown. The list is
	 * reset before appending, and the footer is then set by hasMore. On failure the dialog is
	 * closed and the list stays empty.
	 */
	public final void onFirstWorksResult(BaseHttpResult result, int responseCode) {
		this.dismissDialog();
		if (responseCode == 0) {
			SpeakerWorksQryResult worksResult = (SpeakerWorksQryResult) result;
			if (worksResult.requestSuccess() && worksResult.size() > 0) {
				this.currentWorks = worksResult;

				ResultCache.putSpeakerWorks(worksResult, this.currentSpeaker.speaker_no);
				this.worksCache.put(this.currentSpeaker.speaker_no, this.currentWorks);
				this.worksList.reset();
				this.worksAdapter.appendWorks(worksResult.works);

				if (this.currentWorks.hasMore())
					this.worksList.loadMoreComplete(1);
				else
					this.worksList.setNoMore(true);

			}

		}

	}

	/**
	 * The first price entry must name the current speaker. E.g. if the user swipes from type-1
	 * speaker A to type-2 speaker B before A's prices arrive, B issues no price request, so A's
	 * response still routes here and is discarded because its speaker_id differs from B's.
	 */
	public final void onPriceResult(BaseHttpResult result, int responseCode) {
		this.cancelPriceRequest();
		if (responseCode == 0) {
			Speaker_price_listResult priceResult = (Speaker_price_listResult) result;
			if (priceResult.requestSuccess() && priceResult.size() > 0) {
				SpeakerPrice first = priceResult.speakerPrices.get(0);
				if (first != null && first.speaker_id != null
						&& first.speaker_id.equals(this.currentSpeaker.speaker_no)) {
					this.currentSpeaker.realPrices = priceResult.speakerPrices;
					this.worksAdapter.notifyDataSetChanged();
					this.pricesCache.put(this.currentSpeaker.speaker_no, priceResult);
				}

			}
		}

	}

	/**
	 * Codes 1 and 2 show the empty view; any other code casts the result. On success the full
	 * record replaces the list entry at currentIndex and is marked hasRequest, so later visits
	 * skip the query. The adapter is rebuilt because it holds the speaker object.
	 */
	public final void onSpeakerResult(BaseHttpResult result, int responseCode) {
		if (responseCode == 1) {
			this.dismissDialog();
			this.showContent(true, true);
		} else if (responseCode == 2) {
			this.dismissDialog();
			this.showContent(true, true);
		} else {
			SpeakerQryResult speakerResult = (SpeakerQryResult) result;
			if (speakerResult.requestSuccess() && speakerResult.speaker != null) {
				this.showContent(false, false);
				this.currentSpeaker = speakerResult.speaker;
				this.bindSpeakerView(this.currentSpeaker,
						this.speakerPager.findViewWithTag(this.currentSpeaker.speaker_no));
				this.setupAdapter();
				this.currentSpeaker.hasRequest = true;
				this.speakers.remove(this.currentIndex);
				this.speakers.add(this.currentIndex, this.currentSpeaker);
				this.updateTypeLabel();
				this.loadWorks();
				this.loadPrices();
			} else {
				this.dismissDialog();
				this.showContent(true, false);
			}

		}

	}

	/**
	 * Codes 1 and 2 end loading with an error toast. A successful non-empty page is appended to
	 * currentWorks, and mCurPageIndex takes that request's pageIndex; e.g. a page-1 response sets
	 * 1, so the next load asks for page 2. An empty page marks the end.
	 */
	public final void onWorksResult(BaseHttpResult result, int responseCode) {
		if (responseCode == 1) {
			this.showToastResId(R.string.net_error);
			this.worksList.loadMoreComplete(-1);
		} else if (responseCode == 2) {
			this.showToastResId(R.string.parse_error);
			this.worksList.loadMoreComplete(-1);
		} else {
			SpeakerWorksQryResult worksResult = (SpeakerWorksQryResult) result;
			if (worksResult.requestSuccess()) {
				if (worksResult.size() > 0) {
					this.currentWorks.addList(worksResult.works);
					this.currentWorks.mCurPageIndex = this.worksNextPageRequest != null
							? this.worksNextPageRequest.pageIndex : 0;
					this.worksAdapter.appendWorks(worksResult.works);
					if (!currentWorks.hasMore())
						this.worksList.setNoMore(true);
					else
						this.worksList.loadMoreComplete(1);

					this.worksCache.put(this.currentSpeaker.speaker_no, this.currentWorks);
				} else {
					this.worksList.setNoMore(true);
				}
			} else {
				this.showToastText(worksResult.getMessage());
				this.worksList.loadMoreComplete(0);
			}

		}

	}

	/**
	 * Blank audio_url does nothing. isAudioActive is set before refreshing, so the speaker's
	 * button can reflect the new playback. The label refresh runs only when playSource returns 1
	 * and an adapter exists.
	 */
	public void playAudio(Speaker speaker, int position) {
		if (speaker != null && StringUtils2.isNotBlank(speaker.audio_url)) {
			this.isAudioActive = true;
			int result = this.playSource(speaker.audio_url, position, 1);
			HashMap param = new HashMap();
			param.put("sp_n", speaker.speaker_name);
			param.put("sp_id", speaker.speaker_no);
			param.put("i", String.valueOf(position));
			this.refreshPlayButtons();

			if (result == 1) {

				if (this.worksAdapter != null) {
					this.updateTypeLabel();
				}
			}
		}
	}

	/**
	 * Shows progress only when the service's current URL equals the current speaker's audio_url
	 * and isAudioActive is set; OPENING or PREPARE shows loading; any other state clears
	 * isAudioActive and shows the play icon. Any exception is printed and leaves the button as it
	 * was.
	 */
	public final void refreshPlayButtons() {
		try {
			View pageView = speakerPager.findViewWithTag(currentSpeaker.speaker_no);

			if (pageView != null) {
				final PlayButton playButton = pageView.findViewById(R.id.play_button);
				playButton.setPauseBgImg(R.drawable.speaker_play_list_pause);
				boolean playing = false;
				boolean loading = false;
				if (this.currentItem != null) {
					final PlayerService service = PlayerHolder.getPlayerService();
					if (service != null) {
						PlayableItem item = service.getCurrentItem();
						MusicPlayer.PlayState state = service.getPlayState();
						if (item != null && this.currentSpeaker != null && item.getPlayUrl() != null
								&& item.getPlayUrl().equals(this.currentSpeaker.audio_url) && this.isAudioActive) {
							if (state != MusicPlayer.PlayState.OPENING && state != MusicPlayer.PlayState.PREPARE) {
								if (state == MusicPlayer.PlayState.PLAYING) {
									playing = true;
								} else {
									this.isAudioActive = false;
								}
							} else {
								loading = true;
							}
						}
					}
				}

				if (playing) {
					playButton.showProgress(PlayerHolder.getPlayerService().getProgress());
				} else if (loading) {
					playButton.showLoading();
				} else {
					playButton.setPlayStatusIcon(R.drawable.work_play_btn_icon);
				}
			}


		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void onDismissed(LoadingDialog dialog, int token) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only a dialog whose request code is 0 cancels the speaker and works requests when
		// dismissed by the user.
		if (((LoadingDialog) dialog).getRequestCode() == 0) {
			this.cancelSpeakerRequest();
			this.cancelWorksRequest();
		}

	}

	@Override
	public void onClick(View view) {
		if (view == this.emptyView) {
			this.loadSpeaker();
		} else if (view == this.actionButton) {
			this.onActionClick();
		}

	}

	@Override
	public void onItemClick(Works work, int position) {
		if (work != null) {
			HashMap param = new HashMap();
			if (this.currentSpeaker != null) {
				param.put("sp_n", this.currentSpeaker.speaker_name);
				param.put("sp_id", this.currentSpeaker.speaker_no);
			}

			param.put("au_tp_id", work.works_id);
			param.put("au_tp_n", work.works_name);
			param.put("i", String.valueOf(position));

			// Only type-1 speakers open the work player; for other types the click does nothing
			// further.
			if (this.currentSpeaker.speaker_type == 1) {
				Intent intent = new Intent(this.activity, WorksPlayActivity.class);
				intent.putExtra("works", work);
				intent.putExtra("from.key", 4);
				this.activity.startActivityWithAnim(intent, R.anim.next_in, R.anim.current_out);
			}
		}

	}

	@Override
	public void onTagClick(Works work, String tag, int position) {
		if (this.activity != null && tag != null) {
			HashMap param = new HashMap();
			if (this.currentSpeaker != null) {
				param.put("sp_n", this.currentSpeaker.speaker_name);
				param.put("sp_id", this.currentSpeaker.speaker_no);
			}

			param.put("au_tp_id", work.works_id);
			param.put("au_tp_n", work.works_name);
			param.put("i", String.valueOf(position));
			param.put("tag_c_n", tag);

			// Builds a Tag holding just the clicked name and opens the category page for it, only
			// for type-1 speakers.
			if (1 == this.currentSpeaker.speaker_type) {
				Intent e = new Intent(this.activity, CategoryDetailActivity.class);
				Tag goTag = new Tag();
				goTag.setTagName(tag);
				e.putExtra("extra_tag", goTag);
				this.activity.startActivityWithPushAnim(e);
			}

		}

	}

	@Override
	public void onPlayClick(Works work, int position) {
		if (work != null && StringUtils2.isNotBlank(work.audio_url)) {
			this.isAudioActive = false;
			HashMap param = new HashMap();
			if (this.currentSpeaker != null) {
				param.put("sp_n", this.currentSpeaker.speaker_name);
				param.put("sp_id", this.currentSpeaker.speaker_no);
			}

			param.put("au_tp_id", work.works_id);
			param.put("au_tp_n", work.works_name);
			param.put("i", String.valueOf(position));
			this.playSource(work.audio_url, position, 2);
		}

	}

	@Override
	public void onPlayerBuffering() {
		this.refreshPlayButtons();
		this.worksAdapter.notifyDataSetChanged();
	}

	@Override
	public void showPlaybackError() {
		this.refreshPlayButtons();
		this.worksAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayerPause() {
		this.refreshPlayButtons();
		this.worksAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayerStart() {
		this.refreshPlayButtons();
		this.worksAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayerStop() {
		this.refreshPlayButtons();
		this.worksAdapter.notifyDataSetChanged();
	}

	/**
	 * updateTypeLabel here sees whatever speaker the constructor set, possibly none. The empty
	 * stub is only stored; ensureEmptyView inflates it on first need.
	 */
	public final void initViews(View contentView) {
		this.contentView5 = contentView.findViewById(R.id.content);
		this.worksList = contentView.findViewById(R.id.works_list);
		this.actionButton = contentView.findViewById(R.id.action_button);

		this.layoutManager = new LinearLayoutManager(this.activity,
				LinearLayoutManager.VERTICAL, false);
		this.worksList.setHasFixedSize(false);
		this.worksList.setLayoutManager(this.layoutManager);
		this.worksList.setLoadingMoreEnabled(true);
		this.worksList.setLoadingListener(this);

		this.worksList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		this.actionButton.setOnClickListener(this);
		this.updateTypeLabel();

		this.emptyStub = contentView.findViewById(R.id.empty_stub);
		DataCollector.reportEvent("A2100000", null);
	}

	/**
	 * Each call builds a fresh, empty adapter bound to the current speaker, so callers must append
	 * works afterwards.
	 */
	public final void setupAdapter() {
		this.worksAdapter = new SpeakerDetailAdapter(this.activity, this.currentSpeaker,
				this);
		this.worksList.setAdapter(this.worksAdapter);
	}

	/**
	 * Requests are cancelled and the next-page field dropped before currentSpeaker changes, so
	 * responses for the previous speaker no longer route in onResult. Speakers already fetched
	 * load from the caches; others get a speaker query first.
	 */
	public void switchSpeaker(int position) {
		this.currentIndex = position;
		this.cancelSpeakerRequest();
		this.cancelWorksRequest();
		this.worksNextPageRequest = null;
		// The dropped page never answers, so the footer is set back from loading here.
		this.worksList.reset();
		this.currentWorks = null;
		this.updateTypeLabel();
		this.stopPlayer();
		this.currentSpeaker = this.speakers.get(this.currentIndex);
		this.setupAdapter();
		if (this.currentSpeaker.hasRequest) {
			this.loadWorks();
			this.loadPrices();
		} else {
			this.loadSpeaker();
		}

	}

	/**
	 * Scales pages by 1 - 0.08 * |position|; e.g. position 0.5 gives 0.96, a neighbour at ±1 gives
	 * 0.92, and pages further away stay at 0.92.
	 */
	public static final class ZoomPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View page, float position) {
			if (position < -1 || position > 1) {
				page.setScaleX(0.92f);
				page.setScaleY(0.92f);
			} else if (position <= 1) { // [-1,1]
				if (position < 0) {
					float scale = 1 + 0.08f * position;
					page.setScaleX(scale);
					page.setScaleY(scale);

				} else {
					float scale = 1 - 0.08f * position;
					page.setScaleX(scale);
					page.setScaleY(scale);
				}
			}
		}
	}
}
