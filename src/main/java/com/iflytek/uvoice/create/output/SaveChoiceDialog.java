/*
 * Dialog offering save, share, feedback and cancel for a synthesized work. onCreate binds the four
 * views and routes their clicks to onClick. onClick turns save and share into option codes for the
 * listener, opens the feedback web page itself, and cancels on the cancel icon. Save and share
 * leave the dialog open, so the listener decides when to close it.
 */
package com.iflytek.uvoice.create.output;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.utils.UrlHelper;

/**
 * 合成作品存储选择
 */
public class SaveChoiceDialog extends BaseDialog implements View.OnClickListener {

    //-----类型定义-----
    public interface SaveChoiceListener {

        /**
         * Receives 1 for save and 2 for share; this dialog sends no other codes.
         */
        public void onOptionSelected(int pOption);

    }

    //-----应用变量-----
    public View saveView;
    public View shareView;
    public View feedbackView;
    public View cancelView;

    public SaveChoiceListener listener;

    public SaveChoiceDialog(Context context, SaveChoiceListener pListener) {
        super(context);

        listener = pListener;
    }

    @Override
    public void onClick(View v) {
        // Uses cancel() rather than dismiss(), so any cancel listener set by the caller also fires
        // before the dialog closes.
        if (v == cancelView) {
            //点击取消
            cancel();
        } else if (v == saveView) {
            //点击 保存
            if (listener != null) {
                listener.onOptionSelected(1);
            }
        } else if(v == feedbackView){
            Intent intent = new Intent(getContext(), CommonH5Activity.class);
            // The feedback URL resource gets version parameters appended by UrlHelper before being
            // handed to CommonH5Activity, and the dialog itself stays open.
            intent.putExtra("link_url", UrlHelper.appendVersionParams(getContext().getString(R.string.feedback_url),getContext()));
            intent.putExtra("title", getContext().getString(R.string.feedback_title));
            intent.putExtra("right_action", 2);
            intent.putExtra("righttv_text", "反馈");
            getContext().startActivity(intent);
        } else if (v == shareView) {
            //点击 分享
            if (listener != null) {
                listener.onOptionSelected(2);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //布局
        setContentView(R.layout.dialog_save_choice);

        //保存到本地
        saveView = findViewById(R.id.save_to_local_early);
        //分享
        shareView = findViewById(R.id.share_early);
        //反馈
        feedbackView = findViewById(R.id.iv_feedback);
        //取消
        cancelView = findViewById(R.id.iv_cancel);

        feedbackView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
