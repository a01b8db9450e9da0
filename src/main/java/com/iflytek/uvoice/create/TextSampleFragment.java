/*
 * Shows one tag's text templates in a paged list and passes the user's choice up to the hosting
 * activity. loadData reads the tag's cached result through CacheForEverHelper and posts message
 * 100001. The handler then shows the cache if it has items, or otherwise requests page 0.
 * First-page and next-page requests are kept in separate fields, and onRequestResult routes each
 * reply by comparing its request with those fields. A successful first page replaces the list and
 * is written back to the cache, later pages are appended to the held result, and a failure view
 * inflated once from a ViewStub lets the user retry the first page.
 */
package com.iflytek.uvoice.create;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.TextTemplate;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ResultCache;
import com.iflytek.uvoice.http.request.TextTemplatesRequest;
import com.iflytek.uvoice.http.result.TextTemplatesRequestResult;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class TextSampleFragment extends BaseFragment implements View.OnClickListener, HttpRequestListener, TextSampleAdapter.OnTextSelectListener, XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;
    /**
     * This is the result whose textTemplates list feeds the adapter. It is set from the cache,
     * replaced by each successful first page and extended by each successful next page.
     */
    private TextTemplatesRequestResult templatesResult;
    private TextSampleAdapter adapter;
    private Tag tag;

    /**
     * Holds the index of the last page loaded. loadFirstPage resets it to 0, and it rises by one
     * only when a next page returns items.
     */
    private int page = 0;
    private int pageSize = 20;
    private TextTemplatesRequest firstPageRequest;
    private TextTemplatesRequest moreRequest;
    private OnTemplateChosenListener listener;

    private TextView emptyText;
    private View emptyView;
    private ViewStub failedViewStub;
    /**
     * Read from the "index" argument and passed back with each chosen template, alongside the row
     * position.
     */
    private int index;

    public interface OnTemplateChosenListener {
        void onTemplateChosen(TextTemplate template, int index, int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement the interface, listener stays null and
        // onTemplateSelected drops selections without notice.
        if (activity instanceof OnTemplateChosenListener) {
            listener = (OnTemplateChosenListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 100001: // cached templates have been read
                // A non-empty cache is shown as it is and no network request is made here. Only an
                // empty or missing cache starts the first-page request.
                if (templatesResult != null && templatesResult.size() > 0) {
                    updateAdapter();
                } else {
                    loadFirstPage();
                }
                break;
        }
    }

    private void updateAdapter() {
        if (templatesResult != null && !templatesResult.isEmpty()) {
            // A new adapter is built on each call rather than refreshing the old one, so it always
            // wraps the current templatesResult list.
            adapter = new TextSampleAdapter(activity, templatesResult.textTemplates, this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 显示/隐藏空界面
     */
    private void showEmptyState(boolean show, boolean netError) {
        // The list is shown and the empty view hidden whenever show is false or activity is null.
        if (show && activity != null) {
            inflateEmptyView();

            // If the stub was already used and no view exists, visibility is left as it was.
            if (emptyText == null || emptyView == null) {
                return;
            }

            if (netError) {
                emptyText.setText(R.string.net_fail_tip);
            } else {
                emptyText.setText(R.string.no_resource_try_click_again);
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

    private void inflateEmptyView() {
        // A ViewStub can be inflated only once, so the stub reference is dropped after the first
        // inflation and later calls reuse emptyView. Clicks on the view reach onClick, which
        // retries the first page.
        if (emptyView == null && failedViewStub != null) {
            emptyView = failedViewStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.empty_image);
            emptyView.setOnClickListener(this);
            failedViewStub = null;
        }
    }


    private void loadFirstPage() {
        if (tag != null) {
            // Any first-page request still in flight is cancelled and replaced, so its reply
            // matches no field and onRequestResult ignores it.
            cancelFirstRequest();
            String s = tag.getTagName();
            page = 0;
            firstPageRequest = new TextTemplatesRequest(s, page, pageSize, this);
            firstPageRequest.setRefresh(true);
            firstPageRequest.send(activity);
            // The progress dialog shown here is dismissed at the start of handleFirstResult on
            // every reply path.
            showDialog(true, -1, 0);
        }
    }

    private void cancelFirstRequest() {
        if (firstPageRequest != null) {
            firstPageRequest.cancel();
            firstPageRequest = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_textsample, container, false);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        // A span count of 1 with vertical orientation gives a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1, 1, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        failedViewStub = (ViewStub) view.findViewById(R.id.query_failed_view_stub);
        // Without arguments tag stays null, and then loadData, loadFirstPage and loadNextPage make
        // no cache read or request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = (Tag) bundle.getSerializable("tag");
            index = bundle.getInt("index", 0);
        }
        return view;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The Runnable sets templatesResult before it posts 100001, so onHandleMessage checks the
        // value read from the cache.
        CacheForEverHelper.execute(new Runnable() {  //从缓存读取
            @Override
            public void run() {
                if (tag != null) {
                    templatesResult = ResultCache.getTextTemplates(tag.getTagName());
                    handler.sendEmptyMessage(100001);
                }
            }
        });
        notifyVisible();
    }

    @Override
    public void onLoadMore() {//获取更多
        // When no next page can be requested, the footer is told there is no more data instead of
        // waiting for a reply.
        if (!loadNextPage()) {
            recyclerView.setNoMore(true);
        }
    }

    private boolean loadNextPage() {
        // This needs a loaded result whose hasMore is true. It asks for page + 1, so page itself
        // moves only after that reply is appended. Example: after page 0, load more asks for page
        // 1. If that fails, page stays 0 and the next attempt asks for page 1 again.
        if (tag != null && templatesResult != null && templatesResult.hasMore()) {
            cancelMoreRequest();
            moreRequest = new TextTemplatesRequest(tag.getTagName(), page + 1, pageSize, this);
            moreRequest.setRefresh(false);
            moreRequest.send(activity);
            return true;
        } else {
            return false;
        }
    }

    private void cancelMoreRequest() {
        if (moreRequest != null) {
            moreRequest.cancel();
            moreRequest = null;
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            notifyVisible();
        } else {
            notifyInvisible();
        }
    }


    @Override
    public void onRequestResult(BaseHttpResult hbr, int errType) {
        if (hbr != null) {
            // These are identity checks against the current request fields. Replies from cancelled
            // or replaced requests match neither field and are dropped.
            if (hbr.getHttpRequest() == firstPageRequest) {
                handleFirstResult((TextTemplatesRequestResult) hbr, errType);
            } else if (hbr.getHttpRequest() == moreRequest) {
                handleMoreResult((TextTemplatesRequestResult) hbr, errType);
            }
        }
    }

    /**
     * 处理请求更多返回
     */
    private void handleMoreResult(TextTemplatesRequestResult result, int errType) {
        // As in handleFirstResult, codes 1 and 2 mean a network failure or a timeout. The list
        // keeps what it has and page does not change.
        if (errType == 1) {
            showToast(R.string.network_exception_retry_later);
            recyclerView.loadMoreComplete(-1);
        } else if (errType == 2) {
            showToast(R.string.network_timeout);
            recyclerView.loadMoreComplete(-1);
        } else {
            if (result.requestSuccess()) {
                if (result.size() > 0) {
                    templatesResult.addTextSampleList(result.textTemplates);
                    // page advances only here, after items from page + 1 have been added.
                    ++page;
                    adapter.notifyDataSetChanged();
                    // 根据是否查询到更多数据判断有没有必要做下一次的获取
                    if (!templatesResult.hasMore()) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {
                    // A successful reply with no items ends paging.
                    recyclerView.setNoMore(true);
                }
            } else {
                showToast(result.getMessage());
                recyclerView.loadMoreComplete(0);
            }
        }
    }

    /**
     * 处理第一页请求返回
     */
    private void handleFirstResult(TextTemplatesRequestResult result, int errType) {
        dismissDialog();
        // On failure with a list already on screen, for example from the cache, the list stays and
        // only the dialog goes away. The failure view appears only when there is nothing to show.
        if (errType == 1) {//网络异常
            if (templatesResult == null || templatesResult.isEmpty()) {
                showEmptyState(true, true);
            }
        } else if (errType == 2) {//NET_TIMEOUT
            if (templatesResult == null || templatesResult.isEmpty()) {
                showEmptyState(true, true);
            }
        } else {
            if (result.requestSuccess()) {
                // A successful reply replaces the previous result even when it is empty, so an
                // empty first page shows the empty view with no earlier data behind it.
                templatesResult = result;
                if (!templatesResult.isEmpty()) {
                    showEmptyState(false, false);
                    // reset runs before the new adapter is set, and then the footer state follows
                    // hasMore, as in handleMoreResult.
                    recyclerView.reset();
                    updateAdapter();
                    // 根据是否查询到更多数据判断有没有必要做下一次的获取
                    if (!templatesResult.hasMore()) {
                        recyclerView.setNoMore(true);
                    } else {
                        recyclerView.loadMoreComplete(1);
                    }
                } else {
                    showEmptyState(true, false);
                }
                // The cache is written for every successful first page, empty ones included. An
                // empty cached result still sends the next loadData to the network.
                ResultCache.putTextTemplates(result, tag.getTagName());
            } else {
                if (templatesResult == null || templatesResult.isEmpty()) {
                    showEmptyState(true, false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the empty or failure view has this fragment as its click listener.
        if (view == emptyView) {
            loadFirstPage();
        }
    }

    @Override
    public void onTemplateSelected(TextTemplate template, int position) {
        // The position is -1 with a null template when the adapter reports a cleared selection.
        if (listener != null) {
            listener.onTemplateChosen(template, index, position);
        }
    }


    /**
     * Clears the first selected template found, refreshes the rows and returns true. It returns
     * false when nothing is loaded or nothing is selected. The adapter's listener is not called,
     * so the activity hears no deselection from this path.
     */
    public boolean tryLazyLoad() {
        if (adapter != null && templatesResult != null && !templatesResult.isEmpty()) {
            int size = templatesResult.size();
            for (int i = 0; i < size; i++) {
                if (templatesResult.textTemplates.get(i).isSelect) {
                    TextTemplate textTemplate = templatesResult.textTemplates.get(i);
                    textTemplate.isSelect = false;
                    adapter.notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // emptyView belongs to the destroyed view. Clearing it lets inflateEmptyView inflate again
        // from the stub found in the next onCreateView.
        emptyView = null;
    }

}
