/*
 * Pull-to-refresh paged list built as a PlaybackPresenter for an AnimationActivity. It follows the
 * same request, cache and paging flow as the fragment variant, but is driven by presenter
 * callbacks. createView builds and wires the views. onContentReady reads the cache on a background
 * executor and posts TIMER_LOAD_FROM_CACHE_FINISH to timerHandler, and onTimerMessage then calls
 * reloadFromCache, which schedules an auto refresh. refresh() and loadMore() each keep one request
 * in a field, and onResult routes answers by comparing the response's request with those fields.
 * The result handlers are final; subclasses only supply requests, cache loading, showLoading and
 * row binding.
 */
package com.iflytek.uvoice.res;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 通用的带下拉刷新的列表
 */

public abstract class BaseRefreshListView extends PlaybackPresenter
    implements XRecyclerView.LoadingListener, PtrHandler, View.OnClickListener, ResultCallback {

    /**
     * Null until createView; retryLoad returns early while it is null.
     */
    public PtrClassicFrameLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public XRecyclerView recyclerView;
    public ViewStub emptyStub;
    public TextView emptyText;
    public View emptyView;
    /**
     * A successful non-empty refresh replaces it, and each load-more page is merged into it;
     * loadMore() starts a request only while its hasMore() is true.
     */
    public BasePagePostResult pageResult;//列表返回的结果

    /**
     * Cancelling nulls a field, so an answer from the old request matches nothing in onResult and
     * is dropped.
     */
    public ProtocolPageRequest loadMoreRequest;
    public ProtocolPageRequest refreshRequest;//列表的请求

    protected static final int TIMER_LOAD_FROM_CACHE_FINISH = 1510;
    @Override
    public void onTimerMessage(Message msg) {
        super.onTimerMessage(msg);
        if (msg.what == TIMER_LOAD_FROM_CACHE_FINISH) {
            // Runs only after loadFromCache has finished on the executor.
            reloadFromCache();
        }
    }

    @Override
    public void onContentReady() {
        //异步读取缓存，读取完成后通知主线程
        CacheForEverHelper.execute(new Runnable() {
            public void run() {
                loadFromCache();
                // Sent only after the cache read, so reloadFromCache sees any cached pageResult.
                timerHandler.sendEmptyMessage(TIMER_LOAD_FROM_CACHE_FINISH);
            }
        });
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when recyclerView itself cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    public void cancelLoadMore(){
        if(loadMoreRequest != null){
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
    }

    public void cancelRefresh(){
        if(refreshRequest != null){
            refreshRequest.cancel();
            refreshRequest = null;
        }
    }

    public void refresh(){
        cancelRefresh();
        // Any in-flight page is cancelled as well, so its answer can no longer be appended after
        // the new first page.
        cancelLoadMore();
        refreshRequest = createRefreshRequest();
        // start is called without a null check, so createRefreshRequest must return a request
        // here.
        refreshRequest.start(activity);
    }

    /**
     * Returns false without starting anything when no page is loaded or no more data exists. onLoadMore()
     * relies on this.
     */
    public boolean loadMore(){
        if (pageResult != null && pageResult.hasMore()) {
            // Cancelling first keeps at most one load-more request alive.
            cancelLoadMore();
            loadMoreRequest = createLoadMoreRequest();
            loadMoreRequest.start(activity);
            return true;
        } else {
            return false;
        }
    }

    public void retryLoad(){
        if(refreshLayout == null) {
            return;
        }
        // After 600 ms the list scrolls back to its first row, then autoRefresh goes through
        // onRefreshBegin into refresh().
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
                refreshLayout.autoRefresh();
            }
        }, 600);
    }

    public boolean inflateEmptyView(){
        // true only on the call that actually inflated the stub; later calls return false and
        // reuse emptyView.
        boolean result = false;
        if(emptyView == null && emptyStub != null) {
            result = true;
            emptyView = emptyStub.inflate();
            emptyText = (TextView)emptyView.findViewById(R.id.empty_text);
            emptyView.setOnClickListener(this);
            // A ViewStub inflates only once, so the reference is dropped.
            emptyStub = null;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if(v == emptyView) {
            retryLoad();
        }
    }

    /**数据回调处理*/
    @Override
    public void onResult(BaseHttpResult result, int statusCode) {
        // Identity routing: a response from a cancelled or replaced request matches neither field
        // and is ignored.
        if(result.getHttpRequest() == refreshRequest) {
            handleRefreshResult((BasePagePostResult)result, statusCode);
        }else if(result.getHttpRequest() == loadMoreRequest) {
            handleLoadMoreResult((BasePagePostResult)result, statusCode);
        }
    }

    public void reloadFromCache(){
        // Cached rows are shown without animation before the refresh that retryLoad schedules.
        if(pageResult != null && pageResult.size() > 0) {
            showLoading(false);
        }
        retryLoad();
    }

    /**
     * 处理加载更多请求
     * @param result 请求返回的数据
     * @param errorCode 返回的结果码
     */
    public final void handleLoadMoreResult(BasePagePostResult result, int errorCode) {
        if (errorCode == 1) {//网络连接失败
            showToastResId(R.string.result_net_error);
            // Transport failures (codes 1 and 2) report -1 to the footer and leave pageResult
            // unchanged; a server-reported failure below reports 0.
            recyclerView.loadMoreComplete(-1);
        } else if (errorCode == 2) {//服务器请求失败
            showToastResId(R.string.result_server_error);
            recyclerView.loadMoreComplete(-1);
        } else {
            if (result.requestSuccess()) {
                if(result.size() > 0) {
                    // No adapter notification happens here, so appendData must update the list
                    // itself.
                    pageResult.merge(result);
                    appendData(result);
                    if (!pageResult.hasMore()) {//数据是否展示完全
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {//没有更多数据
                    // A successful page with no rows is treated as the end of the list.
                    recyclerView.setNoMore(true);
                }
            } else {//服务端错误
                showToastText(result.getMessage());
                recyclerView.loadMoreComplete(0);
            }
        }
    }

    /**
     * 处理刷新列表返回结果
     * @param result 刷新返回的数据
     * @param errorCode 错误码
     */
    public final void handleRefreshResult(BasePagePostResult result, int errorCode) {
        refreshLayout.refreshComplete();
        if (errorCode == 1) {//网络错误
            // An existing list stays on failure; the error text appears only when nothing has been
            // loaded.
            if(pageResult == null || pageResult.size() <= 0) {//空数据时显示错误页面
                toggleEmptyView(true, true);
            }
        } else if (errorCode == 2) {//服务器相应错误
            if(pageResult == null || pageResult.size() <= 0) {//空数据时显示错误页面
                toggleEmptyView(true, true);
            }
        } else {
            if (result.requestSuccess()) {//请求成功
                // Playback stops on any successful refresh, including an empty one, before the
                // rows are replaced.
                stopPlayer();
                if(result.size() > 0) {//收到新的数据
                    pageResult = result;
                    // The new first page replaces pageResult rather than merging into it, and
                    // reset clears the list's load-more state first.
                    recyclerView.reset();
                    showLoading(true);
                    bindData(result);
                    if (!pageResult.hasMore()) {//数据是否展示完全
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {//收到空数据
                    // Here false selects the empty text, while the failure branches pass true for
                    // the error text.
                    toggleEmptyView(true, false);
                }
            } else {//请求失败
                if(pageResult == null || pageResult.size() <= 0) {//空数据时显示错误页面
                    toggleEmptyView(true, true);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (!loadMore()) {
            // Nothing was loaded yet or no more data exists, so the footer is marked as finished.
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public View createView() {
        // Inflated without a parent; the caller attaches the returned view.
        View  view = LayoutInflater.from(activity).inflate(R.layout.listview_pull_refresh_common, null);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // Registered after recyclerView is assigned, because checkCanDoRefresh reads it.
        refreshLayout.setPtrHandler(this);

        // Stays uninflated until the first error or empty state.
        emptyStub = (ViewStub)view.findViewById(R.id.empty_view_stub);
        return view;
    }

    public BaseRefreshListView(AnimationActivity activity) {
        super(activity);
    }

    /**
     * Call only after createView, since recyclerView is used. Text is set from resource ids
     * directly, with no host check. loadFailed (a failed load, as DraftListFragment's override reads
     * it) shows the error text, else the empty text.
     */
    public void toggleEmptyView(boolean isError, boolean loadFailed) {
        if(isError)  {
            // Inflates at most once; later calls reuse the same placeholder.
            inflateEmptyView();
            if(emptyText == null || emptyView == null) {
                return;
            }
            // Example: a successful empty refresh passes false and shows pull_list_empty; a failed
            // refresh with no rows passes true and shows pull_list_error.
            if (!loadFailed) {
                emptyText.setText(R.string.pull_list_empty);
            } else {
                emptyText.setText(R.string.pull_list_error);
            }
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if(emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 创建加载更多请求
     * @return 加更多载请求
     */
    public abstract ProtocolPageRequest createLoadMoreRequest();

    /**
     * 创建列表刷新请求
     * @return 刷新请求
     */
    public abstract ProtocolPageRequest createRefreshRequest();

    public abstract void showLoading(boolean animate);

    /**
     * 从缓存加载数据
     */
    public abstract void loadFromCache();

    /**
     * 加入返回的数据
     * @param result 返回的结果
     */
    public abstract void appendData(BasePagePostResult result);

    /**
     * 绑定数据
     * @param result 返回列表查询结果
     */
    public abstract void bindData(BasePagePostResult result);
}
