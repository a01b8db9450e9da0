/*
 * Shows a list of server-defined sections ("locations"), filled first from a persistent cache and
 * then from a location query over the network. loadData reads the cache inside a runnable given to
 * CacheForEverHelper.execute and posts message 100010; the handler shows those sections and
 * schedules exposure reports, and registerReceiver2 shows the list and later calls e() on the
 * refresh layout. A pull on the refresh layout reaches onRefreshBegin, which sends a new
 * LocationQueryRequest. Its response keeps already-loaded content for visible sections, replaces
 * locationResult, updates the adapter and writes the cache. locationResult is shared by the cache
 * runnable, the handler, the scroll listener and the response callback; item callbacks open detail
 * screens, and playback hooks reset the adapter's selection.
 */
package com.iflytek.uvoice.res;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.Category;
import com.iflytek.domain.bean.Location;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.bean.Works;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.video.VideoDetailActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ExposureHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.HomeAudioRequest;
import com.iflytek.uvoice.http.request.LocationQueryRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.LocationQryResult;
import com.iflytek.uvoice.http.result.WorksRequestResult;
import com.iflytek.uvoice.res.adapter.RecommendTabAdapter;
import com.iflytek.uvoice.res.scene.SceneSelectActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

//以前推荐栏目
@Deprecated
public class RecommendTabFragment extends BaseBusinessFragment implements View.OnClickListener, HttpCallback, ExposureHelper.ExposureListener, RecommendTabAdapter.ItemClickListener, PtrHandler {

	/**
	 * Pull-to-load-more is turned off below, so the list changes only through pull-to-refresh or a
	 * cache load.
	 */
	private XRecyclerView recyclerView;
	private PtrClassicFrameLayout refreshLayout;
	private ExposureHelper exposureHelper;

	/**
	 * Inflated lazily from failedViewStub the first time an empty state must be shown; null until
	 * then.
	 */
	private View failedView;
	private TextView failedTextView;
	private ViewStub failedViewStub;
	
	private View guideView;

	/**
	 * Created on the first updateLocations call; later calls only swap its list.
	 */
	private RecommendTabAdapter adapter;
	private LinearLayoutManager layoutManager;

	/**
	 * The request whose responses are accepted; onRequestResponse ignores any result whose request
	 * is not this same object.
	 */
	private LocationQueryRequest locationRequest;

