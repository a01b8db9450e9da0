/*
 * Runs the phone registration screen: it validates the form, checks the verification code through
 * the account API, then registers the phone and confirms the login through VerifyCallback,
 * VerifyResultTask, LoginCallback and LoginResultTask. The confirmation answer lands in
 * httpListener. A successful login starts a network IP lookup that reports the IP with the user
 * id, saves the user, starts two service requests and finishes the activity with RESULT_OK. The
 * loading dialog is opened with request code 1, and cancelling that dialog cancels pendingRequest.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.iflytek.account.AccountApi;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.common.util.IpQueryHelper;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.view.PrivacyDialog;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.UserUpdateInfoRequest;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;
import com.iflytek.uvoice.http.request.user.UserRequestBase;
import com.iflytek.uvoice.http.result.user.User_loginResult;
import com.iflytek.uvoice.service.UVoiceService;

import java.util.HashMap;
import com.iflytek.uvoice.R;

public class RegisterPage extends PhoneVerifyPage {
    /**
     * thirdLoginType is only logged, as the login_re parameter of the page-open event; accountType
     * is "1" here and "2" in ResetPasswordPage.
     */
    public RegisterPage(AnimationActivity activity, int thirdLoginType) {
        super(activity);
        accountType = "1";
        HashMap<String, String> params = new HashMap<>(5);
        params.put("login_re", String.valueOf(thirdLoginType));
        SunflowerHelper.logEventWithParams(activity, "0901000_06", params);
    }

    @Override
    public void initSubViews() {
        // Sets the register hints and button label, then builds the agreement text that goes with
        // the checkbox submitRegister requires to be ticked.
        phoneInput.setHint(R.string.register_phone_hint);
        passwordInput.setHint(R.string.register_password_hint);
        submitButton.setText("注册");
        setupAgreement();
        DataCollector.reportEvent("A5400000", null);
    }

    @Override
    public void onSubmit() {
        submitRegister();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The cast assumes the dialog is a LoadingDialog; request code 1 is the one doRegister
        // opens with.
        LoadingDialog loadDialog = (LoadingDialog) dialog;
        if (loadDialog.getRequestCode() == 1) {
            cancelPendingRequest();
        }
    }

    @Override
    public CharSequence getTitle() {
        return "注册";
    }

    @Override
    public void onHide() {
        super.onHide();
        SunflowerHelper.endSession(activity, "0901000_07", "0901000_06");
        // clear() disposes the held subscriptions but keeps the composite usable, so addDisposable
        // can keep adding to it if the page is shown again; the null check covers a page that
        // never added one.
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onVerifyRequested(String phone) {
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int selectIndex) {
    }

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public final void cancelPendingRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    public final void cancelSendCodeRequest() {
        if (sendCodeRequest2 != null) {
            // Nulling the field after cancel makes a second call do nothing.
            sendCodeRequest2.cancel();
            sendCodeRequest2 = null;
        }
    }

    public final void setupAgreement() {
        String protocolContent =
                activity.getString(R.string.user_agreement_link_text) + "及" + activity.getString(R.string.privacy_policy_link_text)+"、\n"
                +"云雀账号《用户协议》及"+activity.getString(R.string.privacy_policy_link_text);
        // normalContent is a fixed 11-character prefix followed by protocolContent, so the span
        // offsets below count from the start of the prefix.
        String normalContent = "我已阅读并同意云雀声坊" + protocolContent;
        SpannableString spannableString = new SpannableString(normalContent);
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openUserAgreement(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Each link draws in the colour from resources, without underline;
                // Color.parseColor throws if that string is not a valid colour.
                ds.setColor(Color.parseColor(activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        };
        // Offsets are fixed character indexes into normalContent, and 11 is where protocolContent
        // begins, so editing the prefix or any resource string shifts the text under every span.
        spannableString.setSpan(userProtocolSpan, 11, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan spanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.goToPrivacy(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(spanPrivacy, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.goToAccountPrivacy(activity, "https://account.example/pass/rules/user.html", "云雀账号用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        };
        // Characters 32 to 36 lie inside the hard-coded account agreement text, so this span does
        // not move with the resource strings before it.
        spannableString.setSpan(userSpan, 32, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.goToAccountPrivacy(activity, "https://account.example/pass/rules/priv.html", "云雀账号隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        };
        // The last span runs from index 39 to the end, so it grows or shrinks with the repeated
        // privacy text.
        spannableString.setSpan(privacySpan, 39, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the ClickableSpans receive taps; the transparent highlight stops
        // a coloured box being drawn while a link is pressed.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        linkText.setHighlightColor(Color.TRANSPARENT);
        linkText.setText(spannableString);
    }

    /**
     * Called from httpListener after fetchSession has started; sets the login_success extra with
     * RESULT_OK, and finishing the activity ends the whole flow.
     */
    public final void onLoginSuccess(User_loginResult loginResult) {
        DataCollector.reportEvent("A5400001", null);
        DataCollector.reportEvent("A5000006", null);
        UserAccountManager.getInstance().saveUserInfo(activity,loginResult.userInfo);
        saveUserInfo(loginResult.userInfo);
        UVoiceService.startRequestUserExtInfo(activity);
        UVoiceService.startUpdateVirtualSpeakers(activity);

        Intent intent = new Intent();
        intent.putExtra("login_success", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }


    public final void saveUserInfo(UserInfo info) {
    }


    /**
     * Looks up the network IP, then passes it with the user id to sendVerifyCode. The failure path
     * still sends, with an empty IP. The activity finishes right after this, so the lookup and the
     * update are not tied to this page's onHide.
     */
    public final void fetchSession(String uid) {
                IpQueryHelper.queryNetIp().subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String ip) throws Exception {
                        sendVerifyCode(ip, uid);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //这里如果获取不到ip，就传一个空值给后台
                        sendVerifyCode("", uid);
                    }
                });
    }

    //提交注册
    public final void submitRegister() {
        // Checks run in this order, and a blank phone, code or password returns without a message;
        // only an unticked agreement box gets a toast.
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
        if (!agreeCheckBox.isChecked()) {
            showToastText("请勾选协议");
            return;
        }
        doRegister(phone, verifyCode, password);
    }

    public final void doRegister(String phone, String verifyCode, String password) {
        // msgId is the inherited id of the sent code; phone and password travel in VerifyCallback
        // to the later registration step.
        AccountApi.getInstance().checkRegisterPhoneCode(phone, verifyCode, msgId, new VerifyCallback(this, phone, password));
        // The dialog with request code 1 is closed by the result tasks or httpListener.
        showDialog(-1, true, 1);
    }

    public final void sendVerifyCode(String ip, String uid) {
        // Cancels and drops any earlier update request before replacing it.
        cancelSendCodeRequest();
        // The callback ignores the answer, so the outcome of the update changes nothing on screen.
        sendCodeRequest2 = new UserUpdateInfoRequest(ip, 1, uid, new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult result, int code) {
            }
        });
        sendCodeRequest2.start(activity);
    }

    /**
     * Shared state: LoginResultTask sets loginRequest and httpListener reads it, pendingRequest is
     * what cancelling the dialog aborts, and the other two are managed by the helpers above.
     */
    public io.reactivex.disposables.CompositeDisposable disposables;
    public UserUpdateInfoRequest sendCodeRequest2;
    public UserRequestBase pendingRequest;
    public LoginConfirmRequest loginRequest;

    /**
     * Receives the LoginConfirmRequest answer: rspCode 1 and 2 close the dialog with a
     * network-error or request-failed toast, and any other code is cast to User_loginResult.
     */
    public ResultCallback httpListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int rspCode) {
            if (rspCode == 1) {
                dismissDialog();
                String errorMessage = UVoiceApplication.getInstance().getString(R.string.music_network_error);
                showToastText(errorMessage);
                return;
            } else if (rspCode == 2) {
                dismissDialog();
                String errorMessage = UVoiceApplication.getInstance().getString(R.string.music_request_failed);
                showToastText(errorMessage);
                return;
            }
            User_loginResult loginResult = (User_loginResult) result;
            if (loginResult.requestSuccess()) {
                if (loginRequest != null) {
                    // Replaces the user's session with the confirmed one before onLoginSuccess
                    // saves the user.
                    loginResult.userInfo.session = loginRequest.dripSession;
                }
                // Started before onLoginSuccess finishes the activity.
                fetchSession(loginResult.userInfo.id);
                onLoginSuccess(loginResult);
            } else {
                // For this status a PrivacyDialog is shown and the loading dialog is left open.
                if ("400041".equals(loginResult.status)) {
                    new PrivacyDialog(activity).show();
                    return;
                }
                dismissDialog();
                // An answer that could not be parsed carries no message.
                String text = UVoiceApplication.getInstance().getString(R.string.login_failed_text);
                if (loginResult.getMessage() != null) text = loginResult.getMessage();
                showToastText(text);
            }
        }
    };
}
