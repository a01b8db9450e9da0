/*
 * Drives the account binding screen: loadBindInfo lists the current account's bound third-party
 * logins on an AccountBindView through the account SDK, and HTTP requests bind, unbind or merge
 * accounts. dispatchLogin starts the WeChat or Huawei login of ThirdLoginPresenter, whose code
 * returns through loginListener to bindThirdAccount. Bind, unbind and merge each empty the shown
 * list first; a successful bind or merge, and every unbind, calls loadBindInfo to fill it again. A
 * bind refused because the third-party account is already taken can open a merge dialog that leads
 * to mergeAccount. setView must be called before any of these, since every path uses the view
 * directly.
 */
package com.iflytek.uvoice.user.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.uvoice.http.request.UserAccountMergeRequest;
import com.iflytek.uvoice.http.request.user.BindThirdAccountRequest;
import com.iflytek.uvoice.http.request.user.UnbindThirdAccountRequest;
import com.iflytek.uvoice.http.result.user.User_bind_third_accountResult;
import com.iflytek.uvoice.user.BindPhoneMergeDialog;
import com.iflytek.uvoice.user.interfaces.AccountBindView;
import com.iflytek.ys.core.util.common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iflytek.uvoice.R;

/**
 * 账号绑定的presenter
 */
public class AccountBindPresenter {
    public AccountBindView view;
    public Activity activity;
    /**
     * Created in the constructor with loginListener as its callback; cancelLogin releases it but
     * keeps the reference.
     */
    public ThirdLoginPresenter loginHelper;

    public AccountBindPresenter(Activity activity) {
        this.activity = activity;
        loginHelper = new ThirdLoginPresenter(activity);
        loginHelper.setCallback(loginListener);
    }

    /**
     * Every received code is bound with type wx, whichever login dispatchLogin started.
     */
    public final ThirdLoginPresenter.LoginCallback loginListener = new ThirdLoginPresenter.LoginCallback() {
        @Override
        public void onCodeReceived(String code) {
            // 根据授权码去绑定第三方账号
            bindThirdAccount("wx", code);
        }
    };


    /**
     * Only wx and hw start a login; any other type does nothing.
     */
    public final void dispatchLogin(String bindType) {
        switch (bindType) {
            case "wx":
                if (loginHelper != null) {
                    loginHelper.loginWithWechat();
                }
                break;
            case "hw":
                if (loginHelper != null) {
                    loginHelper.loginWithHuawei();
                }
                break;
            default:
                break;
        }
    }

    public void cancelLogin() {
        if (loginHelper != null) {
            loginHelper.release();
        }
    }

    public void setView(AccountBindView view) {
        this.view = view;
    }

    /**
     * With requireLogin true a dialog naming the provider asks first, confirm unbinds and cancel
     * does nothing; with false it starts the login for that type instead.
     */
    public void confirmUnbind(boolean requireLogin, final String bindType) {
        String accountDesc = null;
        switch (bindType) {
            case "wx":
                accountDesc = "微信";
                break;
            case "hw":
                accountDesc = "华为账号";
                break;
            default:
                break;
        }
        if (requireLogin) {
            AskDialog unbindDialog = new AskDialog(activity, "",
                    "解绑后你将无法使用该"+accountDesc+"登录\n当前账号，确定要解绑？","确定解绑","取消", false);
            unbindDialog.setListener(new AskDialog.AskDialogListener() {
                @Override
                public void onConfirmed() {
                    unbindAccount(bindType);
                }

                @Override
                public void onCancelled() {

                }
            });
            unbindDialog.show();
        } else {
            dispatchLogin(bindType);
        }
    }

