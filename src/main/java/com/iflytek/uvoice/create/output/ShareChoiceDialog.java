/*
 * Dialog with three numbered options plus feedback and cancel for a synthesized work. onCreate
 * binds the five views to onClick. Each numbered option dismisses the dialog before passing its
 * code to the listener. Feedback opens a web page in CommonH5Activity without closing, and cancel
 * only dismisses.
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
 * 合成作品分享/保存选择
 */
public class ShareChoiceDialog extends BaseDialog implements View.OnClickListener {

    //-----类型定义-----
    public interface ShareChoiceListener {

        /**
         * Called with 1, 2 or 3, matching firstOptionView, secondOptionView and thirdOptionView;
         * cancel and feedback send nothing.
         */
        public void onOptionSelected(int pOption);

    }

    //-----应用变量-----
    public View thirdOptionView;

    public View firstOptionView;

    public View secondOptionView;

    public View feedbackView;

    public View cancelView;

    public ShareChoiceListener listener;

    public ShareChoiceDialog(Context context, ShareChoiceListener pListener) {
        super(context);

        listener = pListener;
    }

    @Override
    public void onClick(View v) {
        // Each numbered option dismisses before notifying, so the listener runs with this dialog
        // already closing, and a null listener still closes it.
        if (v == thirdOptionView) {
            //关闭框
            dismiss();

            //点击第三选项
            if (listener != null) {
                listener.onOptionSelected(3);
            }
        } else if (v == firstOptionView) {
            //关闭框
            dismiss();

            //点击第一选项
            if (listener != null) {
                listener.onOptionSelected(1);
            }
        } else if (v == secondOptionView) {
            //关闭框
            dismiss();

            //点击第二选项
            if (listener != null) {
                listener.onOptionSelected(2);
            }
        } else if(v == feedbackView){
            Intent intent = new Intent(getContext(), CommonH5Activity.class);
            // These extras match the ones SaveChoiceDialog and WorkOperateDialog send: the
            // versioned feedback URL, its title, right_action 2 and the 反馈 label for the
            // right-hand text.
            intent.putExtra("link_url", UrlHelper.appendVersionParams(getContext().getString(R.string.feedback_url),getContext()));
            intent.putExtra("title", getContext().getString(R.string.feedback_title));
            intent.putExtra("right_action", 2);
            intent.putExtra("righttv_text", "反馈");
            getContext().startActivity(intent);
        } else if (v == cancelView) {
            //关闭框
            dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //布局
        setContentView(R.layout.dialog_share_choice);

        //第三选项
        thirdOptionView = findViewById(R.id.third_option);

        //第一选项
        firstOptionView = findViewById(R.id.first_option);

        //第二选项
        secondOptionView = findViewById(R.id.second_option);

        //反馈
        feedbackView = findViewById(R.id.iv_feedback);

        //取消
        cancelView = findViewById(R.id.iv_cancel);

        // The layout must contain all five ids, since each bound view is used here without a null
        // check.
        feedbackView.setOnClickListener(this);
        thirdOptionView.setOnClickListener(this);
        secondOptionView.setOnClickListener(this);
        firstOptionView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

}
