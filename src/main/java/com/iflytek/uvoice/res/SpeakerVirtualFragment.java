/*
 * Lists virtual speakers in a two-column grid and reloads it whenever the filter selection
 * changes. A `SpeakerVirtualPresenter` is created with the view, and `onActivityCreated` asks it
 * for the tag panel data and an unfiltered speaker list. Results come back through
 * `showTagsAndPackages`, `showSpeakers` and `showRefreshState`. Tab taps open the tag panel for
 * one key: 5 sort, 4 price, 7 age, 0 filter list. The panel's selection map is turned by
 * `onSelected` into two id lists that drive the next speaker request. An event-bus message applies
 * a preset price selection, and scroll tracking toggles a back-to-top button.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.ys.core.toast.ToastUtils;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.PackageBaseInfo;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.create.SpeakCheckedAdapterV2;
import com.iflytek.uvoice.http.result.TagBean;
import com.iflytek.uvoice.http.result.TagCategoryBean;
import com.iflytek.uvoice.res.presenter.SpeakerVirtualPresenter;
import com.iflytek.uvoice.res.view.SpeakerListView;
import com.iflytek.uvoice.res.view.SpeakVirtualTabView;
import com.iflytek.uvoice.res.view.SpeakVirtualTagsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of virtual speakers, filtered by four tabs and a tag panel. The presenter loads the data
 * and calls back through SpeakerListView.
 */
public class SpeakerVirtualFragment extends BaseMvpFragment implements SpeakerListView, View.OnClickListener {

	public View contentView;
	public View emptyView;
	public ViewStub emptyViewStub;
	public TextView emptyTextView;

	public SpeakVirtualTabView sortTab;
	public SpeakVirtualTabView priceTab;
	public SpeakVirtualTabView ageTab;
	public SpeakVirtualTabView freeTab;
	public SpeakVirtualTagsView tagsView;
	public View scrollTopButton;
	public View noSpeakerView;
	public RecyclerView recyclerView;
	/**
	 * Running sum of vertical scroll deltas: scrolling down adds and scrolling up subtracts, so
	 * the value roughly tracks the distance from the top.
	 */
	public int mTotalDy;
	public SpeakCheckedAdapterV2 speakerAdapter;

	/**
	 * Rebuilt on each `onSelected` call. It holds the sort, age and filter ids, plus the price id
	 * when its tag type is 0.
	 */
	public List<String> selectedIds = new ArrayList<>();
	/**
	 * Holds the price id when its tag type is not 0; the presenter receives this list separately
	 * from `selectedIds`.
	 */
	public List<String> otherSelectedIds = new ArrayList<>();

	public boolean loadEnabled = true;
	public SpeakerVirtualPresenter presenter3;

	@Override
	public boolean canLazyLoad() {
		return loadEnabled;
	}

	@Override
	public void onUserVisibleChanged(boolean isVisibleToUser) {
		super.onUserVisibleChanged(isVisibleToUser);
		if (isVisibleToUser) {
			refreshView();
		} else {
			loadDataOnShow();
		}
	}

	@Override
	public void onLazyLoad() {
		refreshView();
	}

	@Override
	public boolean isEventBusEnabled() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contentView = view.findViewById(R.id.content);
		emptyViewStub = view.findViewById(R.id.emptyViewStub);

