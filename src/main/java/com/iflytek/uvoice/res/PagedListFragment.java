/*
 * Base fragment for a list that loads from paged JSON requests, with pull-to-refresh and
 * load-more. onViewCreated wires the XRecyclerView and the pull-to-refresh frame to this fragment
 * as listeners. A pull or autoRefresh ends in refresh(), and reaching the list end ends in
 * onLoadMore(), which starts the next page. Both requests answer through onResult, which routes
 * each reply by request identity, so a reply from a request no longer held in either field is
 * dropped. pageResult holds the loaded pages: a refresh replaces it, a load-more merges into it,
 * and its hasMore() decides whether another page may be asked for.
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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.domain.http.BaseHttpsPagePostResult;
import com.iflytek.domain.http.PagedJsonRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class PagedListFragment<T extends BasePresenter> extends BaseMvpFragment<T>
        implements XRecyclerView.LoadingListener, PtrHandler, View.OnClickListener, ResultCallback {

    /**
     * Inflated lazily from emptyViewStub the first time an empty state is shown, and null until
     * then; emptyViewStub is nulled once inflated, so the stub is inflated at most once.
     */
    public View emptyView;
    public ViewStub emptyViewStub;
    public TextView emptyTextView;

    //下拉刷新控件
    public PtrClassicFrameLayout ptrLayout;

    public PagedJsonRequest refreshRequest;

    public PagedJsonRequest loadMoreRequest;

    public XRecyclerView recyclerView;

    public RecyclerView.LayoutManager layoutManager;

    /**
     * Null until the first successful refresh with rows; its size and hasMore() drive both the
     * empty-state and the load-more decisions.
     */
    public BaseHttpsPagePostResult pageResult;

    /**
     * Not assigned here; subclasses must set it before any load-more reply arrives, because
     * handleLoadMoreResult notifies it.
     */
    public RecyclerView.Adapter adapter;

    /**
     * 刷新结果处理
     *
     * @param result
     * @param state  1、2：请求失败，其他：已收到结果
     */
    public void handleRefreshResult(BaseHttpsPagePostResult result, int state) {
        // The pull header is closed first, whatever the outcome, so its spinner never outlives a
        // refresh reply.
        ptrLayout.refreshComplete();
        // States 1 and 2 show the error view only when nothing was loaded before, so a failed
        // refresh keeps an existing list on screen.
        switch (state) {
            case 1:
                if (pageResult == null || 0 >= pageResult.size()) {
                    setEmptyState(true, true);
                }
                break;
            case 2:
                if (pageResult == null || 0 >= pageResult.size()) {
                    setEmptyState(true, true);
                }
                break;
            default:
                // A success with rows replaces pageResult outright and resets the footer before
                // the subclass binds the rows; with hasMore() true the footer stays ready for
                // another page, otherwise it shows the no-more state.
                if (result.requestSuccess()) {
                    if (result.size() > 0) {
                        pageResult = result;
                        recyclerView.reset();
                        setLoadingState(true);
                        onRefreshData(result);
                        if (!pageResult.hasMore()) {
                            recyclerView.setNoMore(true);
                        } else {
                            recyclerView.loadMoreComplete(1);
                        }
                    } else {
                        // A success with zero rows shows the plain empty message even when older
                        // rows exist, and pageResult is left as it was.
                        setEmptyState(true, false);
                    }
                } else {
                    // A failure reported by the server is handled like states 1 and 2.
                    if (pageResult == null || 0 >= pageResult.size()) {
                        setEmptyState(true, true);
                    }
                }
                break;
        }
    }

    /**
     * Receives the first page after pageResult has been replaced and the footer reset.
     */
    public abstract void onRefreshData(BaseHttpsPagePostResult result);

    /**
     * Must return a request, because loadNextPage starts it directly.
     */
    public abstract PagedJsonRequest createLoadMoreRequest();

    /**
     * May return null, in which case refresh() starts nothing.
     */
    public abstract PagedJsonRequest createRefreshRequest();

    /**
     * Called with true after a successful refresh, and with false from reloadFromCache when
     * pageResult already holds rows.
     */
    public abstract void setLoadingState(boolean state);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout must contain the recycler, list_view_frame and empty_stub ids that
        // onViewCreated looks up.
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.layout_listfragment_base, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and nulling both requests makes any late reply fail the identity checks in
        // onResult.
        cancelRefresh();
        cancelLoadMore();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler);
        layoutManager = createLayoutManager();
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(PagedListFragment.this);

        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.list_view_frame);
        // Pulls are ignored during sideways moves, the header stays visible while refreshing, and
        // this fragment's checkCanDoRefresh and onRefreshBegin decide when a refresh starts.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setLastUpdateTimeRelateObject(PagedListFragment.this);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setPtrHandler(PagedListFragment.this);

        emptyViewStub = (ViewStub) view.findViewById(R.id.empty_stub);
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(hostActivity, OrientationHelper.VERTICAL, false);
    }

    public final void refresh() {
        // Any earlier refresh is dropped, so only the newest one can deliver a result.
        cancelRefresh();
        if (null != loadMoreRequest) {
            // The cancelled page never answers, so its footer stops loading here.
            cancelLoadMore();
            recyclerView.loadMoreComplete(1);
        }
        refreshRequest = createRefreshRequest();
        if (null != refreshRequest) {
            refreshRequest.start(hostActivity);
        }
    }

    public boolean loadNextPage() {
        // Returns false when no first page exists yet or the last result reports no more data. The
        // caller then calls setNoMore(true).
        if (pageResult == null || !pageResult.hasMore()) {
            return false;
        }
        // A page request still in flight is dropped, so at most one load-more runs at a time.
        cancelLoadMore();
        loadMoreRequest = createLoadMoreRequest();
        loadMoreRequest.start(hostActivity);
        return true;
    }

    public void cancelLoadMore() {
        if (null != loadMoreRequest) {
            loadMoreRequest.cancel();
            // Once the field is null, onResult ignores any late reply from this request.
            loadMoreRequest = null;
        }
    }

    public void cancelRefresh() {
        if (null != refreshRequest) {
            refreshRequest.cancel();
            refreshRequest = null;
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Sent by the background task in onLazyLoad after loadCache returns, so the reload
            // runs on the handler's thread with the cache already loaded.
            case 100010:
                reloadFromCache();
                break;
            default:
        }
    }

    public void reloadFromCache() {
        if (pageResult != null && pageResult.size() > 0) {
            setLoadingState(false);
        }
        autoRefresh();
    }

    @Override
    public void onResult(BaseHttpResult result, int ret) {
        // The cast assumes both requests produce page results.
        if (result.getHttpRequest() == refreshRequest) {
            handleRefreshResult((BaseHttpsPagePostResult) result, ret);
        } else if (result.getHttpRequest() == loadMoreRequest) {
            handleLoadMoreResult((BaseHttpsPagePostResult) result, ret);
        }
    }

    public void handleLoadMoreResult(BaseHttpsPagePostResult result, int state) {
        // Failures 1 and 2 only show a toast and reset the footer; pageResult and the rows on
        // screen stay untouched.
        switch (state) {
            case 1:
                showToast(R.string.list_foot_message_timeout_error);
                recyclerView.loadMoreComplete(-1);
                break;
            case 2:
                showToast(R.string.list_foot_message_network_error);
                recyclerView.loadMoreComplete(-1);
                break;
            default:
                if (result.requestSuccess()) {
                    if (result.size() > 0) {
                        // The page is merged before appendData, so the hasMore() check below reads
                        // the merged result.
                        pageResult.merge(result);
                        appendData(result);
                        adapter.notifyDataSetChanged();
                        if (!pageResult.hasMore()) {
                            recyclerView.setNoMore(true);
                        } else {
                            recyclerView.loadMoreComplete(1);
                        }
                    } else {
                        // A successful but empty page ends paging.
                        recyclerView.setNoMore(true);
                    }
                } else {
                    showToastText(result.getMessage());
                    recyclerView.loadMoreComplete(0);
                }
                break;
        }
    }

    public abstract void appendData(BaseHttpsPagePostResult result);

    @Override
    public void onLoadMore() {
        // When no further page can be requested, setNoMore(true) is called instead of starting a request.
        if (!loadNextPage()) {
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            refreshView();
        } else {
            loadDataOnShow();
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The cache is read off the calling thread, and the message is sent only after loadCache
        // returns; refreshView below runs at once, before the cache is in.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                loadCache();
                handler.sendEmptyMessage(100010);
            }
        });
        refreshView();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Reached from both manual pulls and ptrLayout.autoRefresh().
        refresh();
    }

    public abstract void loadCache();

    public void autoRefresh() {
        // ptrLayout is null before onViewCreated, so earlier calls do nothing.
        if (null == ptrLayout) {
            return;
        }
        // The empty view is hidden first so the list is visible during the refresh. autoRefresh() runs 600
        // ms later on the ptrLayout's thread.
        setEmptyState(false, false);
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 600);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the recycler, not the frame's own content view, is
        // scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onClick(View view) {
        // inflateEmptyView registers this fragment as the empty view's click listener, so tapping
        // it retries the refresh.
        if (view == emptyView) {
            autoRefresh();
        }
    }

    /**
     * 设置空列表状态UI
     *
     * @param isEmpty 空列表
     * @param isError 出错状态
     */
    public void setEmptyState(boolean isEmpty, boolean isError) {
        if (isEmpty) {
            inflateEmptyView();
            // If the stub was never found, nothing gets inflated, and the method returns without
            // hiding the list.
            if (null == emptyTextView || null == hostActivity || emptyView == null) {
                return;
            }
            if (isError) {
                emptyTextView.setText(getErrorMessage());
            } else {
                emptyTextView.setText(getEmptyMessage());
            }
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (null != emptyView) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public String getErrorMessage() {
        return getString(R.string.list_error_tips);
    }

    /**
     * Subclasses may override both messages.
     */
    public String getEmptyMessage() {
        return getString(R.string.list_empty_tips);
    }

    public void inflateEmptyView() {
        if (emptyView == null && emptyViewStub != null) {
            emptyView = emptyViewStub.inflate();
            emptyTextView = (TextView) emptyView.findViewById(R.id.empty_view_text);
            emptyView.setOnClickListener(this);

            emptyViewStub = null;
        }
    }

}
