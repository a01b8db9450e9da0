/*
 * Fragment that lists the speakers for one tag and lets the user preview their audio, open a
 * detail page, or pick a speaker, which is returned to the host activity as a RESULT_OK intent.
 * onCreate reads content, tag, index and scene from the arguments. onLazyLoad binds rows already
 * held, or reads the per-tag cache on a background thread and posts message 100010.
 * onHandleMessage then binds any cached rows and calls reloadList to fetch page 0 from the
 * network. Every request uses this fragment as its callback except the recommend-list request, and
 * onResult routes each response by comparing its request with listRequest, moreRequest and
 * priceRequest. After rows arrive, loadSpeakerPrices asks for batch prices for the current content
 * and writes them into the shared Speaker objects in mainResult.
 */
package com.iflytek.uvoice.create;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.http.request.SpeakerListRequest;
import com.iflytek.uvoice.http.request.SpeakerPriceBatchCalcRequest;
import com.iflytek.uvoice.http.result.Speaker_price_batch_calcResult;
import com.iflytek.uvoice.http.result.Speaker_price_listResult;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.res.PlaybackActivity;
import com.iflytek.uvoice.res.VirtualAnchorDetailActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * Acts as the adapter's click listener, the click listener for the empty view (tapping it
 * retries), and the ResultCallback for the list, load-more and price requests.
 */
public class SpeakerListFragment extends PlaybackActivity implements SpeakerAdapter.OnSpeakerClickListener, View.OnClickListener, ResultCallback {
    public XRecyclerView speakerListView;
    public RecyclerView.LayoutManager layoutManager;
    public ViewStub emptyViewStub;
    public TextView emptyTextView;
    public View emptyView;
    public SpeakerAdapter speakerAdapter;
    /**
     * Used as the price query text, so prices are requested only when it is not blank; it must
     * also be non-empty for the recommend-tag play path in onPlayButtonClick.
     */
    public String content;//主题
    /**
     * Holds the first page plus every appended page. A successful first-page load replaces it, and
     * load-more extends it in place.
     */
    public SpeakersQryByCategResult mainResult;//主列表
    /**
     * Index of the last page merged into mainResult. It is reset to 0 on reload and advanced only
     * when a load-more response brings rows.
     */
    public int page = 0;
    /**
     * When non-empty, bindAdapter passes its speakers as the adapter's second list, and clicks on
     * speakers whose type is not 1 open the detail page with this list.
     */
    public SpeakersQryByCategResult tagResult;
    public int pageSize = 20;
    public Tag tag;//分类
    /**
     * Comes from the "index" argument. A value of 0 turns on the same-user cache check and the
     * saving of the user id, and a value of 1 changes the last argument of the page-0 request.
     */
    public int selectedIndex;
    /**
     * These three references let onResult recognise its own responses. The cancel helpers set them
     * to null, so a late response from a cancelled request matches none of them and is dropped.
     */
    public SpeakerListRequest listRequest;
    public SpeakerListRequest moreRequest;
    public SpeakerPriceBatchCalcRequest priceRequest;
    public Scene scene;


    /**
     * Sends one batch request with every speaker_no, the content, and the scene number, or -1 when
     * there is no scene. It does nothing for a null or empty list or blank content. Assigning a
     * new request replaces priceRequest, so only the latest price response passes onResult's
     * identity check.
     */
    public final void loadSpeakerPrices(ArrayList<Speaker> speakers) {
        if (null != speakers && speakers.size() > 0 && StringUtils2.isNotBlank(content)) {
            ArrayList<String> speakerIds = new ArrayList<>();
            for (Speaker speaker : speakers) {
                speakerIds.add(speaker.speaker_no);
            }
            priceRequest = new SpeakerPriceBatchCalcRequest(this, speakerIds, content, scene != null ? scene.getSceneNo() : -1);
            priceRequest.start(hostActivity);
        }
    }

    public final void cancelPriceRequest() {
        if (priceRequest != null) {
            priceRequest.cancel();
            priceRequest = null;
        }
    }

    public final void cancelListRequest() {
        if (listRequest != null) {
            listRequest.cancel();
            listRequest = null;
        }
    }

    public final void cancelMoreRequest() {
        if (moreRequest != null) {
            moreRequest.cancel();
            moreRequest = null;
        }
    }

