/*
 * Binds a phone number to a signed-in account, identified by the userid and session read from the
 * userData JSON. The user first requests an SMS code, which stores msgId and starts a 60-second
 * countdown on the resend button. Confirming then sends the phone, the code and msgId for
 * verification. On success, or once the user accepts the merge dialog and the merge request
 * succeeds, the activity finishes with RESULT_OK. msgId and rcode link the steps: confirm is
 * refused without msgId, and the merge sends the rcode kept from verification.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.uvoice.http.request.UserAccountMergeRequest;
import com.iflytek.uvoice.http.request.UserBindPhoneSendSmsRequest;
import com.iflytek.uvoice.http.request.UserBindPhoneVerifyCodeRequest;
import com.iflytek.uvoice.http.result.UserSendSmsResult;
import com.iflytek.uvoice.http.result.UserVerifyPhoneCodeResult;
import com.iflytek.uvoice.privacy.PrivacyStatistics;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import com.iflytek.uvoice.R;

/**
 * [手机号绑定] 绑定已有账号的手机号和验证码
 */
public class PhoneBindFragment extends ActivityViewDelegate implements View.OnClickListener {
    private TextView confirmButton, resendButton;
    private ImageView clearPhoneButton;

    private View dividerView1;
    private EditText phoneInput, codeInput;
    private JSONObject userData;
    private String loginType;
    /**
     * Set only when an SMS request succeeds and cleared when a new one starts; onConfirmClicked
     * refuses to go on without it.
     */
    private String msgId;
    /**
     * Filled from the verification reply and cleared before each verify request; requestMerge
     * sends it.
     */
    private String rcode;
    private String userId, session;
    /**
     * Created on the thread that builds the fragment; timer ticks post their UI updates through
     * it.
     */
    private final Handler handler = new Handler();
    /**
     * Each request is kept so that starting a new one of the same kind first goes through the
     * matching cancel method.
     */
    private UserBindPhoneVerifyCodeRequest verifyRequest;
    private UserBindPhoneSendSmsRequest sendSmsRequest;
    private UserAccountMergeRequest mergeRequest;

    /**
     * Receives the choice made in the merge dialog that verification opens.
     */
    private BindPhoneMergeDialog.MergeDialogListener callback = new BindPhoneMergeDialog.MergeDialogListener() {
        @Override
        public void onConfirm() {
            // Shows a loading dialog; the merge callback closes it with dismissDialog.
            showDialog(-1, false, 2);
            requestMerge();
        }

        @Override
        public void onCancel() {
            // Clearing the phone field also disables confirm through the text watcher.
            phoneInput.setText("");
            showToastText("请更换手机号");
        }

        @Override
        public void onClose() {
            showToastText("手机号绑定失败，登录失败");
        }
    };

    /**
     * Shared by both inputs. It recomputes the clear icon and enables confirm only while both
     * fields are non-empty. A field holding only spaces still enables it, so onConfirmClicked
     * trims and checks again.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            clearPhoneButton.setVisibility(phoneInput.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
            if (!phoneInput.getText().toString().isEmpty() && !codeInput.getText().toString().isEmpty()) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    };

    public PhoneBindFragment(AnimationActivity activity, JSONObject userData, String loginType) {
        super(activity);
        this.userData = userData;
        this.loginType = loginType;
        // Without userData both ids become empty strings, so confirm stops at the user id check
        // and validateAndFinish refuses to finish.
        if (userData != null) {
            // optString gives an empty string for a missing key, so neither userId nor session is
            // null.
            this.userId = userData.optString("userid", "");
            this.session = userData.optString("session");
        } else {
            this.userId = "";
            this.session = "";
        }
    }

    @Override
    public View createView() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_phone_bind, null);
        bindViews(dialogView);
        return dialogView;
    }

    /**
     * Any previous merge request is passed through once and the field is nulled, so it is not
     * handled twice.
     */
    private void cancelMergeRequest() {
        if (mergeRequest != null) {
            mergeRequest.j();
            mergeRequest = null;
        }
    }

    /**
     * Accepts only a trimmed input of exactly 11 characters; the characters themselves are not
     * checked. Any other input shows a toast and returns null, and each caller stops on that.
     */
    private String getPhoneNumber() {
        String input = phoneInput.getText().toString().trim();
        if (input == null || input.length() != 11) {
            showToastResId(R.string.phone_bind_success);
            return null;
        }
        return input;
    }

    @Override
    public void onClick(View clickEvent) {
        switch (clickEvent.getId()) {
            case R.id.clear_phone:
                phoneInput.setText("");
                break;
            case R.id.sendsmscode:
                onResendClicked();
                break;
            case R.id.loginbtn:
                onConfirmClicked();
                break;
        }
    }

    /**
     * Returns null with a toast when the trimmed code is blank; its length and content are not
     * checked.
     */
    public String getVerifyCode() {
        String input = codeInput.getText().toString().trim();
        if (StringUtils2.isBlank(input)) {
            showToastResId(R.string.phone_bind_failed);
            return null;
        }
        return input;
    }

