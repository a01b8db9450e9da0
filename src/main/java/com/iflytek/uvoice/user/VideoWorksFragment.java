/*
 * Shows a user's works as one paged list that mixes two kinds of items. WorkData items are
 * converted from arranged videos, which are fetched page by page with QryArrangeVideosRequest.
 * VideoWorks items come from a per-user cache, or from a single server fetch when no cache exists.
 * workItems is the shared backing list: loadWorkItems rebuilds it from pageResult and net, and
 * hands it to VideoWorksAdapter, which reports taps back through the listener methods. Deletion
 * takes two presses. The first enters select mode; the second collects the ticked items and, after
 * confirmation, sends VideoWorks and WorkData deletions as separate requests. Playing or saving a
 * WorkData passes a storage-permission gate whose refusal state is kept in shared preferences.
 * Exporting or sharing a VideoWorks passes a SensitiveChecker audit first.
 */
package com.iflytek.uvoice.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.controlview.dialog.ShareWeixinDialog;
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseHttpsPagePostResult;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.PagedJsonRequest;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.output.OutputWorksHelper;
import com.iflytek.uvoice.create.output.WorkDownloader;
import com.iflytek.uvoice.create.video.VideoWorksDetailActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.helper.SensitiveChecker;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.QryArrangeVideosRequest;
import com.iflytek.uvoice.http.request.user.VideoWorksDeleteRequest;
import com.iflytek.uvoice.http.result.QryArrangeVideosResult;
import com.iflytek.uvoice.http.result.user.VideoWorksListResult;
import com.iflytek.uvoice.http.result.video;
import com.iflytek.uvoice.res.PagedListFragment;
import com.iflytek.uvoice.res.splash.PermissionDialog;
import com.iflytek.uvoice.res.splash.PrivacyPromptDialog;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.user.adapter.VideoWorksAdapter;
import com.iflytek.ys.core.thread.ThreadHandlers;
import com.iflytek.ys.core.util.common.StringUtils;
import com.evdatix.dependency.activity.VideoPlayerActivity;
import com.evdatix.meishe.data.WorkData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.FileUtils;
import app.viewmodel.RequestViewModel;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

/**
 * Serves as the list fragment, the adapter's action listener (refreshAdapter passes this instance
 * to the adapter) and the save callback handed to each WorkDownloader.
 */
public class VideoWorksFragment extends PagedListFragment implements VideoWorksAdapter.OnWorkActionListener, WorkDownloader.SaveCallback {
    public static String TAG = "VideoWorksFragmentV2";

    /**
     * Created in onCreate and used both for the WorkData delete call and for the cache-miss works
     * fetch, so those paths need onCreate to have run first.
     */
    public RequestViewModel requestManager;
    /**
     * The one VideoWorks delete request in flight. onResult recognises its reply by comparing
     * request identity, and cancelDeleteRequest cancels it and clears it.
     */
    public VideoWorksDeleteRequest deleteRequest;

    /**
     * Holds WorkData converted from arranged videos first, then VideoWorks from net. The adapter
     * is given this list, and selection flags are stored on the items themselves rather than in a
     * separate set.
     */
    public ArrayList<Object> workItems;
    /**
     * Set by onVideoEdit or onVideoDelete before a share flow starts. exportVideo, shareVideo and
     * showShareDialog read it without a null check.
     */
    public VideoWorks selectedWork;
    public WorkDownloader shareTask;
    /**
     * Chooses what runPendingTask does after a passed audit: 1 leads to exportVideo, 2 leads to
     * shareVideo, and any other value does nothing.
     */
    public int shareType = 0;
    /**
     * Only one helper is kept at a time: releaseVideoOutput releases the previous one before
     * exportVideo creates a new one.
     */
    public OutputWorksHelper outputHelper;
    public VideoWorksListResult GC;
    /**
     * The current user's VideoWorks list. loadCachedWorksList refills it from the cache on every
     * rebuild, so removeDeletedWorks writes its edited copy back to the cache.
     */
    public VideoWorksListResult net;
    /**
     * True while the list is in edit mode. onDeleteButtonClick sets it; exitSelectMode and
     * cancelSelectMode clear it.
     */
    public boolean selectMode;
    /**
     * Rebuilt on each deleteSelectedWorks call from the ticked VideoWorks only, and passed to
     * VideoWorksDeleteRequest.
     */
    public List<String> deleteWorkIds = new ArrayList<>();
    /**
     * Created lazily in startShareFlow. onCancel asks it to cancel when the loading dialog with
     * request code 2 is dismissed.
     */
    public SensitiveChecker shareDialogHelper;
    /**
     * Read only by onPause. Its default of true makes onPause leave RecordingStateHolder
     * untouched.
     */
    public boolean needResetMode = true;

