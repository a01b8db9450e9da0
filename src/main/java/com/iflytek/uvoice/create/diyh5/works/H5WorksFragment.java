/*
 * Shows the signed-in user's H5 works as a paged, pull-to-refresh list. The list starts from a
 * per-user permanent cache, and the cache is written back after each refresh, offline or delete.
 * Deleting takes two taps: the first puts the adapter and the hosting MyWorksActivity into
 * selection mode, and the second collects the selected works and asks for confirmation; back press
 * leaves the mode. Offline and delete each keep one current request, and onHttpResult matches
 * responses to it by reference before patching the list in place. The loading dialog's request
 * code (1 delete, 2 offline) lets cancelling that dialog cancel the matching request.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.content.DialogInterface;
import android.content.Intent;

import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.user.H5WorksDeleteRequest;
import com.iflytek.uvoice.http.request.user.H5WorksListRequest;
import com.iflytek.uvoice.http.request.user.H5WorksUpdateRequest;
import com.iflytek.uvoice.http.result.user.H5WorksListResult;
import com.iflytek.uvoice.res.BaseRefreshListFragment;
import com.iflytek.uvoice.user.MyWorksActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的作品  H5
 */
public class H5WorksFragment extends BaseRefreshListFragment {

    /**
     * True from the first delete tap until back press or exitDeleteMode; it decides whether
     * onDeleteClick enters selection mode or submits the selection.
     */
    private boolean deleteMode;
    /**
     * Lets the first onResume pass without a refresh, so only later resumes call finishRefresh.
     */
    private boolean firstResume = true;

    /**
     * The work whose offline request is outstanding; onOfflineSuccess looks its id up in the list.
     */
    private H5Works pendingOfflineWorks;
    /**
     * Set before the confirmation dialog is shown, so a cancelled dialog still leaves the last ids
     * here; onDeleteSuccess removes every work whose id is listed.
     */
    private List<String> pendingDeleteIds; // 删除作品Id集

    /**
     * Kept so onHttpResult can recognise its response by reference, and so it can be cancelled
     * before a new one is sent or from the loading dialog.
     */
    private H5WorksUpdateRequest offlineRequest;
    private H5WorksDeleteRequest deleteRequest; //删除请求

    @Override
    public void loadCachedData() {
        // The cache is keyed by user id, so each account reads only its own saved list.
        String userId = UserAccountManager.getInstance().getUserId();
        mPageData = CacheForEverHelper.getH5WorksResult(userId);
    }

    @Override
    public void updateLoadMoreState(boolean hasMoreData) {
        // Null or empty data leaves any existing adapter showing its previous list.
        if (mPageData != null && !((H5WorksListResult)mPageData).workses.isEmpty()) {
            List<H5Works> workslist = ((H5WorksListResult)mPageData).workses;
            // The adapter is created and bound to the list view once, on the first non-empty data;
            // later calls only hand it the current list.
            if (mAdapter == null) {
                mAdapter = new H5WorksAdapter(activity, workslist, itemActionListener);
                mListView.setAdapter(mAdapter);
            } else {
                ((H5WorksAdapter)mAdapter).setWorks(workslist);
            }
        }
    }

    public boolean tryLazyLoad() {
        // True when the cached or loaded data holds at least one work.
        return mPageData != null && mPageData.size() != 0;
    }

    @Override
    protected String getEmptyTip() {
        return getString(R.string.no_works);
    }

    /* 删除操作 */
    public void onDeleteClick() {
        // With no works loaded, the tap is ignored and delete mode is never entered.
        if (mPageData != null && mPageData.size() > 0) {
            if (deleteMode) {
                // Second tap: gather the id of each work flagged mSelectDelete. An empty selection
                // still reaches confirmDelete, which then shows the select-works toast instead of
                // a dialog.
                List<String> ids = new ArrayList<>();
                for (H5Works works : ((H5WorksListResult) mPageData).workses) {
                    if (works.mSelectDelete) {
                        ids.add(works.getWorksId());
                    }
                }
                confirmDelete(ids);
            } else {
                deleteMode = true;
                if (mAdapter != null) {
                    ((H5WorksAdapter)mAdapter).setSelectionMode(true);
                }
                setActivityEditMode(true);
            }
        }
    }


