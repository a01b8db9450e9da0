/*
 * Shows the signed-in user's audio works as a paged, pull-to-refresh list, kept current by local
 * broadcasts about synthesis success, failure and progress. Pages come from UserWorksListRequest
 * and are written to the permanent cache after each bind, delete or synth update. showLoading then
 * rebuilds the adapter from the shared pageResult. Play, output, export and share go through
 * requestWorksAction, which stores pendingAction and runs a sensitive-word audit before
 * executePendingAction dispatches it. A separate chain of callbacks and posted tasks polls the
 * server for a ring-setting web page, and an edit mode marks works for a batch delete that is
 * confirmed by a dialog.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.UserWorks;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.output.OutputWorksHelper;
import com.iflytek.uvoice.create.output.WorkDownloader;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.PeriodicTicker;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.helper.SensitiveChecker;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.http.request.RingH5UrlGenRequest;
import com.iflytek.uvoice.http.request.RingH5UrlGetRequest;
import com.iflytek.uvoice.http.request.user.UserWorksDeleteRequest;
import com.iflytek.uvoice.http.request.user.UserWorksListRequest;
import com.iflytek.uvoice.http.result.RingH5UrlGenResult;
import com.iflytek.uvoice.http.result.RingH5UrlGetResult;
import com.iflytek.uvoice.http.result.user.Qry_user_works_listResult;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;
import com.iflytek.uvoice.receiver.ActionBroadcastDispatcherReceiver;
import com.iflytek.uvoice.res.BaseRefreshListFragment;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.WorksPlayActivity;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.share.WorksShareDialog;
import com.iflytek.uvoice.user.adapter.UserWorksAdapter;
import com.iflytek.widget.FeeNoticeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioWorksFragment extends BaseRefreshListFragment {

    private static final String TAG = "AudioWorksFragment";

    /**
     * 作品查询类型
     */
    public int queryType = 1;
    public UserWorks currentWorks;// 当前作品
    public UserWorksDeleteRequest deleteRequest;
    public SensitiveChecker exportHelper;
    public OutputWorksHelper outputHelper;
    /**
     * Every synth broadcast sets this to false, and onPause then clears RecordingStateHolder's
     * ready flag.
     */
    public boolean loadOnResume = true;
    /**
     * Cleared the first time the jump-from-source check in showLoading runs, so that check and any
     * ring dialog happen once per fragment.
     */
    public boolean firstLoad = true;
    public boolean inEditMode; // 编辑模式
    public List<String> selectedIds; // 待删除的列表
    public int fromType=-1;//跳转来源
    public String workId="";//当前作品ID
    public Scene scene;
    public boolean orderState = false;
    /**
     * Holds the action that executePendingAction will run: 1 output, 2 share, 3 export, 4 play.
     * The starting value 0 matches no case, so nothing runs.
     */
    public int pendingAction = 0;

    @Override
    public void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (visible){
            refreshView();
            SunflowerHelper.logEvent(hostActivity, "0803000_06");
        }else {
            loadDataOnShow();
            SunflowerHelper.endSession(hostActivity, "0803000_07", "0803000_06");
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        SunflowerHelper.logEvent(hostActivity, "0803000_06");
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestType) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getBooleanExtra("gohomepage", false)) {
                        hostActivity.finish();
                    }
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        int requestType = ((LoadingDialog) dialog).getRequestCode();
        if (requestType == 0) {
            cancelRequest();
        } else if (requestType == 10) {
            if (exportHelper != null) {
                exportHelper.cancelRequest();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered before the arguments are read, so synth broadcasts can arrive
        // as soon as the fragment is created.
        registerReceivers();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give null for scene and workId, 0 for queryType and fromType, and false
            // for orderState, so a bundle without qry_type sends type 1.
            scene= (Scene) bundle.getSerializable(Scene.KEY);
            workId = bundle.getString("work_id");
            queryType = bundle.getInt("qry_type");
            fromType=bundle.getInt("from_type");
            orderState=bundle.getBoolean("qry_order_state",false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseOutputHelper();
        unregisterReceivers();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!loadOnResume) {
            RecordingStateHolder.getInstance().isReady = false;
        }
    }

    @Override
    public void showLoading(boolean starting) {
        if (pageResult != null && !((Qry_user_works_listResult) pageResult).userWorksList.isEmpty()) {
            ArrayList<UserWorks> list = ((Qry_user_works_listResult) pageResult).userWorksList;
            if (adapter == null) {
                adapter = new UserWorksAdapter(new TagStyler(getContext()), list, queryType, itemListener);
                recyclerView.setAdapter(adapter);
            } else {
                ((UserWorksAdapter) adapter).setWorks(list);
            }
            if (hostActivity != null) {
                UVoiceService.startQryAudioSynth(hostActivity);
            }
            // Only for query type 1, fromType 10, a first load and a starting call. If the newest
            // work is not the one in workId, a toast is shown and no ring dialog appears.
            if(null != hostActivity && queryType == 1 && starting && firstLoad && fromType==10 && pageResult.size()>0){
                firstLoad = false;

                ArrayList<UserWorks>  workList = ((UserWorksAdapter) adapter).getWorks();
                if(null == workList || workList.isEmpty()){
                    return;
                }
                UserWorks userWorks = workList.get(0);
                if(null != userWorks && null != workId){

                    if(!userWorks.getWorksId().equals(workId)) {
                        // 第一个作品不是当前完成的作品就给个toast文字提示
                        if(null != hostActivity) {
                            ToastUtils.showBottomToast(hostActivity.getApplication(), getString(R.string.update_voiceclone_tostr), 1);
                            return;
                        }
                    }
                    // The ring dialog opens only when the scene is a ring scene and the caller
                    // asked for the order state.
                    if (null!=scene && scene.getIsRing() == 1 && orderState) {
                        showRingDialog(workId,true);
                    }
                }else{
                    showToastText("内部错误");
                }
            }
        }
    }

    @Override
    public String getErrorText() {
        return getString(R.string.qry_works_error);
    }

    /**
     * Cancels the delete request and clears the field, so a late response no longer passes the
     * identity check in onResult.
     */
    public final void cancelRequest() {
        if (deleteRequest != null) {
            deleteRequest.cancel();
            deleteRequest = null;
        }
    }

    @Override
    public void onResult(BaseHttpResult result, int requestType) {
        super.onResult(result, requestType);

        // Only responses to the current delete request are handled here. requestType 1 shows a
        // timeout toast and 2 a no-connection toast; any other value is read as a BaseResult.
        if (result.getHttpRequest() == deleteRequest) {
            dismissLoading();
            if (requestType == 1) {
                showToast(R.string.http_error_network_timeout);
            } else if (requestType == 2) {
                showToast(R.string.http_error_network_unconnected);
            } else {
                BaseResult deleteResult = (BaseResult) result;
                if (deleteResult.requestSuccess()) {
                    deleteSelectedWorks();
                } else {
                    showToastText(deleteResult.getMessage());
                }
            }
        }
    }

    @Override
    public ProtocolPageRequest createLoadMoreRequest() {
        // Asks for the page after the last appended one, 20 per page. For example, mCurIndex 0
        // requests page 1.
        return new UserWorksListRequest(this, ((Qry_user_works_listResult) pageResult).mCurIndex + 1, 20,
                "1", queryType == 2 ? 2 : 1);
    }

    @Override
    public ProtocolPageRequest createRefreshRequest() {
        // A refresh always starts again from page 0 with the same page size and type mapping.
        return new UserWorksListRequest(this, 0, 20,
                "1", queryType == 2 ? 2 : 1);
    }

    @Override
    public void loadFromCache() {
        // Reads the cached list under the same user id and type (2 or 1) that bindData and the
        // synth handlers write to.
        pageResult = CacheForEverHelper.getMyWorks(UserAccountManager.getInstance().getUserId(), queryType == 2 ? 2 : 1);
    }

    @Override
    public void bindData(final BasePagePostResult result) {
        if(result != null && result instanceof Qry_user_works_listResult){
            CacheForEverHelper.saveMyWorks((Qry_user_works_listResult) result, UserAccountManager.getInstance().getUserId(), queryType == 2 ? 2 : 1);
        }
    }

    @Override
    public void appendData(BasePagePostResult result) {
        if (result != null && result instanceof Qry_user_works_listResult) {
            ((Qry_user_works_listResult) pageResult).addList(((Qry_user_works_listResult) result).userWorksList);
            Qry_user_works_listResult listResult = (Qry_user_works_listResult) pageResult;
            ProtocolPageRequest request = loadMoreRequest;
            // Records the page just appended so the next load-more continues from it. With no
            // loadMoreRequest it falls back to 0.
            listResult.mCurIndex = request != null ? request.pageIndex : 0;
        }
    }

    /**
     * Converts a data index into an adapter position by adding the header count. With one header,
     * item 2 refreshes position 3.
     */
    public final void notifyItemChanged(int index) {
        if (adapter != null) {
            adapter.notifyItemChanged(index + recyclerView.getHeadersCount());
        }
    }

    /**
     * 音频合成成功
     */
    public final ActionBroadcastDispatcherReceiver.ActionHandler synthSuccessReceiver = new ActionBroadcastDispatcherReceiver.ActionHandler() {

        @Override
        public String getAction() {
            return "action_audio_synth_success";
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            loadOnResume = false;
            Bundle args = intent.getExtras();
            User_works_qry_singleResult result = (User_works_qry_singleResult) args.getSerializable("key_audio_synth_result");
            if (result != null && result.user_works != null) {
                if (pageResult == null || ((Qry_user_works_listResult) pageResult).userWorksList.isEmpty()) {
                    return;
                }

                String worksId = result.user_works.id;
                if (StringUtils2.isNotBlank(worksId)) {
                    Qry_user_works_listResult listResult = (Qry_user_works_listResult) pageResult;
                    for (int i = 0, size = listResult.userWorksList.size(); i < size; i++) {
                        UserWorks works = listResult.userWorksList.get(i);
                        if (worksId.equals(works.id)) {
                            works.percent = 100;
                            works.synth_stauts = 1;
                            works.audio_url = result.user_works.audio_url;
                            works.works_text = result.user_works.works_text;
                            notifyItemChanged(i);
                            CacheForEverHelper.saveMyWorks(listResult, UserAccountManager.getInstance().getUserId(), queryType == 2 ? 2 : 1);
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * 音频合成失败
     */
    public final ActionBroadcastDispatcherReceiver.ActionHandler synthErrorReceiver = new ActionBroadcastDispatcherReceiver.ActionHandler() {

        @Override
        public String getAction() {
            return "action_audio_synth_error";
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            loadOnResume = false;
            if (pageResult == null || ((Qry_user_works_listResult) pageResult).userWorksList.isEmpty()) {
                return;
            }
            String worksId = intent.getStringExtra("key_audio_synth_result_workid");
            if (StringUtils2.isNotBlank(worksId)) {
                Qry_user_works_listResult listResult = (Qry_user_works_listResult) pageResult;
                for (int i = 0, size = listResult.userWorksList.size(); i < size; i++) {
                    UserWorks works = listResult.userWorksList.get(i);
                    if (worksId.equals(works.id)) {
                        works.synth_stauts = 0;
                        CacheForEverHelper.saveMyWorks(listResult, UserAccountManager.getInstance().getUserId(), queryType == 2 ? 2 : 1);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    };

    /**
     * 音频合成进度
     */
    public final ActionBroadcastDispatcherReceiver.ActionHandler synthPercentReceiver = new ActionBroadcastDispatcherReceiver.ActionHandler() {

        @Override
        public String getAction() {
            return "action_audio_synth_percent";
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            loadOnResume = false;
            if (pageResult == null || ((Qry_user_works_listResult) pageResult).userWorksList.isEmpty()) {
                return;
            }
            String worksId = intent.getStringExtra("key_audio_synth_result_workid");
            int percentFloat = intent.getIntExtra("key_audio_synth_percent", -1);
            if (StringUtils2.isNotBlank(worksId)) {
                Qry_user_works_listResult listResult = (Qry_user_works_listResult) pageResult;
                for (int i = 0, size = listResult.userWorksList.size(); i < size; i++) {
                    UserWorks works = listResult.userWorksList.get(i);
                    if (worksId.equals(works.id)) {
                        works.toPercent = percentFloat;
                        startPercentPolling(i);
                        break;
                    }
                }
            }
        }
    };

    public PeriodicTicker.TickListener percentListener = new PeriodicTicker.TickListener() {

        @Override
        public void onTick(int index, PeriodicTicker timer) {
            if (pageResult != null && !((Qry_user_works_listResult) pageResult).userWorksList.isEmpty()
                    && index < ((Qry_user_works_listResult) pageResult).userWorksList.size()) {
                UserWorks works = ((Qry_user_works_listResult) pageResult).userWorksList.get(index);
                if (works.percent < works.toPercent) {
                    works.percent += 1;
                    notifyItemChanged(index);
                } else {
                    timer.cancel();
                }
            } else {
                timer.cancel();
            }
        }
    };

    /**
     * Each call makes a new ticker bound to the shared percentListener; the row index is the only
     * state each ticker carries.
     */
    public final void startPercentPolling(int position) {
        PeriodicTicker ticker = new PeriodicTicker(percentListener);
        ticker.start(position);
    }

    public UserWorksAdapter.WorksActionListener itemListener = new UserWorksAdapter.WorksActionListener() {

        @Override
        public void onItemClick(UserWorks data, int position) {
            LogUtil.info(TAG, "onWorksItemClick works=" + data);
            if (data != null) {
                if (data.synthIng()) {
                    showToast(R.string.works_synth_ing);
                } else if (data.synthError()) {
                    showToast(R.string.works_synth_error);
                } else {
                    currentWorks = data;
                    requestWorksAction(4);
                }
            }
        }

        @Override
        public void onRingClick(UserWorks data, int position) {
            if(null != data){
                showRingDialog(data.getWorksId(), false);
            }
        }

        @Override
        public void onSelect(UserWorks data, int position) {
            if (data != null) {
                data.mSelectDelete = !data.mSelectDelete;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onDownloadClick(UserWorks data, int position) {
            LogUtil.info(TAG, "onWorksOutPut works=" + data);
            if (data != null) {
                if (data.synthSuccess()) {
                    currentWorks = data;
                    requestWorksAction(1);
                } else {
                    showToast(R.string.works_synth_ing);
                }
            }
        }

        @Override
        public void onShareClick(UserWorks data) {
            if (data != null) {
                currentWorks = data;
                requestWorksAction(2);
            }
        }
    };

    /**
     * Given to FeeNoticeDialog so that confirming starts the ring URL request for the stored work
     * id.
     */
    public class SetRingClickListener implements View.OnClickListener{
        //需要设定为铃声的作品ID
        public final String workId;

        public SetRingClickListener(String workId) {
            this.workId = workId;
        }

        @Override
        public void onClick(View v) {
            requestRingUrlById(workId);
        }
    }

    /**
     * 通过后台接口获取对应的h5秀声音设置地址
     */
    public final void requestRingUrlById(String workId){
        // Changes the state before the request starts; dismissLoading in the callbacks is what
        // ends it.
        onStateChanged(false, -1, 0);
        //get ring gen_id
        new RingH5UrlGenRequest(ringGenCallback, workId).start(getContext());
    }

    public ResultCallback ringGenCallback = new ResultCallback() {
        // A successful gen call returns a gen_id, and the first URL poll is posted 5 seconds later
        // with 5 attempts. A failure shows an error toast and dismisses loading.
        @Override
        public void onResult(BaseHttpResult result, int requestType) {
            RingH5UrlGenResult res = (RingH5UrlGenResult) result;
            if (requestType != 0 || !res.requestSuccess()) {
                ToastUtils.showToast(getContext(), "网络出错，请稍候重试！");
                dismissLoading();
            }else{
                handler.postDelayed(new RingUrlPollTask(res.gen_id, 5), 5000L);
            }
        }
    };

    /**
     * 弹出设置彩铃的提示框
     */
    public final void showRingDialog(String workId, boolean isShare) {
        new FeeNoticeDialog(getContext(), new SetRingClickListener(workId), isShare).show();
    }

    /**
     * One poll for the ring page URL. It carries its remaining attempts into a fresh
     * RingUrlCallback so the retry count survives across posts.
     */
    public class RingUrlPollTask implements Runnable {

        public final String genId;
        public final int attempts;

        public RingUrlPollTask(String genId, int attempts) {
            this.genId = genId;
            this.attempts = attempts;
        }

        @Override
        public void run() {
            new RingH5UrlGetRequest(new RingUrlCallback(genId, attempts), genId).start(getContext());
        }
    }

    /**
     * 通过后台接口获取对应的h5秀声音设置地址
     */
    public class RingUrlCallback implements ResultCallback {

        public final int remainingAttempts;
        public final String genId;

        public RingUrlCallback(String genId, int attempts) {
            remainingAttempts = attempts;
            this.genId = genId;
        }

        @Override
        public void onResult(BaseHttpResult result, int requestType) {
            RingH5UrlGetResult res = (RingH5UrlGetResult) result;
            if (requestType != 0 || !res.requestSuccess()) {
                if (remainingAttempts - 1 > 0) {
                    handler.postDelayed(new RingUrlPollTask(genId,
                                        remainingAttempts - 1),
                            (remainingAttempts - 1) * 1000L);
                } else {
                    dismissLoading();
                    ToastUtils.showToast(getContext(), "网络出错，请稍候重试！");
                }

            } else {
                dismissLoading();
                Intent intent = new Intent(getContext(),
                        CommonH5Activity.class);
                intent.putExtra("link_url", res.url);
                intent.putExtra("informThirdExitOpenability", true);
                intent.putExtra("title", "设置彩铃");
                startActivityWithDefaultAnim(intent);
            }

        }
    }

    /**
     * Leaves select mode without clearing the delete marks, unlike cancelEditMode.
     */
    public void exitEditMode() {
        if (inEditMode) {
            inEditMode = false;
            if (adapter != null) {
                ((UserWorksAdapter) adapter).setSelectMode(false);
            }
            //修改标题
            setEditMode(false);
        }
    }

    /**
     * Removes marked works in place. After a removal the index is stepped back so the element that
     * slid into that slot is checked next. For example, with A and B marked in [A, B, C], both are
     * removed at index 0 and then C is checked. An empty result triggers a reload before the
     * redraw and cache save.
     */
    public final void deleteSelectedWorks() {
        Qry_user_works_listResult result = (Qry_user_works_listResult) pageResult;
        int index = 0;
        while (index < result.size()) {
            UserWorks itemData = result.userWorksList.get(index);
            if (itemData.mSelectDelete) {
                result.userWorksList.remove(itemData);
                index--;
            }
            index++;
        }

        if (result.size() <= 0) {
            retryLoad();
        }
        adapter.notifyDataSetChanged();
        CacheForEverHelper.saveMyWorks(result, UserAccountManager.getInstance().getUserId(), queryType == 2 ? 2 : 1);
    }

    /**
     * Does nothing when there are no results. The first call enters select mode; a call made while
     * already in edit mode asks to delete the marked works instead of leaving.
     */
    public void toggleEditMode() {
        if (pageResult == null || pageResult.size() <= 0) {
            return;
        }
        if (inEditMode) {
            confirmDeleteSelected();
        } else {
            inEditMode = true;
            if (adapter != null) {
                ((UserWorksAdapter) adapter).setSelectMode(true);
            }
            //修改标题
            setEditMode(true);
        }
    }

    /**
     * Also clears every work's delete mark. It returns true only when edit mode was active, so the
     * caller can tell whether anything was undone.
     */
    public boolean cancelEditMode() {
        if (inEditMode) {
            inEditMode = false;
            if (adapter != null) {
                ((UserWorksAdapter) adapter).setSelectMode(false);
                ArrayList<UserWorks> userWorksList = ((UserWorksAdapter) adapter).getAllWorks();
                if(null != userWorksList) {
                    for (UserWorks works : userWorksList) {
                        works.mSelectDelete = false;
                    }
                }
            }
            //修改标题
            setEditMode(false);
            return true;
        }
        return false;
    }

    /**
     * Collects the ids of marked works into the reused selectedIds list. It asks for confirmation
     * before sending the request and shows a selection-error toast when nothing is marked.
     */
    public final void confirmDeleteSelected() {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        } else {
            selectedIds.clear();
        }

        for (UserWorks works : ((Qry_user_works_listResult) pageResult).userWorksList) {
            if (works.mSelectDelete) {
                selectedIds.add(works.id);
            }
        }
        if (selectedIds.size() > 0) {
            AskDialog dialog = new AskDialog(hostActivity, "确定删除？", null, false);
            dialog.setListener(new AskDialog.AskDialogListener() {

                @Override
                public void onConfirmed() {
                    sendDeleteRequest();
                }

                @Override
                public void onCancelled() {
                }
            });
            dialog.show();
        } else {
            showToast(R.string.toast_worlks_select_error);
        }
    }

    public void setEditMode(boolean show) {
        // The host must be a MyWorksActivity, since the title change is delegated to it.
        MyWorksActivity myWorksActivity = (MyWorksActivity) hostActivity;
        myWorksActivity.setEditMode(show);
    }

    public final void sendDeleteRequest() {
        // Any earlier delete still pending is cancelled first, so onResult only matches the newest
        // request.
        cancelRequest();
        deleteRequest = new UserWorksDeleteRequest(this, selectedIds, queryType);
        deleteRequest.start(hostActivity);
        onStateChanged(true, -1, 0);
    }

    public boolean hasResults() {
        return pageResult != null && pageResult.size() != 0;
    }

    /**
     * 作品操作前先做敏感词审核，1-输出 2-分享 3-导出 4-播放
     */
    public final void requestWorksAction(int action) {
        // Stored before the audit so the callback can dispatch later. executePendingAction reads
        // the field when the audit answers, so another call made before then changes which action
        // runs.
        pendingAction = action;
        if (currentWorks == null) {
            executePendingAction();
            return;
        }

        final String logtext;
        final int source;
        // Action 1 and any unlisted code, such as 3, are audited as exports with source 0; action
        // 2 is audited as a share with source 1.
        if (action == 1) {
            logtext = "导出失败";
            source = 0;
        } else if (action == 2) {
            logtext = "分享失败";
            source = 1;
        } else if (action == 4) {
            executePendingAction();
            return;
        } else {
            logtext = "导出失败";
            source = 0;
        }

        // Created once and reused, so onCancel can cancel its request through dialog code 10.
        if (exportHelper == null) {
            exportHelper = new SensitiveChecker(hostActivity, null);
        }
        exportHelper.handleAuditResult("",
                logtext,
                currentWorks.getWorksText(),
                currentWorks.sensitive_level,
                currentWorks.sensitive_words,
                source, new SensitiveChecker.AuditCallback() {

                    @Override
                    public void onAuditResult(boolean success, String message) {
                        // A failed audit shows the export or share failure text chosen above.
                        if (!success) {
                            showToastText(logtext);
                        } else {
                            executePendingAction();
                        }
                    }
                });
    }

    public final void executePendingAction() {
        switch (pendingAction) {
            case 4:
                openWorksPlayer();
                break;

            case 1:
                showWorksOutput();
                break;

            case 3:
                exportAudio();
                break;

            case 2:
                shareWorks();
                break;
            default:
                break;
        }
    }

    /**
     * 播放音频作品
     */
    public final void openWorksPlayer() {
        // The event is reported only when MyWorksActivity.sourceKey is 1 or 2, with that value as
        // the from field.
        if (hostActivity != null) {
            Intent intent = new Intent(hostActivity, WorksPlayActivity.class);
            intent.putExtra("works", currentWorks);
            intent.putExtra("from.key", 0);
            Map<String, String> map = new HashMap<>();
            if (MyWorksActivity.sourceKey == 1) {
                map.put("from", 1 + "");
                DataCollector.reportEvent("A4100000", map);
            }else if(MyWorksActivity.sourceKey == 2){
                map.put("from", 2 + "");
                DataCollector.reportEvent("A4100000", map);

            }
            hostActivity.startActivityForResult(intent, 10);
        }
    }

    /**
     * 输出作品
     */
    public final void showWorksOutput() {
        // Works without an audio URL are skipped. Otherwise the previous helper is released before
        // a new one is built in mode 3 for query type 2, or 0 otherwise.
        if (StringUtils2.isNotBlank(currentWorks.audio_url)) {
            releaseOutputHelper();
            outputHelper = new OutputWorksHelper(hostActivity, queryType == 2 ? 3 : 0);
            outputHelper.title = currentWorks.works_name;
            outputHelper.summary = currentWorks.speaker_name;
            outputHelper.imageUrl = currentWorks.speaker_url;
            outputHelper.setWorks(currentWorks);
        }
    }

    /**
     * 导出音频
     */
    public final void exportAudio() {
        // Saves the audio under the work's name through a new downloader on each call, but only
        // when an audio URL exists.
        if (StringUtils2.isNotBlank(currentWorks.audio_url)) {

            WorkDownloader exporter = new WorkDownloader(hostActivity);
            exporter.startSave(currentWorks.works_name, currentWorks.audio_url, 0);
        }
    }

    /**
     * 分享作品
     */
    public final void shareWorks() {
        // Releases any open output helper so its dialogs do not sit beside the share dialog.
        releaseOutputHelper();
        if (hostActivity != null) {
            new WorksShareDialog(hostActivity, currentWorks).show();
        }
    }

    public void pauseOutput() {
        // Dismisses the helper's share dialogs but keeps the helper; releaseOutputHelper is what
        // frees it.
        if (outputHelper != null) {
            outputHelper.dismissShareDialogs();
        }
    }

    public final void releaseOutputHelper() {
        if (outputHelper != null) {
            outputHelper.release();
            outputHelper = null;
        }
    }

    public final void registerReceivers() {
        // The null check stops double registration. The filter's three actions must match the
        // getAction values of the three handlers passed to the dispatcher.
        if (actionReceiver == null) {
            ArrayList<ActionBroadcastDispatcherReceiver.ActionHandler> list = new ArrayList<>();
            list.add(synthSuccessReceiver);
            list.add(synthPercentReceiver);
            list.add(synthErrorReceiver);
            actionReceiver = new ActionBroadcastDispatcherReceiver(list);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_audio_synth_success");
            intentFilter.addAction("action_audio_synth_error");
            intentFilter.addAction("action_audio_synth_percent");
            LocalBroadcastManager.getInstance(hostActivity).registerReceiver(actionReceiver, intentFilter);
        }
    }

    public final void unregisterReceivers() {
        // Called from onDestroy; clearing the field lets a later registerReceivers register again.
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    public ActionBroadcastDispatcherReceiver actionReceiver;
}