		//虚拟主播
		sortTab = view.findViewById(R.id.sort_tab_view);
		priceTab = view.findViewById(R.id.price_model);
		ageTab = view.findViewById(R.id.age_model);
		freeTab = view.findViewById(R.id.free_model);
		sortTab.setOnSelectListener(tabSelectListener);
		priceTab.setOnSelectListener(tabSelectListener);
		ageTab.setOnSelectListener(tabSelectListener);
		freeTab.setOnSelectListener(tabSelectListener);
		tagsView = view.findViewById(R.id.speak_virtual_tags_view);
		recyclerView = view.findViewById(R.id.array_listview);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
		tagsView.setOnSelectedListener(tagsSelectListener);
		// The presenter is created here, before `onActivityCreated` uses it, and gets this
		// fragment as its view for callbacks.
		presenter3 = new SpeakerVirtualPresenter(getContext());
		presenter3.setView(this);
		scrollTopButton = view.findViewById(R.id.button_top);
		scrollTopButton.setOnClickListener(scrollTopClickListener);
		recyclerView.addOnScrollListener(scrollListener);
		noSpeakerView = view.findViewById(R.id.tv_no_speak);
	}

	/**
	 * 滚动监听
	 */
	public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			mTotalDy += dy;
			LogUtil.log("SpeakerVirtualFragment", "onScrolled dx=" + dx + " dy=" + dy + " mTotalDy=" + mTotalDy);
			// Example: three scrolls of 800 px give 2400, which is above 2000, so the button
			// shows; scrolling back 500 gives 1900, which hides it.
			if (mTotalDy > 2000) {
				scrollTopButton.setVisibility(View.VISIBLE);
			} else {
				scrollTopButton.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * 置顶
	 */
	public View.OnClickListener scrollTopClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			recyclerView.smoothScrollToPosition(0); // 滑动到第一个项目
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		presenter3.requestTagList(false);
		// The first speaker request passes null lists rather than the empty id fields and shows no
		// loading dialog.
		presenter3.requestCommonSpeakers(null, null, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DataCollector.reportEvent("P1050001", null);
		return inflater.inflate(R.layout.fragment_speaker_virtual, container, false);
	}

	public SpeakVirtualTagsView.OnSelectedListener tagsSelectListener = new SpeakVirtualTagsView.OnSelectedListener() {

		@Override
		public void onSelectionChanged(Map<Integer, Object> selectMap) {
			onSelected(selectMap);
		}

		@Override
		public void onDismiss() {
			clearTabSelection();
		}

	};

	public SpeakVirtualTabView.OnSelectListener tabSelectListener = new SpeakVirtualTabView.OnSelectListener() {

		@Override
		public void onTabSelected(View tab, boolean selected) {
			LogUtil.log("SpeakerVirtualFragment", "selected=" + selected);
			// Maps each tab to the same key that the selection map uses: age 7, free 0, price 4,
			// sort 5.
			switch (tab.getId()) {
				case R.id.age_model:
					SpeakerVirtualFragment.this.onTabSelected(selected, 7);
					break;
				case R.id.free_model:
					SpeakerVirtualFragment.this.onTabSelected(selected, 0);
					break;
				case R.id.price_model:
					SpeakerVirtualFragment.this.onTabSelected(selected, 4);
					break;
				case R.id.sort_tab_view:
					SpeakerVirtualFragment.this.onTabSelected(selected, 5);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onEventBusCome(EventMessage msg) {
		super.onEventBusMessage(msg);
		// Event code 1118497 applies the preset selection from `buildDefaultSelectMap` and reloads
		// speakers.
		if (msg.getCode() == 1118497) {
			onSelected(buildDefaultSelectMap());
		}
	}

	public final void onSelected(Map<Integer, Object> selectMap) {
		DataCollector.reportEvent("A1050003", null);
		LogUtil.log("SpeakerVirtualFragment", "onSelected selectMap =" + selectMap);
		// Both lists are cleared so the new map fully replaces the previous filter and no ids
		// accumulate.
		selectedIds.clear();
		otherSelectedIds.clear();
		TagBean sortTagBean = (TagBean) selectMap.get(5);//排序
		TagBean bracketTagBean = (TagBean) selectMap.get(7);//年龄
		TagBean priceTagBean = (TagBean) selectMap.get(4);//价格
		List<String> filterTagList = (List<String>) selectMap.get(0);

		// After any pick the tabs lose their pressed state and the panel closes; the chosen values
		// are shown through `setShowTab` and `setSelectStyle`.
		sortTab.setSelected(false);
		priceTab.setSelected(false);
		ageTab.setSelected(false);
		freeTab.setSelected(false);
		tagsView.setVisibility(View.GONE);

		if (sortTagBean != null) {
			sortTab.setShowTab(sortTagBean.tagName);
			sortTab.setSelectStyle(true);
			selectedIds.add(sortTagBean.id);
		} else {
			sortTab.setShowTab("排序");
			sortTab.setSelectStyle(false);
		}
		if (priceTagBean != null) {
			// The prefix is stripped from the label, so a tag named "语音包·A" shows as "A".
			priceTab.setShowTab(priceTagBean.tagName.replaceAll("语音包·", ""));
			priceTab.setSelectStyle(true);
			if (priceTagBean.type == 0) {
				selectedIds.add(priceTagBean.id);
			} else {
				otherSelectedIds.add(priceTagBean.id);
			}
		} else {
			priceTab.setShowTab("价格");
			priceTab.setSelectStyle(false);
		}
		if (bracketTagBean != null) {
			ageTab.setShowTab(bracketTagBean.tagName);
			ageTab.setSelectStyle(true);
			selectedIds.add(bracketTagBean.id);
		} else {
			ageTab.setShowTab("年龄");
			ageTab.setSelectStyle(false);
		}
		// The free tab keeps its label and is only highlighted when at least one filter tag is
		// chosen.
		if (filterTagList != null && filterTagList.size() > 0) {
			freeTab.updateTextStyle(true);
		} else {
			freeTab.updateTextStyle(false);
		}

		if (filterTagList != null) {
			selectedIds.addAll(filterTagList);
		}

		// Reloads with a loading dialog, using the ids just rebuilt.
		loadSpeakers(true);
	}

	/**
	 * Selecting shows the panel for that key and marks only the matching tab; deselecting hides
	 * the panel and clears all tabs.
	 */
	public void onTabSelected(boolean selected, int id) {
		if (selected) {
			tagsView.showTags(id);
			sortTab.setSelected(5 == id);
			priceTab.setSelected(4 == id);
			ageTab.setSelected(7 == id);
			freeTab.setSelected(id == 0);
			tagsView.setVisibility(View.VISIBLE);
		} else {
			tagsView.setVisibility(View.GONE);
			clearTabSelection();
		}
	}

	public final void clearTabSelection() {
		sortTab.setSelected(false);
		priceTab.setSelected(false);
		ageTab.setSelected(false);
		freeTab.setSelected(false);

		// Only these three are restyled here; the free tab's style is set by `updateTextStyle` in
		// `onSelected`.
		sortTab.refreshStyle();
		ageTab.refreshStyle();
		priceTab.refreshStyle();
	}

	@Override
	public void onClick(View v) {
		if (v == emptyView) {
			presenter3.requestTagList(true);
			// Retry reloads the tags with a dialog, then after 500 ms reloads the speakers
			// silently with the current filter ids.
			postOnMainThreadDelayed(new Runnable() {
				@Override
				public void run() {
					loadSpeakers(false);
				}
			}, 500L);
		}
	}

	@Override
	public void showRefreshState(boolean isEmpty, boolean isNoNetwork) {
		if (isEmpty) {
			inflateEmptyView();
			if (null == emptyTextView || null == emptyView) {
				return;
			}
			if (isNoNetwork) {
				emptyTextView.setText(R.string.res_no_network);
			} else {
				emptyTextView.setText(R.string.res_empty);
			}
			contentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			if (null != emptyView) {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showTagsAndPackages(List<TagCategoryBean> tagLists, List<PackageBaseInfo> packageInfos) {
		tagsView.setData(tagLists, packageInfos);
	}

	@Override
	public void showSpeakers(List<CommonSpeaker> commonSpeakers) {
		LogUtil.log("SpeakerVirtualFragment", "showCommonSpeaker commonSpeakers=" + commonSpeakers);
		// A null list shows the no-speaker view and leaves the adapter as it is. An empty list
		// also reports the event and shows a toast, then still replaces the adapter data.
		if (commonSpeakers == null) {
			setNoSpeakerVisible(true);
			return;
		} else if(commonSpeakers.size() == 0) {
			DataCollector.reportEvent("A1050002", null);
			ToastUtils.show(getContext(), "当前条件暂无主播信息");
		}

		setNoSpeakerVisible(commonSpeakers.size() == 0 ? true : false);

		LogUtil.log("SpeakerVirtualFragment", "showCommonSpeaker size=" + commonSpeakers.size());
		// The adapter is built on the first result only; later results replace its data through
		// `setNewData`.
		if (speakerAdapter == null) {
			speakerAdapter = new SpeakCheckedAdapterV2(commonSpeakers);
			speakerAdapter.setListener(new SpeakCheckedAdapterV2.OnSpeakerClickListener() {
				@Override
				public void onSpeakerClick(List<CommonSpeaker> speakers, int position) {
					DataCollector.reportEvent("A1050004", null);
					Intent intent = new Intent(getContext(), VirtualAnchorDetailActivity.class);
					intent.putExtra("key_from", 1);
					// The cast requires the adapter's list to be an `ArrayList`, so that the whole
					// list and the tapped index can go to the detail screen.
					intent.putExtra("speakers", (ArrayList<CommonSpeaker>) speakers);
					intent.putExtra("index", position);
					startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
				}
			});
			recyclerView.setAdapter(speakerAdapter);
		} else {
			speakerAdapter.setNewData(commonSpeakers);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		LoadingDialog pd = (LoadingDialog) dialog;
		if (pd.getRequestCode() == 0) {
			// Dialog request code 0 cancels both pending presenter requests at once.
			presenter3.cancelTagListRequest();
			presenter3.cancelCommonSpeakerRequest();
		}
	}

	/**
	 * Preset: sort and age unset, an empty filter list, and price set to the tag with id
	 * "1040002". The map is also pushed into `tagsView` so the panel shows the same choice.
	 */
	public final Map<Integer, Object> buildDefaultSelectMap() {
		Map<Integer, Object> selectMap = new HashMap<>();
		List<String> filterTagList = new ArrayList<>();
		TagBean priceTagBean = new TagBean();//价格
		priceTagBean.id = "1040002";
		priceTagBean.tagName = "VIP免费";
		selectMap.put(5, null);
		selectMap.put(7, null);
		selectMap.put(4, priceTagBean);
		selectMap.put(0, filterTagList);
		tagsView.setSelectMap(selectMap);
		return selectMap;
	}

	public final void loadSpeakers(boolean isLoading) {
		// Passes the field lists themselves, which `onSelected` clears and refills on the next
		// selection.
		presenter3.requestCommonSpeakers(selectedIds, otherSelectedIds, isLoading);
	}

	/**
	 * 显示空列表提示
	 */
	public final void setNoSpeakerVisible(boolean isVisible) {
		noSpeakerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public final void inflateEmptyView() {
		if (null == emptyView && null != emptyViewStub) {
			emptyView = emptyViewStub.inflate();
			emptyTextView = emptyView.findViewById(R.id.empty_text);
			emptyView.setOnClickListener(this);
			// As with the tags screen, the stub is dropped after its single inflation, and the
			// empty view's click leads to the retry in `onClick`.
			emptyViewStub = null;
		}
	}
}
