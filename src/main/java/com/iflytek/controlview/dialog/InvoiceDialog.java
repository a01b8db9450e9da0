/*
 * Shows an invoice dialog from the order_invoice_dlg layout with two actions: copy a fixed invoice
 * link to the clipboard, or close. The constructor strips the title and background and calls
 * initViews, which routes clicks on both action views to onClick. Copying leaves the dialog open;
 * only the cancel action, the back key or a programmatic dismiss close it.
 */
package com.iflytek.controlview.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.controlview.R;
import com.iflytek.ys.core.toast.ToastUtils;

/**
 * <p>
 * 发票弹框
 * </p>
 */
public class InvoiceDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnCancelListener {

    //复制发票链接
    public LinearLayout copyLinkLayout;
    //取消
    public RelativeLayout cancelLayout;
    public Context context;

    public InvoiceDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        initViews();
    }

    /**
     * 初始化布局view的信息
     */
    public final void initViews() {
        // Touches outside do not close this dialog; the back key still cancels it, which reaches
        // onCancel.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.order_invoice_dlg, null);

        copyLinkLayout = (LinearLayout) view.findViewById(R.id.ll_copy_link);
        cancelLayout = (RelativeLayout) view.findViewById(R.id.rv_cancel);
        copyLinkLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);

        setContentView(view);
        setOnCancelListener(this);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == copyLinkLayout) {
            copyInvoiceUrl();
        } else if (v == cancelLayout) {
            dismiss();
        }
    }

    /**
     * Reads the link from the invoice_url string resource, puts it on the primary clip as plain
     * text and confirms the copy with a toast.
     */
    public final void copyInvoiceUrl() {
        String url = context.getString(R.string.invoice_url);
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容设置到剪贴板
        ClipData clipData = ClipData.newPlainText("label", url );
        cm.setPrimaryClip(clipData);
        ToastUtils.show(context, "已复制内容到剪贴板");
    }
}
