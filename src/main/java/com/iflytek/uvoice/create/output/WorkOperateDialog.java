/*
 * Action dialog for an item in the works list, with seven entries: five that send a numeric code
 * to OperateListener, a feedback entry that opens a web page, and cancel. onCreate inflates
 * dialog_work_operation and points every entry at the shared clickListener field. That field is
 * initialized before the constructor body runs, so it is ready when onCreate needs it. Only cancel
 * dismisses the dialog; the coded entries leave closing to the listener.
 */
package com.iflytek.uvoice.create.output;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.utils.UrlHelper;

//作品制作列表操作弹框
public class WorkOperateDialog extends BaseDialog {

    //-----内类型逻辑-----

    /**
     * 操作弹框回调
     */
    public interface OperateListener {

        /**
         * Codes sent: 1 send to QQ, 2 send to WeChat, 3 send to PC, 4 save to phone, 5 export as video.
         */
        public void onOperateSelected(int option);

    }

    //-----应用逻辑-----
    public OperateListener callback;

    /**
     * The context must be an Activity, since the cast throws ClassCastException otherwise.
     */
    public WorkOperateDialog(Context context, String audioId, int urlIndex, OperateListener callback) {
        super(context);

        this.callback = callback;
        Activity activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_work_operation);

        // All seven ids must exist in dialog_work_operation, because each findViewById result is
        // used without a null check.
        findViewById(R.id.texts_zuowu_item_type).setOnClickListener(clickListener);
        findViewById(R.id.texts_zuowu_item_modify).setOnClickListener(clickListener);
        findViewById(R.id.texts_zuowu_item_saveto).setOnClickListener(clickListener);
        findViewById(R.id.texts_zuowu_item_delete).setOnClickListener(clickListener);
        findViewById(R.id.texts_zuowu_item_share).setOnClickListener(clickListener);
        findViewById(R.id.texts_zuowu_item_feedback).setOnClickListener(clickListener);
        findViewById(R.id.texts_zuowu_item_cancel).setOnClickListener(clickListener);
    }

    /**
     * Codes actually sent, by id: saveto 1, delete 2, share 3, modify 4, type 5; with a null
     * callback these entries do nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.texts_zuowu_item_cancel) {
                dismiss();
            } else if (i == R.id.texts_zuowu_item_saveto) {
                if (callback != null) {
                    callback.onOperateSelected(1);
                }
            } else if (i == R.id.texts_zuowu_item_delete) {
                if (callback != null) {
                    callback.onOperateSelected(2);
                }
            } else if (i == R.id.texts_zuowu_item_share) {
                if (callback != null) {
                    callback.onOperateSelected(3);
                }
            } else if (i == R.id.texts_zuowu_item_modify) {
                if (callback != null) {
                    callback.onOperateSelected(4);
                }
            } else if (i == R.id.texts_zuowu_item_type) {
                if (callback != null) {
                    callback.onOperateSelected(5);
                }
            } else if (i == R.id.texts_zuowu_item_feedback) {
                {
                    // The intent is built from the clicked view's context, while the version
                    // parameters use the dialog's getContext(); the dialog stays open while the
                    // page starts.
                    Context context = view.getContext();
                    Intent intent = new Intent(context, CommonH5Activity.class);
                    intent.putExtra("link_url", UrlHelper.appendVersionParams(context.getString(R.string.feedback_url), getContext()));
                    intent.putExtra("title", context.getString(R.string.feedback_title));
                    intent.putExtra("right_action", 2);
                    intent.putExtra("righttv_text", "反馈");
                    context.startActivity(intent);
                }
            }
        }
    };
}
