/*
 * Pull-to-refresh paged list fragment: subclasses supply the requests, cache loading and row
 * binding, and this class drives the flow. On lazy load it reads the cache on a background
 * executor and posts MESSAGE_LOAD_FROM_CACHE_FINISH to the handler. reloadFromCache then schedules
 * an auto refresh. A pull or auto refresh calls refresh(), and reaching the list end calls
 * loadMore(). Both answers come back through onResult, which routes them by comparing the
 * response's request with the two request fields. Views are wired in onViewCreated, so anything
 * touching them must run after it.
 */
package com.iflytek.uvoice.res;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.mvp.BasePresenter;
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

public abstract class BaseRefreshListFragment<T extends BasePresenter>
        extends BaseMvpFragment<T> implements XRecyclerView.LoadingListener, PtrHandler, View.OnClickListener, ResultCallback {

    /**
     * Null until onViewCreated; retryLoad checks it, so a retry before the view exists does
     * nothing.
     */
    public PtrClassicFrameLayout refreshLayout;
    public RecyclerView.LayoutManager layoutManager;
    public XRecyclerView recyclerView;
    public ViewStub emptyStub;
    public TextView emptyText;
    public View emptyView;
    /**
     * A successful non-empty refresh replaces it whole, and each load-more page is merged into it;
     * its hasMore() decides whether loadMore() may start a request.
     */
    public BasePagePostResult pageResult;//列表返回的结果
    /**
     * Never assigned in this class; a subclass must set it before a load-more page arrives,
     * because handleLoadMoreResult calls notifyDataSetChanged on it.
     */
    public RecyclerView.Adapter adapter;

    /**
     * Each field holds the one in-flight request of its kind; cancelling nulls it, so a late
     * answer from the old request matches neither field in onResult and is dropped.
     */
    public ProtocolPageRequest loadMoreRequest;
    public ProtocolPageRequest refreshRequest;//列表的请求

    protected static final int MESSAGE_LOAD_FROM_CACHE_FINISH = 100010;
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        if (msg.what == MESSAGE_LOAD_FROM_CACHE_FINISH) {
            // Runs on the handler's thread only after loadFromCache has finished on the executor,
            // so any cached data is already in pageResult.
            reloadFromCache();
        }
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
        super.onLazyLoad();

        //异步读取缓存，读取完成后通知主线程
        CacheForEverHelper.execute(new Runnable() {
            public void run() {
                loadFromCache();
                handler.sendEmptyMessage(MESSAGE_LOAD_FROM_CACHE_FINISH);
            }
        });

        // Called at once, without waiting for the cache read to finish.
        refreshView();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks recyclerView rather than the passed content view, so a pull only starts when the
        // list itself is scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    public void cancelRefresh(){
        if(refreshRequest != null){
            refreshRequest.cancel();
            refreshRequest = null;
        }
    }

    public void cancelLoadMore(){
        if(loadMoreRequest != null){
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
    }

    public final void refresh(){
        cancelRefresh();
        if (loadMoreRequest != null) {
            // The cancelled page never answers, so its footer stops loading here.
            cancelLoadMore();
            recyclerView.loadMoreComplete(1);
        }
        // A subclass may return null here, in which case no request is started.
        refreshRequest = createRefreshRequest();
        if (refreshRequest != null) {
            refreshRequest.start(hostActivity);
        }
    }

    /**
     * Returns false without starting anything when no page is loaded yet or the last page reported
     * no more data. onLoadMore() relies on that return value.
     */
    public boolean loadMore(){
        if (pageResult != null && pageResult.hasMore()) {
            // Cancelling first keeps at most one load-more request alive; the previous page's
            // answer no longer matches loadMoreRequest.
            cancelLoadMore();
            loadMoreRequest = createLoadMoreRequest();
            loadMoreRequest.start(hostActivity);
            return true;
        } else {
            return false;
        }
    }

    public void retryLoad(){
        if(refreshLayout == null) {
            return;
        }

        // Shows the list and hides any placeholder before the refresh begins.
        toggleEmptyView(false, false);

        // After 600 ms autoRefresh goes through the PtrHandler callbacks and ends in
        // onRefreshBegin and refresh().
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 600);
    }

    public void toggleEmptyView(boolean isError, boolean isEmpty) {
        // isError shows the placeholder and isEmpty picks its text: (true, true) gives the empty
        // text, (true, false) the error text, and isError false shows the list again.
        if(isError)  {
            inflateEmptyView();
            // Leaves the views untouched when the placeholder or the host is missing.
            if(emptyText == null || hostActivity == null || emptyView == null) {
                return;
            }
            if (isEmpty) {
                emptyText.setText(getEmptyText());
            } else {
                emptyText.setText(getErrorText());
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

    public String getEmptyText(){return getString(R.string.pull_list_empty);}

    public String getErrorText(){return getString(R.string.pull_list_error);}

    public void inflateEmptyView() {
        // A ViewStub can be inflated only once, so the stub is dropped after inflation and later
        // calls reuse emptyView.
        if(emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyText = (TextView)emptyView.findViewById(R.id.empty_text);
            // A tap on the placeholder reaches onClick, which retries the load.
            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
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
        // Routing is by identity with the current request fields; a response whose request was
        // cancelled or replaced matches neither and is ignored.
        if(result.getHttpRequest() == refreshRequest) {
            handleRefreshResult((BasePagePostResult)result, statusCode);
        }else if(result.getHttpRequest() == loadMoreRequest) {
            handleLoadMoreResult((BasePagePostResult)result, statusCode);
        }
    }

    /**
     * 创建LayoutManager
     * @return LayoutManager
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);
    }

    /**
     * 创建列表刷新请求
     * @return 刷新请求
     */
    public abstract ProtocolPageRequest createRefreshRequest();

    public abstract void showLoading(boolean animate);

    /**
     * 处理刷新列表返回结果
     * @param result 刷新返回的数据
     * @param errorCode 错误码
     */
    public void handleRefreshResult(BasePagePostResult result, int errorCode) {
        // Stops the header animation first, whatever the outcome.
        refreshLayout.refreshComplete();
        if (errorCode == 1) {//网络错误
            // On failure an already shown list stays as it is; the error page appears only when
            // nothing has been loaded.
            if(pageResult == null || pageResult.size() <= 0) {//空数据时显示错误页面
                toggleEmptyView(true, false);
            }
        } else if (errorCode == 2) {//服务器相应错误
            if(pageResult == null || pageResult.size() <= 0) {//空数据时显示错误页面
                toggleEmptyView(true, false);
            }
        } else {
            if (result.requestSuccess()) {//请求成功
                if(result.size() > 0) {//收到新的数据
                    // A refresh replaces the whole result rather than merging it, and reset clears
                    // the list's load-more state before the new first page is bound.
                    pageResult = result;
                    recyclerView.reset();
                    showLoading(true);
                    bindData(result);
                    // Example: a first page whose hasMore() is false marks the footer as finished;
                    // otherwise the footer returns to ready for the next page.
                    if (!pageResult.hasMore()) {//数据是否展示完全
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {//收到空数据
                    // A successful but empty refresh shows the empty text, hiding any list shown
                    // before.
                    toggleEmptyView(true, true);
                }
            } else {//请求失败
                if(pageResult == null || pageResult.size() <= 0) {//空数据时显示错误页面
                    toggleEmptyView(true, false);
                }
            }
        }
    }

    /**
     * 绑定数据
     * @param result 返回列表查询结果
     */
    public abstract void bindData(BasePagePostResult result);

    /**
     * 创建加载更多请求
     * @return 加更多载请求
     */
    public abstract ProtocolPageRequest createLoadMoreRequest();

    @Override
    public void onLoadMore() {
        // false from loadMore means no page yet or no more data, so the footer is marked as
        // finished.
        if (!loadMore()) {
            recyclerView.setNoMore(true);
        }
    }

    /**
     * 处理加载更多请求
     * @param result 请求返回的数据
     * @param errorCode 返回的结果码
     */
    public void handleLoadMoreResult(BasePagePostResult result, int errorCode) {
        if (errorCode == 1) {//网络连接失败
            showToast(R.string.result_net_error);
            // A failed page leaves pageResult unchanged; transport failures report -1 to the
            // footer, a server-reported failure below reports 0.
            recyclerView.loadMoreComplete(-1);
        } else if (errorCode == 2) {//服务器请求失败
            showToast(R.string.result_server_error);
            recyclerView.loadMoreComplete(-1);
        } else {
            if (result.requestSuccess()) {
                if(result.size() > 0) {
                    // Merging first makes the later hasMore() check see the combined state; the
                    // subclass then appends the rows and the adapter redraws.
                    pageResult.merge(result);
                    appendData(result);
                    adapter.notifyDataSetChanged();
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
     * 加入返回的数据
     * @param result 返回的结果
     */
    public abstract void appendData(BasePagePostResult result);

    public void reloadFromCache(){
        // Cached rows, if loadFromCache produced any, are shown without animation before the
        // network refresh that retryLoad schedules.
        if(pageResult != null && pageResult.size() > 0) {
            showLoading(false);
        }
        retryLoad();
    }

    /**
     * 从缓存加载数据
     */
    public abstract void loadFromCache();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(hostActivity).inflate(R.layout.listview_pull_refresh_common, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are nulled, so answers arriving after destruction reach neither result
        // handler.
        cancelRefresh();
        cancelLoadMore();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler_view);

        // createLayoutManager can be overridden; the default is a vertical LinearLayoutManager.
        layoutManager = createLayoutManager();
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        // This fragment receives the list's load-more callbacks through onLoadMore.
        recyclerView.setLoadingListener(this);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // Comes after the recyclerView lookup, because checkCanDoRefresh reads recyclerView.
        refreshLayout.setPtrHandler(this);

        // Stays uninflated until the first error or empty state needs the placeholder.
        emptyStub = (ViewStub)view.findViewById(R.id.empty_view_stub);
    }
}
