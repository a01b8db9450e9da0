/*
 * Shows one tag's speakers in a paged list and sends the speaker the user picks back to the
 * hosting activity as a RESULT_OK intent. loadData binds speakers already in memory; otherwise it
 * reads the tag's cached list on a background runnable and posts message 100010. onHandleMessage
 * then shows any cached rows and asks the server for page 0 through loadTagSpeakers. Replies reach
 * onHttpResult, which tells the first-page, next-page and price requests apart by comparing each
 * reply's request with the stored fields. After every bind or appended page, a batch price request
 * writes amounts onto the Speaker objects the adapter draws.
 */
package com.iflytek.uvoice.create;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.SpeakerPriceBatchCalcRequest;
import com.iflytek.uvoice.http.request.SpeakerListRequest;
import com.iflytek.uvoice.http.result.Speaker_price_batch_calcResult;
import com.iflytek.uvoice.http.result.Speaker_price_listResult;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.res.BaseBusinessFragment;
import com.iflytek.uvoice.res.VirtualAnchorDetailActivity;
import com.iflytek.uvoice.utils.NavigationUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * Acts as the list's click target, the HTTP callback for its own requests and the adapter's row
 * listener.
 */
public class VirtualAnchorSelectFragment extends BaseBusinessFragment implements View.OnClickListener, HttpCallback, AnchorSelectAdapter.OnAnchorClickListener
{
	/**
	 * Set to null once inflated, since a ViewStub can be inflated only once.
	 */
	private ViewStub emptyViewStub;
	private View emptyView;
	private TextView emptyTextView;

	private XRecyclerView listView;
	private RecyclerView.LayoutManager layoutManager;

	private AnchorSelectAdapter adapter;

	/**
	 * Matched by identity in onHttpResult, so it must hold the request whose reply is wanted;
	 * cancelling clears it.
	 */
	private SpeakerListRequest firstPageRequest;

	/**
	 * Grows as pages are appended, and feeds the adapter, the price matching and the detail
	 * screens.
	 */
	private SpeakersQryByCategResult speakerResult;
	private SpeakersQryByCategResult defaultResult;

	private SpeakerListRequest nextPageRequest;

	/**
	 * Index of the last page appended; the next scroll asks for pageIndex + 1.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;

	private View.OnClickListener navigateClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			NavigationUtil.navigate(view.getContext(), 2);
		}
	};

	/**
	 * Tag whose speakers are listed, read from the "tag" argument; its name is the cache key and
	 * the request filter.
	 */
	private Tag tag5;

	private SpeakerPriceBatchCalcRequest priceRequest;
	/**
	 * Text to be priced; prices are only requested when it is not empty.
	 */
	private String content;

	private Scene scene;

	/**
	 * Tab position from the arguments: 0 checks and records the cache's user, 1 sets the last flag
	 * of the first-page request.
	 */
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without arguments, tag5, content and scene stay null and index stays 0.
		Bundle args = getArguments();
		if (args != null)
		{
			content = args.getString("content");
			tag5 = (Tag) args.getSerializable("tag");
			index = args.getInt("index");
			scene = (Scene) args.getSerializable(Scene.KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.anchor_select_layout, container, false);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		emptyViewStub = (ViewStub) view.findViewById(R.id.emptyview_stub);

		listView = (XRecyclerView) view.findViewById(R.id.anchor_select_xrv);

		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

		listView.setLayoutManager(layoutManager);
		listView.setHasFixedSize(true);
		// Scrolling to the end calls onLoadMore below.
		listView.setLoadingMoreEnabled(true);

		listView.setLoadingListener(new XRecyclerView.LoadingListener()
		{
			@Override
			public void onLoadMore()
			{
				// When there is no further page, listView.setNoMore(true) is called at once instead of
				// starting a request.
				if (!loadNextPage())
					listView.setNoMore(true);
			}
		});
	}


