/*
 * Base for helpers that show one blocking loading dialog and long toasts for the given context.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.controlview.dialog.LoadingDialog;

/**
 * 加载对话框的帮助类
 *
 */
public abstract class LoadingDialogHelper {
    public Context context;
    public LoadingDialog dialog;

    public LoadingDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Nulling the field lets later calls see that no dialog is showing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showToastResId(int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    public void showToastText(String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showLoading() {
        // Dismissing first keeps at most one dialog open; the new one cannot be cancelled by the
        // user and gets timeout -1.
        dismissDialog();
        dialog = new LoadingDialog(context);
        dialog.setRequestCode(10);
        dialog.setCancelable(false);
        dialog.setTimeoutMs(-1);
        dialog.show();
    }

}