	/**
	 * Current section data, from the cache or from the last successful network response; it is
	 * also the old data that mergeLocationExtras reads.
	 */
	private LocationQryResult locationResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recommendtab, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recyclerView = (XRecyclerView)view.findViewById(R.id.xrecyclerview);

		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setLoadingMoreEnabled(false);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// When scrolling stops, visible sections whose data is not valid are reloaded.
					refreshInvalidLocations();
				}
			}
		});

		refreshLayout = (PtrClassicFrameLayout)view.findViewById(R.id.rotate_header_web_view_frame);
        refreshLayout.a(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
		// Keeps the header shown while a refresh runs; checkCanDoRefresh and onRefreshBegin below
		// are the handler callbacks.
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setPtrHandler(this);

		failedViewStub = (ViewStub)view.findViewById(R.id.query_failed_view_stub);
		guideView = view.findViewById(R.id.guide);
		guideView.setOnClickListener(this);

		exposureHelper = new ExposureHelper(activity, this);
		
		// This request and the three after it use their own callbacks, which only log the returned
		// banners or works; their results never reach the adapter.
		new BannersRequest("APP首页", new HttpCallback() {
			
			@Override
			public void onRequestResponse(BaseHttpResult result, int callbackType) {
				Log.d("RecommendTabFragment","onRequestResponse: 顶部banner:"+(result instanceof Banners_qryResult ? ((Banners_qryResult) result).banners : null));
			}
		}).execute(getContext());

		new BannersRequest("APP首页专题",new HttpCallback() {
			
			@Override
			public void onRequestResponse(BaseHttpResult result, int callbackType) {
				Log.d("RecommendTabFragment","onRequestResponse 配音专题: "+(result instanceof Banners_qryResult ? ((Banners_qryResult) result).banners : null));
			}
		}).execute(getContext());
		
		new HomeAudioRequest("2",new HttpCallback() {
			
			@Override
			public void onRequestResponse(BaseHttpResult result, int callbackType) {
				Log.d("RecommendTabFragment","onRequestResponse 真人样音: "+(result instanceof WorksRequestResult ? ((WorksRequestResult) result).works : null));
			}
		}).execute(getContext());
		
		new HomeAudioRequest("1",new HttpCallback() {
			
			@Override
			public void onRequestResponse(BaseHttpResult result, int callbackType) {
				Log.d("RecommendTabFragment","onRequestResponse 合成样音: "+(result instanceof WorksRequestResult ? ((WorksRequestResult) result).works : null));
			}
		}).execute(getContext());
	}

	@Override
	protected void loadData() {
		// The cache is read only when no sections are held yet, so returning to the screen after a
		// load does not overwrite newer network data.
		if (locationResult == null || locationResult.locationSize() <= 0) {
			CacheForEverHelper.execute(new Runnable() {
				@Override
				public void run() {
					locationResult = CacheForEverHelper.readLocations();
					// Posting the message moves handling of the cached result onto the handler's
					// thread, where views may be touched.
					handler.sendEmptyMessage(100010);
				}
			});
		}
		notifyVisible();
		SunflowerHelper.logEvent(activity, "0300000_06");
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
			case 100010:
				// With an empty or missing cache nothing is shown, but registerReceiver2 still
				// runs, so the refresh path starts either way.
				if (locationResult != null && locationResult.locationSize() > 0) {
					updateLocations(locationResult.locations);
					// The 200 ms delay leaves time for the list to lay out the new rows before the
					// visible positions are read for exposure binding.
					handler.sendEmptyMessageDelayed(100011, 200);
				}
				registerReceiver2();
				break;
			case 100011:
				reportVisibleLocations(true);
				break;
			case 100012:
				// After a network load the visible sections are refreshed in the exposure helper
				// rather than bound, as for cached data.
				reportVisibleLocations(false);
				break;
		}
	}

	@Override
	protected void onVisibleChanged(boolean visible) {
		super.onVisibleChanged(visible);
		if (visible) {
			notifyVisible();
			// Becoming visible logs the same event id as loadData; hiding ends the session under a
			// second id paired with that one.
			SunflowerHelper.logEvent(getContext(), "0300000_06");
		} else {
			notifyInvisible();
			SunflowerHelper.endSession(getContext(), "0300000_07", "0300000_06");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (exposureHelper != null) {
			exposureHelper.release();
			exposureHelper = null;
		}
	}

	/**
	 * Shows the list, hides any empty view, then calls e() on the refresh layout 600 ms later;
	 * returns early if the view was never created.
	 */
	private void registerReceiver2() {
		if (refreshLayout == null) {
			return;
		}
		setEmptyState(false, false);
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.e();
			}
		}, 600);
	}

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the recycler view instead of the passed content view, so a pull only starts when
        // the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		unregisterReceiver2();
	}
	
	/**
	 * Drops any running location request first, so only the newest request is matched in
	 * onRequestResponse.
	 */
	private void unregisterReceiver2() {
		cancelLocationRequest();
		locationRequest = new LocationQueryRequest(this, 1);
		locationRequest.execute(activity);
	}

	private void cancelLocationRequest() {
		if (locationRequest != null) {
			locationRequest.cancel();
			locationRequest = null;
		}
	}

	/**
	 * showEmpty chooses between the network-failure text and the no-resource text; if the failed
	 * view cannot be inflated, the list stays as it is.
	 */
	private void setEmptyState(boolean showEmpty, boolean networkFailure ) {
		if (showEmpty) {
			inflateFailedView();
			if (failedTextView == null || failedView == null) {
				return;
			}
			if (networkFailure) {
				failedTextView.setText(R.string.net_fail_tip);
			} else {
				failedTextView.setText(R.string.no_resource_try_click_again);
			}
			recyclerView.setVisibility(View.GONE);
			failedView.setVisibility(View.VISIBLE);
			// Passing null clears the adapter's sections, so a later scroll or click has no stale
			// rows to act on.
			updateLocations(null);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			if (failedView != null) {
				failedView.setVisibility(View.GONE);
			}
		}
	}

	private void inflateFailedView() {
		if (failedView == null && failedViewStub != null) {
			failedView = failedViewStub.inflate();
			failedTextView = (TextView)failedView.findViewById(R.id.empty_image);
			failedView.setOnClickListener(this);
			// A ViewStub can be inflated only once, so the stub is dropped and failedView is the
			// null check from then on.
			failedViewStub = null;
		}
	}

	private void updateLocations(List<Location> locations) {
		if (adapter == null) {
			adapter = new RecommendTabAdapter(activity, locations, this);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setLocations(locations);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the failed view goes through the same path as the start-up load: the list is
		// shown again and e() is called after the delay.
		if (v == failedView) {
			registerReceiver2();
		} else if(v == guideView){
			openSceneSelect();
		}
	}

	private void openSceneSelect() {
		Intent intent = new Intent();
		intent.setClass(getContext(),SceneSelectActivity.class);
		intent.putExtra("scene type", 1);
		startActivityWithDefaultAnim(intent);
	}

	@Override
	public void onRequestResponse(BaseHttpResult result, int callbackType) {
		// d() is called on every response, including null ones, before any other check.
		refreshLayout.d();
		if (result == null) {
			return;
		}
		if (result.getHttpRequest() == locationRequest) {
			// Callback types 1 and 2 are handled alike: the network-failure empty view shows only
			// if nothing is loaded, so cached sections stay visible.
			if (callbackType == 1) {
				if (locationResult == null || locationResult.locations.isEmpty()) {
					setEmptyState(true, true);
				}
			} else if (callbackType == 2) {
				if (locationResult == null || locationResult.locations.isEmpty()) {
					setEmptyState(true, true);
				}
			} else if (callbackType == 0) {
				LocationQryResult result_ = (LocationQryResult)result;
				if (result_.requestSuccess()) {
					// Must run before locationResult is replaced, because the merge copies from
					// the old result into the new one.
					mergeLocationExtras(result_);
					locationResult = result_;
					if (locationResult.locationSize() > 0) {
						setEmptyState(false, false);
						updateLocations(locationResult.locations);
						handler.sendEmptyMessageDelayed(100012, 200);
					} else {
						setEmptyState(true, false);
					}
					// Only successful results are cached, including ones with zero sections.
					CacheForEverHelper.saveLocationQry(locationResult);
				} else {
					setEmptyState(true, false);
				}
			}
		}
	}

	/**
	 * Copies already-loaded content from the old result into the new one, index by index, for
	 * sections up to the last visible row. Example: 10 old sections with last visible position 3
	 * gives min(10, 3 + 1) = 4, so indices 0 to 3 are checked. An index is skipped if it is past
	 * the new list, either entry is null, or the two types differ.
	 */
	private void mergeLocationExtras(LocationQryResult result) {
		if (result.locationSize() <= 0 || locationResult == null || locationResult.locationSize() <= 0) {
			return;
		}
		int loadedLocationSize = locationResult.locationSize();
		int lastVisiblePosition = layoutManager.findLastVisibleItemPosition() + 1;
		if (loadedLocationSize > lastVisiblePosition) {
			loadedLocationSize = lastVisiblePosition;
		}
		int netLocationSize = result.locationSize();
		for (int i = 0; i < loadedLocationSize; i++) {
			if (i >= netLocationSize || result.locations.get(i) == null || locationResult.locations.get(i) == null) {
				continue;
			}
			int type = result.locations.get(i).getType();
			if (type != locationResult.locations.get(i).getType()) {
				continue;
			}
			//同类型栏目沿用已加载的数据，其他类型不合并
			switch (type) {
				// Type 65 copies only speakers. Type 81 copies categories, then falls into the 1
				// and 2 case for works and videos. Any type not listed is skipped entirely,
				// speakers included.
				case 17:
					result.locations.get(i).mVideos = locationResult.get(i).mVideos;
					break;
				case 49:
					result.locations.get(i).mBanners = locationResult.get(i).mBanners;
					result.locations.get(i).mCategorys = locationResult.get(i).mCategorys;
					result.locations.get(i).mWorks = locationResult.get(i).mWorks;
					result.locations.get(i).mVideos = locationResult.get(i).mVideos;
					break;
				case 65:
					break;
				case 81:
					result.locations.get(i).mCategorys = locationResult.get(i).mCategorys;
					// fall through
				case 1:
				case 2:
					result.locations.get(i).mWorks = locationResult.get(i).mWorks;
					result.locations.get(i).mVideos = locationResult.get(i).mVideos;
					break;
				default:
					continue;
			}
			// Reached after every listed type, since the default branch is the only one that
			// continues.
			result.locations.get(i).mSpeakers = locationResult.get(i).mSpeakers;
		}
	}

	private void reportVisibleLocations(boolean isVisible) {
		// Either position can be -1 when no row is laid out, so the range check below skips it.
		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();
		int count = locationResult.locationSize();
		for (int i = first; i <= last; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			Location location = locationResult.get(i);
			if (isVisible) {
				// Cached sections are bound to the exposure helper; after a network load they are
				// refreshed instead.
				exposureHelper.bindLocation(location);
			} else {
				exposureHelper.refreshLocation(location);
			}
		}
	}

	private void refreshInvalidLocations() {
		if (locationResult == null) {
			return;
		}
		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();
		int count = locationResult.locationSize();
		for (int i = first; i <= last; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			Location location = locationResult.get(i);
			//可见栏目数据无效时重新加载
			if (!location.valid()) {
				// Binding first and then refreshing reloads a section whose data is marked
				// invalid; valid sections are left untouched.
				exposureHelper.bindLocation(location);
				exposureHelper.refreshLocation(location);
			}
		}
	}

	@Override
	public void onBannerClick(Banner banner, Location location, int index) {
		if (banner == null || !StringUtils.isNotEmpty(banner.link_url)) {
			return;
		}
		// Web links open in the in-app web page with the banner title; any other non-empty link is
		// parsed as a Uri and given to the transit activity as its data.
		if (banner.link_url.startsWith("http://") || banner.link_url.startsWith("https://")) {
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

	@Override
	public void onCategoryWorksClick(Works works, Category category, Location location, int page, int index) {
		if (category == null) {
			return;
		}
		// Category id "1" opens the full category list; any other id opens that category's detail
		// screen.
		if ("1".equals(category.category_id)) {
			startActivityWithDefaultAnim(new Intent(activity, AllCategoryActivity.class));
		} else {
			Intent intent = new Intent(activity, CategoryDetailActivity.class);
			intent.putExtra("extra_category", category);
			startActivityWithDefaultAnim(intent);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		addLocationStats(map, location);
		// Only type-81 sections add the category name, id and clicked index to the stats map.
		if (location.getType() == 81) {
			map.put("au_c_n", category.category_name);
			map.put("au_c_id", category.category_id);
			map.put("i", String.valueOf(index));
		}
	}

	@Override
	public void onWorksClick(Works works, Location location, int page, int index) {
		if (works == null) {
			return;
		}
        Intent intent = new Intent(activity, WorksPlayActivity.class);
		intent.putExtra("works", works);
		// The section's prog is passed along with the works so the play screen receives the
		// section it came from.
		intent.putExtra("prog", location.prog);
        startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("au_tp_n", works.works_name);
		map.put("au_tp_id", works.works_id);
		map.put("i", String.valueOf(index));
		addLocationStats(map, location);
	}

	@Override
	public void onWorksLongClick(Works works, Location location, int page, int index) {
		// A long press needs a non-empty audio URL, because it starts playback instead of opening
		// a screen.
		if (works == null || !StringUtils.isNotEmpty(works.audio_url)) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("au_tp_n", works.works_name);
		map.put("au_tp_id", works.works_id);
		map.put("au_tp_n", works.works_name);
		map.put("i", String.valueOf(index));
		addLocationStats(map, location);
		// The adapter marks the row as playing only when playSource returns 1.
		if (playSource(works.audio_url, index, page) == 1) {
			if (adapter != null) {
				adapter.setSelection(page, index);
				adapter.setPlayingItem(playItem);
			}
		}
	}

	@Override
	public void onSpeakerClick(Speaker speaker, Location location, int page, int index) {
		if (speaker == null) {
			return;
		}
		Intent intent = new Intent(activity, VirtualAnchorDetailActivity.class);
		// The whole speaker list of the section is passed with the clicked index, not only the
		// tapped speaker.
		intent.putExtra("speakers", location.mSpeakers);
		intent.putExtra("index", index);
		startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onVideoTemplateClick(VideoTemplate template, Location location, int page, int index) {
		if (template == null) {
			return;
		}
		Intent intent = new Intent(activity, VideoDetailActivity.class);
		intent.putExtra("video_template", template);
		startActivityWithDefaultAnim(intent);
	}

	private void addLocationStats(HashMap<String, String> map, Location location) {
		// Adds nothing when the location or its prog is null, so callers can pass such locations
		// without checks.
		if (map != null && location != null && location.prog != null) {
			map.put("c_id", location.prog.prog_id);
			map.put("c_n", location.prog.prog_name);
			map.put("loc", String.valueOf(location.location_id));
		}
	}

	@Override
	public void onLocationLoaded(Location location) {
		if (location == null) {
			return;
		}
		// Linear scan by location_id; only the first matching row is redrawn, and an id not in the
		// list changes nothing.
		int count = locationResult.locationSize();
		for (int i = 0; i < count; i++) {
			if (locationResult.get(i).location_id == location.location_id) {
				if (adapter != null) {
					adapter.notifyItemChanged(i);
				}
				break;
			}
		}
	}

	@Override
	protected void tryLazyLoad() {
		// Only redraws the rows; the data itself is loaded in loadData.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlaybackComplete() {
		if (adapter != null) {
			// Completion and errors both clear the selection with -1, -1 and the playing item,
			// then redraw every row so no row stays marked as playing.
			adapter.setSelection(-1, -1);
			adapter.setPlayingItem((PlayableItem)null);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void showPlaybackError() {
		super.showPlaybackError();
		if (adapter != null) {
			adapter.setSelection(-1, -1);
			adapter.setPlayingItem((PlayableItem)null);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onOpening() {
		super.onOpening();
		if (adapter != null) {
			// Opening and pausing playback change no adapter state here; every row is redrawn so
			// the rows show the new player state.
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
}