    /**
     * Returns false for a null or empty list. Callers use it after a rebuild to decide whether to
     * show the empty state.
     */
    public boolean hasWorkItems() {
        return workItems != null && workItems.size() != 0;
    }

    public VideoWorksFragment() {
        super();
        // Allocated here so that loadWorkItems and convertVideosToWorkData can clear and append to
        // it without null checks.
        workItems = new ArrayList<>();
    }

    @Override
    public String getEmptyMessage() {
        return getString(R.string.no_works_found);
    }

    /**
     * The flag is ignored: every call rebuilds workItems from pageResult and the cached works via
     * loadWorkItems.
     */
    @Override
    public void setLoadingState(boolean loadingState) {
        loadWorkItems(this);
    }

    /**
     * Refresh results are applied in handleRefreshResult, so this hook has nothing to do.
     */
    @Override
    public void onRefreshData(BaseHttpsPagePostResult result) {}

    /**
     * The per-user cache is read by loadCachedWorksList during each rebuild rather than here.
     */
    @Override
    public void loadCache() {}

    /**
     * Error type 1 is a network failure and 2 a parse failure; in both cases the current list
     * stays and the empty state appears only if no page was ever loaded. On success the result
     * becomes pageResult and the list is rebuilt even when the page is empty, because cached
     * VideoWorks may still fill it.
     */
    @Override
    public void handleRefreshResult(BaseHttpsPagePostResult result, int errorType) {
        LogUtil.debug(TAG, "onRefreshResult(BaseHttpsPagePostResult result, int httpError)");
        // Called before branching so the pull-to-refresh indicator stops whatever the outcome.
        ptrLayout.refreshComplete();
        if (errorType == 1) {
            if (pageResult == null || pageResult.size() <= 0) {
                setEmptyState(true, true);
            }
        } else if (errorType == 2) {
            if (pageResult == null || pageResult.size() <= 0) {
                setEmptyState(true, true);
            }
        } else {
            // The cast holds because createRefreshRequest always builds a QryArrangeVideosRequest.
            QryArrangeVideosResult qryMyWorksResult = (QryArrangeVideosResult) result;
            if (qryMyWorksResult.requestSuccess()) {
                if (result.size() > 0) {
                    this.pageResult = qryMyWorksResult;
                    recyclerView.reset();
                    setLoadingState(true);
                    // With no more pages, setNoMore stops scrolling from triggering further loads.
                    // Otherwise loadMoreComplete(1) leaves loading more enabled.
                    if (!pageResult.hasMore()) {
                        recyclerView.setNoMore(true);
                    }else {
                        recyclerView.loadMoreComplete(1);
                    }
                }else{
                    // No arranged video: the template works still list; empty only when neither kind is there.
                    this.pageResult = qryMyWorksResult;
                    setLoadingState(true);
                    setEmptyState(!hasWorkItems(), false);
                }
            }else{
                // On a server-side failure the empty state is shown only when neither arranged
                // videos nor any other work items are present; otherwise the old list remains
                // visible.
                if (pageResult == null || pageResult.size()<=0){
                    if(workItems == null || workItems.size()<=0){
                        setEmptyState(true, false);
                    }
                }
            }
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The cast assumes every cancelled dialog reaching this fragment is a LoadingDialog. Its
        // request code picks what to cancel: 0 cancels the VideoWorks delete request and 2 cancels
        // the audit request.
        LoadingDialog dlg = (LoadingDialog) dialog;
        int reqCode = dlg.getRequestCode();
        switch (reqCode) {
            case 0:
                cancelDeleteRequest();
                break;
            case 2:
                if (shareDialogHelper != null) {
                    shareDialogHelper.cancelRequest();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWorkItemClick(WorkData workData) {
        // Playing a WorkData always goes through the storage-permission gate first.
        playWorkOrRequestPermission(workData);
    }

    @Override
    public void onWorkShare(WorkData workData) {
        LogUtil.debug(TAG,"onClipOutputClick(WorkData workData)");
        // For a WorkData, the share action saves the file to the camera album after the permission
        // gate; no network share is started here.
        saveWorkOrRequestPermission(workData);
    }

    @Override
    public void onSelectChanged(Object item, int position) {
        // A tap in select mode flips the flag on the item itself; a null item is ignored.
        if (item != null) {
            if (item instanceof WorkData) {
                WorkData workData = (WorkData) item;
                workData.setMSelectDelete(!workData.getMSelectDelete());
                LogUtil.error(TAG, "onDeleteClick(WorkData, position) mSelectDelete = " + workData.getMSelectDelete());
            } else if (item instanceof VideoWorks) {
                VideoWorks videoWorks = (VideoWorks) item;
                videoWorks.mSelectDelete = !videoWorks.mSelectDelete;
                LogUtil.error(TAG, "onDeleteClick(WorkData, position) mSelectDelete = " + videoWorks.mSelectDelete);
            }
            // Rebinds only the touched row, passing the payload string through to the adapter's
            // bind call.
            if (adapter != null) {
                adapter.notifyItemChanged(position, "iflytek");
            }
        }
    }

    @Override
    public void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // Becoming visible refreshes the view and logs the page event. Becoming hidden calls
        // loadDataOnShow and ends the logging session opened by that event.
        if (visible) {
            refreshView();
            SunflowerHelper.logEvent(hostActivity,"0802000_06");
        }

        else{
            loadDataOnShow();
            SunflowerHelper.endSession(hostActivity,"0802000_07","0802000_06");
        }
    }

    /**
     * Returns true only when select mode was active, so the caller can tell whether anything
     * changed. Unlike cancelSelectMode, it also clears the tick on every adapter item, so
     * re-entering select mode starts with nothing selected.
     */
    public boolean exitSelectMode() {
        boolean res = false;
        if (selectMode) {
            selectMode = false;
            if (adapter != null) {
                ((VideoWorksAdapter) adapter).setEditMode(false);
                List<?> items = ((VideoWorksAdapter) adapter).getItems();
                if(items != null) {
                    for(Object item : items) {
                        if (item instanceof VideoWorks) {
                            ((VideoWorks)item).mSelectDelete = false;
                        } else if (item instanceof WorkData) {
                            ((WorkData)item).setMSelectDelete(false);
                        }
                    }
                }
            }
            setSelectModeUi(false);
            res = true;
        }
        return res;
    }

    /**
     * Does nothing on an empty list. The first press switches to select mode; a press while in
     * select mode deletes the ticked items.
     */
    public void onDeleteButtonClick() {
        if (workItems == null || workItems.size() <= 0) {
            return;
        }
        if (selectMode){
            deleteSelectedWorks();
        }else{
            selectMode = true;
            if(adapter != null) ((VideoWorksAdapter) adapter).setEditMode(true);
            setSelectModeUi(true);
        }
    }

    /**
     * The cast requires the host to be a MyWorksActivity; any other host throws ClassCastException
     * here.
     */
    public void setSelectModeUi(boolean isOnEdit) {
        ((MyWorksActivity) hostActivity).setEditMode(isOnEdit);
    }

    private void cancelDeleteRequest() {
        if (deleteRequest != null) {
            deleteRequest.cancel();
            deleteRequest = null;
        }
    }

    /**
     * Only records the flow type and starts the audit. The export or share itself runs in
     * runPendingTask, and only after the audit succeeds.
     */
    private void startShareFlow(int flowType) {
        if (shareDialogHelper == null) {
            shareDialogHelper = new SensitiveChecker(hostActivity, null);
        }
        shareType = flowType;
        showShareDialog();
    }

    @Override
    public void onVideoClick(VideoWorks mVideoWorks) {
        // Only works whose synthesis succeeded open the detail screen. Not-started, failed and
        // in-progress states each show their own toast, and a state matching none of these does
        // nothing.
        if (mVideoWorks != null){
            if (mVideoWorks.isSynthSuccess()) {
                Intent intent = new Intent(hostActivity, VideoWorksDetailActivity.class);
                intent.putExtra("vodeo_works_detail", mVideoWorks);
                startActivityWithDefaultAnim(intent);
            }else if ((mVideoWorks.isSynthNoStart())) {
                showToast(R.string.video_synthesis_not_started);
            }else if ((mVideoWorks.isSynthError())) {
                showToast(R.string.video_synthesis_failed);
            }else if ((mVideoWorks.isSynthing())) {
                showToast(R.string.video_synthesis_synthesising);
            }
        }
    }

    @Override
    public void onVideoEdit(VideoWorks mVideoWorks) {
        // The event is reported before the null check, so it is logged even for a null item.
        DataCollector.reportEvent("A4100002", null);
        if (mVideoWorks != null){
            this.selectedWork = mVideoWorks;
            // Flow type 2 ends in shareVideo once the audit passes.
            startShareFlow(2);
        }
    }

    @Override
    public void onVideoDelete(VideoWorks mVideoWorks) {
        if (mVideoWorks != null){
            // Only a successfully synthesised work enters flow type 1, which ends in exportVideo.
            // Every other state, including failed or not started, shows the synthesising toast.
            if (mVideoWorks.isSynthSuccess()) {
                this.selectedWork = mVideoWorks;
                startShareFlow(1);
            }else{
                showToast(R.string.video_synthesis_synthesising);
            }
        }
    }

    private void exportVideo() {
        // Releases the previous helper first so that at most one export helper is alive.
        releaseVideoOutput();
        outputHelper = new OutputWorksHelper(hostActivity, 1);
        outputHelper.title = this.selectedWork.name;
        outputHelper.summary = this.selectedWork.description;
        outputHelper.imageUrl = this.selectedWork.thumb_url;
        final String path = this.selectedWork.video_url;
        // Title, summary and thumbnail are taken from selectedWork, and the export reads from its
        // video_url.
        outputHelper.startExport(path, null);
    }

    private void shareVideo() {
        // A new downloader is made on each call; its outcome arrives through onSavedToAlbum or
        // onDownloadFailed.
        shareTask = new WorkDownloader(hostActivity, this);
        shareTask.startSave(this.selectedWork.name, this.selectedWork.video_url, 1);
    }




    /**
     * Splits the ticked items by kind: VideoWorks contribute their ids to deleteWorkIds, while
     * WorkData objects are kept whole because their local files must be deleted later.
     */
    private void deleteSelectedWorks() {
        if (deleteWorkIds == null) {
            deleteWorkIds = new ArrayList<>();
        } else {
            deleteWorkIds.clear();
        }
        ArrayList<WorkData> workDataList = new ArrayList<>();
        VideoWorks tempWork;
        for (Object item : workItems) {
            if(item instanceof VideoWorks) {
                tempWork = (VideoWorks) item;
                if (tempWork.mSelectDelete){
                    deleteWorkIds.add(tempWork.id);
                }
            }else if(item instanceof WorkData){
                WorkData workData = (WorkData)item;
                if (workData.getMSelectDelete()) {
                    workDataList.add(workData);
                }
            }
        }
        // For example, two ticked VideoWorks plus one ticked WorkData gives 3, so the confirmation
        // dialog opens; with nothing ticked the sum is 0, a toast is shown and nothing is sent.
        if ((deleteWorkIds.size() + workDataList.size()) <= 0) {
            showToast(R.string.op_no_selected_works);
            return;
        }

        final AskDialog dialog = new AskDialog(hostActivity, "确定删除？", null, false);
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                // The two kinds are sent as independent requests. Each updates the list only on
                // its own success, so one can succeed while the other fails.
                if (deleteWorkIds.size() > 0) {
                    requestDeleteWorks();
                }
                if (workDataList.size() > 0) {
                    requestDeleteWorkData(workDataList);
                }
            }

            @Override
            public void onCancelled() {
            }
        });
        dialog.show();
    }

