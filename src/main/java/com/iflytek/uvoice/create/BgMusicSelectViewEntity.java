/*
 * Shows a background-music picker: a row of radio-button tabs over a ViewPager, with one
 * BgMusicFragment per category. loadData reads the cached category list through CacheForEverHelper
 * and posts message 1501. handleMessage then builds the tabs, the pages and the default selection.
 * If the cache is empty, it instead sends a TagsQryRequest whose successful reply takes the same
 * build path in onHttpResult and is saved back to the cache. Tabs and pages stay in step both
 * ways: checking a tab moves the pager, and a page change checks its tab and scrolls it toward the
 * screen centre. A failed or empty reply swaps the tab area for a failed view, and clicking that
 * view retries the request.
 */
package com.iflytek.uvoice.create;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonactivity.ActivityPresenter;
import androidx.fragment.app.Fragment;
import com.iflytek.commonactivity.MyFragmentPagerAdapter;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Category;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.Prog;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.TagsQryRequest;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;
import com.iflytek.uvoice.http.result.CategoryQryResult;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;

public class BgMusicSelectViewEntity extends ActivityPresenter implements ViewPager.OnPageChangeListener, View.OnClickListener,HttpCallback {
    private HorizontalScrollView tabScroll;
    private RadioGroup tabGroup;
    private ViewPager pager;
    private MyFragmentPagerAdapter pagerAdapter;

    /**
     * Pages in tab order; loadFragments appends to this list and the adapter is built over this
     * same list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Category list behind both tabs and pages, where tab i, radio button id i and page i all
     * refer to entry i.
     */
    private CategoryQryResult categoryResult;

    private View failedView;
    private TextView failedTipView;
    private ViewStub failedViewStub;

    private View tabLayout;
    /**
     * Request in flight, if any; onHttpResult acts only on a reply from this exact object.
     */
    private TagsQryRequest request;

    private Prog prog;
    private Category category;
    private int fromType;