    /**
     * Returns true when the back press was used to leave delete mode; false tells the caller to
     * handle back normally.
     */
    public boolean handleBackPressed() {
        if (deleteMode) {
            deleteMode = false;
            if (mAdapter != null) {
                ((H5WorksAdapter)mAdapter).setSelectionMode(false);
                // Clears every selection flag so the next delete mode starts with nothing
                // selected; exitDeleteMode does not clear them.
                List<H5Works> works = ((H5WorksAdapter)mAdapter).getWorks();
                if (works != null) {
                    for (H5Works w : works) {
                        w.mSelectDelete = false;
                    }
                }
            }
            setActivityEditMode(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The hosting activity must be a MyWorksActivity, or the cast throws ClassCastException.
     */
    public void setActivityEditMode(boolean editMode) {
        ((MyWorksActivity)activity).setEditMode(editMode);
    }


    public void exitDeleteMode() {
        if (deleteMode) {
            deleteMode = false;
            if (mAdapter != null) {
                ((H5WorksAdapter)mAdapter).setSelectionMode(false);
            }
            setActivityEditMode(false);
        }
    }


    private H5WorksAdapter.WorkActionListener itemActionListener = new H5WorksAdapter.WorkActionListener() {

        @Override
        public void onWorkClicked(H5Works works) {
            // Status 3 marks an offline work, the same value onOfflineSuccess writes; such works
            // are not opened.
            if (works.status_at == 3) {
                showToast("该作品已下线");
                return;
            }
            // The detail screen is a generic BaseTitleFragmentActivity, told which fragment to
            // host by class name, with the work object passed as an extra.
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", H5WorkDetailFragment.class.getName());
            intent.putExtra("", works.works_url);
            intent.putExtra("h5_work_detail_fragment", works);
            startActivity(intent);
        }

        @Override
        public void onShareClicked(H5Works works) {
            DataCollector.reportEvent("", works.getIDataMap());
            // Only statuses 1 and 2 can be shared; status 3 (offline) and any other value get the
            // toast.
            if (works.status_at == 2 || works.status_at == 1) {
                Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
                intent.putExtra("fragment_class_name", H5WorkShareFragment.class.getName());
                intent.putExtra("h5_work_detail_fragment", works);
                startActivity(intent);
            } else {
                showToast("当前作品不支持分享");
            }
        }

        @Override
        public boolean onManageClicked(H5Works works) {
            DataCollector.reportEvent("", works.getIDataMap());
            return true;
        }

        @Override
        public void onOfflineClicked(H5Works works) {
            // showOfflineDialog handles null itself; the event is reported after the dialog is
            // shown, and only for a non-null work.
            showOfflineDialog(works);
            if (works != null) {
                DataCollector.reportEvent("", works.getIDataMap());
            }
        }

        @Override
        public void onDeleteClicked(List<String> ids) {
            confirmDelete(ids);
            // Only the first id goes into the event map, even when several works are deleted. The
            // event is reported on the tap, before the user confirms.
            String item = CollectionUtils.get(ids, 0);
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("", item);
            DataCollector.reportEvent("", dataMap);
        }

    };

    /***
     * 下线操作
     */
    private void showOfflineDialog(final H5Works works) {
        if (works == null) return;
        // An already-offline work gets a toast and no request.
        if (works.status_at == 3) {
            showToast("当前作品已是下线状态");
            return;
        }

        AskDialog offlineDialog = new AskDialog(activity, getString(R.string.h5_work_offline_tip), null, false);
        offlineDialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                // Recorded only on confirm, so the response handler knows which work to mark
                // offline.
                pendingOfflineWorks = works;
                // Cancelling the old request and replacing the reference means a late response to
                // it no longer matches offlineRequest and is ignored.
                cancelHttpRequest(offlineRequest);
                offlineRequest = new H5WorksUpdateRequest(H5WorksFragment.this, works.getWorksId(), "", "");
                offlineRequest.postRequest(activity);
                // The last argument 2 is the request code that onCancel reads back from the
                // loading dialog to cancel the offline request.
                onStateChanged(true, -1, 2);
                DataCollector.reportEvent("", works.getIDataMap());
            }

            @Override
            public void onCancelled() {

            }
        });
        offlineDialog.show();
    }

    /**
     * 删除
     */
    private void confirmDelete(final List<String> ids) {
        // Null or empty ids show a toast asking the user to select works, and no dialog is opened.
        if (ids == null || ids.size() <= 0) {
            showToast(R.string.select_deleteworks);
            return;
        }
        pendingDeleteIds = ids;
        AskDialog confirmDialog = new AskDialog(activity, getString(R.string.h5_work_delete_tip), null, false);
        confirmDialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                cancelHttpRequest(deleteRequest);
                deleteRequest = new H5WorksDeleteRequest(H5WorksFragment.this, ids);
                deleteRequest.postRequest(activity);
                // Request code 1 matches the delete case in onCancel.
                onStateChanged(true, -1, 1);

                String item = CollectionUtils.get(ids, 0);
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("", item);
                DataCollector.reportEvent("", dataMap);
            }

