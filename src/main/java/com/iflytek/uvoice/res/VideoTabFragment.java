/*
 * Hosts a TabLayout and ViewPager over two fixed tags, personal and enterprise video, created in
 * the constructor. loadData posts message 100001 through CacheForEverHelper.execute, and the
 * handler then builds a VideoFragmentStatePagerAdapter on the child fragment manager. onHttpResult
 * acts only on results whose request is progRequest: it shows a lazily inflated failed view or
 * rebuilds the adapter and caches the result. A contact-service view opens a ContactDialog.
 */
package com.iflytek.uvoice.res;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.http.result.ProgQryResult;
import com.iflytek.uvoice.res.adapter.VideoFragmentStatePagerAdapter;

import java.util.ArrayList;

public class VideoTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, HttpCallback {

    //导航条所对应的对象
    private ArrayList<Tag> tags;

    private ViewPager viewPager;

    /**
     * Hidden whenever the failed view is shown, and shown again when it is hidden.
     */
    private View contentView;

    private ViewStub failedViewStub;

    private TextView failedTextView;

    private View failedView;

    //for program
    private HttpRequest progRequest;

    // 联系客服
    private View userServerView;

    /**
     * The tag list is fixed at construction, so the pager always gets these two entries in this
     * order.
     */
    public VideoTabFragment() {
        tags = new ArrayList<>();
        Tag tag = new Tag();
        tag.setTagName("个人视频");
        tags.add(tag);
        Tag tag1 = new Tag();
        tag1.setTagName("企业视频");
        tags.add(tag1);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // 100001 builds the pager adapter; item 0 only passes the bounds check in setupAdapter.
        switch (msg.what) {
            case 100001:
                int item = 0;
                setupAdapter(item);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videotab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = view.findViewById(R.id.contentlayout);
        TabLayout tabLayout = view.findViewById(R.id.horscrollview);
        viewPager = view.findViewById(R.id.viewpager);
        failedViewStub = view.findViewById(R.id.query_failed_view_stub);
        viewPager.addOnPageChangeListener(this);
        // Tab titles come from whatever adapter the pager is later given.
        tabLayout.setupWithViewPager(viewPager);

        userServerView = view.findViewById(R.id.rl_user_server);
        userServerView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        CacheForEverHelper.execute(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(100001);
            }
        });
        notifyVisible();
        SunflowerHelper.logEvent(activity, "0600000_06");
    }

    private void setupAdapter(int item) {
        // item is only range-checked against tags and does not choose the page shown.
        if (tags == null || tags.size() <= 0 || item < 0 || item >= tags.size()) {
            return;
        }
        // Each call replaces the pager's adapter with a new one over the same tag list.
        VideoFragmentStatePagerAdapter videoFragmentStatePagerAdapter = new VideoFragmentStatePagerAdapter(
                this.getChildFragmentManager(), this.getContext(), tags);
        viewPager.setAdapter(videoFragmentStatePagerAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is used directly as a page index.
        viewPager.setCurrentItem(checkedId);
        if (tags != null && tags.size() > checkedId) {
            Tag tag = tags.get(checkedId);
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            notifyVisible();
            SunflowerHelper.logEvent(activity, "0600000_06");
        } else {
            notifyInvisible();
            // Ends the analytics session opened by the visible event.
            SunflowerHelper.endSession(activity, "0600000_07", "0600000_06");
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

    /**
     * Unlike the template fragment, the failed view here does not depend on banner data, only on
     * emptyShouldShow.
     */
    private void updateEmptyView(boolean emptyShouldShow, boolean netConnected) {
        if (emptyShouldShow) {
            // Inflates the failed view on first use; if inflation does not happen, the method
            // returns before changing visibility.
            tryLazyLoad();
            if (failedTextView == null || failedView == null) {
                return;
            }
            if (netConnected) {
                failedTextView.setText(R.string.net_fail_tip);
            } else {
                failedTextView.setText(R.string.no_resource_try_click_again);
            }
            contentView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            if (failedView != null) {
                failedView.setVisibility(View.GONE);
            }
        }
    }

    private void tryLazyLoad() {
        if (failedView == null && failedViewStub != null) {
            failedView = failedViewStub.inflate();
            failedTextView = failedView.findViewById(R.id.empty_image);
            failedView.setOnClickListener(this);
            failedViewStub = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == userServerView) {
            //联系客服
            new ContactDialog(activity, "").show();
        }
    }

    @Override
    public void onHttpResult(BaseHttpResult result, int errorType) {
        // Any progress dialog is dismissed before the null check, so a null result still closes
        // it.
        dismissDialog();
        if (result == null) {
            return;
        }
        if (result.getHttpRequest() == progRequest) {
            if (errorType == 1) { // exception
                updateEmptyView(true, true);
            } else if (errorType == 2) { // time_out
                updateEmptyView(true, true);
            } else {
                ProgQryResult progResult = (ProgQryResult) result;
                // Success requires at least one item; an empty successful result shows the
                // no-resource message.
                if (progResult.requestSuccess() && progResult.size() > 0) {
                    updateEmptyView(false, false);
                    setupAdapter(0);
                    // Saved only after the adapter is rebuilt from a non-empty success.
                    CacheForEverHelper.saveVideoProg(progResult);
                } else {
                    updateEmptyView(true, false);
                }
            }
        }
    }
}
