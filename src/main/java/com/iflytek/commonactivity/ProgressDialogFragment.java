/*
 * Dialog fragment showing a progress layout with optional tip text. newInstance stores the tips
 * and the cancel listener in fields. createContentView inflates the layout, finds the tips view
 * and applies the tips, and blank tips hide that view. Cancelling forwards to the stored listener
 * when one was given.
 */
package com.iflytek.commonactivity;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.BaseFragmentDialog;

public class ProgressDialogFragment extends BaseFragmentDialog {

    public String tips;
    public TextView tipsView;
    public DialogInterface.OnCancelListener cancelListener;

    public static ProgressDialogFragment newInstance(String tips, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.tips = tips;
        fragment.cancelListener = cancelListener;
        return fragment;
    }

    public void setTips(String tips) {
        // tipsView exists only after createContentView, so this must not be called before the
        // content view is built.
        if (StringUtils2.isBlank(tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.lib_view_progress_dialog_layout, null, false);
        tipsView = (TextView) view.findViewById(R.id.tips_tv);
        setTips(tips);
        return view;
    }
}
