/*
 * Lets the user pick a text template from tabbed pages, one page per tag fetched from the server.
 * Creation starts a tag request, and a successful, non-empty reply builds one TemplateListFragment
 * per tag behind a ViewPager with tabs. When a fragment reports a selection, confirm becomes
 * enabled and another fragment's selection is cleared. Confirm returns the chosen template as an
 * activity result. Failures or empty replies swap the content for a lazily inflated empty view,
 * and tapping that view retries the request.
 */
package com.iflytek.uvoice.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.FragmentListPagerAdapter;
import com.iflytek.commonactivity.TagPagerAdapter;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.TextTemplate;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.TagsRequest;
import com.iflytek.uvoice.http.result.TagsRequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本样例选择Activity
 */
public class TextSampleSelectActivity extends AnimationActivity implements ResultCallback,
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        TemplateListFragment.TemplateSelectListener {


    /**
     * Tags from the latest successful response. cancelTagRequest sets this to null whenever an
     * earlier request object exists.
     */
    public List<Tag> tags = new ArrayList<>();
    /**
     * Last successful response; it stays null until one arrives, and failure handling checks it to
     * decide whether to show the empty state.
     */
    public TagsRequestResult tagsResult;
    /**
     * The request currently expected; onResult ignores results whose request is a different
     * object.
     */
    public TagsRequest tagRequest;

    /**
     * One fragment per non-null tag, in tag order; restoreSelection casts each one to
     * TemplateListFragment.
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();
    /**
     * Last non-null template reported by a fragment; confirm does nothing while this is null.
     */
    public TextTemplate selectedTemplate;

    public View closeBtn;
    public View confirmBtn;
    public ViewPager viewPager;
    public FragmentListPagerAdapter pagerAdapter;

    /**
     * Set to null once inflated, so the stub is inflated at most once.
     */
    public ViewStub emptyStub;
    public View emptyView;
    public TextView emptyText;
    public View contentArea;

    public TextSampleSelectActivity() {
    }


    @Override
    public void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            // Reuses already loaded tags to rebuild the pages if they exist; otherwise it requests
            // them again.
            case 10: {
                if (tagsResult != null && !tags.isEmpty()) {
                    // Cleared first because showFragments appends to this list rather than
                    // replacing it.
                    fragments.clear();
                    showFragments(0);
                } else {
                    requestTags();
                }
                break;
            }
        }
    }


    /**
     * Once a request existed, tags becomes null until a later successful response assigns it
     * again.
     */
    public final void cancelTagRequest() {
        if (tagRequest != null) {
            tagRequest.cancel();
            tags = null;
        }
    }


    /**
     * Inflates the empty view once and wires its click to onClick, which treats it as a retry.
     */
    public final void ensureEmptyView() {
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.tip);
            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
    }


    /**
     * Must run after setContentView, because it looks up views in that layout. Confirm starts
     * disabled until a template is chosen.
     */
    public final void initViews() {
        closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(this);
        confirmBtn = findViewById(R.id.btn_confirm);
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(this);
        contentArea = findViewById(R.id.content_area);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabBar);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);
        // The tabs take their titles and count from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
        emptyStub = (ViewStub) findViewById(R.id.view_stub);
    }


    /**
     * Appends a fragment for each non-null tag from startIndex to the end; null, empty or
     * out-of-range input does nothing. Example: startIndex 0 with three tags adds three fragments
     * and installs a new adapter, while a later start index only notifies the existing adapter.
     */
    public final void showFragments(int startIndex) {
        if (tags == null || tags.size() <= 0 || startIndex < 0 || startIndex >= tags.size()) {
            return;
        }

        int size = tags.size();
        Tag tag;
        for (int i = startIndex; i < size; i++) {
            tag = tags.get(i);
            if (tag != null) {
                BaseMvpFragment fragment = new TemplateListFragment();
                Bundle args = new Bundle();
                args.putSerializable("tag", tag);
                // Passes the tag's position in tags, which can differ from the fragment's position
                // in fragments if earlier tags were null.
                args.putInt("index", i);
                fragment.setArguments(args);
                fragments.add(fragment);
            }
        }

        if (startIndex == 0 || pagerAdapter == null) {
            pagerAdapter = new TagPagerAdapter(getSupportFragmentManager(), fragments, "textsampletab", tags);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }


    public final void handleTagsResult(BaseHttpResult result, int requestId) {
        // Ids 1 and 2 both show the network-error empty state, but only when nothing was loaded
        // before; any earlier content stays visible.
        if (requestId == 1) {
            if (tagsResult == null || tags.isEmpty()) {
                showEmptyState(true, true);
            }
        } else if (requestId == 2) {
            if (tagsResult == null || tags.isEmpty()) {
                showEmptyState(true, true);
            }
        } else {
            // Any other id is taken to carry a TagsRequestResult, and the cast relies on that.
            TagsRequestResult tagsResult = (TagsRequestResult) result;
            if (tagsResult.requestSuccess()) {
                // Only a successful reply with at least one tag shows content, stores the tags,
                // builds pages from index 0 and saves the tags to CacheForEverHelper.
                if (tagsResult.size() > 0) {
                    showEmptyState(false, false);
                    this.tagsResult = tagsResult;
                    tags = tagsResult.tags;
                    showFragments(0);
                    CacheForEverHelper.saveTextSampleTags(tagsResult);
                } else {
                    // A successful but empty reply, like a failed one, shows the no-data text
                    // rather than the network-error text.
                    showEmptyState(true, false);
                }
            } else {
                showEmptyState(true, false);
            }
        }
    }


    /**
     * Cancels any earlier request first, so the replacement becomes tagRequest and onResult
     * matches only its result. The progress dialog is dismissed in onResult.
     */
    public final void requestTags() {
        cancelTagRequest();
        tagRequest = new TagsRequest(10, this);
        tagRequest.start(this);
        showDialog(-1, false, 0);
    }


    /**
     * Swaps the background together with the enabled flag, so the button's look matches whether it
     * can be pressed.
     */
    public final void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.cross_blue_btn_shape));
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.blueglass_btn_shape));
            confirmBtn.setEnabled(false);
        }
    }


    /**
     * With show true, it fills the empty view with the error or no-data text and hides the
     * content; it returns early if the stub never produced a view. With show false, it restores
     * the content and hides any inflated empty view.
     */
    public final void showEmptyState(boolean show, boolean netError) {
        if (show) {
            ensureEmptyView();
            if (emptyText == null || emptyView == null) {
                return;
            }
            if (netError) {
                emptyText.setText(getString(R.string.network_unknown_error_refresh));
            } else {
                emptyText.setText(getString(R.string.network_empty_error));
            }

            contentArea.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentArea.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Skips the fragment at index from, which made the new selection, and clears the others in
     * order. It stops at the first fragment whose clearSelectedTemplate returns true, so at most
     * one other fragment is cleared per call.
     */
    public final void restoreSelection(int from) {
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            if (from == i) {
                continue;
            }
            TemplateListFragment fragment = (TemplateListFragment) fragments.get(i);
            if (fragment != null && fragment.clearSelectedTemplate()) {
                break;
            }
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int position) {
        // The radio position is used directly as the pager page index.
        viewPager.setCurrentItem(position);
        if (tags != null && tags.size() > position) {
            Tag tag = tags.get(position);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            TextSampleSelectActivity.this.finish();
        } else if (v == emptyView) {
            showEmptyState(false, false);
            requestTags();
        } else if (v == confirmBtn) {
            // Confirm is a no-op until a template has been selected.
            if (selectedTemplate == null) {
                return;
            }
            Intent intent = new Intent();
            // The caller reads the chosen template from this extra key on RESULT_OK.
            intent.putExtra("key_textsample_select", selectedTemplate);
            setResult(RESULT_OK, intent);

            if (tags != null) {
                Tag tag = tags.get(viewPager.getCurrentItem());
            }
            TextSampleSelectActivity.this.finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_sample_select);
        // Views are looked up before the request starts, because a result uses viewPager and the
        // empty views.
        initViews();
        requestTags();
        SunflowerHelper.logEvent(this, "010000_06");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the logging session opened with the event sent in onCreate.
        SunflowerHelper.endSession(this, "010000_07", "010000_06");
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        if (tags != null && tags.size() > position) {
            Tag tag = tags.get(position);
        }
    }


    /**
     * Dismisses the progress dialog for any result, then ignores null results and those from
     * requests other than the current tagRequest.
     */
    @Override
    public void onResult(BaseHttpResult result, int requestId) {
        dismissDialog2();
        if (result == null) {
            return;
        }
        if (result.getHttpRequest() == tagRequest) {
            handleTagsResult(result, requestId);
        }
    }


    /**
     * A null template disables confirm but leaves selectedTemplate unchanged. A non-null one is
     * stored, enables confirm and clears the selection held in another fragment.
     */
    @Override
    public void onTemplateSelected(TextTemplate textTemplate, int fragmentIndex, int pagerIndex) {
        if (textTemplate != null) {
            selectedTemplate = textTemplate;
            setConfirmEnabled(true);
            restoreSelection(fragmentIndex);
        } else {
            setConfirmEnabled(false);
        }
    }
}
