/*
 * Shows a paged list of recharge recommendations under a header card that sums up coins earned and
 * users recommended. onContentReady reads this user's cached list on a worker thread and posts
 * message 1510; onTimerMessage then shows it and either calls refresh directly or starts a visible
 * pull-to-refresh. refresh asks for page 0 and loadMore asks for the following page, 20 rows at a
 * time. onResult sends each reply to the refresh or load-more handler by matching the request
 * object. When both totals are zero, a summary view inflated from a stub replaces the list, and an
 * empty view from a second stub covers failures and retries when tapped.
 */
package com.iflytek.uvoice.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.user.RechargeRecommendListRequest;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.user.Recharge_recommend_listResult;
import com.iflytek.uvoice.user.adapter.RechargeRecommendAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.bugly.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class RechargeRecommendPage extends ActivityViewDelegate implements XRecyclerView.LoadingListener, PtrHandler
		, View.OnClickListener, ResultCallback
{
	public LinearLayoutManager layoutManager;
	public XRecyclerView recyclerView;
	public TextView hintText;
	public PtrClassicFrameLayout refreshLayout;

	/**
	 * The accumulated list. It is null until the cache read or the first successful refresh.
	 * Load-more pages are merged into it, so loadMore does nothing while it is null.
	 */
	public Recharge_recommend_listResult result;
	/**
	 * onResult matches replies against this field and loadMoreRequest by identity. A reply from a
	 * request no longer held in either field matches neither branch and is dropped.
	 */
	public RechargeRecommendListRequest refreshRequest;
	public RechargeRecommendListRequest loadMoreRequest;
	public RechargeRecommendAdapter adapter;

	public View summaryView;
	/**
	 * Set to null once inflated, so ensureSummaryView inflates it only once.
	 */
	public ViewStub summaryStub;

	/**
	 * Inflated on first use by ensureEmptyView and then set to null.
	 */
	public ViewStub emptyStub;
	public TextView emptyText;
	public View emptyView;

	public View coinCardView;
	public View userCardView;
	public TextView coinText;
	public TextView userCountText;

	public RechargeRecommendPage(AnimationActivity activity)
	{
		super(activity);
	}

	@Override
	public void onClick(View v)
	{
		// Tapping the empty view retries by hiding it and starting an automatic refresh.
		if (v == emptyView)
		{
			refreshComplete();
		}
	}

	/**
	 * Starts a refresh rather than ending one: it hides the empty view, then after 600 ms calls
	 * autoRefresh, which leads to onRefreshBegin and refresh(). It does nothing before createView
	 * has set refreshLayout.
	 */
	public final void refreshComplete()
	{
		if (refreshLayout == null)
		{
			return;
		}

		showEmpty(false, false);
		refreshLayout.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				refreshLayout.autoRefresh();
			}
		}, 600);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
	{
		// Tests the list rather than the content view, so a pull only starts when the list is
		// scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame)
	{
		refresh();
	}

	@Override
	public void onResult(BaseHttpResult httpResult, int errCode)
	{
		if (httpResult.getHttpRequest() == refreshRequest)
		{
			handleRefreshResult((BasePagePostResult) httpResult, errCode);
		}
		else if (httpResult.getHttpRequest() == loadMoreRequest)
		{
			handleLoadMoreResult((BasePagePostResult) httpResult, errCode);
		}
	}

	@Override
	public void onLoadMore()
	{
		// Stops the footer when there is no result yet or the server reports no further page.
		if (!loadMore())
		{
			recyclerView.setNoMore(true);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{

	}

	@Override
	public void onDismissed(LoadingDialog dialog, int requestCode)
	{

	}

	@Override
	public View createView()
	{
		View rootView = LayoutInflater.from(activity).inflate(R.layout.recharge_recommend_page, null);
		recyclerView = ((XRecyclerView) rootView.findViewById(R.id.recycler_list_view));
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setLoadingMoreEnabled(true);
		recyclerView.setLoadingListener(this);
		hintText = ((TextView) rootView.findViewById(R.id.hint_text));
		refreshLayout = ((PtrClassicFrameLayout) rootView.findViewById(R.id.zodiac_rank_refresh_layout));
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setKeepHeaderWhenRefresh(true);
		refreshLayout.setPtrHandler(this);

		View header = LayoutInflater.from(activity).inflate(R.layout.recharge_record_header_layout, null);
		coinCardView = header.findViewById(R.id.coin_card_view);
		userCardView = header.findViewById(R.id.user_card_view);
		coinText = (TextView) header.findViewById(R.id.coin_text);
		userCountText = (TextView) header.findViewById(R.id.user_count_text);

		recyclerView.addHeaderView(header);

		emptyStub = (ViewStub) rootView.findViewById(R.id.empty_stub);
		summaryStub = (ViewStub) rootView.findViewById(R.id.summary_stub);

		// The support contact defaults to a string resource and is replaced by the app config's qq
		// value when that value is not blank.
		String phoneNumber = activity.getString(R.string.kf_phone_number);
		AppBaseConfigResult appBaseConfig = CacheForEverHelper.getAppBaseConfig();
		if (appBaseConfig != null && StringUtils2.isNotBlank(appBaseConfig.qq))
		{
			phoneNumber = appBaseConfig.qq;
		}
		hintText.setText(String.format(activity.getString(R.string.not_get_recharge_coin), activity.getString(R.string.app_name), phoneNumber));

		return rootView;
	}

	public final void ensureSummaryView()
	{
		if (summaryView == null && summaryStub != null)
		{
			summaryView = summaryStub.inflate();
			summaryText = (TextView) summaryView.findViewById(R.id.summary_text);
			// Placeholder for the zero-totals case, with only the first character, the digit,
			// enlarged to 54 sp.
			SpannableString text = new SpannableString("0声币");
			text.setSpan(new AbsoluteSizeSpan(54, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			summaryText.setText(text);
			summaryStub = null;
		}
	}

	public final void ensureEmptyView()
	{
		if (emptyView == null && emptyStub != null)
		{
			emptyView = emptyStub.inflate();
			emptyText = (TextView) emptyView.findViewById(R.id.loading_result_text);
			emptyView.setOnClickListener(this);
			emptyStub = null;
		}
	}

	@Override
	public Intent getResultIntent()
	{
		if (result != null)
		{
			Intent localIntent = new Intent();
			localIntent.putExtra("result", result);
			return localIntent;
		}
		return null;
	}

	public final void handleLoadMoreResult(BasePagePostResult result, int errCode)
	{
		// Errors 1 and 2 only toast and leave the loaded rows alone. The footer gets -1 after
		// these transport errors, 0 after a server-reported failure and 1 after a page that leaves
		// more.
		if (errCode == 1)
		{
			showToastResId(R.string.network_exception);
			recyclerView.loadMoreComplete(-1);
		}
		else if (errCode == 2)
		{
			showToastResId(R.string.connect_server_error);
			recyclerView.loadMoreComplete(-1);
		}
		else if (result.requestSuccess())
		{
			// An empty successful page is treated as the end of the list.
			if (result.size() > 0)
			{
				this.result.merge(result);
				this.result.add(((Recharge_recommend_listResult) result).rechargeRecommends);
				adapter.notifyDataSetChanged();

				// The end-of-list check reads the accumulated result after merging, not the
				// incoming page.
				if (!this.result.hasMore())
				{
					recyclerView.setNoMore(true);
				}
				else
				{
					recyclerView.loadMoreComplete(1);
				}
			}
			else
			{
				recyclerView.setNoMore(true);
			}
		}
		else
		{
			showToastText(result.getMessage());
			recyclerView.loadMoreComplete(0);
		}
	}

	public final void handleRefreshResult(BasePagePostResult result, int errCode)
	{
		// Stops the header first, so every branch below ends the pull animation.
		refreshLayout.refreshComplete();
		if (errCode == 1)
		{
			// On failure the rows already shown stay visible. The empty view appears only when
			// nothing is loaded, with the network-retry text for errors 1 and 2 and the no-records
			// text for a server-reported failure.
			if (this.result == null || this.result.size() <= 0)
			{
				showEmpty(true, true);
			}
		}
		else if (errCode == 2)
		{
			if (this.result == null || this.result.size() <= 0)
			{
				showEmpty(true, true);
			}
		}
		else if (result.requestSuccess())
		{
			this.result = (Recharge_recommend_listResult) result;

			// Clears the footer's no-more and loading state left over from earlier pages before
			// the new first page is shown.
			recyclerView.reset();

			updateListVisibility();
			// Saved under the current user id, the same key onContentReady reads back.
			CacheForEverHelper.saveRechargeRecommend(this.result, UserAccountManager.getInstance().getUserId());

			if (!this.result.hasMore())
			{
				recyclerView.setNoMore(true);
			}
			else
			{
				recyclerView.loadMoreComplete(1);
			}
		}
		else
		{
			if (this.result == null || this.result.size() <= 0)
			{
				showEmpty(true, false);
			}
		}
	}

	public final void cancelLoadMore()
	{
		if (loadMoreRequest != null)
		{
			loadMoreRequest.cancel();
			loadMoreRequest = null;
		}
	}

	public final void cancelRefresh()
	{
		if (refreshRequest != null)
		{
			refreshRequest.cancel();
			refreshRequest = null;
		}
	}

	public final boolean loadMore()
	{
		if (result != null && result.hasMore())
		{
			cancelLoadMore();
			// Example: after a refresh has loaded page 0, the first load-more asks for page 1 with
			// 20 rows. Any earlier load-more still in flight is cancelled first.
			loadMoreRequest = new RechargeRecommendListRequest(this, 20, result.page_number + 1, UserAccountManager.getInstance().getUserId(), 3);
			loadMoreRequest.start(activity);

			return true;
		}

		return false;
	}

	@Override
	public void onContentReady()
	{
		// The cache read runs off the main thread. All view work waits for message 1510 to reach
		// onTimerMessage.
		CacheForEverHelper.execute(new Runnable()
		{
			@Override
			public void run()
			{
				result = CacheForEverHelper.getRechargeRecommendList(UserAccountManager.getInstance().getUserId());
				timerHandler.obtainMessage(1510).sendToTarget();
			}
		});
	}

	public final void refresh()
	{
		// Both in-flight requests are cancelled, so a late load-more page cannot merge into a list
		// this refresh replaces.
		cancelRefresh();
		cancelLoadMore();
		refreshRequest = new RechargeRecommendListRequest(this, 20, 0, UserAccountManager.getInstance().getUserId(), 3);
		refreshRequest.start(activity);
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	public CharSequence getTitle()
	{
		return "奖励查看";
	}

	@Override
	public void onTimerMessage(Message msg)
	{
		// Cached list has been loaded
		if (msg.what == 1510)
		{
			updateListVisibility();

			// A cached result with both totals zero is refetched straight away without the pull
			// animation. A null cache or non-zero totals go through refreshComplete and show the
			// header while fetching.
			if (result != null && result.total_count <= 0 && result.total_user_count <= 0)
			{
				refresh();
			}
			else
			{
				refreshComplete();
			}
		}
	}

	public final void updateListVisibility()
	{
		if (result != null)
		{
			// Either total being positive shows the list with its header bound. Otherwise the
			// summary view with its zero placeholder replaces the list.
			if (result.total_count > 0 || result.total_user_count > 0)
			{
				recyclerView.setVisibility(View.VISIBLE);
				if (summaryView != null)
				{
					summaryView.setVisibility(View.GONE);
				}

				bindSummary();
				bindAdapter();
			}
			else
			{
				ensureSummaryView();
				// The stub may be missing, in which case the list's visibility is left unchanged.
				if (summaryView == null)
				{
					return;
				}
				summaryView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}
	}

	public final void bindAdapter()
	{
		if (result != null)
		{
			if (adapter == null)
			{
				adapter = new RechargeRecommendAdapter(result.rechargeRecommends);
				recyclerView.setAdapter(adapter);
			}
			else
			{
				adapter.setRecommends(result.rechargeRecommends);
			}
		}
	}

	public final void showEmpty(boolean show, boolean networkError)
	{
		if (show)
		{
			ensureEmptyView();

			// Guards against a failed stub lookup, which would leave both views null.
			if (emptyText == null || emptyView == null)
			{
				return;
			}
			if (networkError)
			{
				emptyText.setText(R.string.network_error_retry);
			}
			else
			{
				emptyText.setText(R.string.no_recommend_records);
			}
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			recyclerView.setVisibility(View.VISIBLE);
			if (emptyView != null)
			{
				emptyView.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Set when the summary stub is inflated and stays null until then.
	 */
	public TextView summaryText;

	// Larger numbers get a smaller font size
	public final int getFontSize(int wordCount)
	{
		if (wordCount < 100)
		{
			return 54;
		}
		else if (wordCount < 1000)
		{
			return 48;
		}
		else if (wordCount < 10000)
		{
			return 42;
		}
		else if (wordCount < 100000)
		{
			return 36;
		}
		else if (wordCount < 1000000)
		{
			return 30;
		}
		else
		{
			return 24;
		}
	}

	public final void bindSummary()
	{
		if (result != null)
		{
			// Both numbers get the smaller of their two sizes so they match. Example: coins "150"
			// gives 48 and 20 users gives 54, so both use 48.
			int coinFontSize = getFontSize(NumberUtils.parseInt(result.getCoinAmount()));
			int userFontSize = getFontSize(result.total_user_count);
			int fontSize = Math.min(coinFontSize, userFontSize);

			String coinText = result.getCoinAmount();
			SpannableString spans = new SpannableString(String.format("%s声币", coinText));
			// The span covers only the digits, leaving the unit suffix at the layout's own size.
			spans.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, coinText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.coinText.setText(spans);

			String userCount = String.valueOf(result.total_user_count);
			spans = new SpannableString(String.format("%s人", userCount));
			spans.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, userCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			userCountText.setText(spans);

			// Integer division of the digit counts sets the coin card's share of the width.
			// Example: coins "12345" (5 digits) over users "12" (2 digits) gives 2, and the weight
			// is capped at 2. Coin strings under 3 characters get weight 1, and the user card
			// always gets 1.
			int ratio = coinText.length() / userCount.length();
			LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) coinCardView.getLayoutParams();
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) userCardView.getLayoutParams();
			layoutParams1.weight = ratio > 2 ? 2 : ratio;

			if (coinText.length() < 3)
			{
				layoutParams1.weight = 1;
			}
			layoutParams2.weight = 1;
			coinCardView.setLayoutParams(layoutParams1);
			userCardView.setLayoutParams(layoutParams2);

		}
	}
}
