/*
 * Builds a change-password screen whose submit button is enabled only while all three password
 * fields are valid. The fragment is the TextWatcher shared by all three fields, and it is also the
 * click listener and the HTTP callback. Each edit re-runs isInputValid and toggles the button.
 * Submitting checks that the new and confirm values match, replaces any pending
 * UpdatePasswordRequest and shows a loading dialog. onResult handles only the request still held
 * in changeRequest; on success it sets RESULT_OK and finishes the host activity.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.request.user.UpdatePasswordRequest;
import com.iflytek.uvoice.user.LoginDialog;

/**
 * 修改密码
 */
public class ChangePasswordFragment extends ActivityViewDelegate implements View.OnClickListener, TextWatcher, ResultCallback {

    /**
     * The request whose result is still wanted; onResult compares against this reference, so
     * replacing or clearing it makes older results be ignored.
     */
    public UpdatePasswordRequest changeRequest;
    public TextView accountLabel;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public View submitButton;
    public EditText oldPasswordInput;

    public ChangePasswordFragment(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View accountLoginView = LayoutInflater.from(activity).inflate(R.layout.frament_change_password, null);
        accountLabel = accountLoginView.findViewById(R.id.account_label);
        oldPasswordInput = accountLoginView.findViewById(R.id.old_password_input);
        newPasswordInput = accountLoginView.findViewById(R.id.new_password_input);
        confirmPasswordInput = accountLoginView.findViewById(R.id.confirm_password_input);
        submitButton = accountLoginView.findViewById(R.id.submit_button);
        // The button starts disabled, and afterTextChanged is the only place that enables it and
        // attaches the click listener.
        submitButton.setClickable(false);
        // All three fields share one watcher, so an edit in any of them re-checks all three
        // together.
        oldPasswordInput.addTextChangedListener(this);
        newPasswordInput.addTextChangedListener(this);
        confirmPasswordInput.addTextChangedListener(this);
        LoginDialog.applyInputFilter(activity, oldPasswordInput);
        LoginDialog.applyInputFilter(activity, newPasswordInput);
        LoginDialog.applyInputFilter(activity, confirmPasswordInput);
        // The account label shows the phone number held by UserAccountManager, not the user id.
        accountLabel.setText(String.format("账号：%s", UserAccountManager.getInstance().getValidPhone()));
        return accountLoginView;
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.title_change_password);
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Cancels and forgets the pending request; does nothing when none exists, so it can be called
     * before every new submit.
     */
    public final void cancelRequest() {
        if (changeRequest != null) {
            changeRequest.cancel();
            changeRequest = null;
        }
    }

    /**
     * Each field must be non-blank and at least six characters long; whether new and confirm match
     * is left to submit. For example "abc123", "abcdef", "abcdeg" passes here but is rejected in
     * submit.
     */
    public final boolean isInputValid() {
        String oldPass = oldPasswordInput.getText().toString();
        String newPass = newPasswordInput.getText().toString();
        String confirmPass = confirmPasswordInput.getText().toString();
        return !StringUtils2.isBlank(oldPass)
                && !StringUtils2.isBlank(newPass)
                && !StringUtils2.isBlank(confirmPass)
                && oldPass.length() >= 6
                && newPass.length() >= 6
                && confirmPass.length() >= 6;
    }

    public final void submit() {
        String oldPass = oldPasswordInput.getText().toString();
        String newPass = newPasswordInput.getText().toString();
        String confirmPass = confirmPasswordInput.getText().toString();
        // On a mismatch only a toast is shown; no request is sent and the button stays enabled for
        // another try.
        if (!newPass.equals(confirmPass)) {
            showToastResId(R.string.password_not_equals_confirm_password);
            return;
        }
        // Cancelling first means a second tap cannot leave two requests running, and only the
        // newest one is matched in onResult.
        cancelRequest();
        changeRequest = new UpdatePasswordRequest(this, oldPass, newPass);
        changeRequest.start(activity);
        // The loading dialog opened here is closed in onResult once the matching result arrives.
        showDialog(-1, false, 0);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestId) {

    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submit();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Valid input gives a blue, clickable button with this fragment as listener; invalid input
        // gives grey and removes the listener, so taps are dropped.
        if (isInputValid()) {
            submitButton.setBackgroundResource(R.drawable.shape_button_login_blue);
            submitButton.setClickable(true);
            submitButton.setOnClickListener(this);
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_button_login_gary);
            submitButton.setClickable(false);
            submitButton.setOnClickListener(null);
        }
    }

    @Override
    public void onResult(BaseHttpResult result, int state) {
        // Results from cancelled or replaced requests fail this identity check and are ignored
        // entirely.
        if (result.getHttpRequest() == changeRequest) {
            dismissDialog();
            // State 1 means the operation failed and state 2 means a network error; any other
            // state is read as a BaseResult whose own success flag decides.
            if (state == 1) {
                showToastResId(R.string.msg_operation_failed);
            } else if (state == 2) {
                showToastResId(R.string.msg_network_error);
            } else {
                BaseResult r = (BaseResult) result;
                if (r.requestSuccess()) {
                    // Success closes the screen with RESULT_OK so the caller can tell the change
                    // went through; a server rejection shows the server's message instead.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    showToastText(r.getMessage());
                }
            }
        }
    }
}
