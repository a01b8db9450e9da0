/*
 * Progress dialog showing a message, a 0–100 progress bar and a cancel icon that dismisses it. The
 * message is stored at construction and applied in onCreate, where all three views are bound.
 */
package com.iflytek.uvoice.create.output;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.uvoice.R;

public class ProgressDialog2 extends BaseDialog implements View.OnClickListener {

    //-----应用变量-----
    public TextView messageView;

    public ProgressBar progressBar;

    public View cancelView;

    //消息
    public String message;

    //-----应用逻辑-----

    public ProgressDialog2(Context context, String pMessage) {
        super(context);

        //构造消息内容
        message = pMessage;
    }

    /**
     * Only valid after onCreate has bound progressBar; callers pass a percentage because the
     * maximum is set to 100 there.
     */
    public void setProgress(int pProgress) {
        progressBar.setProgress(pProgress);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //布局
        setContentView(R.layout.dialog_progress2);

        //进度消息
        messageView = findViewById(R.id.tv_message);
        messageView.setText(message);

        //进度条
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);

        //取消按钮
        cancelView = findViewById(R.id.iv_cancel);
        cancelView.setOnClickListener(this);
    }
}
