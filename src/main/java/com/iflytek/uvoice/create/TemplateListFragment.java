/*
 * Shows the text templates of one tag, taken from the fragment arguments, in a paged list, and
 * passes template choices to a host activity that implements TemplateSelectListener. On lazy load,
 * the cached result for the tag is read on a background executor and posted back as message
 * 100001. A non-empty cache is shown at once; otherwise the first page is requested. Refresh and
 * load-more requests are held in fields and results are matched to them by identity, so results
 * from cancelled or replaced requests are dropped. A successful refresh replaces templateResult
 * and writes it to the cache, and each load-more appends to it and advances pageIndex.
 */
package com.iflytek.uvoice.create;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.TextTemplate;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ResultCache;
import com.iflytek.uvoice.http.request.TextTemplatesRequest;
import com.iflytek.uvoice.http.result.TextTemplatesRequestResult;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class TemplateListFragment extends BaseMvpFragment implements XRecyclerView.LoadingListener, ResultCallback,
        View.OnClickListener, TemplateAdapter.TemplateSelectListener {
    public Tag tag;
    /**
     * Passed along with each selection to the host listener; it is 0 when the argument is absent.
     */
    public int index;

    public XRecyclerView recyclerView;
    public ViewStub emptyStub;
    public TextView emptyText;
    public View emptyView;
    public TextTemplatesRequestResult templateResult;
    public TextTemplatesRequest refreshRequest, loadMoreRequest;
    public TemplateAdapter adapter;

    public TemplateSelectListener listener;

    /**
     * The last page loaded successfully. The next load-more asks for pageIndex + 1, e.g. page 1
     * after the first page at 0.
     */
    public int pageIndex = 0;
    public int pageSize = 20;


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                // With no tag the cache is not read and no message is posted, so nothing loads
                // here.
                if (null != tag) {
                    templateResult = ResultCache.getTextTemplates(tag.getTagName());
                    handler.sendEmptyMessage(100001);
                }
            }
        });
        refreshView();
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
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // posted once the cached templates have been read
        if (msg.what == 100001) {
            if (null != templateResult && templateResult.size() > 0) {
                bindAdapter();
            } else {
                loadFirstPage();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_list, container, false);
        recyclerView = view.findViewById(R.id.list_recycler_view);
        // A one-column vertical grid, which lays the templates out as a single list.
        GridLayoutManager layoutManager = new GridLayoutManager(hostActivity, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);

        emptyStub = view.findViewById(R.id.empty_stub_view);

        Bundle arge = getArguments();
        if (arge != null) {
            // tag stays null if arguments are absent, and every load method then does nothing.
            tag = (Tag) arge.getSerializable("tag");
            index = arge.getInt("index", 0);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The inflated empty view belonged to the destroyed view; onCreateView finds a fresh stub
        // for the next one.
        emptyView = null;
    }

    @Override
    public void onLoadMore() {
        // loadNextPage returns false when there is no tag, no result yet, or no more pages. The
        // list then stops offering load-more.
        if (!loadNextPage()) {
            recyclerView.setNoMore(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
            loadFirstPage();
        }
    }

    /**
     * Restarts paging at 0, and only the first page asks for the total count. A refresh still in
     * flight is cancelled and replaced, so its late result no longer matches refreshRequest; a
     * load-more in flight is cancelled too, so its page is not appended to the new list.
     */
    public final void loadFirstPage() {
        if (null != tag) {
            cancelRefresh();
            cancelLoadMore();
            pageIndex = 0;
            refreshRequest = new TextTemplatesRequest(tag.getTagName(), 0, pageSize, this);
            refreshRequest.setNeedTotalCount(true);
            refreshRequest.start(hostActivity);
            onStateChanged(true, -1, 0);
        }
    }

    public final boolean loadNextPage() {
        // Needs a loaded result that reports more pages. Any load-more already in flight is
        // cancelled, so only one page request is pending.
        if (null != tag && null != templateResult && templateResult.hasMore()) {
            cancelLoadMore();
            loadMoreRequest = new TextTemplatesRequest(tag.getTagName(), pageIndex + 1, pageSize, this);
            loadMoreRequest.setNeedTotalCount(false);
            loadMoreRequest.start(hostActivity);
            return true;
        }
        return false;
    }

    @Override
    public void onResult(BaseHttpResult baseResult, int reason) {
        if (null != baseResult) {
            // Comparing with the current request fields drops results from requests that were
            // cancelled and replaced.
            if (baseResult.getHttpRequest() == refreshRequest) {
                handleRefreshResult((TextTemplatesRequestResult) baseResult, reason);
            } else if (baseResult.getHttpRequest() == loadMoreRequest) {
                handleLoadMoreResult((TextTemplatesRequestResult) baseResult, reason);
            }
        }
    }

    public final void handleLoadMoreResult(TextTemplatesRequestResult result, int reason) {
        // Reasons 1 and 2 show different network toasts. pageIndex and the list stay unchanged, so
        // the same page is requested again next time.
        if (reason == 1) {
            showToast(R.string.net_error);
            recyclerView.loadMoreComplete(-1);
        } else if (reason == 2) {
            showToast(R.string.net_error_tip);
            recyclerView.loadMoreComplete(-1);
        } else if (result.requestSuccess()) {
            // An empty page ends paging even if more pages were reported earlier.
            if (result.size() > 0) {
                templateResult.addTextSampleList(result.textTemplates);
                pageIndex++;
                adapter.notifyDataSetChanged();
                if (!templateResult.hasMore()) {
                    recyclerView.setNoMore(true);
                } else {
                    recyclerView.loadMoreComplete(1);
                }
            } else {
                recyclerView.setNoMore(true);
            }
        } else {
            showToastText(result.getMessage());
            recyclerView.loadMoreComplete(0);
        }
    }

    public final void handleRefreshResult(TextTemplatesRequestResult result, int reason) {
        // On reasons 1 and 2, and on an unsuccessful reply, the current list is kept. The empty
        // view appears only when nothing is loaded, and the network flag selects the no-network
        // text for reasons 1 and 2.
        dismissLoading();
        if (reason == 1) {
            if (templateResult == null || templateResult.isEmpty()) {
                showEmptyState(true, true);
            }
        } else if (reason == 2) {
            if (templateResult == null || templateResult.isEmpty()) {
                showEmptyState(true, true);
            }
        } else if (result.requestSuccess()) {
            templateResult = result;
            if (!result.isEmpty()) {
                showEmptyState(false, false);
                recyclerView.reset();
                bindAdapter();
                if (!templateResult.hasMore()) {
                    recyclerView.setNoMore(true);
                } else {
                    recyclerView.loadMoreComplete(1);
                }
            } else {
                showEmptyState(true, false);
            }
            // The result is stored even when empty. The next lazy load then sees size 0 and
            // requests the first page again.
            ResultCache.putTextTemplates(result, tag.getTagName());
        } else {
            if (templateResult == null || templateResult.isEmpty()) {
                showEmptyState(true, false);
            }
        }
    }

    /**
     * Showing needs hostActivity, and if inflation yields no view or text it returns without
     * changing visibility. Hiding always makes the list visible.
     */
    public final void showEmptyState(boolean show, boolean network) {
        if (show && hostActivity != null) {
            inflateEmptyView();
            if (emptyText == null || emptyView == null) {
                return;
            }
            if (network) {
                emptyText.setText(R.string.no_network);
            } else {
                emptyText.setText(R.string.request_no_community_file);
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

    /**
     * A ViewStub can inflate only once, so the stub is dropped after use. Tapping the empty view
     * reloads the first page through onClick.
     */
    public final void inflateEmptyView() {
        if (emptyView == null && emptyStub != null) {
            emptyView = emptyStub.inflate();
            emptyText = emptyView.findViewById(R.id.rl_emptyView_text);
            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
    }


    public final void bindAdapter() {
        if (null != templateResult && !templateResult.isEmpty()) {
            // A new adapter is built over the result's textTemplates on each call. Load-more
            // redraws through notifyDataSetChanged on this adapter.
            adapter = new TemplateAdapter(hostActivity, templateResult.textTemplates, this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onTemplateSelected(TextTemplate template, int pos) {
        if (null != listener) {
            listener.onTemplateSelected(template, index, pos);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity becomes the listener only if it implements the interface; otherwise
        // selections go nowhere.
        if (activity instanceof TemplateSelectListener) {
            listener = (TemplateSelectListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public final void cancelRefresh() {
        if (null != refreshRequest) {
            refreshRequest.cancel();
            refreshRequest = null;
        }
    }

    public final void cancelLoadMore() {
        if (null != loadMoreRequest) {
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
    }

    /**
     * Clears the first selected template found, redraws and returns true; any later selected ones
     * stay set. Returns false when there is no adapter, no data or no selection.
     */
    public boolean clearSelectedTemplate() {
        if (null != adapter && null != templateResult && !templateResult.isEmpty()) {
            int size = templateResult.size();
            for (int i = 0; i < size; i++) {
                if (templateResult.textTemplates.get(i).isSelect) {
                    templateResult.textTemplates.get(i).isSelect = false;
                    adapter.notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }

    public interface TemplateSelectListener {
        void onTemplateSelected(TextTemplate template, int index, int pos);
    }
}
