/*
 * An abstract view delegate that shows one pager page and one tab per tag, with subclasses
 * supplying the tag source, the network request, the page fragment and the handling of fresh
 * results. onContentReady hands loadTags to CacheForEverHelper.execute and reports back through
 * timerHandler message 1501. On that message, cached tags build the pages, select the tag matching
 * the constructor's tag and call onTabsReady; an empty or null result starts requestTags instead.
 * The request runs under a loading dialog, and onResult accepts only the result of the current
 * request. Failures switch to a lazily inflated empty view whose click retries. Any page change
 * stops the shared player if it is opening, preparing, playing or paused.
 */
package com.iflytek.uvoice.create;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.FragmentListPagerAdapter;
import com.iflytek.commonactivity.TagPagerAdapter;
import com.iflytek.domain.bean.Scene;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.http.result.TagsRequestResult;

import java.util.ArrayList;
import java.util.List;

public abstract class TagTabFragment extends ActivityViewDelegate implements ViewPager.OnPageChangeListener, ResultCallback, View.OnClickListener {
    /**
     * Replaced wholesale by the loadTags result, which may be null, so every reader checks for
     * null and empty first.
     */
    public List<Tag> tags = new ArrayList<>();
    /**
     * The tag to open initially; it is matched against tags by tag name only.
     */
    public Tag tag;

    public ViewPager viewPager;
    /**
     * Only ever appended to by addFragments, never cleared here, and shared with the adapter
     * created in addFragments.
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();
    public FragmentListPagerAdapter pagerAdapter;
    public ViewStub emptyStub;
    public View emptyView;
    public TextView emptyText;
    public HttpRequest request;
    public TabLayout tabLayout;
    public View contentContainer;

    public Scene scene;
    public TextView amountText;
    public View bottomBar;
    public View.OnClickListener hideBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bottomBar.setVisibility(View.GONE);
        }
    };

    /**
     * Scene may be null; it then adds no price bar and no scene argument to the pages.
     */
    public TagTabFragment(AnimationActivity activity, Tag tag, Scene scene) {
        super(activity);
        this.tag = tag;
        this.scene = scene;
    }

    /**
     * Called inside the Runnable given to CacheForEverHelper.execute. Returning null or an empty
     * list makes the delegate fall back to requestTags.
     */
    public abstract List<Tag> loadTags();

    /**
     * Must return a request that can be started at once, since requestTags calls start on it right
     * away. Its result is accepted in onResult only while it is still the stored request.
     */
    public abstract HttpRequest createRequest();

    /**
     * Invoked only for a successful TagsRequestResult belonging to the current request; failures
     * are turned into the empty state before reaching it.
     */
    public abstract void onTagsResult(TagsRequestResult result);

    /**
     * Receives an empty Bundle that addFragments fills with "tag", "index" and, when present, the
     * scene after this call returns, and then sets as the fragment's arguments.
     */
    public abstract BaseMvpFragment createFragment(Bundle params);

    /**
     * Called only on the cache path, after the pages are built and the tab switch has been queued;
     * the network path goes through onTagsResult instead.
     */
    public abstract void onTabsReady();

