/*
 * Shows the detail page of one H5 work and lets the user share it, take it offline or delete it.
 * The work arrives as a Serializable argument. initViews enables the share button only for status
 * 1 or 2, and a share click opens H5WorkShareFragment with the same work. Offline and delete start
 * in H5WorksManageDialog, return through OnWorksActionListener, pass a confirmation AskDialog, and
 * only then send a request. onResult matches each response by identity against the offlineRequest
 * and deleteRequest fields; a successful offline sets status 3 and dims the share button, and a
 * successful delete finishes the activity.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonactivity.WebViewFragment;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.request.user.H5WorksDeleteRequest;
import com.iflytek.uvoice.http.request.user.H5WorksUpdateRequest;

import java.util.List;

/**
 *  H5作品详情的弹窗管理显示
 *
 */
public class H5WorkDetailFragment extends WebViewFragment implements View.OnClickListener, H5WorksManageView.OnWorksActionListener, ResultCallback {

    public Button shareButton;
    public H5Works works;
    public H5WorksManageDialog operationDialog;
    // 作品下线请求
    public H5WorksUpdateRequest offlineRequest;
    // 作品删除请求
    public H5WorksDeleteRequest deleteRequest;

    @Override
    public String getFragmentTitle() {
        return "p_00007001";
    }

    @Override
    public String getPageName() {
        // Falls back to a fixed title when no work was passed in.
        if (works != null) {
            return works.works_name;
        }
        return "作品详情";
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            // H5WorkShareFragment reads its work back under this same key, which onClick uses when
            // forwarding the work.
            works = (H5Works) bundle.getSerializable("h5_work_detail_fragment");
        }
    }

    @Override
    public int getLayoutId() {
        return R.drawable.h5_work_detail_page;
    }

    @Override
    public void initView() {
        // The manage dialog opens from the title bar's icon, and it is created even when works
        // is null.
        operationDialog = new H5WorksManageDialog(getContext(), works, this);
        operationDialog.show();
        if (works != null) {
            // The analytics event is sent only when a work exists, because its data map comes from
            // the work.
            DataCollector.reportEvent("e_00007002", works.getIDataMap());
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.h5_works_preview;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        shareButton = rootView.findViewById(R.id.btn_share_h5_works);
        shareButton.setOnClickListener(this);
        // 根据作品状态决定是否可分享
        shareButton.setEnabled(false);
        // Status 1 or 2 enables sharing at full opacity; any other status, including the 3 set
        // after a successful offline, leaves the button disabled at 40% opacity.
        if (works.status_at == 1 || works.status_at == 2) {
            shareButton.setEnabled(true);
            shareButton.setAlpha(1);
        } else {
            shareButton.setEnabled(false);
            shareButton.setAlpha(0.4f);
        }
    }

    @Override
    public void offlineWorks(H5Works works) {
        // Both listener callbacks lead straight to confirmation dialogs, so nothing is sent until
        // the user confirms.
        confirmOffline(works);
    }

    @Override
    public void deleteWorks(List<String> ids) {
        confirmDeleteWorks(ids);
    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", H5WorkShareFragment.class.getName());
            intent.putExtra("h5_work_detail_fragment", works);
            startActivity(intent);
            if (works != null) {
                DataCollector.reportEvent("A4100004", works.getIDataMap());
            }
        }
    }

    @Override
    public void onResult(BaseHttpResult result, int stateCode) {
        // Responses for any other request are ignored; the check is object identity, so a request
        // that has since been replaced in its field no longer matches.
        if (result.getHttpRequest() == offlineRequest || result.getHttpRequest() == deleteRequest) {
            dismissLoading();
            // stateCode 1 shows the network-error toast and 2 the cancelled toast; any other value
            // is treated as a finished response and cast to BaseResult.
            if (stateCode == 1) {
                showToast(R.string.network_load_error);
            } else if (stateCode == 2) {
                showToast(R.string.request_cancel);
            } else {
                BaseResult result_ = (BaseResult) result;
                if (result_.requestSuccess()) {
                    //作品下线--->成功
                    if (result.getHttpRequest() == offlineRequest) {
                        showToastText("作品下线成功");
                        // Status 3 is the offline value: it is pushed to the dialog, and the share
                        // button gets the same disabled, dimmed state initViews gives this status.
                        works.status_at = 3;
                        if (operationDialog != null) {
                            operationDialog.setWork(works);
                        }
                        shareButton.setEnabled(false);
                        shareButton.setAlpha(0.4f);
                    }
                    //作品删除--->成功
                    if (result.getHttpRequest() == deleteRequest) {
                        showToastText("作品删除成功");
                        // After deletion the page has nothing left to show, so the host activity
                        // is closed.
                        getActivity().finish();
                    }
                } else {
                    // A failed request shows the message carried in the result instead of the
                    // success toast.
                    showToastText(result_.getMessage());
                }
            }
        }
    }

    /**
     * 确认删除
     */
    public final void confirmDeleteWorks(final List<String> list) {
        // A null or empty list shows a hint toast instead of the dialog.
        if (list != null && list.size() > 0) {
            AskDialog askDialog = new AskDialog(hostActivity, getString(R.string.h5_works_delete), null, false);
            askDialog.setListener(new AskDialog.AskDialogListener() {
                @Override
                public void onConfirmed() {
                    // Any earlier delete request is cancelled before the field is replaced, since
                    // onResult matches responses against whatever object this field holds.
                    executeHttpRequest(deleteRequest);
                    deleteRequest = new H5WorksDeleteRequest(H5WorkDetailFragment.this, list);
                    deleteRequest.start(hostActivity);
                    onStateChanged(true, -1, 1);
                }

                @Override
                public void onCancelled() {

                }
            });
            askDialog.show();
        } else {
            showToast(R.string.work_manage_delete_tips);
        }
    }

    /**
     * 确认下线
     */
    public final void confirmOffline(final H5Works works) {
        if (works == null) {
            return;
        }
        // Status 3 means the work is already offline, so no dialog or request is made.
        if (works.status_at == 3) {
            showToastText("当前作品已是下线状态");
            return;
        }
        AskDialog askDialog = new AskDialog(hostActivity, getString(R.string.work_manage_offline), null, false);
        askDialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                // Any earlier offline request is cancelled before offlineRequest is replaced by
                // the one that onResult will match.
                executeHttpRequest(offlineRequest);
                offlineRequest = new H5WorksUpdateRequest(H5WorkDetailFragment.this, works.getWorksId(), "0", "");
                offlineRequest.start(hostActivity);
                onStateChanged(true, -1, 2);
            }

            @Override
            public void onCancelled() {

            }
        });
        askDialog.show();
    }

    public final void executeHttpRequest(HttpRequest httpRequest) {
        // A null argument is allowed, so a first confirmation, before any request exists, just
        // skips the cancel.
        if (httpRequest != null) {
            httpRequest.cancel();
        }
    }

}