	@Override
	protected void loadData()
	{
		// Speakers kept from an earlier load are shown again without reading the cache.
		if (speakerResult != null && speakerResult.size() > 0)
		{
			bindAdapter();
		}
		else
		{
			CacheForEverHelper.execute(new Runnable()
			{
				@Override
				public void run()
				{
					// The cache is read only for a known tag, and on tab 0 only if it was saved
					// for the current user. For example, on tab 0 a stored user "a" and a current
					// user "b" skip the cache.
					if (tag5 != null && (index == 0 && registerReceiver2() || index != 0))
					{
						speakerResult = CacheForEverHelper.getVirtualAnchorListByCtg(tag5.getTagName());
					}

					// Posted whether or not the cache had rows, so onHandleMessage runs on the
					// handler and a server load always follows.
					handler.sendEmptyMessage(100010);
				}
			});
		}
	}

	// The cached speakers are only used when they were stored for the current user
	private boolean registerReceiver2()
	{

		// With no activity the check passes and the cache is used.
		if (activity != null)
		{
			SharedPreferences sp = SharedPrefsUtil.getPrefs(activity, "virtualspeakers_userid");
			String userid = sp.getString("vss_userid", null);
			UserAccountManager config = UserAccountManager.getInstance();
			String uId = config.getUserId();
			// Stored null with a signed-in user fails, stored "42" with current "43" or null
			// fails, and both null passes.
			if ((userid == null && uId != null) || (userid != null && !userid.equals(uId)))
			{
				return false;
			}
		}
		return true;

	}



