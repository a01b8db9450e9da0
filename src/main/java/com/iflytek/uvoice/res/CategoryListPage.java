/*
 * Shows categories grouped under string keys in a pull-to-refresh list, first from a local cache
 * and then from the network. onContentReady reads the cache on CacheForEverHelper's executor and
 * posts message 1510. onTimerMessage shows any cached categories and calls finishRefresh, which
 * 600 ms later triggers autoRefresh, whose onRefreshBegin callback starts a
 * CategoryQryByProgRequest. onResult accepts only the current request's answer: a non-empty
 * success replaces categoryResult, refills the adapter and rewrites the cache, while failures show
 * the empty view only if nothing is on screen. Tapping the empty view repeats the refresh, and
 * tapping a category opens one of two activities.
 */
package com.iflytek.uvoice.res;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Category;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.CategoryQryByProgRequest;
import com.iflytek.uvoice.http.result.CategoryQryByProgResult;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.res.adapter.CategoryGridAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;
import java.util.Map;

public class CategoryListPage extends ActivityViewDelegate implements PtrHandler, ResultCallback, View.OnClickListener, CategoryGridAdapter.CategoryClickListener {

    public XRecyclerView recyclerView;
    public CategoryGridAdapter categoryAdapter;
    public PtrClassicFrameLayout refreshLayout;
    /**
     * The request in flight; onResult compares answers against this reference, so results from
     * cancelled or replaced requests are dropped.
     */
    public CategoryQryByProgRequest categoryRequest;
    /**
     * Last result holding at least one category, from cache or network; onResult reads it to
     * decide whether a failed request should hide the list.
     */
    public CategoryQryByProgResult categoryResult;
    /**
     * Inflated once by ensureEmptyView and then set to null, since a ViewStub cannot be inflated a
     * second time.
     */
    public ViewStub emptyStub;
    public View emptyView;
    public TextView emptyTextView;

    public CategoryListPage(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View view = View.inflate(activity, R.layout.activity_all_category, null);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(false);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);
        // Horizontal swipes inside the list do not start a pull refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        // 关联刷新控件的刷新时间与当前控件
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // The header stays open while a request runs; onResult closes it with refreshComplete,
        // which it calls before any other check, so even a null result ends the refresh.
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(this);

        emptyStub = (ViewStub) view.findViewById(R.id.empty_stub);
        return view;
    }

    @Override
    public void onTimerMessage(Message msg) {
        super.onTimerMessage(msg);
        // 1510 is the message posted by onContentReady once the cache read is done; handling it
        // here means the adapter is filled from the handler rather than from the executor thread.
        if (msg.what == 1510) {
            if (categoryResult != null && categoryResult.categorySize() > 0) {
                updateAdapter(categoryResult.getCategoryMap());
            }
            // Runs whether or not the cache had data, so the network request starts in both cases.
            finishRefresh();
        }
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // 优先加载缓存
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Key "1" is the same key onResult saves under; a cached result is used only if it
                // has at least one category, so an empty entry leaves categoryResult null, and the
                // message is sent in every case.
                CategoryQryByProgResult result = CacheForEverHelper.getCategoryQryByProg("1");
                if (result != null && result.categorySize() > 0) {
                    categoryResult = result;
                }
                timerHandler.sendEmptyMessage(1510);
            }
        });
    }

    public final void requestCategories() {
        // Cancelling first keeps a single request alive; once the field is replaced, a late answer
        // from the old request fails the identity test in onResult.
        cancelRequest();
        categoryRequest = new CategoryQryByProgRequest(this);
        categoryRequest.start(activity);
    }

    public final void cancelRequest() {
        if (categoryRequest != null) {
            categoryRequest.cancel();
            categoryRequest = null;
        }
    }

    @Override
    public void onCategoryClick(Category category, int position) {
        if (category != null) {
            // Id "1" opens the full category list; every other id opens the detail page with the
            // category's name as its tag.
            if ("1".equals(category.category_id)) {
                Intent intent = new Intent(activity, AllCategoryActivity.class);
                activity.startActivityWithPushAnim(intent);
            } else {
                Intent intent = new Intent(activity, CategoryDetailActivity.class);
                Tag tag = new Tag();
                tag.setTagName(category.category_name);
                intent.putExtra("extra_tag", tag);
                activity.startActivityWithPushAnim(intent);
            }
        }
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        requestCategories();
    }

    public final void finishRefresh() {
        if (refreshLayout != null) {
            // Hides the empty view and, 600 ms later, calls autoRefresh, which opens the header
            // and fires onRefreshBegin, so this starts a new request rather than ending one.
            showEmptyState(false, false);
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 600);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Passes recyclerView instead of the content argument, so a pull can start only when the
        // list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    public final void updateAdapter(Map<String, List<Category>> categoryMap) {
        // A null or empty map is ignored and the current rows stay; the adapter is created and
        // attached on the first non-empty map and refilled through setCategories afterwards.
        if (categoryMap != null && !categoryMap.isEmpty()) {
            if (categoryAdapter == null) {
                categoryAdapter = new CategoryGridAdapter(activity, categoryMap, this);
                recyclerView.setAdapter(categoryAdapter);
            } else {
                categoryAdapter.setCategories(categoryMap);
            }
        }
    }

    @Override
    public void onResult(BaseHttpResult baseResult, int id) {
        refreshLayout.refreshComplete();
        if (baseResult == null) {
            return;
        }
        if (baseResult.getHttpRequest() == categoryRequest) {
            // Ids 1 and 2 are handled alike: a list already showing stays with no message, and
            // only with nothing to show does the empty view get the network text. Example: the
            // cache held 5 categories and the answer has id 1, so categorySize() is 5 and the list
            // remains.
            if (id == 1) {
                if (categoryResult == null || categoryResult.categorySize() <= 0) {
                    showEmptyState(true, true);
                }
            } else if (id == 2) {
                if (categoryResult == null || categoryResult.categorySize() <= 0) {
                    showEmptyState(true, true);
                }
            } else {
                // Any other id is treated as a finished response; a success with zero categories,
                // or a failure, hides the list behind the empty-content text even if cached rows
                // were showing, and categoryResult keeps its old value.
                CategoryQryByProgResult result = (CategoryQryByProgResult) baseResult;
                if (result.requestSuccess()) {
                    if (result.categorySize() > 0) {
                        showEmptyState(false, false);
                        categoryResult = result;
                        updateAdapter(result.getCategoryMap());
                        // Saved under key "1", the key onContentReady reads, so the next time the
                        // page opens it starts from this result.
                        CacheForEverHelper.saveCategoryQryByProg(result, "1");
                    } else {
                        showEmptyState(true, false);
                    }
                } else {
                    showEmptyState(true, false);
                }
            }
        }
    }

    public final void showEmptyState(boolean emptyState, boolean isNetworkError) {
        if (emptyState) {
            // With no empty_stub in the layout nothing is inflated, both views stay null and the
            // method returns without changing any visibility.
            ensureEmptyView();
            if (emptyTextView == null || emptyView == null) {
                return;
            }
            if (isNetworkError) {
                emptyTextView.setText(R.string.no_net_msg_empty);
            } else {
                emptyTextView.setText(R.string.user_comment_empty);
            }
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public final void ensureEmptyView() {
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyTextView = emptyView.findViewById(R.id.empty_msg);
            // Clicks on the empty view reach onClick, which retries through finishRefresh.
            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
    }

    @Override
    public CharSequence getTitle() {
        return "全部分类";
    }


    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            finishRefresh();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int id) {

    }
}
