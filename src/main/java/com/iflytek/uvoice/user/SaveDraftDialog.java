package com.iflytek.uvoice.user;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.controlview.dialog.AskDialog;

/**
 * Asked when the create screen is left with unsaved changes. With text to keep it offers to save
 * it as a draft; without, it only asks to leave. The answer goes to the listener.
 */
public class SaveDraftDialog extends AskDialog implements AskDialog.AskDialogListener {

    public interface Listener {
        void onSave();

        void onDiscard();
    }

    private final Listener saveListener;
    private final boolean canSave;

    public SaveDraftDialog(Context context, Listener listener, boolean canSave) {
        super(context, "", canSave ? "是否将当前内容保存为草稿？" : "确定放弃当前的编辑吗？",
                canSave ? "保存" : "确定", canSave ? "不保存" : "取消", true);
        this.saveListener = listener;
        this.canSave = canSave;
        setListener(this);
    }

    /**
     * Back or a touch outside only closes the dialog and leaves the user on the page.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onConfirmed() {
        if (saveListener == null) {
            return;
        }
        if (canSave) {
            saveListener.onSave();
        } else {
            saveListener.onDiscard();
        }
    }

    @Override
    public void onCancelled() {
        if (saveListener != null && canSave) {
            saveListener.onDiscard();
        }
    }
}