    /**
     * Checks run in order: phone, code, user id, msgId. Each stops at the first failure with its
     * own toast. The phone is recorded with PrivacyStatistics only when all checks pass.
     */
    private void onConfirmClicked() {
        String phone = getPhoneNumber();
        if (StringUtils2.isBlank(phone)) {
            return;
        }
        String code = getVerifyCode();
        if (StringUtils2.isBlank(code)) {
            return;
        }

        if (StringUtils2.isBlank(userId)) {
            showToastText("UserId不合法");
            return;
        }

        if (StringUtils2.isBlank(msgId)) {
            showToastText("请获取验证码");
            return;
        }
        PrivacyStatistics.addRecordWithValue("user_phone", phone);
        requestVerifyCode(userId, phone, code, msgId);
        // The loading dialog opens just after the request starts; the verify callback closes it.
        showDialog(-1, false, 1);
    }

    /**
     * Runs on the timer thread, so the UI work is posted to handler. Starting from 60, the first
     * tick shows "60s" and the 61st tick sees 0 and resets the button, which also cancels the
     * timer.
     */
    private void updateCountdown() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0) {
                    resendButton.setText(String.format("%ss", String.valueOf(countdownSeconds)));
                    countdownSeconds--;
                } else if (countdownSeconds == 0) {
                    resetResendButton();
                }
            }
        });
    }

    /**
     * Reset to 60 by each startCountdown and lowered once per tick. It stays at 0 after the timer
     * is cancelled.
     */
    private int countdownSeconds = 60;

    private void bindViews(View dialogView) {
        confirmButton = (TextView) dialogView.findViewById(R.id.loginbtn);
        confirmButton.setOnClickListener(this);
        confirmButton.setText("确定");

        phoneInput = (EditText) dialogView.findViewById(R.id.caller_edit);
        phoneInput.addTextChangedListener(textWatcher);

        codeInput = (EditText) dialogView.findViewById(R.id.smscode_edit);
        ((LinearLayout) dialogView.findViewById(R.id.phone_register_agreement_part)).setVisibility(View.GONE);
        codeInput.addTextChangedListener(textWatcher);

        // Rows of the inflated layout that binding does not use are hidden.
        dividerView1 = dialogView.findViewById(R.id.ll_wxlogin);
        dividerView1.setVisibility(View.GONE);
        dialogView.findViewById(R.id.third_login_tip_layout).setVisibility(View.GONE);

        // 重新获取验证码按钮
        resendButton = (TextView) dialogView.findViewById(R.id.sendsmscode);
        resendButton.setOnClickListener(this);

        clearPhoneButton = (ImageView) dialogView.findViewById(R.id.clear_phone);
        clearPhoneButton.setOnClickListener(this);

        //导航栏
        TextView tvNavTitle = (TextView) dialogView.findViewById(R.id.bind_phone_tip);
        View homeButton = dialogView.findViewById(R.id.ll_third_login);
        tvNavTitle.setVisibility(View.VISIBLE);
        tvNavTitle.setText(activity.getString(R.string.phone_bind_nav_title));
        homeButton.setVisibility(View.GONE);
    }

    /**
     * Called when the count reaches 0. It cancels both the task and the timer so no more ticks are
     * posted; the null checks cover the case where no countdown has started.
     */
    private void resetResendButton() {
        resendButton.setText("重新获取");
        resendButton.setClickable(true);

        if (this.countdownTask != null) {
            this.countdownTask.cancel();
        }
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
    }

    private Timer countdownTimer;
    private TimerTask countdownTask;

    private void onResendClicked() {
        String phoneInput = getPhoneNumber();
        if (phoneInput == null) {
            return;
        }
        requestSmsCode(userId, phoneInput);
    }

    private void requestSmsCode(String userId, String phone) {
        // The earlier SMS request is dropped and msgId is cleared first, so confirm stays blocked
        // until this request succeeds.
        cancelSendSmsRequest();
        msgId = null;
        sendSmsRequest = new UserBindPhoneSendSmsRequest(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult httpResult, int code) {
                // Codes 1 and 2 each show their own error toast; any other code reads the reply as
                // a UserSendSmsResult.
                if (code == 1) {
                    showToastResId(R.string.music_network_error);
                } else if (code == 2) {
                    showToastResId(R.string.music_request_failed);
                } else {
                    UserSendSmsResult result = (UserSendSmsResult) httpResult;
                    if (result.requestSuccess()) {
                        msgId = result.msgid;
                        showToastResId(R.string.phone_bind_code_sent);
                        // The countdown starts only on success, so a failed send leaves the resend
                        // button clickable.
                        startCountdown();
                    } else {
                        showToastText(result.getMessage());
                    }
                }
            }
        }, userId, phone, session);
        sendSmsRequest.start(activity);
    }

    private void cancelSendSmsRequest() {
        if (sendSmsRequest != null) {
            sendSmsRequest.j();
            sendSmsRequest = null;
        }
    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        // Clearing the code disables confirm through the text watcher, and resend is blocked until
        // the count ends.
        codeInput.setText("");
        resendButton.setClickable(false);
        countdownSeconds = 60;

        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                updateCountdown();
            }
        };
        // Ticks every 1000 ms, starting at once; each tick posts one step of updateCountdown.
        countdownTimer.schedule(countdownTask, 0, 1000);

    }

    private void requestVerifyCode(final String userId, final String phone, final String verifyCode, final String sms_id) {
        cancelVerifyRequest();
        // Cleared so that the success branch can set it. A success reply that finds rcode already
        // set does nothing, so the activity is not finished twice.
        rcode = null;
        verifyRequest = new UserBindPhoneVerifyCodeRequest(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult httpResult, int code) {
                // Closes the loading dialog from onConfirmClicked whatever the outcome.
                dismissDialog();
                if (code == 1) {
                    showToastResId(R.string.music_network_error);
                } else if (code == 2) {
                    showToastResId(R.string.music_request_failed);
                } else {
                    UserVerifyPhoneCodeResult result = (UserVerifyPhoneCodeResult) httpResult;
                    if (result != null && result.requestSuccess()) {
                        if (StringUtils2.isBlank(rcode)) {
                            rcode = result.rcode;
                            showToastText("登录成功，账号信息已同步");
                            validateAndFinish();
                        }
                    } else if (result != null && "405001".equals(result.status) && StringUtils2.isNotBlank(result.rcode)) {
                        rcode = result.rcode;
                        BindPhoneMergeDialog dialog = new BindPhoneMergeDialog(activity, callback);
                        dialog.initViews();
                        dialog.setTitleText("该手机号已存在");
                        dialog.setMessageText("是否绑定该手机号和微信号的账号信息");
                        dialog.setHintText("账号信息：账号下的作品、草稿、会员、语音包、次数包、声币、消费记录，以及私人主播或形象");
                        String str = "我已阅读并理解" + "《账号绑定规则》";
                        SpannableString protocol_ss = new SpannableString(str);
                        // The clickable span runs from the opening bracket through the closing
                        // one. Its end index is the closing bracket's index plus one because the
                        // end is exclusive. The span is drawn underlined in the link colour.
                        protocol_ss.setSpan(new ClickableSpan() {
                                                @Override
                                                public void onClick(@NonNull View widget) {
                                                    ProtocolHelper.goToAccountPrivacy(activity, "https://voice.example/info/account-combind.html", "账号绑定规则");
                                                }

                                                @Override
                                                public void updateDrawState(@NonNull TextPaint ds) {
                                                    super.updateDrawState(ds);
                                                    ds.setColor(Color.parseColor(activity.getString(R.string.link_text_color)));
                                                    ds.setUnderlineText(true);
                                                }
                                            }, str.indexOf("《"), str.indexOf("》") + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dialog.setClause(true, protocol_ss);
                        dialog.show();
                    } else {
                        // A null result or any other status shows the server message, or a fixed
                        // failure text when there is no result.
                        showToastText(result != null ? result.getMessage() : "手机号绑定失败");
                    }
                }
            }

        }, userId, phone, verifyCode, sms_id, session);
        verifyRequest.start(activity);
    }

    private void cancelVerifyRequest() {
        if (verifyRequest != null) {
            verifyRequest.j();
            verifyRequest = null;
        }
    }

    /**
     * Guards finishWithResult, which reads userData.
     */
    private void validateAndFinish() {
        if (userData == null) {
            showToastText("账号数据为空，失败");
            return;
        }
        finishWithResult();
    }

    /**
     * The result intent carries the session, the "loginid" value as thirdId, the login type and
     * the phone read again through getPhoneNumber.
     */
    private void finishWithResult() {
        String loginId = userData.optString("loginid", "");
        Intent result = new Intent();
        result.putExtra("session", session);
        result.putExtra("thirdId", loginId);
        result.putExtra("type", loginType);
        result.putExtra("phone", getPhoneNumber());
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * Merges using the rcode kept from verification and the session.
     */
    private void requestMerge() {
        cancelMergeRequest();
        mergeRequest = new UserAccountMergeRequest(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult httpResult, int code) {
                dismissDialog();
                if (code == 1) {
                    showToastResId(R.string.music_network_error);
                } else if (code == 2) {
                    showToastResId(R.string.music_request_failed);
                } else {
                    BaseResult result = (BaseResult) httpResult;
                    if (result.requestSuccess()) {
                        showToastText("账号合并成功");
                        validateAndFinish();
                    } else {
                        String str = result.getMessage();
                        // Status 405700 replaces the server message with a fixed text; any other
                        // failure shows the server message.
                        if ("405700".equals(result.status)) {
                            str = "合并失败，该手机号已被其他账号绑定";
                        }
                        showToastText(str);
                    }
                }
            }
        }, rcode, session);
        mergeRequest.start(activity);
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.phone_bind_title);
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int which) {

    }

}
