/*
 * Dialog fragment that shows a progress layout with an optional line of text. The factory stores
 * the message and cancel listener, createContentView inflates the layout and applies the message,
 * and cancellation is forwarded to the stored listener.
 */
package com.iflytek.commonactivity;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.controlview.dialog.BaseDialogFragment;

public class NewWaitingDialog extends BaseDialogFragment {

    private String message;

    private DialogInterface.OnCancelListener cancelListener;

    private TextView tipsView;

    public static NewWaitingDialog newInstance(String message, DialogInterface.OnCancelListener cancelListener) {
        NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.message = message;
        dlg.cancelListener = cancelListener;
        return dlg;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, since the base dialog class receives the returned view as its
        // content.
        View v = inflater.inflate(R.layout.lib_view_progress_dialog_layout, null, false);
        tipsView = v.findViewById(R.id.tips_tv);
        setMessage(message);
        return v;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no listener set, cancelling does nothing further here.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public void setMessage(String text) {
        // Null or empty text hides the line entirely. The call relies on tipsView having been
        // assigned in createContentView.
        if (StringUtils.isEmpty(text)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(text);
        }
    }
}
