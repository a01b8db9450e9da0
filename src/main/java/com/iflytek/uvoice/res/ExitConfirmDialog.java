/*
 * Exit confirmation dialog. The back key and the left button both dismiss it, ask ActivityStack to
 * finish HometabActivity and report the same event. Only the right button also calls the
 * listener's onConfirm and reports a different event.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.iflytek.commonactivity.ActivityStack;
import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;

/**
 * Description: 退出确认框
 */
public class ExitConfirmDialog extends BaseDialog {

    /**
     * Called only by the right button, after the finish request.
     */
    public ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public ExitConfirmDialog(Activity activity, ConfirmListener confirmListener) {
        super(activity);
        this.listener = confirmListener;
    }

    @Override
    public void onBackKeyPressed() {
        super.onBackKeyPressed();
        // Same steps as the left button's click handler.
        dismiss();
        ActivityStack.getInstance().finishActivity(HometabActivity.class, false);
        DataCollector.reportEvent("A9000026", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_confirm);
        findViewById(R.id.exit_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ActivityStack.getInstance().finishActivity(HometabActivity.class, false);
                DataCollector.reportEvent("A9000026", null);
            }
        });
        findViewById(R.id.exit_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ActivityStack.getInstance().finishActivity(HometabActivity.class, false);
                // Runs after finishActivity has been requested, so the listener acts with the home
                // activity already being finished.
                listener.onConfirm();
                DataCollector.reportEvent("A9000016", null);
            }
        });
    }
}
