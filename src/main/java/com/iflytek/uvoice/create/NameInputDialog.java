/*
 * A non-cancelable dialog that asks for a name and carries a boolean flag, visible, that the user
 * can flip with pswdStateBtn. Confirming with a blank name shows a toast and keeps the dialog
 * open. Otherwise the dialog dismisses itself and then hands the typed name and the flag to
 * NameInputCallback.onConfirm. Cancel also dismisses first and then calls onCancel. The view
 * fields are only bound in onCreate.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.common.util.LengthLimitInputFilter;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.uvoice.R;
import com.iflytek.ys.core.toast.ToastUtils;

public class NameInputDialog extends BaseDialog implements View.OnClickListener {
    public View clearButton;
    public Context context;
    public NameInputCallback callback;
    public String initialName;
    /**
     * Starts true and is flipped on each pswdStateBtn click; the button's selected state mirrors
     * it, and its current value goes to onConfirm.
     */
    public Boolean visible = true;
    public View confirmButton;
    public View cancelButton;
    public EditText nameEdit;
    public ImageView pswdStateBtn;
    public ImageView helpBtn;

    public interface NameInputCallback {
        void onConfirm(String name, boolean visible);

        void onCancel();
    }

    public NameInputDialog(Context context, String name, NameInputCallback callback) {
        super(context);
        this.context = context;
        this.initialName = name;
        this.callback = callback;
        // With this off, the back key does not close the dialog, so it closes only through the
        // confirm or cancel buttons.
        setCancelable(false);
    }

    /**
     * The name is passed on exactly as typed, with no trimming; only the blank check guards it.
     * Dismissal happens before the callback, so a callback that opens another dialog does not
     * stack on top of this one.
     */
    public final void confirmName() {
        String name = nameEdit.getText().toString();
        if (StringUtils2.isBlank(name)) {
            Toast.makeText(context.getApplicationContext(), "需要取个名字哦~", Toast.LENGTH_LONG).show();
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onConfirm(name, visible);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            confirmName();
        } else if (v == cancelButton) {
            // The dialog is dismissed before onCancel is invoked, in the same order as on confirm.
            dismiss();
            callback.onCancel();
        } else if (v == clearButton) {
            nameEdit.setText("");
        } else if (v == pswdStateBtn) {
            // Uses Boolean unboxing; visible is never set to null in this class.
            visible = !visible;
            pswdStateBtn.setSelected(visible);
        } else if (v == helpBtn) {
            ToastUtils.showWithDuration(context, context.getResources().getString(R.string.default_setting_hint), true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_input_dialog);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        LengthLimitInputFilter limitInputFilter = new LengthLimitInputFilter(nameEdit, getContext(), 3, 25);
        limitInputFilter.setShowToast(false);
        limitInputFilter.setFilterRegex("[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9],.\\-_!@#$%&*《》()（）]");
        nameEdit.setFilters(new InputFilter[]{limitInputFilter});
        clearButton = findViewById(R.id.clear_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        pswdStateBtn = (ImageView) findViewById(R.id.pswd_state_btn);
        helpBtn = (ImageView) findViewById(R.id.password_btn);
        // Syncs the toggle's look with the initial flag before any click can change it.
        pswdStateBtn.setSelected(visible);

        clearButton.setOnClickListener(this);
        pswdStateBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The prefilled name is fully selected, so the first keystroke replaces it instead of
        // appending to it.
        nameEdit.setText(initialName);
        nameEdit.selectAll();
    }
}
