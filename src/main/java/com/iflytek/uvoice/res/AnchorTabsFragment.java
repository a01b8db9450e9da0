/*
 * Shows a row of category tabs over a ViewPager, with the tag list fetched for the `type` passed
 * in the arguments. `loadTags` posts a `TagsRequest`, and `tagsCallback` either rebuilds the pager
 * with a fresh `TagTypePagerAdapter` or, when nothing is loaded yet, shows a lazily inflated empty
 * view whose click retries. The fetched tags and the current page index are kept across recreation
 * through the saved state. When tags come back from saved state, `firstLoad` becomes false and
 * lazy loading is turned off.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.TagsRequest;
import com.iflytek.uvoice.http.result.TagsRequestResult;
import com.iflytek.uvoice.res.adapter.TagTypePagerAdapter;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;

public class AnchorTabsFragment extends BaseMvpFragment implements View.OnClickListener {
	/**
	 * Read from the "type" argument; 1 hides the help button, and the value is also sent with the
	 * request and used as the cache key.
	 */
	public int type = 1;

	public ViewPager viewPager;
	/**
	 * Follows the selected page through `pageChangeListener`, is saved in `onSaveInstanceState`,
	 * and is range-checked in `onHandleMessage`.
	 */
	public int anchorTabIndex;
	public View contentView;
	public ViewStub emptyViewStub;
	public View emptyView;
	public TextView emptyTextView;
	public boolean firstLoad = true;

	public ArrayList<Tag> tags;
	public TagsRequest tagsRequest;

	@Override
	public boolean canLazyLoad() {
		return firstLoad;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (null != args) {
			type = args.getInt("type");
		}
		if (null != savedInstanceState) {
			if (savedInstanceState.containsKey("anchor_tabs")) {
				tags = (ArrayList<Tag>) savedInstanceState.getSerializable("anchor_tabs");
			}
			anchorTabIndex = savedInstanceState.getInt("anchor_tab_index");

			// Restored, non-empty tags make `firstLoad` false, so `canLazyLoad` reports false and
			// `onLazyLoad` does not reset them.
			firstLoad = CollectionUtils.isEmpty(tags);// 如果有缓存的分类，则不加载
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		contentView = view.findViewById(R.id.content);

		viewPager = view.findViewById(R.id.viewPager);
		viewPager.addOnPageChangeListener(pageChangeListener);

		TabLayout tabLayout = view.findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);

		emptyViewStub = view.findViewById(R.id.emptyViewStub);

		View tag_help = view.findViewById(R.id.tag_help);
		if (type == 1) {
			tag_help.setVisibility(View.GONE);
		} else {
			tag_help.setOnClickListener(tagHelpClickListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_anchor_tabs, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Always fetches without a dialog, even with restored tags; a failure keeps the restored
		// tabs because the callback only shows the empty state when `tags` is empty.
		loadTags(false);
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
		// An empty list here means a later failed request falls through to the empty-state
		// branches in `tagsCallback`.
		tags = new ArrayList<Tag>();
		refreshView();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		LoadingDialog pd = (LoadingDialog) dialog;
		// Only the dialog opened by `loadTags(true)`, which uses request code 0, cancels the tags
		// request.
		if (pd.getRequestCode() == 0) {
			cancelTagsRequest();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == emptyView) {
			loadTags(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!CollectionUtils.isEmpty(tags)) {
			outState.putSerializable("anchor_tabs", tags);
		}
		outState.putInt("anchor_tab_index", viewPager.getCurrentItem());
	}

	@Override
	public void onHandleMessage(Message msg) {
		// On message 100001, saved tags rebuild the pager; with none, a silent fetch runs instead.
		if (msg.what == 100001) {
			if (null != tags && tags.size() > 0) {
				updateTabAdapter(anchorTabIndex);
			} else {
				loadTags(false);
			}
		}
	}

	/**
	 * 标签帮助说明
	 */
	public View.OnClickListener tagHelpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new ContactDialog(hostActivity, "").show();
		}
	};

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			anchorTabIndex = position;
		}

	};

	/**
	 * Inflates the empty view on first need; if the stub is gone and nothing was inflated, it
	 * returns without touching visibility.
	 */
	public final void showEmptyState(boolean isEmpty, boolean isNoNetwork) {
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

	/**
	 * 获取主播分类
	 */
	public final void loadTags(boolean isLoadingDialog) {
		// Cancelling first leaves at most one request in flight, so a stale response cannot
		// overwrite a newer one.
		cancelTagsRequest();
		tagsRequest = new TagsRequest(type, tagsCallback);
		tagsRequest.postRequest(hostActivity);
		if (isLoadingDialog) {
			// Request code 0 here is what `onCancel` matches to cancel this request.
			onStateChanged(true, -1, 0);
		}
	}

	public final void cancelTagsRequest() {
		if (null != tagsRequest) {
			tagsRequest.cancel();
			tagsRequest = null;
		}
	}

	public ResultCallback tagsCallback = new ResultCallback() {

		@Override
		public void onResult(BaseHttpResult result, int errorCode) {
			// Error codes 1 and 2 both show the no-network message, and only when no tabs exist;
			// existing tabs stay on screen after a failed refresh.
			dismissLoading();
			if (errorCode == 1) {
				if (null == tags || tags.isEmpty()) {
					showEmptyState(true, true);
				}
			} else if (errorCode == 2) {
				if (null == tags || tags.isEmpty()) {
					showEmptyState(true, true);
				}
			} else {
				TagsRequestResult tagsResult = (TagsRequestResult) result;
				// A success with zero tags is treated like a failure: the "empty" text shows only
				// when no earlier tabs exist.
				if (tagsResult.requestSuccess() && tagsResult.size() > 0) {
					showEmptyState(false, false);

					tags = new ArrayList<>();
					tags.addAll(tagsResult.tags);

					updateTabAdapter(0);

					// Cached under the type as a string, e.g. type 2 is stored as "2".
					CacheForEverHelper.saveAnchorTabs(type + "", tagsResult);
				} else {
					if (null == tags || tags.isEmpty()) {
						showEmptyState(true, false);
					}
				}
			}
		}
	};

	public final void inflateEmptyView() {
		if (null == emptyView && null != emptyViewStub) {
			emptyView = emptyViewStub.inflate();
			emptyTextView = (TextView) emptyView.findViewById(R.id.empty_text);
			emptyView.setOnClickListener(this);
			// A ViewStub can be inflated only once, so it is dropped and the non-null `emptyView`
			// blocks a second inflation.
			emptyViewStub = null;
		}
	}

	/**
	 * 刷新 Adapter
	 */
	public final void updateTabAdapter(int position) {
		// `position` is only range-checked; with 3 tags, 0 to 2 pass and 3 skips the rebuild. The
		// new adapter always starts at its first page.
		if (null != tags && tags.size() > 0 && position >= 0 && position < tags.size()) {
			// `getChildFragmentManager` needs an attached fragment, so no adapter is built when
			// the fragment is not alive.
			if (isFragmentAlive()) {
				TagTypePagerAdapter adapter = new TagTypePagerAdapter(getChildFragmentManager(), getContext(), tags, type);
				viewPager.setAdapter(adapter);
			}
		}
	}

}
