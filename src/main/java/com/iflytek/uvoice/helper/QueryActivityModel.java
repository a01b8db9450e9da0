/*
 * Fetches the server's promotional dialog list for one dialog type and shows at most one matching
 * dialog on the owning activity. requestDialog starts a DialogListQryRequest. requestListener
 * accepts only the answer to the latest request and hands its list to showFirstDialog, which asks
 * DialogShowRecorder how often each dialog may pop up.
 */
package com.iflytek.uvoice.helper;

import android.app.Activity;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.ActivityDialog;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.create.helper.DialogShowRecorder;
import com.iflytek.uvoice.create.view.ActivityPromoDialog;
import com.iflytek.uvoice.http.request.DialogListQryRequest;
import com.iflytek.uvoice.http.result.Dialog_list_qryResult;

import java.lang.ref.WeakReference;
import java.util.List;

public class QueryActivityModel {
    /**
     * Held weakly so a pending request does not keep a closed activity in memory.
     */
    public WeakReference<Activity> activityRef;
    public DialogListQryRequest activityRequest;
    public int dialogType;
    public ResultCallback requestListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult baseResult, int errorType) {
            // Compares against the current request, so an answer to a cancelled or replaced
            // request is dropped.
            if (baseResult.getHttpRequest() == QueryActivityModel.this.activityRequest) {
                Dialog_list_qryResult result = (Dialog_list_qryResult) baseResult;
                if (result != null && result.dialogInfos != null) {
                    QueryActivityModel.this.showFirstDialog(result.dialogInfos);
                }
            }
        }
    };

    public QueryActivityModel(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void cancelRequest() {
        if (this.activityRequest != null) {
            this.activityRequest.cancel();
            this.activityRequest = null;
        }
    }

    /**
     * The activity must still be reachable, because activityRef.get() is used without a null
     * check. Any earlier request is cancelled so that only the latest type's answer is shown.
     */
    public void requestDialog(int type) {
        this.dialogType = type;
        cancelRequest();
        if (this.activityRequest == null) {
            this.activityRequest = new DialogListQryRequest(this.requestListener, type);
        }
        this.activityRequest.start(this.activityRef.get().getApplicationContext());
        LogUtil.info("QueryActivityModel", "start mDialogActivityRequest type=" + type);
    }

    public final void showFirstDialog(List<ActivityDialog> infos) {
        // The answer may come after the screen was closed (or collected): no dialog then.
        Activity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ActivityDialog info = null;
        for (ActivityDialog tmp : infos) {
            info = tmp;
            LogUtil.info("QueryActivityModel", "Dialog_list_qryResult : " + info);
            if (this.dialogType == info.type) {
                // The show count is keyed by id, type and action type; for example, id 12, type 2
                // and action 5 give "12_2_5". The first entry that its pop_num allows is shown and
                // recorded, and then the loop stops.
                String activityId = info.id + "_" + this.dialogType + "_" + info.action_type;
                if (DialogShowRecorder.getInstance().shouldShow(activityId, info.pop_num)) {
                    ActivityPromoDialog activityPromoDialog = new ActivityPromoDialog(activity);
                    activityPromoDialog.setupDialog(info);
                    activityPromoDialog.show2();
                    DialogShowRecorder.getInstance().recordShow(activityId);
                    return;
                }
            }
        }
    }
}