    protected BgMusicSelectViewEntity() {
        super(null);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.bgmusic_select_layout, null);
        initViews(view);
        return view;
    }

    @Override
    protected void loadData() {
        // Only the field is set inside this Runnable; all view work waits for handleMessage to
        // receive message 1501.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                categoryResult = CacheForEverHelper.getCategoryResult();
                handler.sendEmptyMessage(1501);
            }
        });
    }

    private void initViews(View root){
        tabLayout = root.findViewById(R.id.tab_layout);
        tabScroll = (HorizontalScrollView) root.findViewById(R.id.tab_scroll);
        tabGroup = (RadioGroup) root.findViewById(R.id.tab_group);
        pager = (ViewPager) root.findViewById(R.id.pager);

        pager.setOnPageChangeListener(this);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button's id is its index (set in buildTabs), so checkedId is used
                // directly as the page number.
                pager.setCurrentItem(checkedId);
                if (categoryResult != null&&categoryResult.categories!=null&&categoryResult.categories.size()>checkedId) {
                    Category category = categoryResult.categories.get(checkedId);
                }
            }
        });
        failedViewStub = (ViewStub) root.findViewById(R.id.query_failed_view_stub);
    }

    private void buildTabs(){
        // With no categories nothing is built; both callers check for a size above zero before
        // calling.
        if (categoryResult == null || categoryResult.size() <= 0) {
            return;
        }

        //添加“常用”
        Category category = new Category();
        // A "常用" entry with id "-1" is put first in the shared list, so every real category shifts
        // one index right and page 0 becomes this entry.
        category.category_id = "-1";
        category.category_name = "常用";
        categoryResult.categories.add(0,category);

        tabGroup.removeAllViews();
        // This first button is inflated only to read its side paddings and text paint for
        // measuring; it is never added to the group.
        RadioButton rb = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.recommend_tab_rb, null);
        int pre = rb.getPaddingLeft();
        int suf = rb.getPaddingRight();
        TextPaint paint = rb.getPaint();

        final int screenWidth = IflyEnvironment.getScreenWidth();
        final int N = categoryResult.size();
        // Width each tab needs, made of its measured label plus left and right padding; it stays 0
        // when the paint or the entry is null.
        final float[] realWidth = new float[N];

        float totalWidth = 0;
        for (int i = 0; i < N; ++i) {
            if (paint != null && categoryResult.get(i) != null) {
                float width = paint.measureText(categoryResult.get(i).getCategory_name());
                realWidth[i] = width + pre + suf;
            }
            totalWidth += realWidth[i];
        }

        int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
        int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
        for (int i = 0; i < N; ++i) {
            rb = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.recommend_tab_rb, null);
            // Id equals index, which onCheckedChanged relies on to map the checked button to a
            // page.
            rb.setId(i);
            if (categoryResult.get(i) != null) {
                rb.setText(categoryResult.get(i).category_name);
            }

            // Tabs that overflow the screen keep their natural width and the row scrolls;
            // otherwise the screen is shared in proportion to need, e.g. needs of 100 and 200 on a
            // 1080 px screen give 360 and 720.
            if (totalWidth > screenWidth) {
                wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                wrapContent = (int) (realWidth[i] / totalWidth * screenWidth);
            }
            LinearLayout.LayoutParams param = new RadioGroup.LayoutParams(wrapContent, matchParent);
            tabGroup.addView(rb, param);
        }
    }

    private void selectTab(int index) {
        // Indexes without a button are ignored, for example a 1502 message arriving before any
        // tabs exist.
        if (activity == null || tabGroup == null || index < 0 || index >= tabGroup.getChildCount()) {
            return;
        }

        RadioButton rb = (RadioButton) tabGroup.getChildAt(index);
        // Checking fires onCheckedChanged, which moves the pager; the resulting onPageSelected
        // calls back here, but the button is already checked, so no further change event follows.
        rb.setChecked(true);

        int left = rb.getLeft();
        int width = rb.getMeasuredWidth();

        int screenWidth = IflyEnvironment.getScreenWidth();
        // Centres the tab on screen: left 900, width 200 and screen 1080 give 900 + 100 - 540 =
        // 460.
        int scrollPos = left + width / 2 - screenWidth / 2;
        tabScroll.smoothScrollTo(scrollPos, 0);
    }

    private void loadFragments(int beginIndex) {
        // beginIndex lets later entries be appended after existing pages; empty or out-of-range
        // input adds nothing.
        if (categoryResult == null || categoryResult.size() <= 0 ||
                beginIndex < 0 || beginIndex >= categoryResult.size()) {
            return;
        }

        Category category;

        int count = categoryResult.size();
        for (int i = beginIndex; i < count; ++i) {
            category = categoryResult.get(i);
            if (category != null) {
                BgMusicFragment bf = new BgMusicFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                // BgMusicFragment reads a Tag under "tag": the category's id is its type, its name its tag name.
                Tag tag = new Tag();
                tag.tagType = category.category_id;
                tag.tagName = category.category_name;
                bundle.putSerializable("tag", tag);
                bundle.putInt("from_type", fromType);
                bf.setArguments(bundle);
                fragments.add(bf);
            }
        }

        // Starting at 0, or having no adapter yet, builds a new adapter over the fragments list;
        // otherwise the existing adapter is told the list grew.
        if (beginIndex == 0 || pagerAdapter == null) {
            pagerAdapter = new MyFragmentPagerAdapter(activity.getSupportFragmentManager(), fragments);
            pager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            // 缓存数据读取完成
            case 1501:
                // Reached once the cache read finishes: a non-empty cache builds everything
                // locally, and an empty one falls back to the network.
                if(categoryResult!=null&&categoryResult.size()>0){
                    buildTabs();
                    loadFragments(0);

                    // Called after loadFragments, so the pager already has its adapter when the
                    // posted 1502 selection arrives.
                    selectDefaultTab();
                } else {
                    requestCategories();
                }
                break;
            // 选中arg1对应的tab
            case 1502:
                selectTab(message.arg1);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onShow() {
        super.onShow();
        if (categoryResult != null) {
            categoryResult.size();
        }
    }

    private void showError(boolean isShowError, boolean netFail) {
        if (isShowError) {
            inflateFailedView();
            if (failedTipView == null || failedView == null) {
                return;
            }

            if (netFail) {
                failedTipView.setText(R.string.net_fail_tip);
            } else {
                failedTipView.setText(R.string.no_resource_try_click_again);
            }

            tabLayout.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            if (failedView != null) {
                failedView.setVisibility(View.GONE);
            }
        }
    }

    private void inflateFailedView() {
        // A ViewStub can be inflated only once, so the stub reference is dropped after the first
        // inflate and the inflated view is reused.
        if (failedView == null && failedViewStub != null) {
            failedView = failedViewStub.inflate();
            failedTipView = (TextView) failedView.findViewById(R.id.empty_image);
            // Clicking anywhere on the failed view retries through onClick.
            failedView.setOnClickListener(this);
            failedViewStub = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the wait dialog also cancels the request, so its reply no longer matches in
        // onHttpResult.
        cancelRequest();
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int which) {
    }

    @Override
    public CharSequence getTitle() {
        return "背景音乐";
    }

    @Override
    public void onClick(View v) {
        if (v == failedView) {
            requestCategories();
        }
    }

    private void requestCategories(){
        // Any earlier request is cancelled first, so only the newest reply passes the identity
        // check in onHttpResult.
        cancelRequest();
        request = new TagsQryRequest(this, "4",null);
        request.send(activity);
        showWaitDialog(-1, true, 0);
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }


    @Override
    public void onHttpResult(BaseHttpResult result, int resultCode) {
        dismissWaitDialog();
        if (result == null) {
            return;
        }

        // Replies from any other request object, such as one cancelled earlier, are dropped; the
        // wait dialog was already dismissed above in every case.
        if (result.getHttpRequest() == request) {
            // 1、2：请求失败
            if (resultCode == 1) {
                // Codes 1 and 2 both show the network-failure text; any other code is read as a
                // CategoryQryResult.
                showError(true, true);
            } else if (resultCode == 2) {
                showError(true, true);
            } else {
                CategoryQryResult qryResult = (CategoryQryResult) result;
                if (qryResult.requestSuccess()) {
                    CategoryQryResult newResult = new CategoryQryResult();
                    if (qryResult.size() > 0) {
                        showError(false, false);
                        categoryResult = qryResult;
                        newResult.merge(qryResult);
                        newResult.addList(categoryResult.categories);
                        buildTabs();
                        loadFragments(0);

                        selectDefaultTab();
                    } else {
                        showError(true, false);
                    }

                    // The cache is written on every successful reply, including an empty one, for
                    // which newResult has had nothing merged or added.
                    CacheForEverHelper.saveCategoryResult(newResult);
                } else {
                    showError(true, false);
                }
            }
        }
    }


    private void selectDefaultTab() {
        // First choice is the tab whose category id equals the preselected category's id.
        if (category != null && StringUtils.isNotEmpty(category.category_id) && categoryResult != null && categoryResult.size() > 0) {
            int count = categoryResult.size();
            for (int i = 0; i < count; ++i) {
                Category category2 = categoryResult.get(i);
                if (category.category_id.equals(category2.category_id)) {
                    // Posted as message 1502 so the selection runs in a later handler message,
                    // after the pages built in the current one.
                    handler.sendMessage(handler.obtainMessage(1502, i, 0));
                    return;
                }
            }
        }

        // Second choice applies only when the cached "-1" music list is missing or has at most one
        // entry: the category whose name equals prog.prog_name; otherwise, or with no match, tab 0
        // is selected directly.
        if (prog != null && StringUtils.isNotEmpty(prog.prog_name) && categoryResult != null && categoryResult.size() > 0) {
            Bgmusics_qry_by_categResult bgmusics_qry_by_categResult = CacheForEverHelper.getBgMusicResult("-1");
            if (bgmusics_qry_by_categResult == null || bgmusics_qry_by_categResult.size() <= 1) {
                int count = categoryResult.size();
                for (int i = 0; i < count; ++i) {
                    Category category2 = categoryResult.get(i);
                    if (prog.prog_name.equals(category2.category_name)) {
                        handler.sendMessage(handler.obtainMessage(1502, i, 0));
                        return;
                    }
                }
            }
            selectTab(0);
        } else {
            selectTab(0);
        }
    }


}