    @Override
    public void onTimerMessage(Message msg) {
        switch (msg.what) {
            // tags loaded from cache: build tabs, or fall back to the server
            case 1501:
                if (tags != null && tags.size() > 0) {
                    addFragments(0);
                    selectCurrentTag();
                    // selectCurrentTag only posts message 1502, so onTabsReady runs before the
                    // pager actually switches to the matching tab.
                    onTabsReady();
                } else {
                    requestTags();
                }
                break;
            // switch to the tab given in arg1
            case 1502:
                viewPager.setCurrentItem(msg.arg1);
                break;
        }
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.tag_tab_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onContentReady() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                tags = loadTags();
                // tags is written inside the Runnable, but pages are built only once the handler
                // processes 1501.
                timerHandler.sendEmptyMessage(1501);
            }
        });
    }

    /**
     * Dropping the reference as well as cancelling makes any late result from the old request fail
     * the identity check in onResult.
     */
    public final void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Inflates the stub at most once; clearing emptyStub makes later calls do nothing, and the
     * inflated view retries the request when clicked.
     */
    public final void showEmptyView() {
        if (emptyView == null) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                emptyText = (TextView) emptyView.findViewById(R.id.error_hint);
                emptyView.setOnClickListener(this);
                emptyStub = null;
            }
        }
    }

    /**
     * Picks the first tag whose name equals the wanted tag's name. The switch goes through
     * timerHandler, so it runs after the current message finishes. If nothing matches, the pager
     * stays on its first page.
     */
    public void selectCurrentTag() {
        if (tag != null && StringUtils2.isNotBlank(tag.getTagName())) {
            if (tags != null && tags.size() > 0) {
                int size = tags.size();
                for (int i = 0; i < size; i++) {
                    Tag item = tags.get(i);
                    if (tag.getTagName().equals(item.getTagName())) {
                        timerHandler.sendMessage(timerHandler.obtainMessage(1502, i, 0));
                        return;
                    }
                }
            }
        }
    }

    public final void initViews(View view) {
        contentContainer = view.findViewById(R.id.content_container);
        tabLayout = (TabLayout) view.findViewById(R.id.cate_tabs);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        // The tabs take their titles and count from whatever adapter addFragments later sets on
        // this pager.
        tabLayout.setupWithViewPager(viewPager);
        emptyStub = (ViewStub) view.findViewById(R.id.error_empty_view);

        bottomBar = view.findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.GONE);
        bottomBar.findViewById(R.id.bottom_bar_close).setOnClickListener(hideBarListener);
        amountText = (TextView) view.findViewById(R.id.price);
        amountText.setGravity(Gravity.LEFT);
        if (scene != null) {
            // Integer division truncates, so a real amount of 1999 is shown as 19.
            int amountInt = scene.getRealAmount() / 100;
            String amount = String.valueOf(amountInt);
            amountText.setText(activity.getString(R.string.pay_amount, amount));
            // The price bar stays hidden unless the scene's ring flag is exactly 1; its close
            // button hides it again.
            if (1 == scene.getIsRing()) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates one fragment for each non-null tag from index to the end, so a null tag gets no
     * page. An index outside the list does nothing. Index 0 always builds a fresh TagPagerAdapter;
     * a later index only notifies the existing adapter, or builds one if none exists yet.
     */
    public void addFragments(int index) {
        if (tags != null && tags.size() > 0) {
            int size = tags.size();
            if (index >= 0 && index < size) {
                for (int i = index; i < size; i++) {
                    Tag tag = tags.get(i);
                    if (tag != null) {
                        Bundle params = new Bundle();
                        BaseMvpFragment fragment = createFragment(params);
                        params.putSerializable("tag", tag);
                        // The position is stored as a boxed Integer and counts null tags that were
                        // skipped, so it is an index into tags, not into fragments.
                        params.putSerializable("index", i);
                        if (scene != null) {
                            params.putSerializable(Scene.KEY, scene);
                        }
                        fragment.setArguments(params);
                        fragments.add(fragment);
                    }
                }
                if (index != 0 && pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    pagerAdapter = new TagPagerAdapter(activity.getSupportFragmentManager(), fragments, "tab", tags);
                    viewPager.setAdapter(pagerAdapter);
                }

            }
        }
    }

    /**
     * Only one request is ever in flight. The loading dialog shown here is dismissed at the top of
     * onResult, and cancelling it cancels the request through onCancel.
     */
    public final void requestTags() {
        cancelRequest();
        request = createRequest();
        request.start(activity);
        showDialog(-1, true, 0);
    }

    /**
     * With show true, the empty view is inflated on first use and its text chosen by
     * isNetworkError; the content hides only if that view exists. With show false, the content
     * always comes back.
     */
    public void showEmptyState(boolean show, boolean isNetworkError) {
        if (show) {
            showEmptyView();
            if (emptyText != null && emptyView != null) {
                if (isNetworkError) {
                    emptyText.setText(R.string.network_error);
                } else {
                    emptyText.setText(R.string.no_data);
                }
                contentContainer.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            contentContainer.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int button) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelRequest();
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            requestTags();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        PlayerService ps = PlayerHolder.getPlayerService();
        if (ps != null) {
            MusicPlayer.PlayState state = ps.getPlayState();
            // Playback is stopped whenever the user lands on another page, unless the player is
            // idle in some other state.
            if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PLAYING || state == MusicPlayer.PlayState.PREPARE || state == MusicPlayer.PlayState.PAUSED) {
                ps.stopPlayback();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResult(BaseHttpResult result, int requestType) {
        // The dialog closes for every callback, including null results and results of superseded
        // requests.
        dismissDialog();
        if (result == null) {
            return;
        }
        // Results from a request that was cancelled or replaced are ignored here.
        if (result.getHttpRequest() == request) {
            // Request types 1 and 2 are both shown as a network error; any other type is treated
            // as the tags response and cast to TagsRequestResult.
            if (requestType == 1) {
                showEmptyState(true, true);
            } else if (requestType == 2) {
                showEmptyState(true, true);
            } else {
                TagsRequestResult tagsRequestResult = (TagsRequestResult) result;
                if (tagsRequestResult.requestSuccess()) {
                    onTagsResult(tagsRequestResult);
                } else {
                    showEmptyState(true, false);
                }
            }
        }
    }

}
