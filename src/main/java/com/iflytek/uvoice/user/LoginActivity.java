/*
 * Runs sign-in with two pager pages, an SmsLoginFragment and a PasswordLoginFragment, plus a
 * Huawei ID flow that ends either in a direct login or in BindPhoneActivity. The tab strip and the
 * pager follow each other through tabCheckListener and pageChangeListener, which rely on each
 * tab's view id equalling its page index. Each account-side success leads to a LoginConfirmRequest
 * kept in loginRequest. Its callback copies loginRequest.dripSession into the user before
 * finishLogin, which starts a background data sync, sets RESULT_OK, hands the user to
 * UserSessionHelper and closes the screen. On create, a privacy dialog is shown until the user has
 * agreed once.
 */
package com.iflytek.uvoice.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.feature.result.AbstractAuthAccount;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.common.util.IpQueryHelper;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.AppInitializer;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.CreateWorkActivity;
import com.iflytek.uvoice.create.view.PrivacyDialog;
import com.iflytek.uvoice.http.request.UserUpdateInfoRequest;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;
import com.iflytek.uvoice.http.result.user.User_loginResult;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.uvoice.res.splash.PrivacyPolicyDialog;
import com.iflytek.uvoice.utils.UserSessionHelper;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends AnimationActivity {

    public ViewPager viewPager;
    public RadioGroup tabGroup;
    public HorizontalScrollView tabScrollView;
    /**
     * The order must match the fragments added in initPager: the tab at index i gets view id i and
     * selects page i.
     */
    public String[] tabTitles = {"免密码登录", "密码登录"};

    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the page selected last; onActivityResult forwards results it does not handle to
     * fragments.get(currentPage).
     */
    public int currentPage;
    /**
     * Created on first use by addDisposable and cleared in onDestroy.
     */
    public io.reactivex.disposables.CompositeDisposable disposables;
    public boolean tabSwitching;
    public UserUpdateInfoRequest accountRequest;
    /**
     * Holds the latest login confirmation; both login callbacks read dripSession from it, so it is
     * assigned before the request starts.
     */
    public LoginConfirmRequest loginRequest;

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;

            // Checking the tab fires tabCheckListener, which selects the same page again, so no
            // further page change follows.
            tabSwitching = true;
            scrollToTab(position);
        }
    };

    public RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // checkedId serves as the page index, which holds because initTabs gives tab i the id
            // i.
            viewPager.setCurrentItem(checkedId);
            if (!tabSwitching)
                tabSwitching = false;
        }
    };

    /**
     * Handles the answer to bindThirdAccount for a Huawei ID. When "bind" is 1, the rcode is
     * passed on with loginListener, so the normal login follows. Otherwise the rcode is passed
     * with a callback that opens BindPhoneActivity for request 1004, carrying the answer data and
     * the type "hw".
     */
    public AccountCallback hwLoginListener = new AccountCallback() {
        @Override
        public void onFailure(int cmd, String desc, Throwable throwable) {
            super.onFailure(cmd, desc, throwable);

            String message = UVoiceApplication.getInstance().getString(R.string.network_error);
            showToast(message);
        }

        @Override
        public void onResponse(Response np) {
            super.onResponse(np);

            if (isSuccess(np)) {
                try {
                    // Unparsable data lands in the catch below, which hides the progress dialog
                    // and shows the generic exception text on the UI thread.
                    JSONObject jsonObject = new JSONObject(np.getData());

                    int bind = jsonObject.optInt("bind");
                    if (bind == 1) {
                        String rcode = jsonObject.optString("rcode");
                        AccountApi.getInstance().skipThirdAccountBindOneDay(rcode, loginListener);
                    } else {
                        String rcode = jsonObject.optString("rcode");
                        // Both branches send rcode to skipThirdAccountBindOneDay; only the
                        // callback differs.
                        AccountApi.getInstance().skipThirdAccountBindOneDay(rcode, new AccountCallback() {
                            @Override
                            public void onFailure(int cmd, String desc, Throwable throwable) {
                                super.onFailure(cmd, desc, throwable);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog2();
                                        ToastUtils.showToast(LoginActivity.this, desc);
                                    }
                                });
                            }

                            @Override
                            public void onResponse(final Response loginResponse) {
                                super.onResponse(loginResponse);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loginResponse == null) {
                                            return;
                                        }

                                        // A failed answer shows its server description; a
                                        // successful one goes on to the binding screen.
                                        if (!isSuccess(loginResponse)) {
                                            showToast(loginResponse.getDesc());
                                            return;
                                        }

                                        try {
                                            LogUtil.info("LoginActivity", "onLoginSuccess but need go to bind phone");
                                            Bundle bd = new Bundle();
                                            // The binding screen reads these two extras in its
                                            // parseIntent, and its result comes back to
                                            // onActivityResult with code 1004.
                                            bd.putString("data", loginResponse.getData());
                                            bd.putString("thirdType", "hw");
                                            Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                            intent.putExtras(bd);
                                            startActivityForResultWithAnim(intent, 1004, R.anim.push_left_in,
                                                    R.anim.push_right_out);
                                        } catch (Exception e) {

                                        }
                                    }
                                });

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog2();
                            showToast(UVoiceApplication.getInstance().getString(R.string.exception));
                        }
                    });
                }
            }
        }
    };

    /**
     * Turns a successful account answer into a LoginConfirmRequest built from its "session" and
     * "loginid" fields. A failed answer shows its description, and a null answer shows a default
     * retry text.
     */
    public AccountCallback loginListener = new AccountCallback() {

        @Override
        public void onResponse(final Response np) {
            if (np != null && isSuccess(np)) {
                try {
                    JSONObject jsonObject = new JSONObject(np.getData());
                    String session = jsonObject.optString("session");
                    String loginID = jsonObject.optString("loginid", "");
                    ResultCallback resultCallback = new ResultCallback() {
                        @Override
                        public void onResult(BaseHttpResult aHttpResult, int aLoadType) {
                            // Load type 1 shows the network error text and 2 the generic exception
                            // text; any other value is treated as a parsed User_loginResult.
                            if (aLoadType == 1) {
                                String message = UVoiceApplication.getInstance().getString(R.string.network_error);
                                showToast(message);
                            } else if (aLoadType == 2) {
                                String message = UVoiceApplication.getInstance().getString(R.string.exception);
                                showToast(message);
                            } else {
                                User_loginResult mLoginResult = (User_loginResult) aHttpResult;
                                if (mLoginResult.requestSuccess()) {
                                    if (loginRequest != null) {
                                        // The parsed user's session is replaced by dripSession
                                        // from loginRequest, the request started below.
                                        mLoginResult.userInfo.session = loginRequest.dripSession;
                                    }
                                    finishLogin(mLoginResult.userInfo);
                                } else {
                                    // "400041" opens the privacy dialog instead of a toast.
                                    if ("400041".equals(mLoginResult.status)) {
                                        new PrivacyDialog(LoginActivity.this).show();
                                    } else {
                                        // An answer that could not be parsed carries no message.
                                        String text = UVoiceApplication.getInstance().getString(R.string.login_failed_text);
                                        if (mLoginResult.getMessage() != null) text = mLoginResult.getMessage();
                                        showToast(text);
                                    }
                                }
                            }
                        }
                    };
                    // Assigned before start so that the callback above finds this request in
                    // loginRequest.
                    loginRequest = new LoginConfirmRequest(resultCallback,
                            session, 7, "", loginID);
                    loginRequest.start(LoginActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = np != null ? np.getDesc() : "登录失败，重试一下吧~";
                        ToastUtils.showToast(LoginActivity.this, message);
                    }
                });
            }
        }

        // On a network failure, the progress dialog is hidden and the network error text is shown,
        // both on the UI thread.
        @Override
        public void onFailure(int cmd, String desc, Throwable throwable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog2();
                    String message = UVoiceApplication.getInstance().getString(R.string.network_error);
                    showToast(message);
                }
            });
        }
    };

    /**
     * Cancels and forgets any pending user-update request, so at most one is in flight.
     */
    public final void cancelAccountRequest() {
        if (accountRequest != null) {
            accountRequest.cancel();
            accountRequest = null;
        }
    }

    /**
     * Sends the IP and the user id through UserUpdateInfoRequest; the answer is ignored.
     */
    public final void bindAccount(String ip, String userID) {
        cancelAccountRequest();
        accountRequest = new UserUpdateInfoRequest(ip, 0, userID, new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult aHttpResult, int aLoadType) {
            }
        });
        accountRequest.start(this);
    }

    /**
     * The container is created lazily, so onDestroy clears it only when something has been added.
     */
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8888) {
            // 获取华为登录返回信息
            Task authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            // These three privacy records are added whether or not the sign-in succeeded.
            PrivacyStatistics.addRecord("user_third_account");
            PrivacyStatistics.addRecord("user_profile");
            PrivacyStatistics.addRecord("user_nickname");
            if (authHuaweiIdTask.isSuccessful()) {
                AbstractAuthAccount authHuaweiId = (AuthHuaweiId) authHuaweiIdTask.getResult();
                Log.i("LoginActivity", "Authorization code received");

                // The union id is preferred, and an empty one falls back to the open id.
                String hwUid = authHuaweiId.getUnionId();
                if (TextUtils.isEmpty(hwUid)) {
                    hwUid = authHuaweiId.getOpenId();
                }

                JSONObject jsonObject = new JSONObject();

                // A JSONException while filling the object only prints the trace, and whatever
                // fields were put are still sent.
                try {
                    jsonObject.put("code", hwUid);
                    jsonObject.put("nickname", authHuaweiId.getDisplayName());
                    jsonObject.put("headpic", authHuaweiId.getAvatarUriString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AccountApi.getInstance().bindThirdAccount(jsonObject, "hw", hwLoginListener);

            } else {
                // 未登录，解析失败原因
                Log.e("LoginActivity", "sign in failed : " + ((ApiException) authHuaweiIdTask.getException()).getStatusCode());
            }
        }
        // For 1004, only RESULT_OK from the binding screen starts a login; other result codes are
        // ignored.
        if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                String type = data.getStringExtra("type");
                String session = data.getStringExtra("session");
                String thirdId = data.getStringExtra("thirdId");
                String phone = data.getStringExtra("phone");
                if (!"hw".equals(type)) {
                    "wx".equals(type);
                }

                // Handled like loginListener's callback, except that the progress dialog is
                // dismissed first on every outcome.
                LoginConfirmRequest request = new LoginConfirmRequest(new ResultCallback() {
                    @Override
                    public void onResult(BaseHttpResult aHttpResult, int aLoadType) {
                        dismissDialog2();
                        if (aLoadType == 1) {
                            String message = UVoiceApplication.getInstance().getString(R.string.network_error);
                            showToast(message);
                        } else if (aLoadType == 2) {
                            String message = UVoiceApplication.getInstance().getString(R.string.exception);
                            showToast(message);
                        } else {
                            User_loginResult mLoginResult = (User_loginResult) aHttpResult;
                            if (mLoginResult.requestSuccess()) {
                                if (loginRequest != null) {
                                    mLoginResult.userInfo.session = loginRequest.dripSession;
                                }
                                finishLogin(mLoginResult.userInfo);
                            } else {
                                if ("400041".equals(mLoginResult.status)) {
                                    new PrivacyDialog(LoginActivity.this).show();
                                } else {
                                    // An answer that could not be parsed carries no message.
                                    String text = UVoiceApplication.getInstance().getString(R.string.login_failed_text);
                                    if (mLoginResult.getMessage() != null) text = mLoginResult.getMessage();
                                    showToast(text);
                                }
                            }
                        }
                    }
                }, session, 1, phone, thirdId);

                // Set before start so that the callback copies dripSession from this request.
                loginRequest = request;
                // The progress dialog stays up until the callback above dismisses it.
                showDialog(-1, false, 1);
                request.start(this);
            }
        } else {
            // Every request code other than 1004, including 8888, is also passed on to the
            // fragment of the current page.
            fragments.get(currentPage).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //禁止截屏录屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Views are built before the privacy dialog so that it appears over a complete screen.
        initViews();

        showPrivacyDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // disposables is null when addDisposable was never called.
        if (disposables != null) {
            disposables.clear();
        }

        // Runs on every destroy, including the one that follows finishLogin.
        UserSessionHelper.clearSession();
    }

    /**
     * Rebuilds one RadioButton per title, each half the real screen width (540 pixels on a
     * 1080-pixel screen), with a view id equal to its index; the first tab starts checked.
     */
    public final void initTabs() {
        tabGroup.removeAllViews();
        int width = IflyEnvironment.getRealScreenWidth();
        int length = tabTitles.length;
        for (int i = 0; i < length; i++) {
            RadioButton tabItem = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button_tab, tabGroup, false);
            tabItem.setId(i);
            if (tabTitles[i] != null) {
                tabItem.setText(tabTitles[i]);
            }
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (width * 0.5), RadioGroup.LayoutParams.MATCH_PARENT);
            if (i == 0) {
                tabItem.setChecked(true);
            }
            tabGroup.addView(tabItem, params);
        }
    }

    public final void initViews() {
        TextView titleView = (TextView)  findViewById(R.id.title_text);
        titleView.setText("登录");
        findViewById(R.id.id_header_left).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                EventBusUtil.post(new EventMessage<>(1118484));
                finish();
            }
        });
        tabScrollView = (HorizontalScrollView) findViewById(R.id.tab_scroll_view);
        // Consuming every touch stops the strip from being dragged by hand, so it moves only
        // through scrollToTab.
        tabScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        initTabs();
        initPager(0);
        DataCollector.reportEvent("A5000000", null);
    }

    /**
     * The index is only range-checked against tabTitles; the pages added are the same two whatever
     * its value, in tab order.
     */
    public final void initPager(int index) {
        if (tabTitles != null && tabTitles.length > 0) {
            if (index < 0 || index >= tabTitles.length) {
                return;
            }
        } else {
            return;
        }

        SmsLoginFragment loginFragment = new SmsLoginFragment(this);
        Bundle arguments = new Bundle();
        // Both pages receive the caller's "fromtype" extra, or 0 when it is absent: the first as a
        // fragment argument, the second as a constructor argument.
        arguments.putInt("fromtype", getIntent().getIntExtra("fromtype", 0));
        loginFragment.setArguments(arguments);
        fragments.add(loginFragment);
        fragments.add(new PasswordLoginFragment(this, getIntent().getIntExtra("fromtype", 0)));

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(adapter);
    }

    /**
     * Starts the data sync, sets RESULT_OK for the caller, passes the user and "fromtype" to
     * UserSessionHelper, then closes; the sync carries on after the screen finishes.
     */
    public final void finishLogin(UserInfo userInfo) {
        syncUserData(userInfo.id);
        setResult(RESULT_OK);

        UserSessionHelper.onUserInfoUpdated(this, getIntent().getIntExtra("fromtype", 0), userInfo);
        finish();
    }

    // 同步数据
    public final void syncUserData(final String userID) {
        // If the IP lookup fails, the update is still sent, with an empty IP. The screen finishes
        // right after this, so the lookup is not tied to its destroy.
        IpQueryHelper.queryNetIp().subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String ip) throws Exception {
                bindAccount(ip, userID);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                bindAccount("", userID);
            }
        });
    }

    /**
     * Out-of-range positions are ignored. The scroll target is half the tab's measured width minus
     * half the screen width, e.g. a 540-pixel tab on a 1080-pixel screen gives 270 − 540 = −270.
     */
    public final void scrollToTab(int position) {
        if (tabGroup == null || position < 0 || position >= tabGroup.getChildCount()) {
            return;
        }
        RadioButton tabItem = (RadioButton) tabGroup.getChildAt(position);
        tabItem.setChecked(true);
        int offset = tabItem.getMeasuredWidth() / 2 - IflyEnvironment.getRealScreenWidth() / 2;
        tabScrollView.smoothScrollTo(offset, 0);
    }

    /**
     * Shows a prompt carrying the count of works, and nothing when works is 0 or less. Its create
     * button opens CreateWorkActivity with fromtype 0, using the slide animation when the context
     * is an AnimationActivity, then dismisses the prompt.
     */
    public static void showCreateWorkDialog(final Context context, int works) {
        if (works <= 0) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        //去掉dialog标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //自定义layout
        dialog.setContentView(R.layout.login_create_work_layout);
        //dialog宽高
        if (dialog.getWindow() != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        TextView creatWorkNumber = (TextView) dialog.findViewById(R.id.dialog_create_work_number);
        TextView creatWorkText = (TextView) dialog.findViewById(R.id.dialog_create_work_text);
        // works is put into the string resource through String.format before the text is parsed as
        // HTML.
        creatWorkNumber.setText(Html.fromHtml(String.format(context.getString(R.string.dialog_create_work_number), works)));
        creatWorkText.setText(Html.fromHtml(context.getString(R.string.dialog_create_work_text)));
        //立即创作按钮
        Button buttonImmediateCreation = (Button) dialog.findViewById(R.id.btn_immediate_creation);
        buttonImmediateCreation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateWorkActivity.class);
                intent.putExtra("fromtype",0);
                if (context instanceof AnimationActivity) {
                    ((AnimationActivity) context).startActivityWithAnim(intent, R.anim.push_down_in, R.anim.push_up_out);
                } else {
                    context.startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        //关闭弹窗按钮
        View imageClose = dialog.findViewById(R.id.img_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void showPrivacyDialog() {
        // A missing preference reads as false, so the dialog shows until agreement has been saved
        // once.
        boolean isAgreePrivacy = (Boolean) SharedPrefsHelper.get(this, "key_privacy_dialog_agreement", Boolean.FALSE);
        if (!isAgreePrivacy) {
            PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this, new PrivacyPolicyDialog.Listener() {
                @Override
                public void onDisagree() {
                    finish();
                }

                @Override
                public void onAgree() {
                    SharedPrefsHelper.put(LoginActivity.this, "key_privacy_dialog_agreement", Boolean.TRUE);
                    AppInitializer.getInstance().getConfig();
                }
            });
            // Back presses cannot close the dialog: refusing closes the login screen, and agreeing
            // saves the flag and asks AppInitializer for its config.
            privacyPolicyDialog.setCancelable(false);
            privacyPolicyDialog.show();
        }
    }
}
