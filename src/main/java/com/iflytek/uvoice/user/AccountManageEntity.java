/*
 * Drives the account management screen. It inflates the layout, shows the display name and a
 * masked phone number, and hands the WeChat and Huawei binding rows to an AccountBindPresenter
 * that is created at the end of createView. The presenter reports back through the AccountBindView
 * callbacks, and each callback that touches views posts its work with runOnUiThread, so it can be
 * called from any thread. Row clicks start child screens with request codes 1, 2 and 3.
 * onActivityResult2 handles those results, plus code 8888 for Huawei ID sign-in. The static logout
 * method clears the local session and is also called from UserUnregisterFragment.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.iflytek.account.AccountApi;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.common.util.PhoneUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.http.request.user.UserLogoutRequest;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.user.interfaces.AccountBindView;
import com.iflytek.uvoice.user.presenter.AccountBindPresenter;

import org.json.JSONObject;

public class AccountManageEntity extends ActivityViewDelegate implements View.OnClickListener, AccountBindView
{
    private TextView accountNameText;
    private TextView phoneText;
    private View passwordItem;
    private View logoutItem;
    private View unregisterItem;
    private View accountCenterItem;

    private TextView wechatText;
    private TextView wechatAction;
    /**
     * Bind state of the WeChat row. addBindAccount and clearBindAccounts set it, and it is passed
     * to presenter.confirmUnbind when the row action is tapped; the Huawei flag below works the
     * same way.
     */
    private boolean wechatBound;
    private TextView huaweiText;
    private TextView huaweiAction;
    private boolean huaweiBound;

    private AccountBindPresenter presenter;

    public AccountManageEntity(AnimationActivity activity)
    {
        super(activity);
    }

    @Override
    public CharSequence getTitle() {
        return "账号管理";
    }

    /**
     * Fills the header rows from UserAccountManager and then starts a new presenter, whose results
     * arrive later through addBindAccount and clearBindAccounts.
     */
    private void loadAccountInfo()
    {
        accountNameText.setText(UserAccountManager.getInstance().getDisplayName());

        String phone = UserAccountManager.getInstance().getPhone();
        // When the stored value is not recognised as a phone number, the phone row is left
        // untouched; a later "phone" binding from the presenter can still fill it.
        if (PhoneUtils.isPhoneNumber(phone))
        {
            // Mask the middle four digits of the phone number
            String numbers = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            // An eleven-digit value such as 12345678901 is shown as 123****8901.
            phoneText.setText(numbers);
        }

        // The view must be registered before loadBindInfo runs, because the load reports back
        // through this object's callbacks.
        presenter = new AccountBindPresenter(activity);
        presenter.setView(this);
        presenter.loadBindInfo();
    }

    @Override
    public void addBindAccount(String type, JSONObject jsonObject)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch(type)
                {
                    case "wx":
                        wechatBound = true;
                        wechatText.setText(jsonObject.optString("nickname"));
                        wechatAction.setText("解绑");
                        break;

                    case "hw":
                        huaweiBound = true;
                        huaweiText.setText(jsonObject.optString("nickname"));
                        huaweiAction.setText("解绑");
                        break;

                    case "phone":
                        // There is no phone number check here, so a loginid without eleven
                        // consecutive digits is shown unchanged.
                        String numbers = jsonObject.optString("loginid").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                        phoneText.setText(numbers);
                        break;
                }
            }
        });
    }

    @Override
    public void showLoading() {
        showDialog(-1, false, 0);
    }

    @Override
    public void hideLoading() {
        dismissDialog();
    }

    @Override
    public void clearBindAccounts()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wechatBound = false;
                wechatText.setText("");
                wechatAction.setText("去绑定");
                huaweiBound = false;
                huaweiText.setText("");
                huaweiAction.setText("去绑定");
            }
        });
    }

    @Override
    public View createView()
    {
        View root = LayoutInflater.from(activity).inflate(R.layout.account_manage_layout, null);
        accountNameText = root.findViewById(R.id.account_name_text_view);
        passwordItem = root.findViewById(R.id.modify_password_item);
        logoutItem = root.findViewById(R.id.logout_item);

        // The password row is hidden on this screen and no click listener is attached to it.
        passwordItem.setVisibility(View.GONE);

        unregisterItem = root.findViewById(R.id.unregister_item);
        unregisterItem.setOnClickListener(this);
        accountCenterItem = root.findViewById(R.id.account_center_item);
        accountCenterItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        phoneText = root.findViewById(R.id.phone_text_view);
        wechatText = root.findViewById(R.id.wechat_text_view);
        wechatAction = root.findViewById(R.id.wechat_action_view);
        wechatAction.setOnClickListener(this);

        View huaweiDivider = root.findViewById(R.id.huawei_divider);
        View huaweiBindLayout = root.findViewById(R.id.huawei_bind_layout);
        huaweiText = root.findViewById(R.id.huawei_text_view);
        huaweiAction = root.findViewById(R.id.huawei_action_view);
        huaweiAction.setOnClickListener(this);

        String appChannal = AppFlags.appChannel;
        // The Huawei binding row and its divider are made visible only for this exact app channel
        // value; for any other channel they keep the visibility set in the layout.
        if ("10010036".equals(appChannal))
        {
            huaweiBindLayout.setVisibility(View.VISIBLE);
            huaweiDivider.setVisibility(View.VISIBLE);
        }

        // This must come after every findViewById above, because the presenter started here writes
        // into those text views.
        loadAccountInfo();
        return root;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {}

    @Override
    public void showMessage(final String message)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(AccountManageEntity.this, message);
            }
        });
    }

    /**
     * Asks for confirmation. Confirming logs out and finishes the host activity, while cancelling
     * only closes the dialog.
     */
    private void showLogoutDialog()
    {
        AskDialog dialog = new AskDialog(activity, "确认退出登录？", "", false);
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed()
            {
                logout(activityForIntent(AccountManageEntity.this));
                activityForFinish(AccountManageEntity.this).finish();
            }

            @Override
            public void onCancelled() {

            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        if (v == passwordItem)
        {
            Intent intent = new Intent(activity, ModifyPasswordActivity.class);
            activity.startActivityForResultWithAnim(intent, 1, R.anim.push_to_left, R.anim.push_remain);
        }
        else if (v == logoutItem)
        {
            showLogoutDialog();
        }
        else if (v == unregisterItem)
        {
            Intent intent = new Intent(activity, UserUnregisterActivity.class);
            activity.startActivityForResultWithAnim(intent, 2, R.anim.push_to_left, R.anim.push_remain);
        }
        else if (v == accountCenterItem)
        {
            Intent intent = new Intent(activity, CommonH5Activity.class);
            String sess = UserAccountManager.getInstance().getSession();
            // Without a session the account centre page cannot be built, so the whole screen is
            // closed instead.
            if (TextUtils.isEmpty(sess))
            {
                activity.finish();
                return;
            }
            // The page URL carries the account API app id and the current session as query
            // parameters.
            String url = String.format("https://account.example/pass/mobile/?aid=%s&sid=%s&showbk=0", AccountApi.getInstance().getConfig().getAppId(), sess);
            intent.putExtra("link_url", url);
            intent.putExtra("title", "账号中心");
            activity.startActivityForResultWithAnim(intent, 3, R.anim.push_to_left, R.anim.push_remain);
        }
        else if (v == wechatAction)
        {
            // presenter is assigned only in loadAccountInfo, so it is null only before createView
            // has run.
            if (presenter != null)
            {
                presenter.confirmUnbind(wechatBound, "wx");
            }
        }
        else if (v == huaweiAction)
        {
            if (presenter != null)
            {
                presenter.confirmUnbind(huaweiBound, "hw");
            }
        }
    }

    /**
     * Static accessors used by the anonymous listeners; both return the same host activity.
     */
    public static AnimationActivity activityForIntent(AccountManageEntity entity) {
        return entity.activity;
    }

    public static AnimationActivity activityForFinish(AccountManageEntity entity) {
        return entity.activity;
    }

    public static void showMessage(AccountManageEntity entity, String message) {
        entity.showToastText(message);
    }

    @Override
    public void onTimerMessage(Message msg)
    {
        super.onTimerMessage(msg);
        // Message 1510 is posted by onActivityResult2 200 ms after the password screen returns
        // RESULT_OK, and it shows the str_logout_ok toast.
        if (msg.what == 1510)
        {
            showToastResId(R.string.str_logout_ok);
        }
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                timerHandler.sendEmptyMessageDelayed(1510, 200);
            }
        }
        else if (requestCode == 2)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                activity.finish();
            }
        }
        else if (requestCode == 3)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                activity.finish();
            }
        }
        else if (requestCode == 8888)
        {
            Task authTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            // These privacy records are added before the outcome is checked, so they are written
            // for failed sign-ins as well.
            PrivacyStatistics.addRecord("user_third_account");
            PrivacyStatistics.addRecord("user_profile");
            PrivacyStatistics.addRecord("user_nickname");
            if (authTask.isSuccessful())
            {
                AuthHuaweiId authAccount = (AuthHuaweiId) authTask.getResult();
                LogUtil.info("UserAccountEditViewEntity", "huawei Account Authorization code received");
                // The union id is preferred; the open id is used only when the union id is null or
                // empty.
                String openId = authAccount.getUnionId();
                if (TextUtils.isEmpty(openId))
                {
                    openId = authAccount.getOpenId();
                }
                if (presenter != null)
                {
                    presenter.bindThirdAccount("hw", openId);
                }
            }
            else
            {
                // On failure the task's exception is cast to ApiException so its status code can
                // be logged, and then a toast is shown.
                ApiException exception = (ApiException) authTask.getException();
                LogUtil.error("UserAccountEditViewEntity", "sign in failed : " + exception.getStatusCode());
                showMessage("华为账号信息获取失败");
            }
        }
    }


    /**
     * Static access to the bind rows from outside the class; the setters assign the flag and
     * return the value just assigned.
     */
    public static boolean setWechatBound(AccountManageEntity entity, boolean wechatBound) {
        return entity.wechatBound = wechatBound;
    }

    public static TextView getWechatText(AccountManageEntity entity) {
        return entity.wechatText;
    }

    public static TextView getWechatAction(AccountManageEntity entity) {
        return entity.wechatAction;
    }

    public static boolean setHuaweiBound(AccountManageEntity entity, boolean huaweiBound) {
        return entity.huaweiBound = huaweiBound;
    }

    public static TextView getHuaweiText(AccountManageEntity entity) {
        return entity.huaweiText;
    }

    public static TextView getHuaweiAction(AccountManageEntity entity) {
        return entity.huaweiAction;
    }

    public static TextView getPhoneText(AccountManageEntity entity) {
        return entity.phoneText;
    }

    /**
     * The server calls go out only when the user is logged in with a non-null sess id. The local
     * reset below runs in every case, so calling this while logged out still clears the stored
     * user data and recording state.
     */
    public static void logout(Activity activity)
    {
        if (UserAccountManager.getInstance().isLoggedIn() && UserAccountManager.getInstance().getSessId() != null)
        {
            String session = UserAccountManager.getInstance().getSession();
            String userId = UserAccountManager.getInstance().getUserId();
            if (!TextUtils.isEmpty(session) && !TextUtils.isEmpty(userId))
            {
                // The account API logout needs both the session and the user id. UserLogoutRequest is
                // still sent when either one is empty.
                AccountApi.getInstance().logout(session, userId, null);
            }

            // The logout request's result is only logged, and the local state is cleared without
            // waiting for it.
            new UserLogoutRequest(new ResultCallback() {
                @Override
                public void onResult(BaseHttpResult obj, int status) {
                    Log.d("logout", "退出登录成功 ");
                }
            }, UserAccountManager.getInstance().getUserId(), UserAccountManager.getInstance().getSessId()).start(activity);
        }
        // The in-memory user info has its session set to null and its coins set to -1, and then a
        // fresh, empty UserInfo is saved in its place.
        UserInfo userInfo = UserAccountManager.getInstance().userInfo;
        userInfo.session = null;
        userInfo.coins = -1;
        UserAccountManager.getInstance().saveUserInfo(activity, new UserInfo());
        // The recording state and the create draft cache are reset. The service is also asked to
        // cancel work-synth queries and to update the virtual speakers.
        RecordingStateHolder.getInstance().isActivity = false;
        RecordingStateHolder.getInstance().isReady = false;
        RecordingStateHolder.getInstance().record_count = 0;
        UVoiceService.startCancelQryAllWorkSynth(activity);
        UVoiceService.startUpdateVirtualSpeakers(activity);
        CacheForEverHelper.clearCreateDraft();
        UserAccountManager.getInstance().stopIdata();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (presenter != null)
        {
            presenter.cancelLogin();
        }
    }
}
