/*
 * Shows a ViewPager of two fixed tags under a TabLayout, plus an empty-state view and a button
 * that opens a ContactDialog. The tags are built in the constructor; onLazyLoad sends message
 * 100001 through CacheForEverHelper.execute, and onHandleMessage answers it by putting a
 * DefaultTagPagerAdapter on the pager. onResult handles answers to the request field, showing the
 * pages and caching the result through saveVideoProg on a non-empty success, or the empty view
 * otherwise. Becoming visible or hidden logs or ends an analytics session.
 */
package com.iflytek.uvoice.res;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.http.result.ProgQryResult;
import com.iflytek.uvoice.res.adapter.DefaultTagPagerAdapter;

import java.util.ArrayList;

//视频配音
public class VideoCategoryFragment extends BaseMvpFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener, ResultCallback {

    /**
     * Filled with two tags in the constructor; setupPagerAdapter builds one page per entry.
     */
    public ArrayList<Tag> tags = new ArrayList<>();
    public ViewPager viewPager;
    public HttpRequest request;
    public View contentView;
    public ViewStub emptyStub;
    public View emptyView;
    public TextView emptyTextView;
    public View openDialogButton;

    public VideoCategoryFragment() {
        super();
        Tag t = new Tag();
        t.setTagName("个人视频");
        tags.add(t);
        t = new Tag();
        t.setTagName("企业视频");
        tags.add(t);
    }

    @Override
    public void onHandleMessage(Message message) {
        // 100001 is the message posted from onLazyLoad; the adapter is always set up for page 0.
        if (message.what == 100001) {
            setupPagerAdapter(0);
        }
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (isVisible) {
            refreshView();
            SunflowerHelper.logEvent(hostActivity, "0600000_06");
        } else {
            loadDataOnShow();
            // The event id logged when the fragment is shown is passed again here, pairing the
            // start and end of the session.
            SunflowerHelper.endSession(hostActivity, "0600000_07", "0600000_06");
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The runnable does not touch views itself; it only posts 100001 so the adapter is set
        // from the fragment's handler rather than from whatever thread execute uses.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100001);
            }
        });
        // After posting the message, the view refresh and analytics event run just as in the
        // visible branch of onUserVisibleChanged.
        refreshView();
        SunflowerHelper.logEvent(hostActivity, "0600000_06");
    }

    public final void ensureEmptyView() {
        // The stub is inflated once and then set to null, since a ViewStub cannot be inflated
        // twice; the empty view's clicks go to onClick.
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyTextView = emptyView.findViewById(R.id.empty_msg);
            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
    }

    public final void setupPagerAdapter(int currentItem) {
        if (tags != null && tags.size() > 0) {
            // 填充分页
            if (currentItem >= 0 && currentItem < tags.size()) {
                DefaultTagPagerAdapter mPagerAdapter = new DefaultTagPagerAdapter(
                        getChildFragmentManager(), getContext(), tags);
                viewPager.setAdapter(mPagerAdapter);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // checkedId is used directly as the page position; ViewPager clamps a value past the last
        // page to the last page.
        viewPager.setCurrentItem(checkedId);
        if (tags != null && tags.size() > checkedId) {
            Tag tag = tags.get(checkedId);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == openDialogButton) {
            new ContactDialog(hostActivity, "").show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.content_layout);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.detail_tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_viewPager);
        emptyStub = (ViewStub) view.findViewById(R.id.empty_stub);
        viewPager.addOnPageChangeListener(this);
        // The pager has no adapter yet at this point; the TabLayout follows later adapter changes,
        // so its tabs appear once setupPagerAdapter sets one.
        tabLayout.setupWithViewPager(viewPager);
        openDialogButton = view.findViewById(R.id.ll_call_us);
        openDialogButton.setOnClickListener(this);
    }

    @Override
    public void onResult(BaseHttpResult baseResult, int id) {
        // The loading indicator is closed first, so it also closes for a null result or an answer
        // to another request.
        dismissLoading();
        if (baseResult == null) {
            return;
        }
        if (baseResult.getHttpRequest() == request) {
            // Ids 1 and 2 both show the network-error text, whatever the pager already holds.
            if (id == 1) {
                showEmptyState(true, true);
            } else if (id == 2) {
                showEmptyState(true, true);
            } else {
                ProgQryResult result = (ProgQryResult) baseResult;
                // The pages come from the fixed tags, not from the result; the result only decides
                // between content and empty view and is then cached.
                if (result.requestSuccess() && result.size() > 0) {
                    showEmptyState(false, false);
                    setupPagerAdapter(0);
                    CacheForEverHelper.saveVideoProg(result);
                } else {
                    showEmptyState(true, false);
                }
            }
        }
    }

    public final void showEmptyState(boolean emptyState, boolean isNetworkError) {
        if (emptyState) {
            ensureEmptyView();
            if (emptyTextView == null || emptyView == null) {
                return;
            }
            if (isNetworkError) {
                emptyTextView.setText(R.string.no_net_msg_empty);
            } else {
                emptyTextView.setText(R.string.user_comment_empty);
            }
            // The whole content_layout container is hidden, not only the pager.
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
