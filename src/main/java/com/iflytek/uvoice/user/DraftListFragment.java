/*
 * Shows the user's drafts in a paged refresh list and caches the loaded list under the current
 * user id. It also offers a multi-select edit mode for deleting drafts. The adapter flips each
 * draft's mSelectDelete flag. The first toggleEditMode call enters edit mode, and the next one
 * collects the flagged ids, asks for confirmation and sends a DraftsDeleteRequest. On success the
 * flagged drafts are removed locally and the cache is rewritten; an emptied list triggers a
 * reload. Back leaves edit mode before leaving the screen, and returning from the creation screen
 * with RESULT_OK reloads the list.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.iflytek.common.system.UrlOpener;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.DraftBoxActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.http.request.user.DraftsDeleteRequest;
import com.iflytek.uvoice.http.request.user.DraftsListQryRequest;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.user.User_drafts_list_qryResult;
import com.iflytek.uvoice.res.BaseRefreshListView;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.user.adapter.UserDraftsAdapter;

import java.util.ArrayList;

/**
 * 草稿
 */
public class DraftListFragment extends BaseRefreshListView  {

    /**
     * Created on the first showLoading with drafts and null before that, so each use checks for
     * null.
     */
    public UserDraftsAdapter adapter;
    public DraftsDeleteRequest deleteRequest;
    /**
     * The edit state is mirrored into the adapter and DraftBoxActivity; exitEditMode resets all
     * three and clears every selection flag.
     */
    public boolean editMode;
    /**
     * Reused across deletes; it holds only the ids gathered by the latest deleteSelected.
     */
    public ArrayList<String> selectedIds;

