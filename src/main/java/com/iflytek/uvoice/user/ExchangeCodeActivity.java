/*
 * Lets the signed-in user redeem a code for membership time and shows their membership status.
 * onCreate binds the views, fills in the nickname from UserAccountManager and starts the
 * membership lookup, and the submit button starts a redeem request. Starting either request
 * cancels both first, so at most one is pending. onResult tells the answers apart by comparing
 * each result's request with the two fields, so an answer from a replaced request matches neither
 * and is dropped. A successful redeem reloads the status, shows a dialog that closes the screen,
 * and posts an event.
 */
package com.iflytek.uvoice.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.request.RedeemCodeExchangeRequest;
import com.iflytek.uvoice.http.result.ExchangeCodeRequestResult;
import com.iflytek.uvoice.http.result.UserVipInfoRequestResult;

public class ExchangeCodeActivity extends AnimationActivity implements View.OnClickListener, ResultCallback {
    public UserVipInfoRequest vipInfoRequest;
    public RedeemCodeExchangeRequest exchangeRequest;
    public ImageView backButton;
    public TextView vipStatusView;
    public TextView nicknameView;
    public EditText codeInput;
    public Button submitButton;
    public UserInfo userInfo;

    /**
     * Calls j() on any pending redeem request, then clears the field so that a late answer no
     * longer matches it in onResult.
     */
    public final void cancelExchangeRequest() {
        if (exchangeRequest != null) {
            exchangeRequest.j();
        }
        this.exchangeRequest = null;
    }

    public final void cancelAllRequests() {
        cancelExchangeRequest();
        if (vipInfoRequest != null) {
            vipInfoRequest.j();
        }
        this.vipInfoRequest = null;
    }

    /**
     * Replaces whatever request is pending; the field is set before start so that onResult can
     * match the answer.
     */
    public void exchangeCode(String code) {
        cancelAllRequests();
        exchangeRequest = new RedeemCodeExchangeRequest(code, this);
        exchangeRequest.start(this);
    }

    public void loadVipInfo() {
        cancelAllRequests();
        vipInfoRequest = new UserVipInfoRequest(this);
        vipInfoRequest.start(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.btn_submit:
                // Codes shorter than five characters get a toast and no request: "ABCD" (4) is
                // refused and "ABCDE" (5) is sent.
                if (codeInput.getText().length() < 5) {
                    ToastUtils.showBottomToast(this, "请输入正确兑换码", 1);
                    return;
                }
                exchangeCode(codeInput.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_exchange_code);
        backButton = (ImageView) findViewById(R.id.back_button);
        vipStatusView = (TextView) findViewById(R.id.vip_status);
        nicknameView = (TextView) findViewById(R.id.username);
        codeInput = (EditText) findViewById(R.id.code_input);
        submitButton = (Button) findViewById(R.id.btn_submit);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // With no stored user, the nickname view keeps its layout text.
        userInfo = UserAccountManager.getInstance().userInfo;
        if (userInfo != null) {
            nicknameView.setText(userInfo.nickname);
        }
        loadVipInfo();
    }

    @Override
    public void onDestroy() {
        // Pending requests are dropped and their fields cleared before the screen goes away.
        cancelAllRequests();
        super.onDestroy();
    }

    @Override
    public void onResult(BaseHttpResult aHttpResult, int aLoadType) {
        if (aHttpResult.getHttpRequest() == vipInfoRequest) {
            UserVipInfoRequestResult vipInfoResult = (UserVipInfoRequestResult) aHttpResult;
            // The end date appears only for status 1 with a vipUser, formatted as yyyy-MM-dd from
            // getMaxEndAt(); every other case shows the not-a-member text.
            if (vipInfoResult.vipStatus == 1) {
                if (vipInfoResult == null || vipInfoResult.vipUser == null) {
                    vipStatusView.setText("未开通会员");
                } else {
                    vipStatusView.setText(getResources().getString(R.string.user_activity_vip_time,
                            DateUtils.formatTime("yyyy-MM-dd", vipInfoResult.vipUser.getMaxEndAt())));
                }
            } else {
                vipStatusView.setText("未开通会员");
            }
        } else if (aHttpResult.getHttpRequest() == exchangeRequest) {
            ExchangeCodeRequestResult result = (ExchangeCodeRequestResult) aHttpResult;
            // A non-empty send_time marks success, and its value is shown as the number of days
            // granted, e.g. "30" becomes "30天会员已生效".
            if (!TextUtils.isEmpty(result.send_time)) {
                // loadVipInfo also cancels and clears exchangeRequest; that is harmless here
                // because its answer is already being handled.
                loadVipInfo();
                ExchangeResultDialog dialog = new ExchangeResultDialog(this, true, result.send_time + "天会员已生效");
                dialog.setListener(new ExchangeResultDialog.CloseListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }
                });
                dialog.show();
                EventBusUtil.post(new EventMessage<>(1118483));
                return;
            }
            // An empty send_time is a failure, and the server's message is shown in a failure
            // dialog.
            new ExchangeResultDialog(this, false, result.message).show();
        }
    }
}
