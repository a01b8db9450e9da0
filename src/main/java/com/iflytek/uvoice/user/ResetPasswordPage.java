/*
 * Runs the reset-password screen on the same form as registration, without the agreement box.
 * Submitting checks the code with the account API, reads pukey and rcode from its data and submits
 * the new password with them; success returns RESULT_OK and finishes the activity. Each account
 * callback posts its work on the send-code button, so dialog and toast changes run on the main
 * thread. The loading dialog uses request code 1, which onCancel matches to cancel resetRequest.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.http.request.user.UserRequestBaseStub;

import org.json.JSONException;
import org.json.JSONObject;
import com.iflytek.uvoice.R;

public class ResetPasswordPage extends PhoneVerifyPage {
    public ResetPasswordPage(AnimationActivity activity) {
        super(activity);
        accountType = "2";
    }

    @Override
    public void initSubViews() {
        phoneInput.setHint(R.string.reset_phone_hint);
        passwordInput.setHint(R.string.reset_password_hint);
        submitButton.setText("确定");
        // The agreement box is hidden, and submitReset does not look at it.
        agreeCheckBox.setVisibility(View.GONE);
    }

    @Override
    public void onSubmit() {
        submitReset();
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LoadingDialog loadDialog = (LoadingDialog) dialog;
        // Only the dialog opened by doReset, with request code 1, cancels resetRequest, and only
        // when it is set.
        if (loadDialog.getRequestCode() == 1) {
            cancelRequest2();
        }
    }

    public final void cancelRequest2() {
        if (resetRequest != null) {
            resetRequest.cancel();
        }
    }

    @Override
    public void onVerifyRequested(String phone) {
    }

    @Override
    public CharSequence getTitle() {
        return "重置密码";
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int selectIndex) {
    }

    public UserRequestBaseStub resetRequest;

    public final void submitReset() {
        // A blank phone, code, password or msgId returns without any message.
        String phone = getPhone();
        if (StringUtils2.isBlank(phone)) {
            return;
        }
        String verifyCode = getVerifyCode();
        if (StringUtils2.isBlank(verifyCode)) {
            return;
        }
        String password = getPassword();
        if (StringUtils2.isBlank(password)) {
            return;
        }
        if (StringUtils2.isBlank(msgId)) {
            return;
        }
        doReset(phone, verifyCode, password);
    }

    public final void doReset(String phone, String verifyCode, String password) {
        // Two account calls run in sequence, the code check and then submitNewPassword with the
        // values it returns; the dialog stays open across both, and each outcome dismisses it.
        AccountApi.getInstance().checkResetPasswordCode(
                phone,
                verifyCode,
                msgId, new AccountCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable e) {
                        super.onError(errorCode, errorMsg, e);
                        sendCodeButton.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                showToastResId(R.string.music_network_error);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        sendCodeButton.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response == null) {
                                    dismissDialog();
                                    return;
                                }
                                if (!isSuccess(response)) {
                                    showToastText(response.getDesc());
                                    dismissDialog();
                                    return;
                                }
                                try {
                                    JSONObject object = new JSONObject(response.getData());
                                    // optString returns an empty string for a missing key, so an
                                    // answer without pukey or rcode still reaches
                                    // submitNewPassword.
                                    String pukey = object.optString("pukey");
                                    String rcode = object.optString("rcode");
                                    AccountApi.getInstance().submitNewPassword(rcode, password, pukey, new AccountCallback() {
                                        @Override
                                        public void onError(int errorCode, String errorMsg, Throwable e) {
                                            super.onError(errorCode, errorMsg, e);
                                            sendCodeButton.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissDialog();
                                                    showToastResId(R.string.music_network_error);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onSuccess(Response response) {
                                            // This response parameter shadows the outer one, so
                                            // inside the Runnable below response is the
                                            // password-submission answer.
                                            super.onSuccess(response);
                                            sendCodeButton.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Dismissed first, so a null answer, which shows
                                                    // nothing, still closes the dialog.
                                                    dismissDialog();
                                                    if (response == null) {
                                                        return;
                                                    }
                                                    if (!isSuccess(response)) {
                                                        showToastText(response.getDesc());
                                                        return;
                                                    }
                                                    finishReset();
                                                }
                                            });
                                        }
                                    });
                                } catch (JSONException e) {
                                    // Data that is not JSON is reported to the user as a network
                                    // error.
                                    e.printStackTrace();
                                    dismissDialog();
                                    showToastResId(R.string.music_network_error);
                                }
                            }
                        });
                    }
                });
        // Shown right after the call is issued, with request code 1 for onCancel.
        showDialog(-1, true, 1);
    }

    public final void finishReset() {
        // Unlike the register flow, the result carries no extras.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
