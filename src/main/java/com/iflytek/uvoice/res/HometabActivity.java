/*
 * Hosts the app's four-tab home screen: a pager with swiping turned off, whose pages are fragments
 * chosen by bottom tab views, plus a launch splash, coach-mark tips, a recording-state tip and a
 * double-press back exit. onCreate wires the views and tabs, sends the startup service requests,
 * runs the upgrade check, routes push links and loads VIP rights; onResume refreshes the splash,
 * the tip and a one-time recommendation dialog. Tab clicks, new intents and push links go through
 * switchTab, and onPageSelected keeps currentTab and the tab styling in step with the pager.
 * Event-bus messages can force a logout that clears stored account and recording state, and a
 * local broadcast receiver sets recording flags and shows the tip.
 */
package com.iflytek.uvoice.res;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.ActivityStack;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonbiz.upgrade.UpdateManager;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.NoScrollViewPager;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.bean.VipRightBean;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.BrandResHelper;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ObjectView;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.http.result.ContentRightListResult;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.http.result.UserVipInfoRequestResult;
import com.iflytek.uvoice.http.result.VipRightListResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.ExitConfirmDialog.ConfirmListener;
import com.iflytek.uvoice.res.adapter.ClassListPagerAdapter;
import com.iflytek.uvoice.res.home.HomeFragment;
import com.iflytek.uvoice.res.presenter.LifecyclePresenter;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.LoginLauncher;
import com.iflytek.uvoice.user.MineFragment;
import com.iflytek.uvoice.user.helper.VipCenterModel;
import com.iflytek.uvoice.user.helper.VipCenterModel.VipCenterView;
import com.iflytek.uvoice.utils.UpgradeHelper;
import com.iflytek.widget.SimpleDialog;
import com.tencent.bugly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HometabActivity extends AnimationActivity
        implements
        ViewPager.OnPageChangeListener, View.OnClickListener, ObjectView,
        BaseMvpFragment.AnimationCallback {
    
    /**
     * Set in onCreate and replaceable through onResult; destroyed together with the activity.
     */
    public LifecyclePresenter presenter;
    
    /**
     * Indexed 0 to 3 in the same order as fragmentClasses and the drawable arrays in
     * updateTabStyle.
     */
    public TextView tabViews[] = new TextView[4];
    
    public static boolean sEnabled = true;
    
    /**
     * Non-null only while registered; the register and unregister methods use null to avoid
     * registering twice or unregistering twice.
     */
    public SynthSuccessReceiver synthReceiver;
    
    public NoScrollViewPager viewPager;
    
    public FragmentManager fragmentManager;
    
    /**
     * A class's position in this list is its pager page index; initTabs fills it.
     */
    public List<Class<? extends Fragment>> fragmentClasses = new ArrayList();
    
    /**
     * Stays -1 until initTabs selects tab 0, then holds the index of the page shown.
     */
    public int currentTab = -1;
    
    public View bottomBar;
    
    public View topBannerView;
    
    /**
     * Loaded on the first updateTabStyle call and reused after that.
     */
    public ColorStateList normalTextColors = null;
    
    /**
     * 0 means not yet resolved; updateTabStyle loads the color from resources on first use.
     */
    public int selectedTextColor;
    
    public View synthTipView;
    
    public View serviceTipView;
    
    public View videoTipView;
    
    /**
     * 26dp converted to pixels in onCreate, before initViews and initTabs use it to size the tab
     * icons.
     */
    public int iconSize = 0;
    
    /**
     * Set by showLaunchSplash and consumed by the first updateSplashVisibility, which schedules
     * the delayed hide.
     */
    public boolean splashPending;
    
    public SimpleDraweeView splashView;
    
    /**
     * Starting at -1 puts the first back press outside the 3000 ms exit window, so that press
     * always shows the toast.
     */
    public long lastBackPressTime = -1;
    
    /**
     * Cleared by dialogDismissListener, so a later event builds a fresh dialog on whichever
     * activity is then on top.
     */
    public ExitConfirmDialog loginDialog;
    
    public VipCenterModel userHelper;
    
    /**
     * Callbacks passed to the upgrade check in onCreate.
     */
    public UpdateManager.UpdateCallback upgradeListener = new UpdateManager.UpdateCallback() {
        
        @Override
        public void onStart() {
            // Drops any earlier cached upgrade result when a new check begins.
            UVoiceApplication.getInstance().getUpgradeHolder().upgradeResult = null;
        }
        
        @Override
        public void onCancel2() {
            // Cancelling from the upgrade prompt closes the app and stops UVoiceService as well.
            exitApp();
        }
        
        @Override
        public void onResult(int result) {
            
        }
    };
    
    /**
     * Receives VipCenterModel results; only the rights list is handled here, and it is turned into
     * daily quotas kept in shared preferences.
     */
    public VipCenterView vipRightListener = new VipCenterView() {
        @Override
        public void onVipRightsLoaded(VipRightListResult vipRightListResult) {
            
            // A null or empty list leaves the stored quotas untouched.
            if (vipRightListResult != null && vipRightListResult.vipRights != null
                    && vipRightListResult.vipRights.size() > 0) {
                
                for (final VipRightBean bean : vipRightListResult.vipRights) {
                    if (bean.type == 0) {
                        // Keys begin with today's date, so each day starts with nothing stored and
                        // getLong2 returns the -2 default. Type 0 keys are not tied to a user.
                        long tempInt = (long) SharedPrefsHelper.getLong2(HometabActivity.this, DateUtils.getToday() + "VipRight_VoiceSize.key", -2L);
                        
                        // Seeds the counters once per day: a first load stores, for example, a
                        // listen_num_day of 5; a later load reads back 5 (or whatever the stored
                        // value has become) instead of -2 and writes nothing, so the count is not
                        // reset during the day.
                        if (tempInt == -2) {
                            Log.e("sdoaffojaof", "wordssize = " + bean.tts_words_once);
                            
                            SharedPrefsHelper.putLong(HometabActivity.this, DateUtils.getToday() + "VipRight_VoiceSize.key", bean.listen_num_day);
                            SharedPrefsHelper.putLong(HometabActivity.this, DateUtils.getToday() + "VipRight_TextSize_total.key", bean.tts_words_once);
                            
                            SharedPrefsHelper.putLong(HometabActivity.this, DateUtils.getToday() + "VipRight_VoiceSize_total.key", bean.listen_num_day);
                        }
                        
                    } else if (bean.type == 1) {
                        // Type 1 keys add the user id in front, so each account has its own daily
                        // counter.
                        long tempInt = (long) SharedPrefsHelper.getLong2(HometabActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_VoiceSize_user.key", -2L);
                        
                        if (tempInt == -2) {
                            SharedPrefsHelper.putLong(HometabActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_VoiceSize_user.key", bean.listen_num_day);
                        }
                        // Unlike the listen count, the per-use text limit is overwritten on every
                        // load, so it follows the latest value from the server.
                        SharedPrefsHelper.putLong(HometabActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_TextSize_user_total.key", bean.tts_words_once);
                    } else if (bean.type == 2) {
                        // Same pattern as type 1, under separate keys for VIP accounts.
                        long tempInt = (long) SharedPrefsHelper.getLong2(HometabActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_VoiceSize_user_vip.key", -2L);
                        
                        if (tempInt == -2) {
                            SharedPrefsHelper.putLong(HometabActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_VoiceSize_user_vip.key", bean.listen_num_day);
                        }
                        SharedPrefsHelper.putLong(HometabActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_TextSize_user_vip_total.key", bean.tts_words_once);
                    }
                }
                
            }
            
        }
        
        @Override
        public void onError(BaseResult result) {
        
        }
        
        @Override
        public void onNetworkError() {
        
        }
        
        @Override
        public void onVipPricesLoaded(List<VipPrice> vipPrices) {
        
        }
        
        // The home screen starts no payment, so the pay results need nothing here.
        @Override
        public void onPaySuccess() {
        
        }
        
        @Override
        public void onPayCancelled() {
        
        }
        
        @Override
        public void onPayOrderCreated(Pay_order_genResult result) {
        
        }
        
        @Override
        public void onWeixinPayCancelled() {
        
        }
        
        @Override
        public void onContentRightsLoaded(ContentRightListResult res) {
        
        }
        
        @Override
        public void onSpeakersLoaded(SpeakersQryByCategResult res) {
        
        }
        
        @Override
        public void onUserVipInfoLoaded(UserVipInfoRequestResult res) {
        
        }
        
        @Override
        public void onPayFailed() {
        
        }
    };
    
    public ConfirmListener loginDialogListener = new ConfirmListener() {
        // Chooses the login flow from a string preference holding "true" or "false"; both paths
        // pass origin code 15.
        @Override
        public void onConfirm() {
            String str = (String) SharedPrefsHelper.get(HometabActivity.this, "onekeylogin.key", "false");
            if (str.equals("true")) {
                LoginLauncher.startLogin(HometabActivity.this, 15, null);
            } else {
                Intent intent = new Intent(HometabActivity.this, LoginActivity.class);
                intent.putExtra("fromtype", 15);
                startActivity(intent);
            }
        }
    };
    
    public DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Dropping the reference makes handleEventBus build a new dialog next time instead of
            // reusing a dismissed one.
            if (loginDialog != null) {
                loginDialog = null;
            }
        }
    };
    
    @Override
    public void handleEventBus(EventMessage message) {
        super.handleEventBus(message);
        
        // Only the codes listed below do anything; any other code falls through.
        switch (message.getCode()) {
            case 1118488: {
                if (message.getData() != null) {
                    Object tra = message.getData();
                    if ("400034".equals(tra)) {
                        // The dialog is attached to the activity on top of the stack, which may be
                        // a screen other than this one.
                        if (loginDialog == null) {
                            ActivityStack stack = ActivityStack.getInstance();
                            loginDialog = new ExitConfirmDialog(stack.getTopActivity(), loginDialogListener);
                            loginDialog.setOnDismissListener(dialogDismissListener);
                        }
                        // If the dialog is already on screen, a toast is shown instead of showing
                        // it a second time.
                        if (loginDialog != null && !loginDialog.isShowing()) {
                            loginDialog.show();
                            DataCollector.reportEvent("A9000006", null);
                        } else {
                            showToast("您的账号在其他地方登录，存在盗号风险，请重新登录，并建议您修改密码");
                        }
                        // Runs whether the dialog or the toast was shown, so the local session is
                        // cleared for this event either way.
                        cleanUserInfo();
                    }
                }
                break;
            }
            case 1118481:
            case 1118482:
            case 1118483: {
                // A new VipCenterModel is built, which reloads VIP rights, before the user's VIP
                // info is requested.
                initUserHelper();
                userHelper.loadUserVipInfo();
                break;
            }
        }
    }
    
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
    
    /**
     * 清楚用户信息
     */
    public final void cleanUserInfo() {
        // Sets the coins on the current in-memory userInfo to -1, then saves an empty UserInfo;
        // next it resets the recording flags and count and has the service stop user sync and
        // clear user state and cache.
        final UserAccountManager accountManager = UserAccountManager.getInstance();
        accountManager.userInfo.coins = -1;
        LogUtil.info("HometabActivity", "cleanUserInfo saveUserInfo :");
        accountManager.saveUserInfo(HometabActivity.this, new UserInfo());
        
        RecordingStateHolder.getInstance().isReady = false;
        RecordingStateHolder.getInstance().isActivity = false;
        RecordingStateHolder.getInstance().record_count = 0;
        
        UVoiceService.stopUserSync(HometabActivity.this);
        UVoiceService.clearUserState(HometabActivity.this);
        CacheForEverHelper.clearUserCache();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before the presenter and the findViewById calls that follow.
        setContentView(R.layout.tab_container);
        
        presenter = new LifecyclePresenter(this, this);
        presenter.onCreate(savedInstanceState);
        
        BrandResHelper.isSpecialBrand();
        
        splashView = (SimpleDraweeView) findViewById(R.id.launch_splash);
        // A restored activity skips the splash, so a configuration change does not show it again.
        if (savedInstanceState == null) {
            showLaunchSplash();
        }
        
        iconSize = DensityUtils.dpToPx(26, this);
        initViews();// 布局文件
        initTabs();// 显示默认的TAB图标和文本
    
        // Account data is refreshed only for a signed-in user; the startup data and config below
        // are requested either way.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            UVoiceService.requestUserInfo(this);
            UVoiceService.requestAccountInfo(this);
        }
        
        UpgradeHelper.getInstance().checkUpgrade(this, upgradeListener);
        
        UVoiceService.requestStartupData(this);
        
        UVoiceService.requestConfig(this, null);
        
        registerSynthReceiver();

        try{
            // Push launches carry a data URI: one containing "usercenter" opens tab 3 here, and
            // any other is forwarded to StartUpClientTransitActivity. Exceptions are caught so the
            // rest of onCreate still runs.
            boolean isPush = getIntent().getBooleanExtra("isPush", false);
            if (isPush) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    if (uri.toString().contains("usercenter")) {
                        switchTab(3);
                    } else {

                        Intent startPushIntent = new Intent(this, StartUpClientTransitActivity.class);
                        startPushIntent.setData(getIntent().getData());
                        startActivityWithPushAnim(startPushIntent);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to true when the flag was never written, so the request is skipped only once
        // the preference holds false.
        boolean requestActive = SharedPrefsUtil.getPrefs(this, "common_sp_name")
            .getBoolean("request_user_active",true);
        if (requestActive) {
        
            UVoiceService.requestUserActive(this);
        }

        // Last step: builds the VIP model and starts loading the rights.
        initUserHelper();

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if (presenter != null) {
            presenter.onDestroy();
        }
        
        // Undoes the receiver registration made in onCreate; the method does nothing if the
        // receiver is already gone.
        unregisterSynthReceiver();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: it first hides the service tip, then the video tip, and
        // only when neither is visible does it run the double-press exit check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (serviceTipView.getVisibility() == View.VISIBLE) {
                hideServiceTip();
                return true;
            } else if (videoTipView.getVisibility() == View.VISIBLE) {
                hideVideoTip();
                return true;
            } else {
                handleBackExit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public final void hideVideoTip() {
        videoTipView.setVisibility(View.GONE);
    }
    
    public final void hideServiceTip() {
        serviceTipView.setVisibility(View.GONE);
        // Records the dismissal in the "video_service_tip" preferences, then reveals the video
        // tip, so the two coach marks appear one after the other.
        SharedPreferences sp = SharedPrefsUtil.getPrefs(this, "video_service_tip");
        sp.edit().putBoolean("key_service_tip", false).apply();
        videoTipView.setVisibility(View.VISIBLE);
    }
    
    public void exitApp() {
        // Stops UVoiceService along with closing this screen.
        stopService(new Intent(this, UVoiceService.class));
        finish();
    }
    
    public final void handleBackExit() {
        long now = System.currentTimeMillis();
        // Two presses within 3000 ms exit: a press at 10000 ms stores the time and shows a toast;
        // one at 12000 ms, 2000 ms later, exits; one at 14000 ms, 4000 ms later, resets the window
        // and shows the toast again.
        if (now - lastBackPressTime > 3000) {
            lastBackPressTime = now;
            // The string resource is a format string whose argument is the app name.
            String text = getString(R.string.common_toast_second_exist);
            String appName = getString(R.string.app_name);
            showToast(String.format(text, appName));
        } else {
            exitApp();
        }
    }
    
    @Override
    public void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            // Message 11 repeats the config request made in onCreate.
            case 11:
                UVoiceService.requestConfig(HometabActivity.this, null);
                break;
            default:
                break;
        }
    }
    
    /**
     * 显示默认的TAB图标和文本
     */
    public final void initTabs() {
        // This index order decides which tab view opens which page: 0 home, 1 play, 2 works, 3
        // mine.
        fragmentClasses.add(0, HomeFragment.class);
        fragmentClasses.add(1, PlayTabFragment.class);
        fragmentClasses.add(2, WorksTabFragment.class);
        fragmentClasses.add(3, MineFragment.class);

        fragmentManager = getSupportFragmentManager();
        ClassListPagerAdapter adapter = new ClassListPagerAdapter(fragmentManager, this, fragmentClasses);
        viewPager.setAdapter(adapter);
        // currentTab is set first so that the tab styling and the pager both start on tab 0.
        currentTab = 0;
        updateTabStyle(0);
        viewPager.setCurrentItem(currentTab);
    }
    
    /**
     * 初始化VipCenterModel
     */
    public final void initUserHelper(){
        // Each call replaces the model, so repeated events build a new one and reload the rights.
        userHelper = new VipCenterModel(vipRightListener, this);
        userHelper.loadVipRights();
    }
    
    /**
     * 布局文件
     */
    public final void initViews() {
        serviceTipView = findViewById(R.id.service_coach_tip);
        videoTipView = findViewById(R.id.rl_first_tip);
        serviceTipView.setOnClickListener(this);
        videoTipView.setOnClickListener(this);
        viewPager = (NoScrollViewPager) findViewById(R.id.tab_fragment_pager);
        // A limit of 3 on each side keeps all four pages alive at once, so switching tabs does not
        // tear down their views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);

        // Swiping is turned off, so the tab views drive page changes.
        viewPager.setNoScroll(true);
        
        tabViews[0] = (TextView) findViewById(R.id.home_tab);
        tabViews[1] = (TextView) findViewById(R.id.anchor_tab);
        tabViews[2] = (TextView) findViewById(R.id.relation_tab);
        tabViews[3] = (TextView) findViewById(R.id.user_tab);
        synthTipView = findViewById(R.id.iv_tab_tip);
        // Every tab view shares this activity's onClick, which tells them apart by identity.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
        }
        
        bottomBar = findViewById(R.id.bottom_bar);
        Drawable drawable = getResources().getDrawable(R.drawable.tab_channel);
        drawable.setBounds(0, 0, iconSize, iconSize);
        
        topBannerView = findViewById(R.id.tab_top_banner);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topBannerView.getLayoutParams();
        // Places the banner below a margin of twice the launch banner height plus 0.7dp.
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.lanunch_top_banner_height) * 2
                + DensityUtils.dpToPx(0.7f, this);
    }
    
    @Override
    public void onClick(View v) {
        // Each tab click switches the page and reports its own event; the second tab also sends
        // from=1.
        if (v == tabViews[0]) {
            switchTab(0);
            DataCollector.reportEvent("A1000000", null);
        } else if (v == tabViews[1]) {
            switchTab(1);
            Map<String, String> datas = new HashMap<>();
            datas.put("from", "1");
            DataCollector.reportEvent("A2000000", datas);
        } else if (v == tabViews[2]) {
            switchTab(2);
            DataCollector.reportEvent("A3000000", null);
        } else if (v == tabViews[3]) {
            switchTab(3);
            DataCollector.reportEvent("A4000000", null);
        } else if (v == serviceTipView) {
            hideServiceTip();
        } else if (v == videoTipView) {
            hideVideoTip();
        }
    }
    
    public final boolean switchTab(int index) {
        // Choosing tab 3 always hides the tip, even when tab 3 is already current.
        if (index == 3) {
            synthTipView.setVisibility(View.GONE);
        }
        // Selecting the tab that is already current does nothing more and returns false.
        if (currentTab == index) {
            return false;
        }
        // A ready, active or pending recording state shows the tip whenever the target tab is not
        // 3.
        if ((RecordingStateHolder.getInstance().isReady || RecordingStateHolder.getInstance().isActive()
                || RecordingStateHolder.getInstance().hasPending()
        ) && index != 3) {
            synthTipView.setVisibility(View.VISIBLE);
        }
        // currentTab is updated before the null check, so it changes even when the pager is
        // missing and false is returned.
        currentTab = index;
        if (viewPager == null) { return false; }
        // Jumps to the page without the scroll animation.
        viewPager.setCurrentItem(index, false);
        updateTabStyle(index);
        
        return true;
    }
    
    public final void updateTabStyle(int currentTab) {
        // Out-of-range indexes, including the initial -1, are ignored.
        if (currentTab < 0 || currentTab > 3) { return; }
        if (selectedTextColor == 0) {
            selectedTextColor = getResources().getColor(R.color.blue);
        }
        
        // Both arrays are indexed by tab, as tabViews is: for tab 2, tabViews[2] gets
        // tab_relation_pressed and the blue text, and the other three get their normal icon and
        // the color state list.
        int[] normal = { R.drawable.tab_home, R.drawable.tab_channel,
                R.drawable.tab_relation,
                R.drawable.tab_user };
        int[] pressed = {
                R.drawable.tab_home_pressed,
                R.drawable.tab_channel_pressed,
                R.drawable.tab_relation_pressed,
                R.drawable.tab_user_pressed };
        
        if (normalTextColors == null) {
            normalTextColors = getResources().getColorStateList(R.color.main_tab_text_color);
        }
        for (int i = 0; i < 4; i++) {
            if (currentTab == i) {
                Drawable drawable = getResources().getDrawable(pressed[i]);
                if (drawable != null) {
                    // setCompoundDrawables draws with the drawable's current bounds, so each icon
                    // is first sized to an iconSize square.
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    tabViews[i].setCompoundDrawables(null, drawable, null, null);
                }
                tabViews[i].setTextColor(selectedTextColor);
            } else {
                Drawable drawable = getResources().getDrawable(normal[i]);
                if (drawable != null) {
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    tabViews[i].setCompoundDrawables(null, drawable, null, null);
                }
                tabViews[i].setTextColor(normalTextColors);
            }
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    
    }
    
    @Override
    public void onPageSelected(int position) {
        // Keeps currentTab and the styling in step with the pager, then calls the onTabChanged
        // hook.
        currentTab = position;
        updateTabStyle(position);
        onTabChanged();
    }
    
    /**
     * Empty hook run after each page selection; it is public and not final, so a subclass can
     * override it.
     */
    public void onTabChanged() {
    
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The mine flag wins: the anchor flag is read only when the mine flag is absent or false.
        if (intent != null) {
            boolean switchTabMine = intent.getBooleanExtra("key_switch_tab_mine", false);
            if (switchTabMine) {
                switchTab(3);
            } else {
                boolean switchTabAnchor = intent.getBooleanExtra("key_switch_tab_anchor", false);
                if (switchTabAnchor) {
                    switchTab(1);
                }
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        updateSplashVisibility();
        
        // Recomputed on every resume from the recording state. Like switchTab, this keeps the tip
        // hidden while tab 3 is current.
        if (currentTab == 3 || (!RecordingStateHolder.getInstance().isActive() && !RecordingStateHolder.getInstance().isReady
                && !RecordingStateHolder.getInstance().hasPending()
                )) {
            synthTipView.setVisibility(View.GONE);
        } else {
            synthTipView.setVisibility(View.VISIBLE);
        }

        // The recommendation dialog is shown at most once per user id, because the "recommend.key"
        // plus id flag is set to true right after the dialog is shown.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            if (UserAccountManager.getInstance().userInfo != null) {
                boolean shared_recommend_tip = (boolean)SharedPrefsHelper.get(
                        HometabActivity.this,
                        "recommend.key" + UserAccountManager.getInstance().userInfo.id, false);
                if (UserAccountManager.getInstance().userInfo.recommend_tip == 1 && !shared_recommend_tip) {
                    new SimpleDialog(HometabActivity.this).show();
                    SharedPrefsHelper.put(HometabActivity.this,
                            "recommend.key" + UserAccountManager.getInstance().userInfo.id, true);
                }
            }

        }
    }
    
    public final void updateSplashVisibility() {
        // Only the first resume after showLaunchSplash keeps the splash up, for 3500 ms; later
        // resumes hide it at once if it is still visible.
        if (splashPending) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashView.setVisibility(View.GONE);
                }
            }, 3500);
            splashPending = false;
        } else {
            if (splashView.getVisibility() == View.VISIBLE) {
                splashView.setVisibility(View.GONE);
            }
        }
    }
    
    public final void registerSynthReceiver() {
        // Both synthesis success actions arrive through the app-local LocalBroadcastManager, not
        // system-wide broadcasts.
        if (synthReceiver == null) {
            synthReceiver = new SynthSuccessReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_video_synth_success");
            filter.addAction("action_audio_synth_success");
            LocalBroadcastManager.getInstance(this).registerReceiver(synthReceiver, filter);
        }
    }
    
    public final void unregisterSynthReceiver() {
        if (synthReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(synthReceiver);
            synthReceiver = null;
        }
    }
    
    public final void showLaunchSplash() {
        // The splash appears only when the launching intent sets INTENT_KEY_LANUCHINFO; making it
        // clickable stops taps from reaching the views below it.
        if (getIntent().getBooleanExtra("INTENT_KEY_LANUCHINFO", false)) {
            splashView.setVisibility(View.VISIBLE);
            splashView.setClickable(true);
            AppBaseConfigResult baseConfig = CacheForEverHelper.getAppBaseConfig();
            // Uses the first cached splash image; with no cached config or an empty list, the view
            // is shown without an image being set here.
            if (baseConfig != null && baseConfig.splash_pics != null && baseConfig.splash_pics.length > 0) {
                splashView.setImageURI(Uri.parse(baseConfig.splash_pics[0]));
            }

            splashPending = true;
        }
    }
    
    public void setBannerVisible(boolean visible) {
        if (visible) {
            topBannerView.setVisibility(View.VISIBLE);
        } else {
            topBannerView.setVisibility(View.GONE);
        }
    }
    
    /**
     * The view callback of ObjectView: a presenter handed on this way replaces the current one.
     */
    @Override
    public void onResult(Object result) {
        // Results of any other type are ignored.
        if (result instanceof LifecyclePresenter) {
            presenter = (LifecyclePresenter) result;
        }
    }

    @Override
    public void onAnimationEnd2(BaseMvpFragment fragment) {
    
    }
    
    @Override
    public void onAnimationStart2(BaseMvpFragment fragment) {
    
    }
    
    /**
     * Updates recording state from synthesis broadcasts: video success sets isActivity and audio
     * success sets isReady, and either one shows the tip unless tab 3 is current.
     */
    public class SynthSuccessReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("action_video_synth_success")) {
                    RecordingStateHolder.getInstance().isActivity = true;
                    if (currentTab != 3) {
                        synthTipView.setVisibility(View.VISIBLE);
                    }
                } else if (intent.getAction().equals("action_audio_synth_success")) {
                    RecordingStateHolder.getInstance().isReady = true;
                    if (currentTab != 3) {
                        synthTipView.setVisibility(View.VISIBLE);
                    }
                    
                }
            }
        
        }
    }
}