    public DraftListFragment(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public CharSequence getTitle() {
        return UVoiceApplication.getInstance().getString(R.string.title_draft);
    }

    /**
     * 从创作页成功返回时刷新列表
     */
    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in openDraft, so only a
        // successful return from the creation screen triggers a reload.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            retryLoad();
        }
    }

    public final void cancelDeleteRequest() {
        if (deleteRequest != null) {
            deleteRequest.cancel();
            deleteRequest = null;
        }
    }

    public final void sendDeleteRequest() {
        cancelDeleteRequest();
        deleteRequest = new DraftsDeleteRequest(DraftListFragment.this, selectedIds);
        deleteRequest.start(activity);
        showDialog(-1, true, 0);
    }

    public final void deleteSelected(){
        if(selectedIds == null){
            selectedIds = new ArrayList<String>();
        }else {
            selectedIds.clear();
        }

        // pageResult must already be a draft list result; toggleEditMode reaches this only when
        // pageResult is non-null and non-empty.
        for (UserDrafts d : ((User_drafts_list_qryResult)pageResult).userDraftsList) {
            if(d.mSelectDelete){
                selectedIds.add(d.drafts_id);
            }
        }

        // With nothing selected a toast is shown instead of the confirmation, and edit mode stays
        // on.
        if(selectedIds.size() > 0){
            AskDialog dialog = new AskDialog(activity, "确定删除？", null, false);
            dialog.setListener(new AskDialog.AskDialogListener() {
                public void onConfirmed() {
                    sendDeleteRequest();
                }

                public void onCancelled() {
                }
            });
            dialog.show();
        }else{
            showToastResId(R.string.msg_share_ask_select);
        }
    }

    /**
     * Returns true only when edit mode was active, which lets onBackPressed consume the back press
     * instead of closing the screen.
     */
    public boolean exitEditMode(){
        if(editMode){
            editMode = false;
            if(adapter != null){
                adapter.setEditMode(false);
                ArrayList<UserDrafts> drafts = adapter.getDrafts();
                if(drafts != null){
                    for (UserDrafts p : drafts) {
                        p.mSelectDelete = false;
                    }
                }
            }
            ((DraftBoxActivity)activity).setEditMode(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if(exitEditMode()){
            return true;
        }
        return super.onBackPressed();
    }

    // 打开草稿

    public final void openDraft(UserDrafts item) {
        // A multi-work draft is not opened here; the dialog offers the website, using the cached
        // config's website and falling back to the default URL resource when it is missing or
        // blank.
        if (item != null && item.isMultiWork()) {
            AskDialog dialog = new AskDialog(activity, activity.getString(R.string.tip_multi_work_need_web_edit), null, activity.getString(R.string.text_go_now), null, false);
            dialog.setListener(new AskDialog.AskDialogListener() {
                public void onConfirmed() {
                    AppBaseConfigResult baseConfigResult = CacheForEverHelper.getAppBaseConfig();
                    String url = null;
                    if (baseConfigResult != null && StringUtils2.isNotBlank(baseConfigResult.website)) {
                        url = baseConfigResult.website;
                    }
                    if (StringUtils2.isBlank(url)) {
                        url = activity.getString(R.string.default_website_url);
                    }
                    UrlOpener.openUrl(activity, url);
                }

                public void onCancelled() {
                }
            });
            dialog.showSingleButton();
            dialog.show();
        }else {
            // Any other item, including null, opens the creation screen with the draft as the
            // "draft" extra, under request code 1.
            Intent intent = CreateWorkPresenter.createWorkIntent(activity, null, null,
                    null, Integer.MIN_VALUE, null, null, null, null, null, 7);
            intent.putExtra("draft", item);
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Does nothing while no drafts are loaded; when already in edit mode, the same call acts as
     * the delete action.
     */
    public void toggleEditMode(){
        if(pageResult != null && pageResult.size() > 0){
            if(editMode){
                deleteSelected();
            }else {
                editMode = true;
                if(adapter != null){
                    adapter.setEditMode(true);
                }
                ((DraftBoxActivity)activity).setEditMode(true);
            }
        }
    }

    public final void removeDeletedDrafts(){
        User_drafts_list_qryResult drafts = (User_drafts_list_qryResult)pageResult;
        // Stepping i back after a removal keeps the next element from being skipped. For example,
        // with flags at indexes 1 and 2, removing index 1 moves the old index 2 down to 1, and i
        // returns to 1 to check it.
        for (int i = 0; i < drafts.size(); i++) {
            UserDrafts p = drafts.userDraftsList.get(i);
            if(p.mSelectDelete){
                drafts.userDraftsList.remove(p);
                i--;
            }
        }

        // If every draft was deleted, nav mode is switched off and the list is reloaded from the
        // server.
        if(drafts.size() <= 0){
            ((BaseTitleActivity)activity).refreshNavMode(false);
            retryLoad();
        }
        adapter.notifyDataSetChanged();

        // The cache is rewritten with the trimmed list so a later loadFromCache does not bring
        // back deleted drafts.
        CacheForEverHelper.saveMyDraft(drafts, UserAccountManager.getInstance().getUserId());
    }

    @Override
    public void showLoading(boolean dismissBeforeLoad) {
        User_drafts_list_qryResult drafts = (User_drafts_list_qryResult)pageResult;
        if(drafts != null){
            // filt is applied to the current result before display, just as appendData applies it
            // to each appended page.
            drafts.filt();
        }
        if(pageResult != null && pageResult.size() > 0){
            ArrayList<UserDrafts> cachedContent = ((User_drafts_list_qryResult)pageResult).userDraftsList;
            if(adapter == null){
                adapter = new UserDraftsAdapter(activity, cachedContent, adapterListener);
                recyclerView.setAdapter(adapter);
            }else {
                adapter.setDrafts(cachedContent);
            }
            ((BaseTitleActivity)activity).refreshNavMode(true);
        }
        if(dismissBeforeLoad){
            RecordingStateHolder.getInstance().record_limit = 0;
        }
    }

    public UserDraftsAdapter.DraftListener adapterListener = new UserDraftsAdapter.DraftListener() {

        @Override
        public void onItemClick(UserDrafts drafts, int pos) {
            openDraft(drafts);
        }

        @Override
        public void onSelectChanged(UserDrafts drafts, int pos) {
            if(drafts != null){
                // A tap in select mode flips the draft's delete flag, and the whole list is
                // redrawn to show it.
                drafts.mSelectDelete = !drafts.mSelectDelete;
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void loadFromCache() {
        // Uses the same user-id key that saveMyDraft writes with.
        pageResult = CacheForEverHelper.getMyDraft(UserAccountManager.getInstance().getUserId());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        int requestId = ((LoadingDialog) dialog).getRequestCode();
        // Only a cancelled loading dialog with request code 0 cancels the pending delete.
        if (requestId == 0) {
            cancelDeleteRequest();
        }
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestId) {

    }

    @Override
    public void onResult(BaseHttpResult result, int state) {
        // The base class handles the list requests; the block below only handles the delete
        // result.
        super.onResult(result, state);
        if (result.getHttpRequest() == deleteRequest) {
            dismissDialog();
            if (state == 1) {
                showToastResId(R.string.msg_operation_failed);
            } else if (state == 2) {
                showToastResId(R.string.msg_network_error);
            } else {
                BaseResult r = (BaseResult) result;
                if (r.requestSuccess()) {
                    removeDeletedDrafts();
                } else {
                    showToastText(r.getMessage());
                }
            }
        }
    }

    @Override
    public ProtocolPageRequest createLoadMoreRequest() {
        // Asks for the page after mCurIndex, 20 per page; appendData stores the loaded page index
        // back, so mCurIndex 0 leads to a request for page 1.
        return new DraftsListQryRequest(DraftListFragment.this,
                ((User_drafts_list_qryResult)pageResult).mCurIndex + 1, 20, 2, 1);
    }

    @Override
    public ProtocolPageRequest createRefreshRequest() {
        // A refresh always starts again from page 0 with the same page size of 20.
        return new DraftsListQryRequest(DraftListFragment.this, 0, 20, 2, 1);
    }

    @Override
    public void appendData(BasePagePostResult appendTarget) {
        if (appendTarget == null || !(appendTarget instanceof User_drafts_list_qryResult)) {
            return;
        }
        User_drafts_list_qryResult pr = (User_drafts_list_qryResult) appendTarget;
        pr.filt();
        ((User_drafts_list_qryResult)pageResult).addList(pr.userDraftsList);
        ((User_drafts_list_qryResult)pageResult).mCurIndex = loadMoreRequest == null ? 0 : loadMoreRequest.pageIndex;
    }

    @Override
    public void bindData(BasePagePostResult clearAndBindTarget) {
        if (clearAndBindTarget != null && clearAndBindTarget instanceof User_drafts_list_qryResult) {
            // Only a freshly bound result is cached here; after a delete, removeDeletedDrafts
            // saves the trimmed list.
            CacheForEverHelper.saveMyDraft((User_drafts_list_qryResult) clearAndBindTarget, UserAccountManager.getInstance().getUserId());
        }
    }

    @Override
    public void toggleEmptyView(boolean show, boolean networkError) {
        if (show) {
            // The 80dp empty icon is attached only on the first inflation of the empty view.
            boolean isFirstInflate = inflateEmptyView();
            if (emptyText == null || emptyView == null) {
                return;
            } else if (isFirstInflate) {
                Drawable topDrawable = activity.getResources().getDrawable(R.drawable.icon_empty_my_draft);
                int cx = DensityUtils.dpToPx(80, activity);
                topDrawable.setBounds(0, 0, cx, cx);
                emptyText.setCompoundDrawables(null, topDrawable, null, null);
            }
            if (networkError) {
                emptyText.setText(R.string.msg_network_error);
            } else {
                emptyText.setText(R.string.msg_empty_draft);
            }
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            // The adapter's data is cleared while the empty view shows, and nav mode is switched
            // off.
            if (adapter != null) {
                adapter.setDrafts(null);
            }
            ((BaseTitleActivity)activity).refreshNavMode(false);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
