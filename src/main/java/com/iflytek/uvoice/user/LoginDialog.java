/*
 * Runs the phone-and-password and third-party login screen hosted by an AnimationActivity. A phone
 * login first checks the agreement box and both inputs. It then fetches a public key, logs in by
 * password, and starts a LoginConfirmRequest whose answer reaches loginCallback. Third-party login
 * takes a code from ThirdLoginPresenter and binds it, then either confirms a session through
 * skipBindCallback or opens the bind-phone screen. A successful confirm copies the session into
 * the user info, sends a background user update carrying the queried IP, marks the host RESULT_OK
 * and finishes it. sessionRequest is the shared in-flight confirm request; the loading dialog's
 * cancel and onDestroy both cancel it.
 */
package com.iflytek.uvoice.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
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

import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.common.util.IpQueryHelper;
import com.iflytek.common.util.LengthLimitInputFilter;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.view.PrivacyDialog;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.UserUpdateInfoRequest;
import com.iflytek.uvoice.http.request.user.EmptyUserRequest;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.http.result.user.User_loginResult;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.uvoice.user.presenter.ThirdLoginPresenter;
import com.iflytek.uvoice.utils.UserSessionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the login views, the in-flight requests and their callbacks; the view fields
 * are only bound in onViewCreated, so they are null before it runs.
 */
public class LoginDialog extends BaseMvpFragment implements View.OnClickListener {

    public EditText phoneEdit;

    public EditText passwordEdit;

    public ImageView showPasswordIcon;

    public ImageView clearPhoneIcon;

    public View registerButton;

    public View cancelButton;

    public View loginButton;  //登录按钮

    public View thirdPartyButton;  //注册入口，默认隐藏

    public View resetPasswordButton;  //重置密码按钮

    public CheckBox agreementCheckBox;

    public TextView agreementText;

    /**
     * Confirm request in flight, set by both password login and skipBindCallback; loginCallback
     * reads its dripSession, and onCancel (code 0) and onDestroy cancel it.
     */
    public LoginConfirmRequest sessionRequest;

    /**
     * Background user update started by requestLogin, which replaces any earlier one.
     */
    public UserUpdateInfoRequest loginRequest;

    public EmptyUserRequest userInfoRequest;

    /**
     * Host screen, set only by the two-argument constructor; used to start screens, deliver
     * results and run requests.
     */
    public AnimationActivity activity;

    /**
     * Polling helper stopped and cleared by cancelPayment, which onDestroy calls.
     */
    public PollingHelper thirdPartyRequest;

    /**
     * Created lazily by addDisposable and cleared in onDestroy.
     */
    public io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Origin code passed to the register screen and to UserSessionHelper, and logged as login_re.
     */
    public int fromType;

    /**
     * Created in onViewCreated; the two third-party click paths do nothing while it is null.
     */
    public ThirdLoginPresenter presenter4;

    /**
     * Authorization code delivered by the presenter callback and read by loginWithThirdParty.
     */
    public String code;

    /**
     * No-argument constructor so the framework can recreate the fragment; an instance built this
     * way has a null activity and fromType 0.
     */
    public LoginDialog() {
    }

    /**
     * The lint suppression silences the warning about a fragment with a non-default constructor; a
     * framework-recreated instance would not receive these two values.
     */
    @SuppressLint("ValidFragment")
    public LoginDialog(AnimationActivity activity, int fromType) {
        this.activity = activity;
        this.fromType = fromType;
    }