    /**
     * Adds the scene's real amount to the speaker's. For example, a scene amount of 5 and a price
     * amount of 3 give the string form of 8. Without a scene, only the speaker's amount is used.
     */
    public final String computeRealAmount(SpeakerPrice price) {
        if (scene != null) {
            return String.valueOf(scene.getRealAmount() + price.real_amount);
        } else {
            return String.valueOf(price.real_amount);
        }
    }

    /**
     * Same as computeRealAmount, but for source amounts.
     */
    public final String computeSourceAmount(SpeakerPrice price) {
        if (scene != null) {
            return String.valueOf(scene.getSourceAmount() + price.source_amount);
        } else {
            return String.valueOf(price.source_amount);
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Handles the message that onLazyLoad posts after its cache read. Cached rows are shown
        // and priced first, and reloadList then refreshes from the network whether or not the
        // cache had rows.
        if (msg.what == 100010) {
            if (mainResult != null && mainResult.size() > 0) {
                bindAdapter();
                loadSpeakerPrices(mainResult.speakers);
            }
            reloadList();
        }
    }

    /**
     * A ViewStub can be inflated only once, so the stub is set to null after inflating. Later
     * calls reuse emptyView until onDestroyView clears it and onViewCreated finds a new stub.
     */
    public final void ensureEmptyView() {
        if (emptyView == null && emptyViewStub != null) {
            emptyView = emptyViewStub.inflate();
            emptyTextView = (TextView) emptyView.findViewById(R.id.text);
            emptyView.setOnClickListener(this);
            emptyViewStub = null;
        }
    }

    /**
     * Builds a new adapter on every call. mainResult must be non-null, and every caller sets or
     * checks it first.
     */
    public final void bindAdapter() {
        if (tagResult != null && tagResult.size() > 0) {
            speakerAdapter = new SpeakerAdapter(mainResult.speakers, tagResult.speakers, this, new TagStyler(getContext()));
        } else {
            speakerAdapter = new SpeakerAdapter(mainResult.speakers, this, new TagStyler(getContext()));
        }

        speakerListView.setAdapter(speakerAdapter);

    }

    public final boolean hasSpeakers() {
        return mainResult != null && mainResult.size() > 0;
    }

    /**
     * Cancels any page-0 request that is still in flight so that only one can match listRequest.
     * The tag named "推荐" goes through loadRecommendList. Any other tag restarts at page 0.
     * onStateChanged is called only when nothing is listed and the fragment is visible, so a
     * refresh over cached rows stays quiet.
     */
    public final void reloadList() {
        cancelListRequest();
        listRequest = null;
        if ("推荐".equals(tag.getTagName())) {
            loadRecommendList();
        } else {
            page = 0;
            listRequest = new SpeakerListRequest(page, pageSize, this, tag.getTagName(), 1, 1, 0, 1, selectedIndex == 1 ? 1 : 0);
            listRequest.start(hostActivity);
            if (!hasSpeakers() && isVisible()) {
                onStateChanged(true, -1, -1);
            }
        }
    }

    public final boolean tryLoadMore() {
        // Returns false when there is no first page or nothing more to load, so the listener can
        // end loading itself. The page is advanced only when the next page arrives with rows.
        if (mainResult != null && mainResult.hasMore()) {
            cancelMoreRequest();
            // Asks for page + 1 without changing page yet; onResult advances it only if rows come
            // back. Cancelling first keeps a single load-more in flight.
            moreRequest = new SpeakerListRequest(page + 1, pageSize, this, tag.getTagName(), 1, 0, 0, 1, 0);
            moreRequest.start(hostActivity);
            return true;
        }
        return false;
    }

    /**
     * The tag name comes from the host intent's "tag_sample" extra, and the cache entry
     * "recommend_front" is read on the calling thread. On a cache miss, the anonymous callback
     * handles only success, so errors, empty-state display, no-more marking and cache saving from
     * onResult do not apply here.
     */
    public final void loadRecommendList() {
        Tag tag_first;
        if (getActivity() != null && getActivity().getIntent() != null) {
            tag_first = (Tag) getActivity().getIntent().getSerializableExtra("tag_sample");
        } else {
            tag_first = null;
        }
        mainResult = CacheForEverHelper.getSpeakerListByCtg("recommend_front");
        if (mainResult == null) {//发送数据请求
            page = 0;
            new SpeakerListRequest(page, pageSize, new ResultCallback() {
                @Override
                public void onResult(BaseHttpResult result, int type) {
                    if (type == 0) {
                        SpeakersQryByCategResult result1 = (SpeakersQryByCategResult) result;
                        if (result1.requestSuccess()) {
                            mainResult = result1;
                            bindAdapter();//绑定adpter
                            loadSpeakerPrices(mainResult.speakers);
                        }
                    }
                }
            }, null != tag_first ? tag_first.getTagName() : null, 1, 1, 1, 1, 0).start(getContext());
        } else {
            bindAdapter();//绑定adpter
            loadSpeakerPrices(mainResult.speakers);
        }
    }

    /**
     * Compares the user id last saved by onResult with the current one. Both null counts as the
     * same user, and a stored "a" with a null current id does not. Without a host activity it
     * returns true.
     */
    public final boolean isSameUser() {
        boolean sameUser = true;
        if (hostActivity != null) {
            SharedPreferences prefs = SharedPrefsUtil.getPrefs(hostActivity, "virtualspeakers_userid");
            String previd = prefs.getString("vss_userid", null);
            String curid = UserAccountManager.getInstance().getUserId();
            if ((previd == null && curid != null) || (previd != null && !previd.equals(curid)))
                sameUser = false;
        }
        return sameUser;
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the loading dialog with request code 0 cancels the page-0 request. Other request
        // codes are ignored.
        int requestCode = ((LoadingDialog) dialog).getRequestCode();
        switch (requestCode) {
            case 0:
                cancelListRequest();
                break;
        }
    }

    /**
     * The price extra is added only when one is given. The current tag is always returned, and the
     * host activity finishes.
     */
    public final void finishWithSelection(Speaker selected, Speaker_price_listResult price) {

        Intent intent = new Intent();
        intent.putExtra("speaker", selected);
        if (null != price) {
            intent.putExtra("price", price);//传递发音人价格
        }
        intent.putExtra("tag", this.tag);
        hostActivity.setResult(Activity.RESULT_OK, intent);
        hostActivity.finish();
    }

    @Override
    public void onLazyLoad() {
        //判断是否已经缓存成功
        if (mainResult != null && mainResult.size() > 0) {
            bindAdapter();
        } else {
            CacheForEverHelper.execute(new Runnable() {
                @Override
                public void run() {
                    if (null != tag && ((0 == selectedIndex && isSameUser()) || 0 != selectedIndex)) {
                        mainResult = CacheForEverHelper.getVirtualAnchorListByCtg(tag.getTagName());
                    }
                    handler.sendEmptyMessage(100010);
                }
            });
        }
    }

    @Override
    public void onPlayButtonClick(Speaker speaker, int position) {
        // For a type-1 speaker on the "推荐" tag with content, the speaker is handed to the host
        // VirtualAnchorSelectActivity and its row is marked. Otherwise the host's speaker is
        // released and audio_url is played, and the row is marked only when playSource returns 1.
        if ("推荐".equals(tag.getTagName()) && !TextUtils.isEmpty(content) && speaker.speaker_type == 1) {
            if (hostActivity instanceof VirtualAnchorSelectActivity) {
                ((VirtualAnchorSelectActivity) hostActivity).setSpeaker(speaker);
                speakerAdapter.setPlayingPosition(position);
            }
        } else {
            if (null != speaker && StringUtils2.isNotBlank(speaker.audio_url)) {
                if (hostActivity instanceof VirtualAnchorSelectActivity) {
                    ((VirtualAnchorSelectActivity) hostActivity).releaseSpeaker();
                }
                int result = playSource(speaker.audio_url, position, 0);
                if (result == 1) {
                    speakerAdapter.setPlayingPosition(position);
                    speakerAdapter.onPlayableItemChanged(currentItem);
                }
            }
        }

    }

    //跳到详情页
    @Override
    public void onAvatarClick(Speaker speaker, int position) {
        // A type-1 speaker opens the detail page for selection with request code 1, which
        // onActivityResult handles. Other speakers open the detail page without a result. Playback
        // stops in both cases.
        if (speaker.speaker_type == 1) {
            Intent intent = new Intent(hostActivity, VirtualAnchorDetailActivity.class);
            intent.putExtra("speakers", mainResult.speakers);
            intent.putExtra("index", position);
            intent.putExtra("forselectanchor", true);
            startActivityForResultWithAnim(intent, 1, R.anim.fade_in, R.anim.fade_out);
        } else {
            Intent intent = new Intent(hostActivity, VirtualAnchorDetailActivity.class);
            intent.putExtra("speakers", tagResult.speakers);
            intent.putExtra("index", position);
            startActivityWithAnim(intent, R.anim.fade_in, R.anim.fade_out);
        }

        stopCurrentPlayback();
    }

    @Override
    public void onItemClick(Speaker speaker, int position) {
        // A type-1 speaker is returned at once with no price. Other speakers open the detail page
        // using tagResult's list.
        if (speaker.speaker_type == 1) {
            finishWithSelection(speaker, null);
        } else {
            Intent intent = new Intent(hostActivity, VirtualAnchorDetailActivity.class);
            intent.putExtra("speakers", tagResult.speakers);
            intent.putExtra("index", position);
            startActivityWithAnim(intent, R.anim.fade_in, R.anim.fade_out);
        }
        stopCurrentPlayback();
    }

    @Override
    public void onPlayerOpening() {
        // These player callbacks redraw the rows so that play indicators follow the player state.
        super.onPlayerOpening();
        if (speakerAdapter != null) {
            speakerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPlaybackError() {
        // On error, the playable item is also cleared so that no row stays marked as playing.
        super.showPlaybackError();
        if (speakerAdapter != null) {
            speakerAdapter.notifyDataSetChanged();
            speakerAdapter.onPlayableItemChanged(null);
        }
    }

    @Override
    public void onPlayerPause() {
        super.onPlayerPause();
        if (speakerAdapter != null) {
            speakerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayerStart() {
        super.onPlayerStart();
        if (speakerAdapter != null) {
            speakerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the detail-page result started with request code 1. The chosen speaker comes
        // back under the "speakers" key and is passed on with its optional price.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Speaker selected = (Speaker) data.getSerializableExtra("speakers");
            Speaker_price_listResult price = (Speaker_price_listResult) data.getSerializableExtra("price");
            finishWithSelection(selected, price);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            reloadList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("content");
            tag = (Tag) bundle.getSerializable("tag");
            selectedIndex = bundle.getInt("index");
            scene = (Scene) bundle.getSerializable(Scene.KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vss_sub_list_page, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // emptyTextView is not cleared, but ensureEmptyView reassigns it when the new stub is
        // inflated.
        emptyView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyViewStub = (ViewStub) view.findViewById(R.id.empty_stub);
        speakerListView = (XRecyclerView) view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
        speakerListView.setLayoutManager(layoutManager);
        speakerListView.setHasFixedSize(true);
        speakerListView.setLoadingMoreEnabled(true);
        // When tryLoadMore has nothing to load, the list is marked as having no more items, so its
        // load-more footer stops.
        speakerListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (!tryLoadMore()) {
                    speakerListView.setNoMore(true);
                }
            }
        });
    }

    @Override
    public void onResult(BaseHttpResult result, int type) {
        if (result == null) {
            return;
        }

        // Type 1 and type 2 errors show the failure state only when no rows are listed, so cached
        // rows stay visible.
        if (result.getHttpRequest() == listRequest) {
            dismissLoading();
            if (type == 1) {
                if (!hasSpeakers()) {
                    showEmptyState(true, true);
                }
            } else if (type == 2) {
                if (!hasSpeakers()) {
                    showEmptyState(true, true);
                }
            } else if (type == 0) {
                SpeakersQryByCategResult res = (SpeakersQryByCategResult) result;
                if (res.requestSuccess()) {
                    // A non-empty success replaces mainResult, rebinds the adapter and fetches
                    // prices. An empty success shows the empty (non-error) text only when nothing
                    // is listed.
                    if (res.size() > 0) {
                        showEmptyState(false, true);
                        mainResult = res;
                        if (!res.hasMore()) {
                            speakerListView.setNoMore(true);
                        }
                        bindAdapter();//绑定adpter
                        loadSpeakerPrices(mainResult.speakers);
                    } else if (!hasSpeakers()) {
                        showEmptyState(true, false);
                    }
                    // The result is cached under the tag name even when it is empty. For index 0,
                    // the current user id is saved so that isSameUser accepts this cache next
                    // time.
                    if (tag != null) {
                        CacheForEverHelper.saveVirtualAnchorListByCtg(res, tag.getTagName());
                        if (selectedIndex == 0) {
                            if (hostActivity != null) {
                                SharedPreferences prefs = SharedPrefsUtil.getPrefs(hostActivity, "virtualspeakers_userid");
                                prefs.edit().putString("vss_userid", UserAccountManager.getInstance().getUserId()).apply();
                            }
                        }
                    }
                } else if (!hasSpeakers()) {
                    showEmptyState(true, false);
                }
            }
        } else if (result.getHttpRequest() == moreRequest) {
            if (type == 1) {
                showToast(R.string.loading_timeout);
                speakerListView.loadMoreComplete(-1);
            } else if (type == 2) {
                showToast(R.string.loading_nonetwork);
                speakerListView.loadMoreComplete(-1);
            } else {
                SpeakersQryByCategResult res = (SpeakersQryByCategResult) result;
                if (res.requestSuccess()) {
                    if (res.size() > 0) {
                        // page is advanced only here, after rows arrive. The merged list is
                        // cached, but prices are requested only for the new rows; those rows are
                        // also in mainResult, where the price loop finds them.
                        page++;
                        mainResult.addList(res.speakers);
                        speakerAdapter.notifyDataSetChanged();
                        if (!mainResult.hasMore()) {
                            speakerListView.setNoMore(true);
                        } else {
                            speakerListView.loadMoreComplete(1);
                        }

                        loadSpeakerPrices(res.speakers);

                        if (tag != null) {
                            CacheForEverHelper.saveVirtualAnchorListByCtg(mainResult, tag.getTagName());
                        }
                    } else {
                        // An empty page marks the list as finished and does not advance page.
                        speakerListView.setNoMore(true);
                    }
                } else {
                    showToastText(res.getMessage());
                    speakerListView.loadMoreComplete(0);
                }
            }
        } else if (result.getHttpRequest() == priceRequest) {
            // Clearing priceRequest first means a repeated response for the same request is
            // ignored.
            cancelPriceRequest();
            if (type == 0) {
                Speaker_price_batch_calcResult res = (Speaker_price_batch_calcResult) result;
                if (res.requestSuccess() && res.size() > 0) {
                    // For each speaker, the loop finds the price with the same id, copies its
                    // amounts and description, and removes it so later speakers scan fewer prices.
                    // The break right after the removal stops the for-each from stepping its
                    // iterator over the changed list. For example, with speakers A and B and
                    // prices [B, A], A matches the second price and B then scans only [B].
                    for (Speaker speaker : mainResult.speakers) {
                        for (SpeakerPrice price : res.speakerPrices) {
                            if (null != speaker) {
                                if (null != speaker.speaker_no && speaker.speaker_no.equals(price.speaker_id)) {
                                    speaker.calc_real_amount = computeRealAmount(price);
                                    speaker.calc_source_amount = computeSourceAmount(price);
                                    speaker.number_desc_info = price.desc_info;
                                    res.speakerPrices.remove(price);
                                    break;
                                }
                            }
                        }
                    }
                    if (speakerAdapter != null) {
                        speakerAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onPlaybackComplete() {
        // When playback completes, the playing row is cleared in addition to the redraw.
        super.onPlaybackComplete();
        if (speakerAdapter != null) {
            speakerAdapter.onPlayableItemChanged(null);
            speakerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A true flag shows the empty view with the failure text when error is true, or the empty text
     * otherwise, and hides the list. A false flag shows the list and hides the empty view if it
     * was inflated.
     */
    public final void showEmptyState(boolean flag, boolean error) {
        if (flag) {
            ensureEmptyView();
            if (emptyTextView != null && emptyView != null) {
                if (error)
                {
                    emptyTextView.setText(R.string.loading_failed);
                } else {
                    emptyTextView.setText(R.string.net_request_empty);
                }
                speakerListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            speakerListView.setVisibility(View.VISIBLE);
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
        }
    }
}
