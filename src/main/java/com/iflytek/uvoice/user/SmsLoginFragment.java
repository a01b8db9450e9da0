/*
 * Phone-number and SMS-code screen that either signs a user in or, when the launch argument
 * selects type 9 or 10, binds a phone number to the current account. Sending a code stores the
 * returned msgId and starts a 60-second countdown on the button. The countdown is driven by a
 * Timer whose ticks are posted to handler4. Login checks the code with AccountApi using that
 * msgId, confirms the returned session through LoginConfirmRequest, sends the user's IP with a
 * follow-up update request, and finishes the host with RESULT_OK. The bind path sends
 * BindPhoneRequest instead and saves the returned user directly. WeChat and Huawei sign-in are
 * optional alternatives gated by the same agreement checkbox as the login button, and onDestroy
 * cancels outstanding requests, the timer and pending posted ticks.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.common.util.IpQueryHelper;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.view.PrivacyDialog;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.http.request.UserUpdateInfoRequest;
import com.iflytek.uvoice.http.request.user.BindPhoneRequest;
import com.iflytek.uvoice.http.request.user.EmptyUserRequest;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;
import com.iflytek.uvoice.http.request.user.PlaceholderUserRequest;
import com.iflytek.uvoice.http.request.user.UserPayRequest;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.user.User_loginResult;
import com.iflytek.uvoice.login.WeChatInstallPrompt;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.utils.UrlHelper;
import com.iflytek.uvoice.utils.UserSessionHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class SmsLoginFragment extends BaseMvpFragment implements View.OnClickListener {


    private TextView              sendCodeButton;
    private EditText              codeInput;
    /**
     * Seconds left on the resend countdown. startCountdown resets it to 60, and each tick shows it
     * and then decrements it, so the button reads 60s down to 1s. stopCountdown runs on the tick
     * that finds 0.
     */
    private int                   countdownSeconds = 60;
    /**
     * The task and its Timer are replaced on every startCountdown. stopCountdown and onDestroy
     * cancel them.
     */
    private TimerTask             countdownTask;
    private Timer                 countdownTimer;
    /**
     * Bound to the looper of the thread that constructs the fragment. Timer ticks arrive on the
     * Timer's own background thread, so runCountdown posts each tick here before touching
     * sendCodeButton. onDestroy removes every pending post.
     */
    private final Handler         handler4 = new Handler();

    private EditText              phoneInput;
    /**
     * Confirmation request started after the code check succeeds. loginCallback copies its
     * dripSession, so it stays set until cancelLoginRequest clears it at the start of the next
     * login attempt or on destroy.
     */
    private LoginConfirmRequest   loginRequest;
    private PlaceholderUserRequest pendingRequest;
    private ImageView             clearPhoneView;
    private TextView agreementText;
    private View              huaweiButton;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private CheckBox agreeCheckBox;
    private String                 msgId; // 验证码发送成功返回的msgid
    private LoginReceiver          receiver;
    /**
     * Launch type taken from the "fromtype" argument. Types 9 and 10 switch the screen to phone
     * binding with different texts; any other value is ordinary login. It is also reported with
     * the page event and passed to UserSessionHelper.
     */
    private int                    loginType;
    private UserUpdateInfoRequest  bindRequest;
    private EmptyUserRequest       sendCodeRequest;
    private BindPhoneRequest       bindPhoneRequest;
    /**
     * Polling request stopped and cleared by cancelPayCallbackRequest, which every payCallback
     * outcome and onDestroy call.
     */
    private UserPayRequest               payRequest2;
    private View                   wechatButton;
    private TextView                       submitButton;
    /**
     * Host supplied at construction; in this code it is used only to show PrivacyDialog when login
     * returns status 400041.
     */
    private AnimationActivity  hostActivity2;

    public SmsLoginFragment(AnimationActivity hostActivity) {
        this.hostActivity2 = hostActivity;
    }

    @Override
    public String getPageName() {
        // Types 9 and 10 each get their own page title; every other type, including the default 0,
        // gets an empty string.
        if (loginType == 9) {
            return "绑定手机号";
        }
        if (loginType == 10) {
            return "分享验证";
        }
        return "";
    }

    @Override
    public void initArguments(Bundle arg) {
        // Missing arguments leave loginType at 0, which takes the plain login path everywhere.
        if (arg != null) {
            loginType = arg.getInt("fromtype");
        }
    }

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // The composite is created lazily on the first add. onDestroy clears it, disposing
        // everything added through this method.
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 绑定手机
     */
    private void bindPhoneNumber(String phoneNumber, String smsCode) {
        // Any bind still held is cancelled and replaced, so at most one bind request is kept and
        // the dialog's cancel listener always targets the current one.
        cancelBindPhoneRequest();

        bindPhoneRequest = new BindPhoneRequest(phoneNumber, smsCode, bindPhoneCallback);
        bindPhoneRequest.start(getContext());

        // Cancelling the progress dialog cancels and clears the request. bindPhoneCallback
        // dismisses the dialog on every outcome.
        showProgressDialog("绑定中...",new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelBindPhoneRequest();
            }
        });

    }

    private void cancelBindPhoneRequest() {
        if (bindPhoneRequest != null) {
            bindPhoneRequest.cancel();
            bindPhoneRequest = null;
        }
    }

    private ResultCallback bindPhoneCallback = new ResultCallback() {

        @Override
        public void onResult(BaseHttpResult baseResult, int offset) {
            dismissProgressDialog();

            // offset is the failure kind: 1 means no network, 2 means a timeout, and anything else
            // carries a parsed User_loginResult. Its requestSuccess decides between saving the
            // user and showing the server message.
            if (offset == 1) {
                showToast(R.string.error_network_unavailable);
            } else if (offset == 2) {
                showToast(R.string.error_network_timeout);
            } else {
                User_loginResult result = (User_loginResult) baseResult;
                if (result.requestSuccess()) {
                    showToast(R.string.bind_phone_success);
                    saveUserAndFinish(result.userInfo);
                } else {
                    showToastText(result.getMessage());
                }
            }

        }
    };

    /**
     * 登录切换结束
     *
     * @param userInfo 新的登录数据
     */
    private void saveUserAndFinish(UserInfo userInfo) {
        // The bind path saves the returned user through UserAccountManager itself, unlike
        // finishWithUserInfo. setResult precedes finish so the caller receives RESULT_OK.
        UserAccountManager.getInstance().saveUserInfo(hostActivity, userInfo);
        hostActivity.setResult(Activity.RESULT_OK);
        hostActivity.finish();
    }



    protected void cancelLoginRequest() {
        // Clearing the field also makes loginCallback skip copying dripSession if a late result
        // still arrives.
        if (loginRequest != null) {
            loginRequest.cancel();
            loginRequest = null;
        }
    }

    private void cancelPayCallbackRequest() {
        if (payRequest2 != null) {
            payRequest2.stopPolling();
            payRequest2 = null;
        }
    }

    private void cancelCheckRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    protected void cancelSendCodeRequest() {
        if (sendCodeRequest != null) {
            sendCodeRequest.cancel();
        }
    }

    private void cancelSmsRequest() {
        if (bindRequest != null) {
            bindRequest.cancel();
            bindRequest = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog's request code picks what to cancel: 0 cancels the login confirmation and 1
        // the SMS code request; other codes cancel nothing.
        LoadingDialog loadingDialogFragment = (LoadingDialog) dialog;
        switch (loadingDialogFragment.getRequestCode()) {
            case 0:
                cancelLoginRequest();
                break;
            case 1:
                cancelSendCodeRequest();
                break;
        }
    }

    /**
     * 检查协议
     */
    private boolean isAgreementUnchecked() {
        // Returns true after showing the prompt when the box is unchecked, so callers just return.
        // The login, WeChat and Huawei buttons all go through this check.
        if (!agreeCheckBox.isChecked()) {
            showToastText("请先阅读并同意相关协议");
            return true;
        }
        return false;
    }

    /**
     * 获取用户输入的手机号
     */
    private String getValidatedPhone() {
        // Trimmed input must be exactly 11 characters; a 10- or 12-character entry shows the
        // empty-phone hint and returns null. Only the length is checked, not whether the
        // characters are digits.
        String rawPhone = phoneInput.getText().toString().trim();
        if (rawPhone == null || rawPhone.length() != 11) {
            showToast(R.string.empty_phone_hint);
            return null;
        }
        return rawPhone;
    }

    /**
     * 获取用户输入的验证码
     */
    protected String getValidatedCode() {
        String rawCode = codeInput.getText().toString().trim();
        // A blank or whitespace-only code returns null after the hint; any non-blank length is
        // accepted.
        if (StringUtils2.isBlank(rawCode)) {
            showToast(R.string.verification_code_hint);
            return null;
        }
        return rawCode;
    }

    /**
     * 触发点击用户协议
     */
    private void openUserAgreement() {
        // A server-configured agreement URL wins when present and non-blank; otherwise the bundled
        // resource URL is used. Version parameters are appended before the page opens in
        // CommonH5Activity.
        AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
        String agreementUrl = hostActivity.getString(R.string.user_agreement_url);
        if (configResult != null && StringUtils2.isNotBlank(configResult.agreement_url)) {
            agreementUrl = configResult.agreement_url;
        }
        Intent intent = new Intent(hostActivity, CommonH5Activity.class);
        intent.putExtra("link_url", UrlHelper.appendVersionParams(agreementUrl, hostActivity));
        intent.putExtra("title", hostActivity.getString(R.string.user_agreement_title));
        startActivity(intent);
    }

    /**
     * 计时跑
     */
    private void runCountdown() {
        // Called from the Timer thread; posting moves the UI work onto handler4's thread. With
        // countdownSeconds at 3, the ticks show 3s, 2s and 1s, and the next tick finds 0 and calls
        // stopCountdown.
        handler4.post(new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0) {
                    sendCodeButton.setText(String.format("%ss", String.valueOf(countdownSeconds)));
                    --countdownSeconds;
                } else if (countdownSeconds == 0) {
                    stopCountdown();
                }
            }
        });
    }

    private void setupAgreementText() {
        // The clickable ranges below are fixed character offsets into this text. The prefix added
        // before rule is 11 characters, so the first span starts right after it. The later offsets
        // also depend on the lengths of the resource strings, so changing any of these texts
        // shifts which words are clickable.
        String rule = getContext().getString(R.string.login_agreement_rule) + "及" + getContext().getString(R.string.yunpingtai)
                + "、\n星语账号《用户协议》及" + getString(R.string.yunpingtai) + "\n未注册的手机号登录后将自动创建星语账号";
        String s = "我已阅读并同意星语配音" + rule;

        // 创建SpannableString
        SpannableString spannableString = new SpannableString(s);

        // Offsets 11 to 19 open the user agreement through ProtocolHelper, drawn in fixed blue
        // without underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openUserAgreement((AnimationActivity) hostActivity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 修改颜色
                ds.setColor(Color.parseColor("#57a4f2"));  // 蓝色
                // 取消下划线
                ds.setUnderlineText(false);
            }
        }, 11, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Offsets 20 to 26 open the privacy page, styled like the first span.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.goToPrivacy((AnimationActivity) hostActivity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 修改颜色
                ds.setColor(Color.parseColor("#57a4f2"));  // 蓝色
                // 取消下划线
                ds.setUnderlineText(false);
            }
        }, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Offsets 32 to 38 open the account user agreement. This span and the next take their
        // colour from the text_yellow resource instead of the fixed blue.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 用户协议点击处理
                ProtocolHelper.goToAccountPrivacy((AnimationActivity) hostActivity,"https://account.example/pass/rules/user.html","星语账号用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 修改颜色
                ds.setColor(Color.parseColor(getContext().getString(R.string.text_yellow)));
                // 取消下划线
                ds.setUnderlineText(false);
            }
        }, 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Offsets 39 to 45 open the account privacy policy.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 隐私政策点击处理
                ProtocolHelper.goToAccountPrivacy((AnimationActivity) hostActivity,"https://account.example/pass/rules/priv.html","星语账号隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 修改颜色
                ds.setColor(Color.parseColor(getContext().getString(R.string.text_yellow)));
                // 取消下划线
                ds.setUnderlineText(false);
            }
        }, 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置TextView
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just above, is what lets the spans receive taps. The transparent
        // highlight hides the pressed-state background on a tapped span.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setText(spannableString);
    }



    private void requestLogin(String phone, String veriCode) {
        // A code must have been sent successfully first. msgId is set only in requestVerifyCode's
        // success path, and the check request needs it.
        if (TextUtils.isEmpty(msgId)) {
            showToastText("请获取验证码");
            return;
        }
        cancelLoginRequest();

        int actionType = 1;
        // The account service checks the code. On success, the response data JSON supplies session
        // and loginid, which start LoginConfirmRequest with loginCallback. Both callbacks do their
        // UI work on the main thread, and a parse failure shows the retry toast instead of
        // starting the confirmation.
        AccountApi.getInstance().checkLoginPhoneCodeDefault(phone, veriCode, msgId, new AccountCallback() {
            @Override
            public void onError(int code, String message, Throwable throwable) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        String errorMessage = UVoiceApplication.getInstance().getString(R.string.error_network_unavailable);
                        showToastText(errorMessage);
                    }
                });
            }

            @Override
            public void onSuccess(Response response) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (response == null) {
                            return;
                        }
                        if (!isSuccess(response)) {
                            showToastText(response.getDesc());
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.getData());
                            String sessionId = jsonObject.optString("session");
                            String loginId = jsonObject.optString("loginid", "");
                            loginRequest = new LoginConfirmRequest(loginCallback, sessionId, actionType, phone, loginId);
                            loginRequest.start(hostActivity);
                        } catch (Exception e ){
                            showToastText("登录失败，重试一下吧~");
                        }
                    }
                });

            }
        });
        onStateChanged(true, -1, 0);

    }

    private ResultCallback loginCallback = new ResultCallback() {

        @Override
        public void onResult(BaseHttpResult baseResult, int offset) {
            dismissLoading();

            // Same offset convention as bindPhoneCallback: 1 is no network, 2 is a timeout, and
            // anything else is a parsed result.
            if (offset == 1) {
                String errorMessage = UVoiceApplication.getInstance().getString(R.string.error_network_unavailable);
                showToastText(errorMessage);
            } else if (offset == 2) {
                String errorMessage = UVoiceApplication.getInstance().getString(R.string.error_network_timeout);
                showToastText(errorMessage);
            } else {
                User_loginResult result = (User_loginResult) baseResult;
                if (result.requestSuccess()) {
                    if (loginRequest != null) {
                        // The returned user gets the session held on the confirmation request
                        // before it is passed on.
                        result.userInfo.session = loginRequest.dripSession;
                    }

                    // Starts the IP query and the update in the background; the host is finished
                    // right away without waiting for them.
                    loadUserSession(result.userInfo.id);
                    HashMap<String, String> map = new HashMap<String, String>(5);
                    map.put("login_re", String.valueOf(loginType));
                    finishWithUserInfo(result.userInfo);
                } else if ("400041".equals(result.status)) {
                    new PrivacyDialog(hostActivity2).show();
                } else {
                    // An answer that could not be parsed carries no message.
                    String text = UVoiceApplication.getInstance().getString(R.string.login_failed_text);
                    if (result.getMessage() != null) text = result.getMessage();
                    showToastText(text);
                }
            }
        }
    };

    protected void finishWithUserInfo(UserInfo userInfo) {
        hostActivity.setResult(Activity.RESULT_OK);
        // UserSessionHelper receives loginType along with the user. The result is set before
        // finish so the caller sees RESULT_OK.
        UserSessionHelper.onUserInfoUpdated(hostActivity, loginType, userInfo);
        hostActivity.finish();
    }


    private void bindThirdPartyAccount(String userName, String loginId) {
        // A previous update request is cancelled and replaced. The new request's callback ignores
        // its result, so a failed update is silent.
        cancelSmsRequest();
        bindRequest = new UserUpdateInfoRequest(userName, 0, loginId, new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult result, int actionType) {

            }
        });
        bindRequest.start(UVoiceApplication.getInstance());
    }

    private void loadUserSession(final String newUserId) {
        // If the IP query fails, an empty string is sent instead, so the update request still goes
        // out. The host finishes right after this, so the query and the update are not tied to
        // this screen's destroy.
        IpQueryHelper.queryNetIp().subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                bindThirdPartyAccount(s, newUserId);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                bindThirdPartyAccount("", newUserId);
            }
        });
    }

    private void submitForm() {
        // Phone and code are validated in turn, each showing its own hint. Only then is the phone
        // recorded with PrivacyStatistics and the flow chosen: types 9 and 10 bind, and any other
        // type logs in.
        String phoneNum = getValidatedPhone();
        if (StringUtils2.isBlank(phoneNum)) {
            return;
        }
        String code = getValidatedCode();
        if (StringUtils2.isBlank(code)) {
            return;
        }
        PrivacyStatistics.addRecordWithValue("user_phone", phoneNum);
        if (loginType == 9 || loginType == 10) {
            bindPhoneNumber(phoneNum, code);

        }else{
            requestLogin(phoneNum, code);
        }


    }



    private void stopCountdown() {
        // Restores the resend label and clickability, then cancels the task and timer. It also
        // works when no countdown was started, since both references are null-checked.
        sendCodeButton.setText("重新获取");
        sendCodeButton.setClickable(true);
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    private void requestSmsCode() {
        // Phone and agreement are checked here rather than in onClick. The countdown starts later,
        // only in the send callback's success path.
        String rawPhone = getValidatedPhone();
        if (rawPhone == null) {
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            showToastText("请先阅读并同意相关协议");
            return;
        }


        requestVerifyCode(rawPhone);
        // onSmsSent is an empty overridable hook, called right after the request is issued and
        // before any response.
        onSmsSent(rawPhone);
    }
    private void startCountdown() {
        // Clearing the code field also disables the submit button through inputWatcher. An earlier
        // timer is cancelled before the new one starts, so only one countdown ticks. The first
        // tick fires immediately (delay 0), then every 1000 ms.
        codeInput.setText("");
        sendCodeButton.setClickable(false);
        countdownSeconds = 60;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                runCountdown();
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    protected void onSmsSent(String phoneNumber) {
    }


    private void requestVerifyCode(String phone) {
        // On success, the data JSON's msgid is stored for requestLogin, the success toast shows
        // and the countdown starts; a parse error shows the retry toast without starting it. A
        // null or unsuccessful response shows its description or a fallback, and resets the button
        // through stopCountdown.
        AccountApi.getInstance().sendLoginPhoneCode(phone, 300, new AccountCallback() {
            @Override
            public void onError(int code, String message, Throwable throwable) {
                super.onError(code, message, throwable);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        String errorMessage = "验证码获取失败，请重试";
                        showToastText(errorMessage);
                    }
                });
            }

            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (response != null && isSuccess(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getData());
                                msgId = jsonObject.optString("msgid");
                            } catch (JSONException e) {
                                showToastText("验证码获取失败，请重试");
                                return;
                            }
                            showToast(R.string.verification_code_send_success);
                            startCountdown();
                        } else {
                            String errorMessage = response != null ? response.getDesc() : "验证码发送失败";
                            showToastText(errorMessage);
                            stopCountdown();
                        }
                    }
                });
            }
        });
        onStateChanged(true, -1, 2);
    }


    /**
     * 华为登录
     */
    private void startHuaweiLogin() {
        //1、使用HuaweiIdAuthParams设置登录所需的参数。
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams();
        //2、使用HuaweiIdAuthParams初始化HuaweiIdAuthService，获取登录Intent。
        Intent intent = HuaweiIdAuthManager.getService(getActivity(), authParams).getSignInIntent();
        // The sign-in intent asks for an authorization code; its result comes back to this
        // fragment under request code 8888.
        startActivityForResult(intent, 8888);
    }

    /**
     * 掉取微信登录
     */
    private void startWechatLogin() {
        // The app id comes from resources and is registered before use. A missing WeChat app, or
        // one reporting an API level below the required threshold, gets an install or update
        // dialog and nothing is sent.
        String appId =  this.hostActivity.getResources().getString(R.string.wechat_appID);
        IWXAPI api = WXAPIFactory.createWXAPI(this.hostActivity, appId, true);
        // 将应用的appId注册到微信
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            WeChatInstallPrompt.showWeChatInstallDialog(this.hostActivity, this.hostActivity.getString(R.string.uninstall_wechat));
            return;
        }
        if (api.getWXAppSupportAPI() < 570425345) {
            WeChatInstallPrompt.showWeChatInstallDialog(this.hostActivity, this.hostActivity.getString(R.string.update_wechat));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the userinfo scope. The state string is sent exactly as given.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        api.sendReq(req);

        DataCollector.reportEvent("A5000001", null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Both text fields share inputWatcher, so the submit button tracks the two fields
        // together.
        submitButton = view.findViewById(R.id.login_button);
        submitButton.setOnClickListener(this);

        // 手机号
        phoneInput = (EditText) view.findViewById(R.id.phone_edit);
        phoneInput.addTextChangedListener(inputWatcher);

        // 验证码
        codeInput = (EditText) view.findViewById(R.id.edt_validate_code);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
        codeInput.addTextChangedListener(inputWatcher);

        // 微信登录
        wechatButton = view.findViewById(R.id.login_wechat);
        View secondLineSpace = view.findViewById(R.id.second_line_space);
        // WeChat is shown only when the use_wechat resource equals "1"; otherwise its button and
        // the spacer are hidden.
        if ("1".equals(getString(R.string.use_wechat))) {    // 可以显示微信sdk
            wechatButton.setVisibility(View.VISIBLE);
            wechatButton.setOnClickListener(this);
        } else {
            wechatButton.setVisibility(View.GONE);
            secondLineSpace.setVisibility(View.GONE);
        }
        // The Huawei button is made visible and clickable only for one app channel, so its field
        // stays null elsewhere.
        if ("10010036".equals(AppFlags.appChannel)) {
            huaweiButton = view.findViewById(R.id.login_huawei);
            huaweiButton.setOnClickListener(this);
            huaweiButton.setVisibility(View.VISIBLE);
        }
        sendCodeButton = (TextView) view.findViewById(R.id.get_validate_code);
        sendCodeButton.setOnClickListener(this);
        clearPhoneView = (ImageView) view.findViewById(R.id.clear_phone_imageview);
        clearPhoneView.setOnClickListener(this);
        
        // 设置协议文本中的可点击部分
        agreementText = (TextView) view.findViewById(R.id.agreement_text);
        setupAgreementText();
        // The whole text view is also clickable and opens the agreement page through
        // openUserAgreement.
        agreementText.setOnClickListener(this);

        TextView alertDescription = (TextView)view.findViewById(R.id.alert_description);
        View otherLoginType = view.findViewById(R.id.other_login_type);
        Log.d("SmsLoginFragment", "onViewCreated: " + loginType);
        // loginType must already be set from initArguments by this point. Types 9 and 10 hide the
        // other login options and the agreement text and relabel the submit button; type 10 also
        // replaces the description text.
        if (loginType == 9) {
            alertDescription.setVisibility(View.VISIBLE);
            otherLoginType.setVisibility(View.GONE);
            secondLineSpace.setVisibility(View.GONE);
            agreementText.setVisibility(View.GONE);
            submitButton.setText("确认绑定");
        }else if (loginType == 10) {
            alertDescription.setVisibility(View.VISIBLE);
            alertDescription.setText("为了保障账户安全，分享前需验证用户身份");
            otherLoginType.setVisibility(View.GONE);
            secondLineSpace.setVisibility(View.GONE);
            agreementText.setVisibility(View.GONE);
            submitButton.setText("确认");
        }else{
            alertDescription.setVisibility(View.GONE);
        }

        // 登陆方式统计
        HashMap<String, String> eventParams = new HashMap<String, String>(5);
        // The launch type is reported as login_re with the page event.
        eventParams.put("login_re", String.valueOf(loginType));
        SunflowerHelper.logEventWithParams(hostActivity, "0900000_06", eventParams);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every pending request, polling and subscription is stopped so no callback reaches a
        // destroyed view. The login's IP update is left to finish: its callback does nothing.
        cancelPayCallbackRequest();
        cancelBindPhoneRequest();
        cancelLoginRequest();
        cancelCheckRequest();
        cancelSendCodeRequest();
        if (disposables != null) {
            disposables.clear();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        handler4.removeCallbacksAndMessages(null);
        if (receiver != null) {
            // The receiver is unregistered only when one was assigned.
            hostActivity.unregisterReceiver(receiver);
        }
        UserSessionHelper.clearSession();
    }



    /**
     * Reports failures only. An error toasts a fixed message, a null or unsuccessful response
     * toasts its description or the fallback, and a successful response does nothing.
     */
    private AccountCallback accountCallback = new AccountCallback() {
        @Override
        public void onError(int code, String message, final Throwable throwable) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    ToastUtils.showToast(hostActivity, "登录失败");
                }
            });

        }

        @Override
        public void onSuccess(final Response response) {
            if (response == null || !isSuccess(response)) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String tips = "";
                        if (response != null) {
                            tips = response.getDesc();
                        } else {
                            tips = "登录失败，重试一下吧~";
                        }
                        ToastUtils.showToast(hostActivity, tips);
                    }
                });
            }

        }
    };

    /**
     * 输入框变化处理
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Runs for edits in either field. The clear icon follows the phone field alone, while
            // submit is enabled only when both fields are non-empty.
            clearPhoneView.setVisibility((phoneInput.getText().toString().isEmpty()) ? View.GONE : View.VISIBLE);
            if ((!phoneInput.getText().toString().isEmpty())
                    && (!codeInput.getText().toString().isEmpty())) {
                // 登录/注册按钮
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

    };



    @Override
    public void onClick(View v) {
        // Login, WeChat and Huawei require the agreement box first; the send-code button checks it
        // inside requestSmsCode.
        int viewId = v.getId();
        if (viewId == R.id.login_button) {
            if (isAgreementUnchecked()) {
                return;
            }
            submitForm();
        } else if (viewId == R.id.get_validate_code) {
            requestSmsCode();
        } else if (viewId == R.id.clear_phone_imageview) {
            // Emptying the phone field also hides the clear icon and disables submit through
            // inputWatcher.
            phoneInput.setText("");
        } else if (viewId == R.id.login_huawei) {
            if (isAgreementUnchecked()) {
                return;
            }
            startHuaweiLogin();
        } else if (viewId == R.id.login_wechat) {
            if (isAgreementUnchecked()) {
                return;
            }
            startWechatLogin();
        } else if (viewId == R.id.agreement_text) {
            openUserAgreement();
        }
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int which) {
    }

    public class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Each outcome dismisses loading and stops and clears the polling request before reacting. On
     * success, a true requestSuccess finishes with the returned user and anything else shows the
     * message. Failure shows the network-unavailable text, and exhaustion shows the timeout text.
     */
    protected PollingHelper.PollingListener payCallback = new PollingHelper.PollingListener() {
        @Override
        public void onRequestFailed(PollingHelper pollingHelper) {
            dismissLoading();
            cancelPayCallbackRequest();

            String errorMessage = UVoiceApplication.getInstance().getString(R.string.error_network_unavailable);

            showToastText(errorMessage);

        }

        @Override
        public void onProgressCount(int current, int total, PollingHelper pollingHelper) {
        }

        @Override
        public void onTick(int remainSeconds, long totalSeconds, PollingHelper pollingHelper) {
        }

        @Override
        public void onPollSuccess(BaseResult baseResult, PollingHelper pollingHelper) {
            dismissLoading();
            cancelPayCallbackRequest();
            User_loginResult result = (User_loginResult) baseResult;
            if (baseResult.requestSuccess()) {
                finishWithUserInfo(result.userInfo);
            } else {
                showToastText(baseResult.getMessage());
            }
        }

        @Override
        public void onPollExhausted(BaseResult baseResult, PollingHelper pollingHelper) {
            dismissLoading();
            cancelPayCallbackRequest();

            String errorMessage = UVoiceApplication.getInstance().getString(R.string.error_network_timeout);
            showToastText(errorMessage);

        }
    };
}