            @Override
            public void onCancelled() {

            }
        });
        confirmDialog.show();
    }

    @Override
    public void onHttpResult(BaseHttpResult httpResult, int reason) {
        // The base class handles its own results first; this method then acts only on responses to
        // the current offline or delete request.
        super.onHttpResult(httpResult, reason);

        if (httpResult.getHttpRequest() == offlineRequest || httpResult.getHttpRequest() == deleteRequest) {
            // The loading dialog is dismissed for every outcome of these two requests.
            dismissLoading();
            if (reason == 1) { // 网络异常
                showToast(R.string.network_exception_retry_later);
            } else if (reason == 2) { // 超时
                showToast(R.string.network_timeout);
            } else {
                // Any reason other than 1 or 2 is treated as a completed response. A server-side
                // failure shows the server's message.
                BaseResult result = (BaseResult) httpResult;
                if (result.requestSuccess()) {
                    if (httpResult.getHttpRequest() == offlineRequest){
                        onOfflineSuccess();
                    }
                    if (httpResult.getHttpRequest() == deleteRequest) {
                        onDeleteSuccess();
                    }
                } else {
                    showToast(result.getMessage());
                }
            }
        }
    }

    private void onOfflineSuccess() {

        // Matching by works id rather than object reference finds the entry even if the list holds
        // different H5Works objects; every entry with that id is set to status 3.
        H5WorksListResult worksResult = (H5WorksListResult) mPageData;
        for (int i = 0; i < worksResult.size(); i++) {
            H5Works work = worksResult.workses.get(i);
            if (work.getWorksId().equals(pendingOfflineWorks.getWorksId())) {
                work.status_at = 3;
            }
        }
        mAdapter.notifyDataSetChanged();

        // Saving keeps the offline status when the list is next loaded from cache.
        CacheForEverHelper.saveH5WorksResult(worksResult, UserAccountManager.getInstance().getUserId());
    }

    private void onDeleteSuccess() {
        H5WorksListResult worksResult = (H5WorksListResult) mPageData;
        // After a removal, i is stepped back so the element that shifted into that index is
        // checked. For example, removing c from [a,b,c,d] at index 2 moves d to index 2, which is
        // checked next.
        for (int i = 0; i < worksResult.size(); ++i) {
            H5Works work = worksResult.workses.get(i);
            if (pendingDeleteIds.contains(work.getWorksId())) {
                worksResult.workses.remove(work);
                i = i - 1;
            }
        }
        // When the last work is deleted, finishRefresh is called.
        if (worksResult.size() <= 0) {
            finishRefresh();
        }
        mAdapter.notifyDataSetChanged();

        CacheForEverHelper.saveH5WorksResult(worksResult, UserAccountManager.getInstance().getUserId());
    }

    /**
     * 取消请求
     */
    private void cancelHttpRequest(HttpRequest httpRequest) {
        if (httpRequest != null) {
            httpRequest.cancel();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every later resume, such as returning from the detail or share screen, calls
        // finishRefresh.
        if (firstResume) {
            firstResume = false;
        } else {
            finishRefresh();
        }
    }


    @Override
    public void onRefreshData(BasePagePostResult result) {
        // Refresh results are saved for the current user, so loadCachedData shows them next time.
        if (result instanceof H5WorksListResult) {
            H5WorksListResult worksResult = (H5WorksListResult) result;
            CacheForEverHelper.saveH5WorksResult(worksResult, UserAccountManager.getInstance().getUserId());
        }
    }

    @Override
    public void onLoadMoreData(BasePagePostResult result) {
        // Appends the page and records its index, so the next load-more asks for the following
        // page. For example, after page 3 loads, mCurIndex is 3 and the next request is for page
        // 4; with no loadMoreRequest, the index falls back to 0.
        if (result != null && result instanceof H5WorksListResult) {
            ((H5WorksListResult)mPageData).addList(((H5WorksListResult)result).workses);
            ((H5WorksListResult)mPageData).mCurIndex = loadMoreRequest != null ? loadMoreRequest.pageIndex : 0;
        }
    }

    @Override
    public ProtocolPageRequest createLoadMoreRequest() {
        // Pages hold 20 works and are counted from 0, which is the page refresh asks for.
        return new H5WorksListRequest(this, ((H5WorksListResult) mPageData).mCurIndex + 1, 20);
    }

    @Override
    public ProtocolPageRequest createRefreshRequest() {
        return new H5WorksListRequest(this, 0, 20);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The request code set through onStateChanged picks which request to cancel; any other
        // code cancels nothing.
        int choice = ((LoadingDialog) dialog).getRequestCode();
        switch (choice) {
            case 1: // 删除
                cancelHttpRequest(deleteRequest);
                break;
            case 2:  // 下线
                cancelHttpRequest(offlineRequest);
                break;
        }
    }
}
