/*
 * Shows a title-less dialog with a transparent window background that explains why permissions are
 * requested and reports the user's choice. The constructor stores the context and type code, then
 * initViews inflates the layout, shows the permission rows for that type with a matching HTML
 * explanation, and wires the three buttons to onClick. onClick always dismisses the dialog first
 * and then calls the registered listener: agree maps to onAgree2, while close and refuse both map
 * to onReject. PermissionListener lets a caller implement onConfirm and onRefuse instead.
 */
package com.iflytek.uvoice.res.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.iflytek.uvoice.R;

public class PermissionDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Must be set through setListener before any button is clicked, because onClick calls it
     * without a check.
     */
    public PermissionDialogListener listener;
    /**
     * Selects which permission rows and which explanation initViews shows; only 0 to 5 have a
     * branch.
     */
    public int type = 0;
    public TextView btnAgree;
    public View btnExit;
    public TextView btnReject;
    public Context context;
    public ConstraintLayout layoutCamera;
    public ConstraintLayout layoutStorage;
    public ConstraintLayout layoutPhone;
    public ConstraintLayout layoutQrScan;
    public ConstraintLayout layoutAccount;
    public ConstraintLayout layoutMicrophone;


    public PermissionDialog(Context context, int type) {
        super(context);
        // The no-title feature is requested here, before initViews calls setContentView at its
        // end, and the window's default background is replaced by a transparent one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        this.type = type;
        initViews();
    }

    public final void initViews() {
        // Touching outside does not close the dialog; back still cancels it, and onCancel then
        // only dismisses.
        setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);
        TextView tvDetail = root.findViewById(R.id.tv_hint);
        layoutStorage = root.findViewById(R.id.sd_layout);
        layoutCamera = root.findViewById(R.id.record_layout);
        layoutAccount = root.findViewById(R.id.external_storage_layout);
        layoutMicrophone = root.findViewById(R.id.read_phone_state_layout);
        layoutPhone = root.findViewById(R.id.location_layout);
        layoutQrScan = root.findViewById(R.id.camera_layout);
        btnExit = root.findViewById(R.id.iv_close);
        btnReject = root.findViewById(R.id.btn_refused);
        // This is the default explanation, used by types 0, 1 and 4 and by any code without a
        // branch; it is HTML so that the closing clause renders bold and black.
        String detail = "为了确保您的账号安全，为您提供完整的服务，我们需要向您申请以下权限，<font color=\"#000000\"><b>您可在系统提示中自主选择允许/拒绝获取权限：</b></font>";
        // Each branch sets all six rows explicitly. For example, type 2 leaves only the QR-scan
        // row visible and swaps in its own explanation, while a type such as 6 matches no branch,
        // so the rows keep the visibility given in the layout file.
        if (type == 0) {
            layoutCamera.setVisibility(View.GONE);
            layoutStorage.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.VISIBLE);
            layoutQrScan.setVisibility(View.GONE);
            layoutAccount.setVisibility(View.GONE);
            layoutMicrophone.setVisibility(View.VISIBLE);
        }else if (type == 1){
            layoutStorage.setVisibility(View.VISIBLE);
            layoutCamera.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
            layoutMicrophone.setVisibility(View.GONE);
            layoutAccount.setVisibility(View.GONE);
            layoutQrScan.setVisibility(View.GONE);
        }else if (type == 2){//扫码下载
            layoutQrScan.setVisibility(View.VISIBLE);
            layoutCamera.setVisibility(View.GONE);
            layoutStorage.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
            layoutAccount.setVisibility(View.GONE);
            layoutMicrophone.setVisibility(View.GONE);
            detail = "为了给您提供扫码下载服务，我们需要向您申请以下权限，<font color=\"#000000\"><b>您可在系统提示中自主选择允许/拒绝获取权限：</b></font>";
        }else if (type == 3){//视频配音
            layoutQrScan.setVisibility(View.GONE);
            layoutStorage.setVisibility(View.GONE);
            layoutCamera.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
            layoutAccount.setVisibility(View.GONE);
            layoutMicrophone.setVisibility(View.VISIBLE);
            detail = "为了初始化语音合成功能模块，使用视频配音功能，我们需要向您申请以下权限，<font color=\"#000000\"><b>您可在系统提示中自主选择允许/拒绝获取权限：</b></font>";
        }else if (type == 4){
            layoutStorage.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
            layoutCamera.setVisibility(View.GONE);
            layoutMicrophone.setVisibility(View.GONE);
            layoutAccount.setVisibility(View.VISIBLE);
            layoutQrScan.setVisibility(View.GONE);
        } else if (type == 5) {
            layoutQrScan.setVisibility(View.GONE);
            layoutStorage.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
            layoutCamera.setVisibility(View.VISIBLE);
            layoutAccount.setVisibility(View.GONE);
            layoutMicrophone.setVisibility(View.GONE);
            detail = "为了正常调用拍摄功能给您提供专属定制服务，我们需要向您申请以下权限，<font color=\"#000000\"><b>您可在系统提示中自主选择允许/拒绝获取权限：</b></font>";

        }
        tvDetail.setText(Html.fromHtml(detail));
        // This runs after the branches, so the phone row stays hidden for every type, including
        // type 0, which has just made it visible.
        layoutPhone.setVisibility(View.GONE);
        btnAgree = root.findViewById(R.id.dlg_ok);
        btnAgree.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        setContentView(root);
        setOnCancelListener(this);

    }


    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, for example with back, only dismisses the dialog; neither listener method
        // runs, so a caller waiting for onAgree2 or onReject gets no call.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initViews, and dismiss runs
        // before the listener in every branch.
        if (v == btnAgree) {
            dismiss();
            listener.onAgree2();
        } else if (v == btnExit) {
            dismiss();
            listener.onReject();
        } else if (v == btnReject) {
            dismiss();
            listener.onReject();
        }
    }

    /**
     * These are the dialog's two outcomes: agree, or refuse and close together.
     */
    public interface PermissionDialogListener {
        void onAgree2();

        void onReject();
    }

    /**
     * The same two choices under the names confirm and refuse.
     */
    public interface PermissionListener extends PermissionDialogListener {
        /**
         * Reached when agree is pressed, through the default onAgree2.
         */
        void onConfirm();

        /**
         * Reached for both close and refuse, through the default onReject.
         */
        void onRefuse();

        @Override
        default void onAgree2() {
            onConfirm();
        }

        @Override
        default void onReject() {
            onRefuse();
        }
    }
}