    /**
     * Shared result handler for every LoginConfirmRequest, from both password login and
     * skipBindCallback. errorTpye 1 and 2 show the two canned messages; any other value treats the
     * result as a User_loginResult.
     */
    public ResultCallback loginCallback = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int errorTpye) {
            // The loading dialog is closed first, so each branch below leaves the screen usable.
            dismissLoading();
            if (errorTpye == 1) {
                String text = UVoiceApplication.getInstance().getString(R.string.login_failed_text);
                showToastText(text);
            } else if (errorTpye == 2) {
                String text = UVoiceApplication.getInstance().getString(R.string.login_exception_text);
                showToastText(text);
            } else {
                User_loginResult loginResult = (User_loginResult) result;
                if (loginResult.requestSuccess()) {
                    HashMap<String, String> map = new HashMap<>(5);
                    map.put("login_re", String.valueOf(fromType));
                    // The confirmed user takes its session from the request just answered; if
                    // sessionRequest was cancelled and nulled meanwhile, the session field is left
                    // unchanged.
                    if (sessionRequest != null) loginResult.userInfo.session = sessionRequest.dripSession;
                    onUserInfoLoaded(loginResult.userInfo);
                } else {
                    // Status "400041" opens the privacy dialog instead of showing a toast.
                    if ("400041".equals(loginResult.status)) {
                        new PrivacyDialog(activity).show();
                    } else {
                        // An answer that could not be parsed carries no message.
                        String text = UVoiceApplication.getInstance().getString(R.string.login_failed_text);
                        if (loginResult.getMessage() != null) text = loginResult.getMessage();
                        showToastText(text);
                    }
                }
            }

        }
    };

    /**
     * Both fields register this one watcher, so typing in either refreshes both icons.
     * showPasswordIcon is visible only while phoneEdit has text, and clearPhoneIcon only while
     * passwordEdit has text.
     */
    public TextWatcher inputWatcher =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            showPasswordIcon.setVisibility(phoneEdit.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
            clearPhoneIcon.setVisibility(passwordEdit.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Replaces any filters already on the field with one LengthLimitInputFilter; a null context or
     * field makes it a no-op. onViewCreated applies it to passwordEdit only.
     */
    public static void applyInputFilter(Context context, EditText text) {
        if (context != null && text != null) {
            LengthLimitInputFilter filter = new LengthLimitInputFilter(text, context, 3, 20);
            filter.setStrict(false);
            filter.setFilterRegex("[^[a-zA-Z0-9],.-_!@#$%&*]");
            text.setFilters(new InputFilter[]{filter});
        }
    }

    /**
     * Stops polling and drops the helper, so a second call does nothing.
     */
    public final void cancelPayment() {
        if (thirdPartyRequest != null) {
            thirdPartyRequest.stopPolling();
            thirdPartyRequest = null;
        }
    }

    /**
     * Creates the composite on first use; onDestroy clears it, which disposes everything added.
     */
    public void addDisposable(io.reactivex.disposables.Disposable d) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(d);
    }

    /**
     * Cancels and forgets the confirm request; a repeated call does nothing.
     */
    public final void cancelSessionRequest() {
        if (sessionRequest != null) {
            sessionRequest.cancel();
            sessionRequest = null;
        }
    }

    /**
     * Runs before every new requestLogin, so at most one update request is outstanding.
     */
    public final void cancelLoginRequest() {
        if (loginRequest != null) {
            loginRequest.cancel();
            loginRequest = null;
        }
    }

    public final void cancelUserInfoRequest() {
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }
    }

    /**
     * Called when the loading dialog is cancelled, and assumes it is a LoadingDialog. Its request
     * code picks what to cancel: 0 cancels the confirm request, 1 the user info request, and any
     * other code nothing.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        final int requestCode = ((LoadingDialog) dialogInterface).getRequestCode();
        switch (requestCode) {
            case 0:
                cancelSessionRequest();
                break;
            case 1:
                cancelUserInfoRequest();
                break;
        }
    }

    @Override
    public void onDismissed(LoadingDialog loadingDialog, int requestCode) {

    }

    /**
     * Returns true, after a toast, when the agreement box is unchecked, and every caller then
     * returns early; false means go ahead.
     */
    public final boolean checkAgreement() {
        if (!agreementCheckBox.isChecked()) {
            showToastText("请先阅读并同意相关协议");
            return true;
        }
        return false;
    }

    /**
     * Request code 2 is the one onActivityResult answers with the password-set toast.
     */
    public final void goToResetPassword() {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        activity.startActivityForResultWithAnim(intent, 2, R.anim.sliding_spread, R.anim.sliding_continued);
    }

    /**
     * Trims the input and accepts exactly 11 characters, with no digit check. Otherwise it toasts
     * and returns null, which loginWithPhone treats as blank. For example, 11 characters padded
     * with spaces pass once trimmed, but 10 fail.
     */
    public final String getPhoneInput() {
        final String phone = phoneEdit.getText().toString().trim();
        if (phone == null || phone.length() != 11) {
            showToast(R.string.please_enter_an_available_phone_number);
            return null;
        }
        return phone;
    }

    /**
     * Blank input and input under 6 characters after trimming are each rejected with their own
     * toast and a null result; for example "abc12" fails the length check.
     */
    public final String getPasswordInput() {
        final String password = passwordEdit.getText().toString().trim();
        if (StringUtils2.isBlank(password)) {
            showToast(R.string.please_enter_password);
            return null;
        }
        if (password.length() < 6) {
            showToast(R.string.please_enter_an_available_password);
            return null;
        }
        return password;
    }

    /**
     * Request code 1; onActivityResult finishes the host when the returned intent carries
     * login_success true, and otherwise toasts a bound-phone message.
     */
    public final void goToRegister() {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("fromtype", fromType);
        activity.startActivityForResultWithAnim(intent, 1, R.anim.sliding_spread, R.anim.sliding_continued);
    }

    public final void setupAgreementText() {
        // Joins the two resource titles and fixed text into the agreement sentence whose parts are
        // made clickable below.
        String agreement = getContext().getString(R.string.txt_login_yunfei_user_account) + "及" + getContext().getString(R.string.txt_login_yunfei_privacy) + "、\n示例账号《用户协议》及" + getString(R.string.txt_login_yunfei_privacy);
        String allText = "我已阅读并同意示例配音" + agreement;
        SpannableString spanStr = new SpannableString(allText) ;
        //设置可点击的协议文字
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ProtocolHelper.openUserAgreement(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link color comes from a string resource through Color.parseColor, which
                // throws IllegalArgumentException if the string is not a color.
                ds.setColor(Color.parseColor(activity.getString(R.string.txt_login_yunfei_agreement)));
                ds.setUnderlineText(false);
            }
        }, 11, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ProtocolHelper.goToPrivacy(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(getContext().getString(R.string.txt_login_yunfei_agreement)));
                ds.setUnderlineText(false);
            }
        }, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ProtocolHelper.goToAccountPrivacy(activity, "https://accounts.example/pass/rules/user.html", "示例账号用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(getContext().getString(R.string.txt_login_yunfei_agreement)));
                ds.setUnderlineText(false);
            }
        }, 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan(){
            @Override
            public void onClick(@NonNull View view) {
                ProtocolHelper.goToAccountPrivacy(activity, "https://accounts.example/pass/rules/priv.html", "示例账号隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(getContext().getString(R.string.txt_login_yunfei_agreement)));
                ds.setUnderlineText(false);
            }
        }, 39, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps reach the ClickableSpans; the transparent highlight
        // hides the pressed background.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setText(spanStr);
    }

    /**
     * One listener serves every button. cancel_button runs onPresenterLogin, login_button the
     * phone login, and register_button onPresenterCancel; these three pass through checkAgreement
     * first. Registration, password reset and the two icon actions skip that check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                if (checkAgreement()) return ;
                onPresenterLogin();
                break;
            case R.id.login_button://登录
                if (checkAgreement()) return ;
                loginWithPhone();
                break;
            case R.id.register_button:
                if (checkAgreement()) return ;
                onPresenterCancel();
                break;
            case R.id.third_tv:
                goToRegister();
                break;
            case R.id.reset_password_text_button:
                goToResetPassword();
                break;
            // clean_input empties the password field and show_password empties the phone field.
            case R.id.clean_input:
                passwordEdit.setText("");
                break;
            case R.id.show_password:
                phoneEdit.setText("");
                break;
        }
    }

    /**
     * Checks the phone, then the password, and stops at the first failure; each getter has already
     * shown its toast. It then records the phone with PrivacyStatistics and starts account login.
     */
    public final void loginWithPhone() {
        final String phone = getPhoneInput();
        if (StringUtils2.isBlank(phone)) return;

        final String password = getPasswordInput();
        if (StringUtils2.isBlank(password)) return;

        PrivacyStatistics.addRecordWithValue("user_phone", phone);
        loginWithAccount(phone, password);
    }

    /**
     * Three chained steps: fetchPublicKey, then loginByPasswordDefault with the returned pukey and
     * rcode, then a LoginConfirmRequest with the returned session and loginid, whose answer goes
     * to loginCallback. UI work inside the callbacks is posted with runOnMainThread, and the
     * failure branches close the loading dialog and toast.
     */
    public final void loginWithAccount(final String account, final String password) {
        AccountApi.getInstance().fetchPublicKey(new AccountCallback() {
            @Override
            public void onError(int errorCode, String s, Throwable throwable) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToastText("登录失败");
                    }
                });
            }

            @Override
            public void onSuccess(Response response) {
                if (response == null || !isSuccess(response)) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            String text = "登录失败";
                            // When a failed response exists, its desc replaces the default text.
                            if (response != null) text = response.getDesc();
                            showToastText(text);
                        }
                    });
                    return;
                }
                try {
                    // The key response's data is JSON; a missing pukey or rcode becomes an empty
                    // string through optString.
                    JSONObject data = new JSONObject(response.getData());
                    AccountApi.getInstance().loginByPasswordDefault(account, password, data.optString("pukey"), data.optString("rcode"), 1, new AccountCallback() {
                        @Override
                        public void onError(int errorCode, String s, Throwable throwable) {
                            super.onError(errorCode, s, throwable);
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    showToastText("登录失败");
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Response dataResponse) {
                            super.onSuccess(dataResponse);
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    // A null response only closes the loading dialog, with no
                                    // message.
                                    if (dataResponse == null) return;
                                    if (!isSuccess(dataResponse)) {
                                        String text = dataResponse.getDesc();
                                        showToastText(text);
                                        return;
                                    }
                                    try {
                                        JSONObject data = new JSONObject(dataResponse.getData());
                                        String session = data.optString("session");
                                        String pid = data.optString("loginid", "");
                                        // Login type 1 with the phone as account. Storing it in
                                        // sessionRequest lets the loading-dialog cancel (code 0),
                                        // onDestroy and loginCallback reach it.
                                        sessionRequest = new LoginConfirmRequest(loginCallback, session, 1, account, pid);
                                        sessionRequest.start(activity);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs right after the key request is issued, without waiting for it; its last argument 0
        // is the code onCancel maps to cancelSessionRequest.
        onStateChanged(true, -1, 0);
    }

    /**
     * Called only from loginCallback on success. It starts the background user update, then sets
     * RESULT_OK before finish so the host's caller receives it, and hands the user and fromType to
     * UserSessionHelper in between.
     */
    public final void onUserInfoLoaded(UserInfo userInfo) {
        saveUserId(userInfo.id);
        activity.setResult(Activity.RESULT_OK);
        UserSessionHelper.onUserInfoUpdated(activity, fromType, userInfo);
        activity.finish();
    }

    public final void saveUserId(final String uid) {
        // The queried IP becomes the first argument of requestLogin. The host finishes right after
        // this, so the query and the update are not tied to this screen's destroy.
        IpQueryHelper.queryNetIp()
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        requestLogin(s, uid);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a query error the update still goes out, with an empty first
                        // argument.
                        requestLogin("", uid);
                    }
                });
    }

    /**
     * Starts the presenter's first third-party login; does nothing if presenter4 is null.
     */
    public final void onPresenterLogin(){
        if(presenter4 != null)
            presenter4.loginWithHuawei();
    }

    /**
     * Starts the presenter's other third-party login, and reports event "A5000001" even when
     * presenter4 is null.
     */
    public final void onPresenterCancel(){
        if(presenter4 != null){
            presenter4.loginWithWechat();
        }
        DataCollector.reportEvent("A5000001",null);
    }

    //  微信登录的情况下，如果账号没有绑定，则去绑定手机
    public final void loginWithThirdParty(){
        // Wraps the code as a JSON "code" entry; org.json's put with a null value removes the key,
        // so a null code sends an empty object.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            PrivacyStatistics.addRecord("user_third_account");
            PrivacyStatistics.addRecord("user_profile");
            PrivacyStatistics.addRecord("user_nickname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //"wx"对应第三方的平台，即微信
        AccountApi.getInstance().bindThirdAccount(json, "wx", thirdAccountCallback);
        // Issued right after bindThirdAccount without waiting; the last argument 1 is the code
        // onCancel maps to cancelUserInfoRequest.
        onStateChanged(true, -1, 1);
    }

    /**
     * Result of bindThirdAccount. On success the data's bind flag decides the next step. A value
     * of 1 calls skipThirdAccountBindOneDay with skipBindCallback to confirm a session directly;
     * any other value calls it with an inline callback that opens BindPhoneActivity. A failed
     * response only closes the loading dialog.
     */
    public AccountCallback thirdAccountCallback = new AccountCallback() {
        @Override
        public void onSuccess(Response result) {
            super.onSuccess(result);
            if (isSuccess(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getData());
                    if (jsonObject.optInt("bind") == 1) {// bind 是1 继续登陆
                        String rcode = jsonObject.optString("rcode");
                        AccountApi.getInstance().skipThirdAccountBindOneDay(rcode, skipBindCallback);
                    } else {// bind 不是1，去绑定手机
                        String rcode = jsonObject.optString("rcode");
                        AccountApi.getInstance().skipThirdAccountBindOneDay(rcode, new AccountCallback() {
                            @Override
                            public void onError(int errorCode, String s, Throwable throwable) {
                                super.onError(errorCode, s, throwable);
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        // Shows the callback's message string as it is.
                                        ToastUtils.showToast(activity, s);
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(Response result) {
                                super.onSuccess(result);
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        final Response response = result;
                                        if (response == null) return;

                                        if (!isSuccess(response)) {
                                            String text = result.getDesc();
                                            showToastText(text);
                                            return;
                                        }

                                        try {
                                            // 跳转到手机号绑定界面
                                            LogUtil.info("PasswordLoginFragment", "onLoginSuccess but need go to bind phone");
                                            Bundle bundle = new Bundle();
                                            // Passes the raw response data and thirdType "wx" to
                                            // the bind-phone screen; request code 1004 has no case
                                            // in onActivityResult and falls to default.
                                            bundle.putString("data", result.getData());
                                            bundle.putString("thirdType", "wx");
                                            Intent intent;
                                            intent = new Intent(activity, BindPhoneActivity.class);
                                            intent.putExtras(bundle);
                                            activity.startActivityForResultWithAnim(intent, 1004,
                                                    R.anim.sliding_spread, R.anim.sliding_continued);
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                }
            } else {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        }

        @Override
        public void onError(int errorCode, String s, Throwable throwable) {
            // A transport error shows the generic login-failed text.
            super.onError(errorCode, s, throwable);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    String text = UVoiceApplication.getInstance().getString(R.string.login_failed_text);
                    showToastText(text);
                }
            });

        }
    };

    /**
     * Completes the third-party path when bind is 1. On success it starts a LoginConfirmRequest
     * with type 5, an empty account and the loginid, reusing sessionRequest and loginCallback as
     * password login does. Unlike the other callbacks here, it starts the request without
     * runOnMainThread.
     */
    public AccountCallback skipBindCallback = new AccountCallback() {

        @Override
        public void onSuccess(Response result) {
            if (result != null && isSuccess(result)) {
                try {
                    JSONObject data = new JSONObject(result.getData());
                    String session = data.optString("session");
                    String loginid = data.optString("loginid", "");
                    sessionRequest = new LoginConfirmRequest(loginCallback, session, 5, "", loginid);
                    sessionRequest.start(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // This fallback is used only when result is null; otherwise the response
                        // desc is shown.
                        String text = "登录失败，重试一下吧~";
                        if (result != null) text = result.getDesc();
                        dismissLoading();
                        ToastUtils.showToast(activity, text);
                    }
                });
            }
        }

        @Override
        public void onError(int errorCode, String s, Throwable throwable) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    String text = UVoiceApplication.getInstance().getString(R.string.login_failed_text);
                    showToastText(text);
                }
            });
        }


    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; onViewCreated looks up views and wires listeners.
        View view = inflater.inflate(R.layout.new_password_login, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop polling, dispose the collected subscriptions, cancel the confirm
        // request, release the presenter, end the SunflowerHelper session for the ids used in
        // onViewCreated, then clear the UserSessionHelper session.
        cancelPayment();
        if (disposables != null) disposables.clear();
        cancelSessionRequest();
        if(presenter4 != null)
            presenter4.release();
        SunflowerHelper.endSession(activity, "0900000_07", "0900000_06");
        UserSessionHelper.clearSession();
    }

    /**
     * Binds the views and listeners, applies the feature and channel switches, logs the open event
     * and sets up the third-party presenter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        phoneEdit = view.findViewById(R.id.phone_text_edit);
        phoneEdit.addTextChangedListener(inputWatcher);
        passwordEdit = view.findViewById(R.id.password_text_edit);
        agreementCheckBox = view.findViewById(R.id.privac_agreement_checkbox);
        passwordEdit.addTextChangedListener(inputWatcher);
        registerButton = view.findViewById(R.id.register_button);
        // The register button appears only when the new_third_version string resource is "1";
        // otherwise it and its spacer are hidden and it gets no listener.
        if ("1".equals(getString(R.string.new_third_version))) {
            registerButton.setVisibility(View.VISIBLE);
            registerButton.setOnClickListener(this);
        } else {
            registerButton.setVisibility(View.GONE);
            view.findViewById(R.id.view_space).setVisibility(View.GONE);
        }

        // 仅特定渠道显示
        if ("10010036".equals(AppFlags.appChannel)) {
            // cancelButton is looked up only for this channel, so elsewhere it stays null and the
            // cancel_button case in onClick is not wired.
            cancelButton = view.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(this);
            cancelButton.setVisibility(View.VISIBLE);
        }

        showPasswordIcon = view.findViewById(R.id.show_password);
        showPasswordIcon.setOnClickListener(this);
        clearPhoneIcon = view.findViewById(R.id.clean_input);
        clearPhoneIcon.setOnClickListener(this);
        // The password filter is installed only while isFragmentAlive() is true.
        if (isFragmentAlive()) {
            applyInputFilter(activity, passwordEdit);
        }
        loginButton = view.findViewById(R.id.login_button);
        thirdPartyButton = view.findViewById(R.id.third_tv);
        // The third_tv entry is hidden, yet it keeps a click listener that opens registration.
        thirdPartyButton.setVisibility(View.GONE);
        resetPasswordButton = view.findViewById(R.id.reset_password_text_button);
        agreementText = view.findViewById(R.id.privac_agreement_text);
        setupAgreementText();

        loginButton.setOnClickListener(this);
        thirdPartyButton.setOnClickListener(this);
        resetPasswordButton.setOnClickListener(this);
        // Logs the screen-open event "0900000_06" with login_re set to fromType; onDestroy ends a
        // session with the same id.
        HashMap<String, String> map = new HashMap<>(5);
        map.put("login_re", String.valueOf(fromType));
        SunflowerHelper.logEventWithParams(activity, "0900000_06", map);

        // init third-party login
        presenter4 = new ThirdLoginPresenter(activity);
        // A received code is stored in the code field and, when not blank, starts
        // loginWithThirdParty.
        presenter4.setCallback(new ThirdLoginPresenter.LoginCallback() {
            @Override
            public void onCodeReceived(String data) {
                code = data;
                if(StringUtils2.isNotBlank(code)) {
                    loginWithThirdParty();
                }
            }
        });
    }

    /**
     * Cancels any earlier update, then starts UserUpdateInfoRequest with appUid (the queried IP or
     * "") and the user id; its result callback does nothing.
     */
    public final void requestLogin(String appUid, String uid) {
        cancelLoginRequest();
        loginRequest = new UserUpdateInfoRequest(appUid, 0, uid, new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult baseHttpResult, int errCode) {

            }
        });
        loginRequest.start(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("PasswordLoginFragment", "onActivityResult: " + requestCode + " " + resultCode);
        // Only RESULT_OK is handled. Code 1 (registration) finishes the host with RESULT_OK when
        // login_success is true and otherwise toasts a bound-phone message. Code 2 (password
        // reset) toasts, and any other code falls to default.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null && data.getBooleanExtra("login_success", false)) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        showToast(R.string.binded_phone_number_successfully);
                    }
                    break;
                case 2:
                    showToast(R.string.set_password_successfully);
                    break;
                default:
                    break;
            }
        }
    }

}