	/**
	 * showBtn true shows the network-failure text; false shows the no-resource text.
	 */
	private void setEmptyState(boolean isEmpty, boolean showBtn)
	{
		if (isEmpty)
		{
			inflateEmptyView();
			if (emptyTextView != null && emptyView != null)
			{
				if (showBtn)
				{
					emptyTextView.setText(R.string.net_fail_tip);
				}
				else
				{
					emptyTextView.setText(R.string.no_resource_try_click_again);
				}
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			listView.setVisibility(View.VISIBLE);

			if (emptyView != null)
			{
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	private void inflateEmptyView()
	{
		if (emptyView == null && emptyViewStub != null)
		{
			emptyView = emptyViewStub.inflate();
			emptyTextView = (TextView) emptyView.findViewById(R.id.empty_image);
			// Tapping the empty view retries the load through onClick.
			emptyView.setOnClickListener(this);
			emptyViewStub = null;
		}

	}

	private void loadTagSpeakers()
	{
		cancelFirstPageRequest();

		firstPageRequest = null;

		// This one tag name takes the recommend path, which uses its own callback and leaves
		// firstPageRequest null, so onHttpResult's first-page branch never sees its reply.
		if ("\u63a8\u8350".equals(tag5.getTagName()))
		{
			loadRecommendSpeakers();
		}
		else
		{
			pageIndex = 0;
			int pageSize = this.pageSize ;
			String tagName = tag5.getTagName();
			// Only the tab at index 1 sends 1 as the last request value; every other tab sends 0.
			boolean mtag = index == 1;
			firstPageRequest = new SpeakerListRequest(pageIndex, pageSize, this, tagName, 1, 1, 0,
					1, mtag?1:0);
			firstPageRequest.start(activity);

			// The loading dialog appears only while no rows are shown, so cached rows stay visible
			// during a refresh.
			if (!hasSpeakers() && isVisible())
				showDialog(true, -1, -1);
		}
	}

	private void loadRecommendSpeakers()
	{
		Tag tag = null;
		FragmentActivity fragmentActivity = getActivity();

		if (fragmentActivity != null && getActivity().getIntent() != null)
		{
			// The sample tag comes from the activity's intent extra "tag_sample", and its name
			// filters the request when present.
			tag = (Tag) getActivity().getIntent().getSerializableExtra("tag_sample");
		}

		// Read synchronously under a fixed key; a hit is bound and priced without any request.
		speakerResult = CacheForEverHelper.getSpeakerListByCtg("recommend_front");
		if (speakerResult == null)
		{
			pageIndex = 0;
			int pageSize = this.pageSize ;
			HttpCallback callback = new HttpCallback()
			{
				@Override
				public void onHttpResult(BaseHttpResult result, int id)
				{
					// Failed or non-zero replies leave the list as it is, with no empty state and
					// no dialog change.
					if (id == 0)
					{
						SpeakersQryByCategResult resultObj = (SpeakersQryByCategResult) result;
						if (resultObj.requestSuccess())
						{
							speakerResult = resultObj;

							bindAdapter();

							requestPrices(speakerResult.speakers);
						}
					}
				}
			};

			String tagName = tag != null ? tag.getTagName() : null;
			SpeakerListRequest request = new SpeakerListRequest(pageIndex, pageSize, callback, tagName, 1, 1,
					1, 1, 0);
			request.start(getContext());
		}
		else
		{
			bindAdapter();
			requestPrices(speakerResult.speakers);
		}
	}

	private void cancelFirstPageRequest()
	{
		if (firstPageRequest != null)
		{
			firstPageRequest.cancel();
			firstPageRequest = null;
		}
	}

	private boolean hasSpeakers()
	{
		return speakerResult != null && speakerResult.size() > 0;
	}

	private boolean loadNextPage()
	{
		// False when nothing is loaded or the last reply reports no more pages, which makes
		// onLoadMore mark the list finished.
		if (speakerResult != null && speakerResult.hasMore())
		{
			cancelNextPageRequest();
			// Pages count from 0; the first scroll asks for page 1. The page is advanced only when
			// the next page arrives with rows.
			nextPageRequest = new SpeakerListRequest(pageIndex + 1, pageSize, this, tag5.getTagName(), 1, 0, 0,
					1, 0);
			nextPageRequest.start(activity);
			return true;
		}
		return false;
	}

	private void cancelNextPageRequest()
	{
		if (nextPageRequest != null)
		{
			nextPageRequest.cancel();
			nextPageRequest = null;
		}
	}

	private void requestPrices(ArrayList<Speaker> speakers)
	{
		// Nothing is requested for an empty list or when there is no text to price.
		if (speakers != null && speakers.size() > 0 && StringUtils.isNotEmpty(content))
		{
			ArrayList<String> speakerNos = new ArrayList<>();
			for (Speaker speaker : speakers)
			{
				speakerNos.add(speaker.speaker_no);
			}
			// Scene number -1 is sent when no scene is set. Replacing priceRequest means a reply
			// to an earlier batch no longer matches in onHttpResult and is ignored.
			priceRequest = new SpeakerPriceBatchCalcRequest(this, speakerNos, content, scene != null ? scene.getSceneNo() : -1);
			priceRequest.start(activity);
		}
	}

	private void cancelPriceRequest()
	{
		if (priceRequest != null)
		{
			priceRequest.cancel();
			priceRequest = null;
		}
	}

	@Override
	protected void onHandleMessage(Message msg)
	{
		if (msg.what == 100010)
		{
			if (speakerResult != null && speakerResult.size() > 0)
			{
				bindAdapter();
				requestPrices(speakerResult.speakers);

			}

			// Runs even after cached rows are shown, so the server list replaces or confirms them.
			loadTagSpeakers();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is the detail screen opened from onAvatarClick, which returns "speakers"
		// and "price" extras.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null)
		{
			Speaker speaker = (Speaker) data.getSerializableExtra("speakers");
			Speaker_price_listResult price = (Speaker_price_listResult) data.getSerializableExtra("price");
			finishWithSpeaker(speaker, price);
		}
	}

	@Override
	public void onDismissed(LoadingDialog dialog, int id)
	{

	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Only the dialog with request code 0 is tied to the first-page load; cancelling it drops
		// that request.
		if (((LoadingDialog) dialog).getRequestCode() == 0)
		{
			cancelFirstPageRequest();
		}
	}

	@Override
	protected void tryLazyLoad()
	{
		super.tryLazyLoad();
		// Rows are redrawn so their play state matches the player after lazy loading.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlaybackComplete()
	{
		super.onPlaybackComplete();
		if (adapter != null)
		{
			// The playing item is cleared before the redraw, so no row still shows as playing.
			adapter.setPlayingItem(null);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void showPlaybackError()
	{
		super.showPlaybackError();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
			adapter.setPlayingItem(null);
		}

	}

	@Override
	protected void onOpening()
	{
		super.onOpening();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPaused()
	{
		super.onPaused();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayClick(Speaker speaker, int index)
	{
		// On the special tag with text to price, a speaker of type 1 is chosen in the activity and
		// selected in the list instead of being played.
		if ("\u63a8\u8350".equals(tag5.getTagName()) && !TextUtils.isEmpty(content) && speaker.speaker_type == 1)
		{
			if (activity instanceof VirtualAnchorSelectActivity)
			{
				((VirtualAnchorSelectActivity) activity).setSpeaker(speaker);
				adapter.setSelectedPosition(index);
			}
		}
		else
		{
			if (speaker != null && StringUtils.isNotEmpty(speaker.audio_url))
			{
				// The activity's own playback is stopped first so that only one clip plays.
				if (activity instanceof  VirtualAnchorSelectActivity)
				{
					((VirtualAnchorSelectActivity)activity).stopPlayback();
				}
				int rc = playSource(speaker.audio_url, index, 0);
				// Only when playSource returns 1 is the row selected and marked as playing.
				if (rc == 1)
				{
					adapter.setSelectedPosition(index);
					adapter.setPlayingItem(playItem);
				}
			}
		}
	}


	@Override
	public void onItemClick(Speaker speaker, int index)
	{
		// Type-1 speakers are returned at once; other types open the detail screen, which returns
		// nothing here.
		if (speaker.speaker_type == 1)
		{
			finishWithSpeaker(speaker, null);
		}
		else
		{
			Intent intent = new Intent(activity, VirtualAnchorDetailActivity.class);
			intent.putExtra("speakers", speakerResult.speakers);
			intent.putExtra("index", index);
			startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
		// Runs on both paths, after the result is set or the detail screen is started.
		stopIfCurrent();
	}

	private void finishWithSpeaker(Speaker speaker, Speaker_price_listResult price)
	{
		Intent intent = new Intent();

		// The caller receives "speaker", "price" only when one is given, and the current tag under
		// "tag".
		intent.putExtra("speaker", speaker);
		if (price != null)
			intent.putExtra("price", price);
		intent.putExtra("tag", tag5);

		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	@Override
    public void onAvatarClick(Speaker speaker, int position)
    {
		// Type-1 speakers open the detail screen in select mode with request code 1, so a choice
		// there comes back through onActivityResult.
		if (speaker.speaker_type == 1)
		{
			Intent intent = new Intent(activity, VirtualAnchorDetailActivity.class);
			intent.putExtra("speakers", speakerResult.speakers);
			intent.putExtra("index", position);
			intent.putExtra("forselectanchor", true);
			startActivityForResultWithAnim(intent, 1, R.anim.push_left_in, R.anim.push_right_out);
		}
		else
		{
			Intent intent = new Intent(activity, VirtualAnchorDetailActivity.class);
			intent.putExtra("speakers", speakerResult.speakers);
			intent.putExtra("index", position);
			startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
		stopIfCurrent();
    }

	private void bindAdapter()
	{
		// A new adapter is built on every bind over the current speakerResult rows.
		if (defaultResult != null && defaultResult.size() > 0)
			adapter = new AnchorSelectAdapter(speakerResult.speakers, defaultResult.speakers, this, new TagStyler(getContext()));
		else
			adapter = new AnchorSelectAdapter(speakerResult.speakers, this, new TagStyler(getContext()));
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view)
	{
		if (view == emptyView)
		{
			loadTagSpeakers();
		}
	}

	@Override
	public void onHttpResult(BaseHttpResult result, int id)
	{
		if (result == null)
			return;

		HttpRequest request = result.getHttpRequest();

		// Replies are routed by comparing request identity, so a reply to a cancelled or replaced
		// request falls through every branch.
		if (request == firstPageRequest)
		{
			dismissDialog();

			// Ids 1 and 2 are failures; cached rows stay on screen and the network-failure text
			// shows only when nothing is listed.
			if (id == 1)
			{
				if (!hasSpeakers())
					setEmptyState(true, true);
			}
			else if (id == 2)
			{
				if (!hasSpeakers())
					setEmptyState(true, true);
			}
			else if (id == 0)
			{
				SpeakersQryByCategResult resultObj = (SpeakersQryByCategResult) result;
				if (resultObj.requestSuccess())
				{
					if (resultObj.size() > 0)
					{
						setEmptyState(false, true);
						speakerResult = resultObj;

						// A first page that is already the last one disables loading more at once.
						if (!speakerResult.hasMore())
							listView.setNoMore(true);

						bindAdapter();

						requestPrices(speakerResult.speakers);
					}
					else
					{
						if (!hasSpeakers())
							setEmptyState(true, false);
					}

					// Successful replies are cached even when they have no rows.
					if (tag5 != null)
					{
						CacheForEverHelper.saveVirtualAnchorListByCtg(resultObj, tag5.getTagName());
						// Tab 0 records which user the cache belongs to; registerReceiver2 checks
						// this on the next load.
						if (index == 0 )
						{
							if(activity != null){
								SharedPreferences sp = SharedPrefsUtil.getPrefs(activity, "virtualspeakers_userid");
								UserAccountManager config = UserAccountManager.getInstance();
								String uId = config.getUserId();
								sp.edit().putString("vss_userid",uId).apply();
							}
						}
					}
				}
				else
				{
					if (!hasSpeakers())
						setEmptyState(true, false);
				}

			}

		}
		else if (request == nextPageRequest)
		{
			// For id 1 and id 2, the toast tells the user why loading more stopped.
			if (id == 1)
			{
				showToast(R.string.network_exception_retry_later);
				listView.loadMoreComplete(-1);
			}
			else if (id == 2)
			{
				showToast(R.string.network_timeout);
				listView.loadMoreComplete(-1);
			}
			else
			{
				SpeakersQryByCategResult resultObj = (SpeakersQryByCategResult) result;
				if (resultObj.requestSuccess())
				{
					if (resultObj.size() > 0)
					{
						// After page 0 pageIndex is 0, so the scroll asks for page 1; only when it
						// arrives with rows does pageIndex become 1, and the next scroll asks for
						// page 2.
						pageIndex++;
						speakerResult.addList(resultObj.speakers);

						adapter.notifyDataSetChanged();

						if (!speakerResult.hasMore())
							listView.setNoMore(true);
						else
							listView.loadMoreComplete(1);

						// Only the new page's speakers are priced; earlier rows keep their
						// amounts.
						requestPrices(resultObj.speakers);

						// The whole accumulated list is cached, not just the new page.
						if (tag5 != null)
							CacheForEverHelper.saveVirtualAnchorListByCtg(speakerResult, tag5.getTagName());
					}
					else
					{
						// An empty page ends loading more, even if the earlier reply reported more
						// pages.
						listView.setNoMore(true);
					}
				}
				else
				{
					showToast(resultObj.getMessage());
					listView.loadMoreComplete(0);
				}
			}
		}
		else if (request == priceRequest)
		{
			// Clears priceRequest so that a later reply cannot match this branch again.
			cancelPriceRequest();

			if (id == 0)
			{
				Speaker_price_batch_calcResult resultObj = (Speaker_price_batch_calcResult) result;
				if (resultObj.requestSuccess() && resultObj.size() > 0)
				{
					// Each speaker takes the first price with the same id. That price is removed
					// and the inner loop breaks right away, so each price is used only once and
					// the loop does not run on after the removal.
					for (Speaker speaker : speakerResult.speakers)
					{
						for (SpeakerPrice price : resultObj.speakerPrices)
						{
							if (speaker != null && speaker.speaker_no != null && speaker.speaker_no.equals(price.speaker_id))
							{
								speaker.calc_real_amount = realAmountText(price);
								speaker.calc_source_amount = sourceAmountText(price);
								speaker.number_desc_info = price.desc_info;

								resultObj.speakerPrices.remove(price);
								break;
							}
						}
					}

					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private String sourceAmountText(SpeakerPrice price)
	{
		// With a scene set, the scene's source amount and the speaker's are combined with + before
		// conversion to text.
		if (scene != null)
			return String.valueOf(scene.getSourceAmount() + price.source_amount);
		else
			return String.valueOf(price.source_amount);
	}

	private String realAmountText(SpeakerPrice price)
	{
		// The real amount is built the same way, with the scene's part included when a scene is
		// set.
		if (scene != null)
			return String.valueOf(scene.getRealAmount() + price.real_amount);
		else
			return String.valueOf(price.real_amount);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// onViewCreated finds the stub again, so a recreated view can inflate a new empty view.
		emptyView = null;
	}
}
