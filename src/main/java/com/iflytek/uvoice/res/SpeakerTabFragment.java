/*
 * Shows a tabbed pager of speaker tags for one `type`, fetched from the server and rendered by
 * `TagTypePagerAdapter`. The tag list and current page survive recreation through the
 * instance-state bundle, and whether tags were restored decides lazy loading. Tags are requested
 * whenever the activity is created, and again when the user taps the empty view. The request
 * callback either fills the pager and caches the result, or swaps the content for an empty/error
 * view inflated once from a ViewStub.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.TagsRequest;
import com.iflytek.uvoice.http.result.TagsRequestResult;
import com.iflytek.uvoice.res.adapter.TagTypePagerAdapter;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;

public class SpeakerTabFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Defaults to 1 without arguments. It is sent with the request, passed to the adapter, used as
     * the cache key, and decides whether the user-server row is shown.
     */
    private int type = 1;
    /**
     * Stays true unless a restored bundle held a non-empty tag list; `shouldLazyLoad` returns it.
     */
    private boolean tabsEmpty = true;

    private TagsRequest tagsRequest;
    private ViewPager pager;
    private ArrayList<Tag> tabs;
    private View contentLayout;
    private ViewStub emptyViewStub;
    private View emptyView;
    private TextView emptyTextView;
    /**
     * Written by the page listener and by restore; only `onHandleMessage` reads it.
     */
    private int tabIndex;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            // `Bundle.getInt` returns 0 when the key is absent, so arguments lacking "type" yield
            // 0, not the default 1.
            type = args.getInt("type");
        }

        if (bundle != null) {
            if (bundle.containsKey("anchor_tabs")) {
                tabs = (ArrayList<Tag>) bundle.getSerializable("anchor_tabs");
            }
            tabIndex = bundle.getInt("anchor_tab_index");
            // Checked after the restore, so a bundle without "anchor_tabs" keeps lazy loading on.
            tabsEmpty = CollectionUtils.isEmpty(tabs);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.typed_anchor_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentLayout = view.findViewById(R.id.contentlayout);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.addOnPageChangeListener(pageChangeListener);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(pager);
        emptyViewStub = (ViewStub) view.findViewById(R.id.query_failed_view_stub);

        View userServerRv = view.findViewById(R.id.rl_user_server);
        // Type 1 hides the row; any other type makes it open the contact dialog.
        if (type == 1) {
            userServerRv.setVisibility(View.GONE);
        } else {
            userServerRv.setOnClickListener(serverClickListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs even when tabs were restored; a successful reply then replaces them.
        requestTags(false);
    }

    @Override
    protected boolean shouldLazyLoad() {
        return tabsEmpty;
    }

    @Override
    protected void loadData() {
        // Dropping held tabs makes a later 100001 message take the request branch instead of
        // rebuilding the adapter.
        tabs = new ArrayList<>();
        notifyVisible();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Rebuilds the adapter from held tabs at the remembered index, otherwise fetches tags
        // silently.
        if (msg.what == 100001) {
            if (tabs != null && tabs.size() > 0) {
                showTabAdapter(tabIndex);
            } else {
                requestTags(false);
            }
        }
    }

    @Override
    protected void onVisibleChanged(boolean fromSysCallBack) {
        super.onVisibleChanged(fromSysCallBack);
        if (fromSysCallBack) {
            notifyVisible();
        } else {
            notifyInvisible();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty lists are not saved, so on restore the key is missing and `tabsEmpty` stays true.
        if (!CollectionUtils.isEmpty(tabs)) {
            outState.putSerializable("anchor_tabs", tabs);
        }
        outState.putInt("anchor_tab_index", pager.getCurrentItem());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Request code 0 matches the dialog shown by `requestTags(true)`, so dismissing that
        // dialog aborts the pending tags request.
        if (((LoadingDialog) dialog).getRequestCode() == 0) {
            cancelTagsRequest();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == emptyView) {
            requestTags(true);
        }
    }

    private void requestTags(boolean notify) {
        // Cancelling first keeps only one request in flight, so a stale reply cannot overwrite
        // newer results.
        cancelTagsRequest();
        tagsRequest = new TagsRequest(type, tagsCallback);
        tagsRequest.send(activity);

        // Only the user retry shows a loading dialog; the initial and message-driven loads are
        // silent.
        if (notify) {
            showDialog(true, -1, 0);
        }
    }

    private void cancelTagsRequest() {
        if (tagsRequest != null) {
            tagsRequest.cancel();
            tagsRequest = null;
        }
    }

    private void showTabAdapter(int index) {
        if (tabs != null && tabs.size() > 0) {
            // The index is only validated, not used to select a page. For example, index 3 with 2
            // tabs leaves the pager untouched.
            if (index >= 0 && index < tabs.size() && isFragmentActive()) {
                TagTypePagerAdapter adapter = new TagTypePagerAdapter(getChildFragmentManager(), getContext(), tabs, type);
                pager.setAdapter(adapter);
            }
        }
    }

    /**
     * `empty` swaps content for the empty view; `error` chooses the network-failure text over the
     * retry text.
     */
    private void showEmptyState(boolean empty, boolean error) {
        if (empty) {
            inflateEmptyView();
            if (emptyTextView != null && emptyView != null) {
                if (error) {
                    emptyTextView.setText(R.string.net_fail_tip);
                } else {
                    emptyTextView.setText(R.string.no_resource_try_click_again);
                }
                contentLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void inflateEmptyView() {
        if (emptyView == null) {
            if (emptyViewStub != null) {
                // A ViewStub can be inflated only once, so the stub reference is cleared
                // afterwards and `emptyView` is reused.
                emptyView = emptyViewStub.inflate();
                emptyTextView = (TextView) emptyView.findViewById(R.id.empty_image);
                // Taps on the empty view reach `onClick`, which retries with the loading dialog.
                emptyView.setOnClickListener(this);
                emptyViewStub = null;
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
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
    };

    private HttpCallback tagsCallback = new HttpCallback() {

        @Override
        public void onResult(BaseHttpResult t, int errorCode) {
            // Dismissed before branching so the dialog closes on every outcome.
            dismissDialog();
            switch (errorCode) {
                // Both failure codes show the error view only when no tabs are held, so tabs
                // already on screen stay after a failed refresh.
                case 1:
                    if (tabs == null || tabs.isEmpty()) {
                        showEmptyState(true, true);
                    }
                    break;
                case 2:
                    if (tabs == null || tabs.isEmpty()) {
                        showEmptyState(true, true);
                    }
                    break;
                default:
                    TagsRequestResult result = (TagsRequestResult) t;
                    // On success with at least one tag, the result is copied into a fresh list,
                    // shown from page 0, and cached under the type as a string.
                    if (result.requestSuccess() && result.size() > 0) {
                        showEmptyState(false, false);
                        tabs = new ArrayList<>();
                        tabs.addAll(result.tags);
                        showTabAdapter(0);
                        CacheForEverHelper.saveAnchorTabs(String.valueOf(type), result);
                    } else {
                        // A successful reply with no tags is treated like a failure.
                        if (tabs == null || tabs.isEmpty()) {
                            showEmptyState(true, true);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Attached only for types other than 1; each click builds and shows a new `ContactDialog`.
     */
    private View.OnClickListener serverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactDialog customerServiceDialog = new ContactDialog(activity, "");
            customerServiceDialog.show();
        }
    };
}