    /**
     * 加载绑定关系
     */
    public void loadBindInfo() {
        // Emptied before the query; a null session ends here with an error message and no request.
        view.clearBindAccounts();
        String sessionID = UserAccountManager.getInstance().getSession();
        LogUtil.info("AccountBindPresenter","start queryBindInfo");
        if (sessionID == null) {
            view.showMessage("账号信息查询失败");
            view.hideLoading();
            return;
        }
        // shown here, on the main thread: the answer comes on the account SDK's thread, where no
        // dialog can be built, and its callbacks hide it
        view.showLoading();
        // Each callback runs the super implementation first and hides the loading indicator before
        // showing anything.
        AccountApi.getInstance().queryLoginType(sessionID, new AccountCallback(){

            @Override
            public void onError(int status, String message, Throwable e) {
                super.onError(status, message, e);
                view.hideLoading();
                view.showMessage("账号信息查询失败");
            }

            @Override
            public void onSuccess(Response msg)
            {
                super.onSuccess(msg);
                view.hideLoading();
                // The data is read as a JSON array of bindings, and each element's type and whole
                // object go to the view, e.g. elements with types wx and hw give two
                // addBindAccount calls. A parse error is only printed, so the list stays empty.
                if(isSuccess(msg)){
                    try {
                        LogUtil.info("AccountBindPresenter","msg.getData()="+msg.getData());
                        JSONArray jsonArray = new JSONArray(msg.getData());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject bindJsonObject = jsonArray.optJSONObject(i);
                            String bindType = bindJsonObject.optString("type");
                            view.addBindAccount(bindType, bindJsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    view.showMessage("账号信息查询失败");
                }
            }
        });
    }

    /**
     * 绑定第三方账号
     *
     * @param authorization 第三方账号类型（wx / hw）
     * @param code          wx oauth code
     */
    public void bindThirdAccount(final String authorization, String code) {
        LogUtil.debug("AccountBindPresenter","requestBindThirdAccount type="+authorization);
        view.clearBindAccounts();
        BindThirdAccountRequest request = new BindThirdAccountRequest(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult baseHttpResult, int ret) {
                view.hideLoading();
                if (ret == 1) {
                    view.showMessage(activity.getString(R.string.music_network_error));
                } else if (ret == 2) {
                    view.showMessage(activity.getString(R.string.music_request_failed));
                } else {
                    final User_bind_third_accountResult result = User_bind_third_accountResult.class.cast(baseHttpResult);
                    if (result.requestSuccess()) {
                        view.showMessage("绑定成功");
                        LogUtil.debug("AccountBindPresenter","绑定成功");
                        // 重新查询绑定信息
                        loadBindInfo();
                    } else {
                        String msg = "绑定失败";
                        // Status 405001 with a non-empty rcode opens the merge dialog, whose
                        // confirm merges with that rcode; 405001 without an rcode shows the plain
                        // failure text, and any other status appends a non-empty server message,
                        // e.g. message X gives 绑定失败：X.
                        if ("405001".equals(result.status)) {
                            if (!StringUtils.isEmpty(result.rcode)) {
                                // 该账号已被占用，当前账号下存在相关数据，合并账号
                                BindPhoneMergeDialog bindPhoneMergeDialog = new BindPhoneMergeDialog(activity, new BindPhoneMergeDialog.MergeDialogListener()
                                {

                                    @Override
                                    public void onConfirm()
                                    {
                                        mergeAccount(result.rcode);
                                    }

                                    @Override
                                    public void onCancel()
                                    {

                                    }

                                    @Override
                                    public void onClose()
                                    {

                                    }
                                });
                                bindPhoneMergeDialog.initViews();
                                // Provider label for the dialog's title and message: wx, hw, or a
                                // generic account word for any other type.
                                String type;
                                if("wx".equals(authorization))
                                {
                                    type = "微信号";
                                }
                                else if("hw".equals(authorization))
                                {
                                    type = "华为号";
                                }
                                else
                                {
                                    type = "账号";
                                }
                                // Cancel is hidden, and onCancel and onClose are empty, so only
                                // confirming has an effect.
                                bindPhoneMergeDialog.setCancelVisibility(View.GONE);
                                bindPhoneMergeDialog.setTitleText("该" + type + "已存在");
                                bindPhoneMergeDialog.setMessageText("是否绑定该手机号和" + type + "的账号信息");
                                bindPhoneMergeDialog.setHintText("账号信息：账号下的作品、草稿、会员、语音包、次数包、声币、消费记录，以及私人主播或形象");
                                String showMsg = "我已阅读并理解" + "《账号绑定规则》";
                                SpannableString ssbRule = new SpannableString(showMsg);
                                // The span runs from the index of 《 to one past 》: with seven
                                // characters before 《 that is 7 to 15, so the whole bracketed
                                // title is the clickable link to the rule page.
                                ssbRule.setSpan(new ClickableSpan() {

                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        String url = "https://voice.example/info/account-combind.html";
                                        ProtocolHelper.openWebPage(activity, url, "账号绑定规则", true);
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // The link color comes from a string resource that
                                        // Color.parseColor must accept, such as a #RRGGBB value.
                                        ds.setColor(Color.parseColor(activity.getString(R.string.link_text_color)));
                                        ds.setUnderlineText(true);
                                    }
                                }, showMsg.indexOf("《"), showMsg.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                bindPhoneMergeDialog.setClause(true, ssbRule);
                                bindPhoneMergeDialog.show();
                            } else {
                                view.showMessage(msg);
                            }
                        } else {
                            if(!StringUtils.isEmpty(result.message)) {
                                msg += ("："+result.message);
                            }
                            view.showMessage(msg);
                        }
                    }
                }
            }
        }, authorization, code);
        request.start(activity);
    }

    /**
     * 解绑第三方账号
     */
    public final void unbindAccount(final String bindType) {
        // The bind info is reloaded after the request, whether it succeeds or fails.
        view.clearBindAccounts();
        // Results map like the bind request's; a refused unbind only shows a fixed failure text.
        UnbindThirdAccountRequest request = new UnbindThirdAccountRequest(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult baseHttpResult, int ret) {
                view.hideLoading();
                if (ret == 1) {
                    view.showMessage(activity.getString(R.string.music_network_error));
                } else if (ret == 2) {
                    view.showMessage(activity.getString(R.string.music_request_failed));
                } else {
                    BaseResult baseResult = BaseResult.class.cast(baseHttpResult);
                    if (baseResult.requestSuccess()) {
                        view.showMessage("解绑成功");
                    } else {
                        view.showMessage("解绑失败");
                    }
                }
                // 重新查询绑定信息
                loadBindInfo();
            }
        }, bindType);
        request.start(activity);
    }

    /**
     * 账号合并请求
     *
     * @param mergeCode 合并的code
     */
    public final void mergeAccount(String mergeCode) {
        view.clearBindAccounts();
        UserAccountMergeRequest request = new UserAccountMergeRequest(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult baseHttpResult, int ret) {
                view.hideLoading();
                if (ret == 1) {
                    view.showMessage(activity.getString(R.string.music_network_error));
                } else if (ret == 2) {
                    view.showMessage(activity.getString(R.string.music_request_failed));
                } else {
                    BaseResult baseResult = BaseResult.class.cast(baseHttpResult);
                    if (baseResult.requestSuccess()) {
                        view.showMessage("账号合并成功");
                        loadBindInfo();
                    } else {
                        String msg = baseResult.getMessage();
                        if ("405700".equals(baseResult.status)) {
                            msg = "合并失败：重复绑定";
                        }
                        view.showMessage(msg);
                    }
                }
            }
        }, mergeCode, UserAccountManager.getInstance().getSession());
        request.start(activity);
    }

}
