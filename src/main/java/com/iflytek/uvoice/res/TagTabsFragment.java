/*
 * Loads a list of tags from the network and shows one pager page per tag under a TabLayout, with a
 * popup for picking a tag and an empty view that retries when tapped. loadTags starts a
 * TagsRequest whose reply arrives in onResult, which fills tags, rebuilds the pager through
 * showTab and caches the reply. A failure shows the empty view only when no tags are held. The tag
 * list and the current page index are kept across recreation through the saved-state bundle, and
 * canLazyLoad skips the lazy load when tags come back that way. The filter button opens and closes
 * TagPopup, and onDismissed undoes what opening it changed.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.TagsRequest;
import com.iflytek.uvoice.http.result.TagsRequestResult;
import com.iflytek.uvoice.res.adapter.SharedPoolPagerAdapter;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;

public class TagTabsFragment extends BaseMvpFragment
        implements ViewPager.OnPageChangeListener, ResultCallback, View.OnClickListener, TagPopup.TagSelectListener {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TagPopup tagSelectPopup;
    public ImageView filterButton;
    public TagsRequest tagsRequest;
    public View rootView;
    public View emptyView;
    public View mainPanel;
    public View selectPanel;
    public ViewStub emptyStub;
    public TextView emptyTextView;
    /**
     * Null until onCreate restores it or onLazyLoad or onResult creates it. An empty list counts
     * the same as null in every check here.
     */
    public ArrayList<Tag> tags;
    /**
     * Follows the pager's selected page through onPageSelected and is restored from the bundle. It
     * sets the tag highlighted in the popup and the page that message 100001 reopens.
     */
    public int tabIndex;
    /**
     * onCreate clears this when it restores a non-empty list, so the lazy load does not replace
     * the restored tags.
     */
    public boolean initialLoad = true;

    @Override
    public boolean canLazyLoad() {
        return initialLoad;
    }

    @Override
    public void onTagSelected(int positon) {
        viewPager.setCurrentItem(positon);
    }

    @Override
    public void onHandleMessage(Message message) {
        // Rebuilds the pager at the remembered page when tags are held. Otherwise it fetches them
        // without a loading dialog.
        switch (message.what) {
            case 100001:
                if (tags != null && tags.size() > 0) {
                    showTab(tabIndex);
                } else {
                    loadTags(false);
                }
                break;
        }
    }

    @Override
    public void onDismissed() {
        filterButton.setImageResource(R.drawable.btn_drop_down);
        tagSelectPopup = null;
        tabLayout.setVisibility(View.VISIBLE);
        selectPanel.setVisibility(View.GONE);
        if (hostActivity instanceof HometabActivity) {
            ((HometabActivity) hostActivity).setBannerVisible(false);
        } else if (hostActivity instanceof AudioSampleActivity) {
            ((AudioSampleActivity) hostActivity).setPlaying(false);
        }

        filterButton.setBackgroundResource(R.drawable.anim_view_transition_reverse);
        mainPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (visible) {
            refreshView();
        } else {
            loadDataOnShow();
        }
    }

    @Override
    public void onLazyLoad() {
        // Starts from a new empty list, so any tags held before are dropped before refreshView.
        tags = new ArrayList<Tag>();
        refreshView();
    }

    public final void cancelRequest() {
        // Clearing the reference matters to onResult, which ignores any reply whose request is not
        // the current tagsRequest.
        if (tagsRequest != null) {
            tagsRequest.cancel();
            tagsRequest = null;
        }
    }

    public final void ensureEmptyView() {
        // Inflates the stub at most once. Setting emptyStub to null afterwards blocks a second
        // inflate, which a ViewStub does not allow once it has been replaced.
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyTextView = (TextView) emptyView.findViewById(R.id.text_view_empty);
            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
    }

    public final void showTab(int position) {
        // Does nothing when there are no tags, when the position is out of range or when the
        // fragment is no longer alive. Every call builds a new adapter from the current list.
        // Example: with 5 tags, positions 0 to 4 are accepted and 5 is ignored.
        if (tags != null && tags.size() > 0 && position >= 0 && position < tags.size() && isFragmentAlive()) {
            viewPager.setAdapter(new SharedPoolPagerAdapter(getChildFragmentManager(), getContext(), tags));
            viewPager.setCurrentItem(position);
        }
    }

    public final void loadTags(boolean showDialog) {
        // Cancels any pending request first, so onResult acts only on the newest reply.
        cancelRequest();
        tagsRequest = new TagsRequest(3, this);
        tagsRequest.start(hostActivity);
        if (showDialog) {
            // Only the retry from the empty view passes true here. The first load in
            // onActivityCreated and the load from message 100001 pass false.
            onStateChanged(true, -1, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.root_view);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        filterButton = (ImageView) view.findViewById(R.id.choice);
        filterButton.setOnClickListener(this);
        mainPanel = view.findViewById(R.id.main_panel);
        selectPanel = view.findViewById(R.id.select_panel);
        emptyStub = (ViewStub) view.findViewById(R.id.empty);
    }

    @Override
    public void onResult(BaseHttpResult baseHttpResult, int requestCode) {
        // A null result cannot be matched to a request, so it only ends the loading state.
        if (baseHttpResult == null) {
            dismissLoading();
            return;
        }

        if (baseHttpResult.getHttpRequest() == tagsRequest) {
            dismissLoading();
            // Codes 1 and 2 end the request without data. The empty view appears only when nothing
            // is held, so tags already shown stay on screen.
            if (requestCode == 1) {
                if (tags == null || tags.isEmpty()) {
                    toggleEmptyState(true, true);
                }
                return;
            }

            if (requestCode == 2) {
                if (tags == null || tags.isEmpty()) {
                    toggleEmptyState(true, true);
                }
                return;
            }

            // Any other code is handled as a reply and cast to TagsRequestResult.
            TagsRequestResult requestResult = (TagsRequestResult) baseHttpResult;
            // A successful reply with at least one tag hides the empty view, replaces the list in
            // place, shows the first page and saves the reply through CacheForEverHelper. Any
            // other reply keeps the tags already held.
            if (requestResult.requestSuccess() && requestResult.size() > 0) {
                toggleEmptyState(false, false);
                if (tags == null) {
                    tags = new ArrayList<Tag>();
                }

                // Replaces the tags already held with the loaded ones.
                tags.clear();
                tags.addAll(requestResult.tags);
                showTab(0);
                CacheForEverHelper.saveAudioTabs(requestResult);
            } else if (tags == null || tags.isEmpty()) {
                toggleEmptyState(true, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The empty view retries with the loading dialog. The filter button closes an open popup,
        // or else opens one, but only when tags exist.
        if (v == emptyView) {
            loadTags(true);
        } else if (v == filterButton) {
            if (tagSelectPopup != null) {
                tagSelectPopup.dismissPopup();
                tagSelectPopup = null;
            } else {
                if (tags == null || tags.isEmpty())
                    return;

                // The popup receives tabIndex so it opens on the current tag. It reports back to
                // this fragment through onTagSelected and onDismissed.
                tagSelectPopup = new TagPopup(hostActivity, tags, tabIndex, this);
                tagSelectPopup.showAt(tabLayout);
                filterButton.setImageResource(R.drawable.btn_drop_up);
                tabLayout.setVisibility(View.INVISIBLE);
                selectPanel.setVisibility(View.VISIBLE);
                if (hostActivity instanceof HometabActivity) {
                    ((HometabActivity) hostActivity).setBannerVisible(true);
                } else if (hostActivity instanceof AudioSampleActivity) {
                    ((AudioSampleActivity) hostActivity).setPlaying(true);
                }

                filterButton.setBackgroundResource(R.drawable.anim_view_transition_forward);
                mainPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only a dialog whose request code is 0 cancels the pending tag request.
        LoadingDialog d = (LoadingDialog) dialog;
        if (d.getRequestCode() == 0) {
            cancelRequest();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches tags every time the activity is created, even after tags were restored from the
        // bundle. A successful reply then replaces the restored list.
        loadTags(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dubbing_tab_fragment, container, false);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags are read only when the key exists, because onSaveInstanceState leaves out an empty
        // list. A missing index reads as 0.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("audio_tabs")) {
                tags = (ArrayList<Tag>) savedInstanceState.getSerializable("audio_tabs");
            }

            tabIndex = savedInstanceState.getInt("audio_tab_index");
            initialLoad = CollectionUtils.isEmpty(tags);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!CollectionUtils.isEmpty(tags)) {
            outState.putSerializable("audio_tabs", tags);
        }

        // Saves the pager's live page rather than tabIndex. The two agree once onPageSelected has
        // run.
        outState.putInt("audio_tab_index", viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * show decides whether the empty view or the root content is visible. When showing, showView
     * picks the error_view text over error_network. If no empty view can be made, nothing changes.
     */
    public final void toggleEmptyState(boolean show, boolean showView) {
        if (show) {
            ensureEmptyView();
            if (emptyTextView == null || emptyView == null) {
                return;
            }

            if (showView) {
                emptyTextView.setText(R.string.error_view);
            } else {
                emptyTextView.setText(R.string.error_network);
            }
            rootView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