    /**
     * Deletes preview files off the main thread, while each list removal and adapter update is
     * posted back to the main thread where workItems is otherwise changed.
     */
    private void deleteLocalWorkFiles(final ArrayList<WorkData> list) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final WorkData data : list) {
                    try {
                        // File.delete returns false without throwing when the file is already
                        // gone, so the item is still removed. Only an exception, such as a null
                        // preview path, takes the catch path, and there the item stays in the
                        // list.
                        new File(data.getPreview()).delete();
                        ThreadHandlers.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                workItems.remove(data);
                                ((VideoWorksAdapter) adapter).setItems(workItems);
                            }
                        });
                    } catch (Exception e) {
                        // On an exception, the record is deleted by name through
                        // WorkData.Companion instead.
                        WorkData.Companion.delete(data.getName());
                    }

                }
            }
        }).start();
    }

    /**
     * Sends the work ids of the ticked WorkData items. Local files and list entries are removed
     * only after the server reports success.
     */
    private void requestDeleteWorkData(final ArrayList<WorkData> list) {
        ArrayList<String> ids = new ArrayList<>();
        for (WorkData data : list) {
            ids.add(data.getWorkId());
        }
        requestManager.fetchVideos(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult httpResult, int annex) {
                requestManager.cancelRequest();
                // Reply code 1 is a network error and 2 a parse error, matching the codes used in
                // onResult.
                if (annex == 1) {
                    ToastUtils.showShortToast(getContext(), getContext().getResources().getString(R.string.error_network));
                } else if (annex == 2) {
                    ToastUtils.showShortToast(getContext(), getContext().getResources().getString(R.string.error_parse));
                } else {
                    BaseVideoResult result = (BaseVideoResult) httpResult;
                    if(result.requestSuccess()){
                        deleteLocalWorkFiles(list);
                    }else{
                        ToastUtils.showShortToast(getContext(), result.getMessage());
                    }
                }
            }
        }, getContext(), ids);
    }


    private void requestDeleteWorks() {
        // Any earlier delete request is cancelled first, so only the newest reply matches
        // deleteRequest in onResult.
        cancelDeleteRequest();
        deleteRequest = new VideoWorksDeleteRequest(this, UserAccountManager.getInstance().getUserId(), deleteWorkIds);
        deleteRequest.start(hostActivity);
        // onResult calls dismissLoading once the reply for deleteRequest arrives.
        onStateChanged(true, -1, 0);
    }

    /**
     * Removes ticked VideoWorks from both workItems and net.workses, matching entries in net by
     * id. It uses the tick flags rather than deleteWorkIds, so the flags must stay unchanged
     * between sending the request and receiving the reply.
     */
    private void removeDeletedWorks() {
        VideoWorksListResult workList = net;
        for(int i=0;i<workItems.size();i++){
            if(workItems.get(i) instanceof VideoWorks){
                VideoWorks w1 = (VideoWorks)workItems.get(i);
                if(w1.mSelectDelete) {
                    // Only the first entry with a matching id is removed from the cached list.
                    for (int j = 0; j < workList.size(); j++) {
                        VideoWorks w2 = workList.workses.get(j);
                        if (w2.id.equals(w1.id)) {
                            workList.workses.remove(w2);
                            break;
                        }
                    }
                    workItems.remove(w1);
                    // Steps back because removal shifts later items left. For example, with [A
                    // ticked, B ticked, C], removing A at index 0 leaves B at index 0, and the
                    // decrement makes the next pass check index 0 again.
                    --i;
                }
            }
        }
        // When the cached list has become empty, a refresh is triggered.
        if(workList.size()<=0){
            autoRefresh();
        }
        adapter.notifyDataSetChanged();
        // The edited list is saved so that the next rebuild, which rereads the cache into net,
        // does not bring the deleted works back.
        CacheForEverHelper.saveVideoWorks(workList,UserAccountManager.getInstance().getUserId());
    }

    /**
     * Creates the adapter on the first call, bound to workItems and to this fragment as listener;
     * later calls only hand the list over again.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new VideoWorksAdapter(hostActivity, workItems, this);
            recyclerView.setAdapter((VideoWorksAdapter) adapter);
        } else {
            ((VideoWorksAdapter) adapter).setItems(workItems);
        }
        // Asks the service to refresh the works state only while the fragment has a host activity.
        if(hostActivity != null){
            UVoiceService.refreshWorksState(hostActivity);
        }
    }

    private void releaseVideoOutput() {
        if (outputHelper != null) {
            outputHelper.release();
            outputHelper = null;
        }
    }

    /**
     * When XXPermissions.isGranted returns true, the work plays and the stored refusal value is
     * reset to 0. Otherwise, a stored 0 shows PermissionDialog, and any other value shows the prompt
     * whose confirm calls XXPermissions.startPermissionActivity. The key is shared with
     * saveWorkOrRequestPermission.
     */
    private void playWorkOrRequestPermission(WorkData work) {
        boolean enabled = XXPermissions.isGranted(this.hostActivity, Permission.Group.STORAGE);
        if(enabled){
            playWork(work);
            SharedPrefsHelper.put(hostActivity, "refused_sdcard_permission.key", 0);
            return;
        }

        //申请权限
        int count = (int)SharedPrefsHelper.get(hostActivity,"refused_sdcard_permission.key",0);
        if(count==0){
            PermissionDialog dialog = new PermissionDialog(hostActivity, 1);
            dialog.setListener(new PlayPermissionListener(work));
            dialog.show();
        }else{
            PrivacyPromptDialog dialog = new PrivacyPromptDialog(hostActivity, "读取/写入SD卡权限，功能所需资源无法加载，产品功能无法使用");
            dialog.setListener(new PrivacyPromptDialog.Listener() {
                @Override
                public void onConfirm() {
                    XXPermissions.startPermissionActivity(hostActivity);
                }
            });
            dialog.show();
        }
    }

    /**
     * Keeps the work so callback onGranted can play it. Callback onDenied stores -1 when its flag
     * is true, which sends later attempts to the prompt dialog.
     */
    public class PlayPermissionListener implements PermissionDialog.PermissionDialogListener{

        public WorkData work;

        public PlayPermissionListener(WorkData work){
            this.work = work;
        }

        @Override
        public void onAgree2() {
            XXPermissions permissionRequest = XXPermissions.with(hostActivity);
            permissionRequest.permission(Permission.Group.STORAGE);
            permissionRequest.request(new OnPermissionCallback() {
                @Override
                public void onDenied(List<String> list, boolean b) {
                    if(b){
                        SharedPrefsHelper.put(hostActivity, "refused_sdcard_permission.key", -1);
                    }
                }

                @Override
                public void onGranted(List<String> list, boolean b) {
                    playWork(work);
                }
            });
        }

        /**
         * Nothing is stored on rejection, so the next play attempt shows PermissionDialog again.
         */
        @Override
        public void onReject() {
        }
    }

    /**
     * Same gate as playWorkOrRequestPermission, but it ends in saveWorkToCameraAlbum. A grant
     * found here also resets the shared refusal value to 0.
     */
    private void saveWorkOrRequestPermission(WorkData work) {
        boolean enabled = XXPermissions.isGranted(this.hostActivity, Permission.Group.STORAGE);
        if (enabled) {
            saveWorkToCameraAlbum(work);
            SharedPrefsHelper.put(hostActivity, "refused_sdcard_permission.key", 0);
            return;
        }

        //不能申请权限或被禁止了，提示授权
        int count = (int) SharedPrefsHelper.get(hostActivity, "refused_sdcard_permission.key", 0);
        if (count == 0) {
            PermissionDialog dialog = new PermissionDialog(hostActivity, 1);
            dialog.setListener(new SavePermissionListener(work));
            dialog.show();
        } else {
            PrivacyPromptDialog dialog = new PrivacyPromptDialog(hostActivity, "读取/写入SD卡权限，功能所需资源无法加载，产品功能无法使用");
            dialog.setListener(new PrivacyPromptDialog.Listener() {
                @Override
                public void onConfirm() {
                     XXPermissions.startPermissionActivity(hostActivity);
                }
            });
            dialog.show();
        }
    }

    /**
     * Same flow as PlayPermissionListener, but callback onGranted saves the work to the album
     * instead of playing it.
     */
    public class SavePermissionListener implements PermissionDialog.PermissionDialogListener {

        public WorkData work;

        public SavePermissionListener(WorkData work) {
            this.work = work;
        }

        @Override
        public void onAgree2() {
            XXPermissions permissionRequest = XXPermissions.with(hostActivity);
            permissionRequest.permission(Permission.Group.STORAGE);
            permissionRequest.request(new OnPermissionCallback() {
                @Override
                public void onDenied(List<String> list, boolean b) {
                    if (b) {
                        SharedPrefsHelper.put(hostActivity, "refused_sdcard_permission.key", -1);
                    }
                }

                @Override
                public void onGranted(List<String> list, boolean b) {
                    saveWorkToCameraAlbum(work);
                }
            });
        }

        /**
         * As with playing, a rejection leaves the stored value unchanged.
         */
        @Override
        public void onReject() {
        }
    }

    /**
     * Copies the preview file into DCIM/Camera and broadcasts a media scan so the gallery lists
     * it. Any exception is printed and shows a failure toast.
     */
    private void saveWorkToCameraAlbum(WorkData work) {
        try {
            String workPath = work.getPreview();
            // The name keeps its leading slash: a preview at /a/b/v.mp4 gives /v.mp4. A path with
            // no slash makes lastIndexOf return -1, and substring(-1) then throws, which is caught
            // and shows the failure toast.
            String name = workPath.substring(workPath.lastIndexOf("/"));
            String finalPath = (Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + name);
            FileUtils.copyFile(getContext(), workPath, finalPath);
            // The success toast appears before the scan broadcast, so a failure after the copy
            // still shows the failure toast after it.
            Toast.makeText(getContext(),"视频已保存到相册",Toast.LENGTH_SHORT).show();

            Intent intentBc = new Intent();
            intentBc.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentBc.setData(Uri.fromFile(new File(finalPath)));
            getContext().sendBroadcast(intentBc);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "操作失败", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Status 1 plays the local preview only if the file still exists. Status 2 shows the rejected
     * toast, and any other status, including the 0 that convertVideosToWorkData substitutes for a
     * missing audit status, shows the pending-review toast.
     */
    private void playWork(WorkData work) {
        try {
            if(work.getStatus() == 1){
                if (new File(work.getPreview()).exists()) {
                    startActivityForResult(new Intent(getContext(), VideoPlayerActivity.class)
                            .putExtra("name", work.getName())
                            .putExtra("uri", work.getPreview()), 3);
                } else {
                    Toast.makeText(getContext(), "本地素材已删除", Toast.LENGTH_SHORT).show();
                }
            } else if(work.getStatus() == 2){
                Toast.makeText(getContext(), "审核未通过，无法播放", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getContext(), "内容待审核，无法播放", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(getContext(), "本地素材已删除", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The base class handles the reply first. After that, only the reply whose request is
     * deleteRequest is handled here, with 1 meaning a network error and 2 a parse error.
     */
    @Override
    public void onResult(BaseHttpResult httpResult, int annex) {
        super.onResult(httpResult, annex);
        HttpRequest request = httpResult.getHttpRequest();
        if (request == deleteRequest) {
            dismissLoading();
            if (annex == 1) {
                showToast(R.string.error_network);
            } else if (annex == 2) {
                showToast(R.string.error_parse);
            } else {
                BaseResult result = (BaseResult) httpResult;
                if(result.requestSuccess()){
                    // Local removal happens only after server success; a failed reply keeps the
                    // ticked items and shows the server message.
                    removeDeletedWorks();
                }else{
                    showToastText(result.getMessage());
                }
            }
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Logs the same page event as becoming visible.
        SunflowerHelper.logEvent(hostActivity,"0802000_06");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onCreate");
        requestManager = new RequestViewModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The holder flag is cleared only when needResetMode is false.
        if(!needResetMode){
            RecordingStateHolder.getInstance().isActivity = false;
        }
    }


    /**
     * Asks for 20 items on the page after the last one merged. For example, mCurIndex 2 requests
     * page 3. The cast requires pageResult to already hold a QryArrangeVideosResult from a
     * refresh.
     */
    @Override
    public PagedJsonRequest createLoadMoreRequest() {
        QryArrangeVideosResult v = (QryArrangeVideosResult)pageResult;
        return new QryArrangeVideosRequest(this, 20, v.mCurIndex+1);
    }

    @Override
    public PagedJsonRequest createRefreshRequest() {
        // A refresh always restarts from page 1 with 20 items.
        return new QryArrangeVideosRequest(this, 20, 1);
    }

    @Override
    public void appendData(BaseHttpsPagePostResult result) {
        // Adds the new batch to pageResult's videos and converts only that batch. The new WorkData
        // are therefore appended after the VideoWorks already in workItems rather than rebuilt in
        // order.
        if(result != null && result instanceof QryArrangeVideosResult){
            QryArrangeVideosResult v1 = (QryArrangeVideosResult)pageResult;
            QryArrangeVideosResult v2 = (QryArrangeVideosResult)result;
            v1.addList(v2.videos);
            convertVideosToWorkData(v2.videos);
            refreshAdapter();

            QryArrangeVideosResult v3 = (QryArrangeVideosResult)pageResult;
            // Records the page just loaded so the next load-more asks for the following page; it
            // falls back to 0 when no load-more request exists.
            v3.mCurIndex = loadMoreRequest!=null?loadMoreRequest.pageIndex:0;
        }
    }

    @Override
    public void handleLoadMoreResult(BaseHttpsPagePostResult result, int errCode) {
        // Error codes 1 and 2 end loading with -1 and a toast. A server failure ends with 0 and
        // the server message, and an empty page marks the list as having no more pages.
        if (errCode == 1) {
            showToast(R.string.error_network);
            recyclerView.loadMoreComplete(-1);
        } else if (errCode == 2) {
            showToast(R.string.error_parse);
            recyclerView.loadMoreComplete(-1);
        } else {
            if (result.requestSuccess()) {
                if(result.size()>0) {
                    pageResult.merge(result);
                    appendData(result);

                    adapter.notifyDataSetChanged();
                    if (!pageResult.hasMore()) {
                        recyclerView.setNoMore(true);
                    }else{
                        recyclerView.loadMoreComplete(1);
                    }
                }else{
                    recyclerView.setNoMore(true);
                }
            } else {
                showToastText(result.getMessage());
                recyclerView.loadMoreComplete(0);
            }
        }
    }

    /**
     * Appends to workItems without clearing it. Missing audit status and update time become 0, and
     * missing duration and video URL become empty strings. Videos lacking a name or an arrangeId
     * are skipped, so three videos with one null name add two items.
     */
    private void convertVideosToWorkData(ArrayList<video> videos) {
        ArrayList<WorkData> voiceWorks = new ArrayList<>();
        LogUtil.debug(TAG, "parseVideoToWorkData videos = " + videos);
        if (videos != null && videos.size() > 0) {
            for(video video : videos) {
                int status = video.auditStatus != null?video.auditStatus:0;
                long modTime = video.updateTime != null?video.updateTime:0;
                String duration = video.duration != null?video.duration:"";
                String uri = video.videoUrl != null?video.videoUrl:"";
                if(video.name != null && video.arrangeId != null) {
                    voiceWorks.add(new WorkData(video.id, video.name, uri, modTime, duration, status, video.arrangeId, false));
                }
            }
        }
        workItems.addAll(voiceWorks);
    }

    /**
     * Rebuilds from scratch: WorkData for all loaded pages first, then the cached VideoWorks. If
     * no cache exists yet, net is still null here and only WorkData appear until the asynchronous
     * fetch rebuilds the list again.
     */
    private void loadWorkItems(final VideoWorksAdapter.OnWorkActionListener listener) {
        LogUtil.error(TAG,"initWorkDataList start");
        workItems.clear();
        if (pageResult != null){
            convertVideosToWorkData(((QryArrangeVideosResult)pageResult).videos);
        }
        loadCachedWorksList();
        // Cached VideoWorks are added only when the list in net is present and not empty.
        if (net != null && !net.workses.isEmpty()) {
            workItems.addAll((ArrayList)net.workses);
        }

        refreshAdapter();
    }


    /**
     * Loads the cached works list for the current user into net, which loadWorkItems reads. Only
     * when no cache exists does it fetch from the server, storing a successful result in net and
     * the cache and rebuilding the list with it. The fetch is asynchronous.
     */
    private void loadCachedWorksList() {
        // 获取缓存数据
        net = CacheForEverHelper.getVideoWorks(UserAccountManager.getInstance().getUserId());
        if(net == null) {
            requestManager.loadPage(new ResultCallback() {
                                        @Override
                                        public void onResult(BaseHttpResult httpResult, int annex) {
                                            // Reply code 1 is a network error and 2 a parse error;
                                            // neither changes net or the list.
                                            if (annex == 1) {

                                                    ToastUtils.showShortToast(getContext(), getContext().getResources().getString(R.string.error_network));

                                            } else if (annex == 2) {

                                                    ToastUtils.showShortToast(getContext(), getContext().getResources().getString(R.string.error_parse));

                                            } else {
                                                VideoWorksListResult result = (VideoWorksListResult) httpResult;
                                                if (result.requestSuccess()) {
                                                    net = result;
                                                    CacheForEverHelper.saveVideoWorks(result, UserAccountManager.getInstance().getUserId());
                                                    // After a successful fetch the list is rebuilt, and
                                                    // that rebuild reads the cache into net again.
                                                    loadWorkItems(VideoWorksFragment.this);
                                                    setEmptyState(!hasWorkItems(), false);
                                                }else{
                                                    // A failed fetch shows the server message only when
                                                    // it is not empty.
                                                    if(!StringUtils.isEmpty(result.getMessage()))
                                                        ToastUtils.showShortToast(getContext(),result.getMessage());
                                                }
                                            }
                                        }
                                    },
                    getContext());
        }
    }

    /**
     * Leaves the selection flags on the items, unlike exitSelectMode, so entering select mode
     * again shows the earlier ticks.
     */
    public void cancelSelectMode() {
        if (selectMode) {
            selectMode = false;
            if(adapter != null) ((VideoWorksAdapter) adapter).setEditMode(false);
            setSelectModeUi(false);
        }
    }

    /**
     * Called by WorkDownloader after saving to the album; it then offers ShareWeixinDialog.
     */
    @Override
    public void onSavedToAlbum() {
        new ShareWeixinDialog(hostActivity).show();
    }

    @Override
    public void onDownloadFailed() {
        // WorkDownloader has already told the user; the list stays as it is.
    }

    /**
     * Maps the flow to a failure message and an audit type: 1 gives type 0, 2 gives type 1, and
     * anything else gives type 0. The audit runs on selectedWork's material text and sensitive
     * fields, and only a passed audit reaches runPendingTask.
     */
    private void showShareDialog() {
        String message;
        int type;
        switch (shareType){
            case 1:
                message = "导出失败";
                type = 0;
                break;
            case 2:
                message = "分享失败";
                type = 1;
                break;
            default:
                message = "失败";
                type = 0;
                break;
        }
        // startShareFlow always creates the helper before calling here, so this check passes on
        // that path.
        if (this.shareDialogHelper != null) {
            this.shareDialogHelper.handleAuditResult("", message, this.selectedWork.getMaterialText(), this.selectedWork.sensitive_level, this.selectedWork.sensitive_words, type, new SensitiveChecker.AuditCallback() {
                @Override
                public void onAuditResult(boolean success, String msg) {
                    if (!success) {
                        ToastUtils.showBottomToast(hostActivity, "操作失败", 1);
                    } else {
                        runPendingTask();
                    }
                }
            });
        }
    }

    /**
     * Runs the action recorded in shareType. A value other than 1 or 2 falls through and does
     * nothing.
     */
    private void runPendingTask() {
        switch(this.shareType) {
            case 2:
                shareVideo();
                break;
            case 1:
                exportVideo();
                break;
        }

    }


}
