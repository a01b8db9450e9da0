/*
 * Drives the account tab: a list whose header shows the avatar, nickname, coin balance, VIP badge
 * and works, favourites and drafts counts, and whose rows open VIP, payment, feedback, cache,
 * settings and an optional ad. onResume redraws the header from UserAccountManager and starts the
 * statistics request, while becoming visible starts the VIP request. The two request callbacks
 * share item 0 of the list, whose VIP status and description they rewrite, and a pending/failure
 * counter that shows one network toast only when both fail. Guarded entries go through
 * requireLogin, and the request codes of the screens it and others open come back in
 * onActivityResult. The ad row is requested from onViewCreated, and its impression, click and
 * deep-link outcomes are reported to the URLs it carries.
 */
package com.iflytek.uvoice.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.NetworkUtils;
import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.ys.core.toast.ToastUtils;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.commonactivity.BaseNoTitleFragmentActivity;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.rxdialog.RxDialogListener;
import com.iflytek.controlview.dialog.rxdialog.RxDialogs;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.bean.VipUser;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.DraftBoxActivity;
import com.iflytek.uvoice.create.diyh5.works.H5RecommendFragment;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.http.request.AdsRequest;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.request.ReportUrlRequest;
import com.iflytek.uvoice.http.request.user.UserDataStatRequest;
import com.iflytek.uvoice.http.result.AdsResult;
import com.iflytek.uvoice.http.result.UserVipInfoRequestResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.config.App_upgradeResult;
import com.iflytek.uvoice.http.result.user.User_data_statResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.user.OtherSetting.OtherSettingActivity;
import com.iflytek.uvoice.user.adapter.MineTabAdapter;
import com.iflytek.uvoice.user.settings.FeedbackActivity;
import com.iflytek.uvoice.user.settings.MyPaySpeakerActivity;
import com.iflytek.uvoice.user.settings.SettingsActivity;
import com.iflytek.uvoice.utils.UrlHelper;
import com.iflytek.uvoice.utils.VipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import android.app.Activity;

/**
 * Serves as its own click listener for the header views, item listener for the list, and login
 * callback handed to LoginLauncher in requireLogin.
 */
public class MineTabFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, LoginLauncher.LoginCallback {
    /** VIP主播数量 */
    public static int vipSpeakerCount = 0;
    /** 防双击时间 */
    private static long    lastClickTime              = 0;

    /** 标题栏 */
    private View titleBar = null;
    /** 未登录时的登录按钮 */
    private View loginButton = null;
    /** 头部view */
    private View headerView = null;
    /** 头像框 */
    private SimpleDraweeView headerImage    = null;
    /** 昵称Text */
    private TextView callerNameText  = null;
    /** 登录后的箭头图标 */
    private View arrowView = null;
    /** VIP标签 */
    private ImageView vipBadge       = null;

    /** 声币Text */
    private TextView shengbiText     = null;
    /**
     * Visible only while the badge is grey: hideVipBadge shows it and showVipBadge hides it; a
     * click opens the VIP center.
     */
    private TextView buyVipButton    = null;

    /** 作品数量Text */
    TextView workCountText   = null;
    /** 收藏数量Text */
    TextView storeCountText  = null;
    /** 草稿箱数量Text */
    TextView draftCountText  = null;

    /** Item list */
    ArrayList<MineTabItem> items = null;
    /** ListView */
    private ListView listView   = null;
    /**
     * Built over items in initItems; any change to items or to an item's fields needs
     * notifyDataSetChanged before the list redraws. Item 0 is always the VIP row, because
     * initItems adds it first and the only later insertion is the ad at index 5.
     */
    MineTabAdapter adapter = null;

    /**
     * Header shortcuts to works, favourites and drafts; onClick identifies the click by comparing
     * against these references.
     */
    private View myWorksView;
    private View myStoreView;
    private View myDraftView;

    /**
     * Dots over the works and favourites shortcuts, toggled in refreshUserInfo from
     * RecordingStateHolder.
     */
    private View newWorksTag;
    private View newStoreTag;

    /** 已登录时的个人信息View */
    private View loginInfoView  = null;
    /** 未登录时的提示View */
    private View logoutInfoView = null;
    /** 声币信息View */
    private View shengbiInfoView    = null;

    /**
     * Entry id given to requireLogin, kept so mapLoginType can turn it into the login screen's
     * source type.
     */
    private int            loginFromType         = 0;
    /** 获取VIP信息的请求 */
    private UserVipInfoRequest vipInfoRequest       = null;
    /** 获取作品数等个人统计信息 */
    private UserDataStatRequest userStatRequest = null;

    /** 未完成的http请求计数器 */
    private AtomicInteger pendingRequests=new AtomicInteger(0);
    /**失败的计数器*/
    int failedRequests=0;
    /** 自定义广播接收器 */
    private CoinsReceiver coinsReceiver    = null;
    /** VIP状态http回调 */
    private final HttpCallback vipInfoCallback = new BaseHttpCallback() {
        // Runs when the VIP request ends. A non-zero rc is counted in failedRequests first, so the
        // super call at the end, which runs onRequestFinished, sees the updated count.
        @Override
        public void onResult(BaseHttpResult result, int rc) {
            if (rc != 0) {
                failedRequests++;
            }
            // A logged-out user gets the NOTLOGIN row whatever the server returned, and the result
            // is not cast in that case.
            if (!UserAccountManager.getInstance().isLoggedIn()) {
                ((MineTabItem)adapter.getItem(0)).setVipStatus(MineTabItem.VipStatus.NOTLOGIN);
                adapter.notifyDataSetChanged();
            } else {
                UserVipInfoRequestResult requestResult = (UserVipInfoRequestResult) result;
                // VIP only when the transport succeeded, the body reports success and VipUtils
                // accepts the result; every other outcome falls to the grey badge and NOTVIP.
                if ((rc == 0) && requestResult.requestSuccess()
                        && VipUtils.isVip(requestResult)) {
                    VipUser vipUser = requestResult.vipUser;
                    // VIP有效
                    showVipBadge();
                    // Days from now to the end date choose the row: with the end seven days away
                    // the value is 7, which is at most 10, so the row shows EXPIREVIP with 7 days;
                    // forty days away gives NORMALVIP with the end date formatted as
                    // year-month-day.
                    int expiredDaysValue = DateUtils.daysBetween(DateUtils.now(),
                            vipUser.getEnd_at());
                    if (expiredDaysValue <= 10) {
                        ((MineTabItem) adapter.getItem(0)).setVipStatus(MineTabItem.VipStatus.EXPIREVIP);
                        ((MineTabItem) adapter.getItem(0)).setExpiredDay(expiredDaysValue);
                    } else {
                        ((MineTabItem) adapter.getItem(0)).setVipStatus(MineTabItem.VipStatus.NORMALVIP);
                        ((MineTabItem) adapter.getItem(0)).setVipDesc(getResources().getString(R.string.vip_expire_date,
                                DateUtils.format("yyyy-MM-dd", vipUser.getEnd_at())));
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    hideVipBadge();
                    ((MineTabItem)adapter.getItem(0)).setVipStatus(MineTabItem.VipStatus.NOTVIP);
                    adapter.notifyDataSetChanged();
                }
            }
            // Must stay last: it decrements pendingRequests and may show the all-failed toast,
            // which depends on failedRequests having been updated above.
            super.onResult(result, rc);
        }
    };

    /**
     * 广告曝光是否已上报
     */
    private boolean impressionReported = false;

    /** 个人统计信息请求回调 */
    private final HttpCallback userStatCallback = new BaseHttpCallback() {
        @Override
        public void onResult(BaseHttpResult result, int rc) {
            // rc 0 means the request reached the server; counts are filled only when the body also
            // reports success and the user is logged in, otherwise each count shows the
            // mine_no_work placeholder.
            if (rc == 0) {
                User_data_statResult user_data_statResult = (User_data_statResult) result;
                if (user_data_statResult.requestSuccess() && UserAccountManager.getInstance().isLoggedIn()) {
                    workCountText.setText(String.valueOf(user_data_statResult.works_count));
                    storeCountText.setText(String.valueOf(user_data_statResult.fav_count));
                    draftCountText.setText(String.valueOf(user_data_statResult.drafts_count));
                } else {
                    workCountText.setText(getContext().getString(R.string.mine_no_work));
                    storeCountText.setText(getContext().getString(R.string.mine_no_work));
                    draftCountText.setText(getContext().getString(R.string.mine_no_work));
                }
                // Item 0's description is rebuilt here only for logged-out users and logged-in
                // non-VIP users; for a VIP user the row is left to vipInfoCallback.
                if (user_data_statResult.requestSuccess()) {
                    MineTabItem item = (MineTabItem) adapter.getItem(0);
                    if (!UserAccountManager.getInstance().isLoggedIn()) {
                        // 未登录
                        item.setVipStatus(MineTabItem.VipStatus.NOTLOGIN);
                        if(user_data_statResult != null && user_data_statResult.most_present_coins > 0) {
                            // most_present_coins is divided by 100 for display: 500 divides evenly
                            // and prints as the integer 5, while 250 uses floating division and
                            // prints 2.5. Zero or less drops the amount part entirely.
                            if(user_data_statResult.most_present_coins%100 == 0){
                                item.setVipDesc(user_data_statResult.vip_speaker_count + "大主播免费使用" + "，最高领取" + user_data_statResult.most_present_coins/100 + "");
                            }else{
                                item.setVipDesc(user_data_statResult.vip_speaker_count + "大主播免费使用" + "，最高领取" + user_data_statResult.most_present_coins /100.0 + "");
                            }
                        }else {
                            item.setVipDesc(user_data_statResult.vip_speaker_count + "大主播免费使用");
                        }
                        // Kept in the public static field so other code can read the last count
                        // fetched while logged out.
                        vipSpeakerCount = user_data_statResult.vip_speaker_count;
                        adapter.notifyDataSetChanged();

                    } else {
                        //更新vip数量
                        UserInfo userinfo = UserAccountManager.getInstance().userInfo;
                        if (userinfo != null) {
                            // The server's VIP speaker count is copied into the cached user info
                            // and persisted; saveUserInfo receives the same reference, which is
                            // null when no user info is cached.
                            userinfo.vip_speaker_count=user_data_statResult.vip_speaker_count;
                        }
                        UserAccountManager.getInstance().saveUserInfo(activity, userinfo);
                        // Here VipUserManager, not this request, decides whether the user is
                        // treated as VIP.
                        if (!VipUserManager.getInstance().isVip()) {
                            // 普通用户
                            item.setVipStatus(MineTabItem.VipStatus.NOTVIP);
                            if(user_data_statResult != null && user_data_statResult.most_present_coins > 0) {
                                if(user_data_statResult.most_present_coins%100 == 0){
                                    item.setVipDesc(user_data_statResult.vip_speaker_count +"大主播免费使用" + "，最高领取" + user_data_statResult.most_present_coins / 100 + "");
                                }else{
                                    item.setVipDesc(user_data_statResult.vip_speaker_count +"大主播免费使用" + "，最高领取" + user_data_statResult.most_present_coins / 100.0 + "");
                                }
                            }else {
                                item.setVipDesc(user_data_statResult.vip_speaker_count +"大主播免费使用");
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // A transport failure counts toward the all-failed toast and puts the placeholder
                // in all three counts.
                failedRequests++;
                workCountText.setText(getContext().getString(R.string.mine_no_work));
                storeCountText.setText(getContext().getString(R.string.mine_no_work));
                draftCountText .setText(getContext().getString(R.string.mine_no_work));
            }
            super.onResult(result, rc);
        }
    };

    /**
     * Base for both request callbacks: subclasses do their own work and then call super, so each
     * finished request decrements pendingRequests once.
     */
    abstract class BaseHttpCallback implements HttpCallback {
        @Override
        public void onResult(BaseHttpResult result, int rc) {
            onRequestFinished();
        }
    }

    /** 广播接收者, 更新声币 */
    private class CoinsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only this action refreshes the balance; registerCoinsReceiver subscribes the
                // receiver to this one action.
                if ("reqcoins_success".equals(action)) {
                    refreshShengbi();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.minetab_layout, container, false);
    }

    @Override
    protected void loadData() {
        notifyVisible();
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        if (isVisible) {
            // Entering the tab restarts the service every time, but the VIP refresh is throttled
            // by the shared 1.5-second window of shouldHandleClick; a visibility change inside
            // that window skips the request.
            UVoiceService.startService(activity);
            // 刷新VIP状态
            if (shouldHandleClick()) {
                requestVipInfo();
            }
        } else {
            notifyInvisible();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.tablist);
        //初始化headerview
        headerView = LayoutInflater.from(activity).inflate(R.layout.minetab_header_layout, null);
        headerImage = (SimpleDraweeView) headerView.findViewById(R.id.header_img);
        headerImage.setOnClickListener(this);
        callerNameText = (TextView) headerView.findViewById(R.id.caller);
        vipBadge = (ImageView) headerView.findViewById(R.id.caller_vip);
        shengbiText = (TextView) headerView.findViewById(R.id.shengbi);
        buyVipButton = (TextView) headerView.findViewById(R.id.buy_vip);
        buyVipButton.setOnClickListener(this);
        workCountText = (TextView) headerView.findViewById(R.id.my_work_number);
        storeCountText = (TextView) headerView.findViewById(R.id.my_store_number);
        draftCountText = (TextView) headerView.findViewById(R.id.my_draft_number);

        titleBar = view.findViewById(R.id.minetab_title);
        // Starts fully transparent; scrollListener fades it in as the header scrolls away.
        titleBar.setAlpha(0f);

        loginButton = headerView.findViewById(R.id.loginbtn);
        loginButton.setOnClickListener(this);
        arrowView = headerView.findViewById(R.id.arrow);
        arrowView.setOnClickListener(this);

        myWorksView = headerView.findViewById(R.id.myworks);
        myStoreView = headerView.findViewById(R.id.mystore);
        myDraftView = headerView.findViewById(R.id.mydraft);
        myWorksView.setOnClickListener(this);
        myStoreView.setOnClickListener(this);
        myDraftView.setOnClickListener(this);

        newWorksTag = headerView.findViewById(R.id.newworks);
        newStoreTag = headerView.findViewById(R.id.newstore);

        loginInfoView = headerView.findViewById(R.id.login_info);
        logoutInfoView = headerView.findViewById(R.id.logout_info);
        shengbiInfoView = headerView.findViewById(R.id.shengbi_info);
        // The header itself is registered, but onClick matches none of its branches for it, so
        // tapping empty header space does nothing.
        headerView.setOnClickListener(this);
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);
        // initItems must run before tryLazyLoad, whose callback inserts into items and notifies
        // adapter.
        initItems();

        tryLazyLoad();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver spans the fragment's
        // lifetime rather than each view.
        registerCoinsReceiver();
    }

    private void initItems() {
        items = new ArrayList<MineTabItem>();
        // The first constructor argument is the row type handleItemClick switches on; this VIP row
        // must stay first because both request callbacks address adapter.getItem(0).
        items.add(new MineTabItem(0, R.drawable.minetab_vip,
                getString(R.string.minetab_vip), MineTabItem.ItemStatus.VIP_ITEM));
        items.add(new MineTabItem(14, R.drawable.my_pay_speaker,
                                  "我的付费主播", MineTabItem.ItemStatus.MID_ITEM));
        items.add(new MineTabItem(2, R.drawable.minetab_recharge,
                getString(R.string.minetab_recharge), MineTabItem.ItemStatus.MID_ITEM));
        items.add(new MineTabItem(3, R.drawable.minetab_cosumption,
                getString(R.string.minetab_comsumption), MineTabItem.ItemStatus.END_ITEM));
        recommendFdsItem=new MineTabItem(5, R.drawable.minetab_recommendfds,
                getString(R.string.minetab_recommendfds), MineTabItem.ItemStatus.START_ITEM);
        // The red dot shows by default until openRecommendFds writes false under the same key.
        if(SharedPrefsUtil.getPrefs(activity,"recommend_make_coin").getBoolean("key_make_coin",true)){
            recommendFdsItem.hasRedPoint=true;
        }else{
            recommendFdsItem.hasRedPoint=false ;
        }
        recommendCodeItem=new MineTabItem(6, R.drawable.minetab_recommendcode,
                getString(R.string.minetab_recommendcode), MineTabItem.ItemStatus.END_ITEM);
        recruitItem =new MineTabItem(8, R.drawable.recruit,
                getString(R.string.settings_recruit), MineTabItem.ItemStatus.START_ITEM);
        items.add(recruitItem);
        items.add(new MineTabItem(7, R.drawable.minetab_feedback,
                getString(R.string.settings_feedback), MineTabItem.ItemStatus.MID_ITEM));
            // Its tip holds the cache size text written by refreshCacheSize and clearCache.
            clearCacheItem = new MineTabItem(9, R.drawable.minetab_clear,
                    getString(R.string.settings_clearcache), MineTabItem.ItemStatus.MID_ITEM);
            items.add(clearCacheItem);
        aboutItem = new MineTabItem(4, R.drawable.minetab_about,
                getString(R.string.minetab_about), MineTabItem.ItemStatus.MID_ITEM);
        items.add(aboutItem);
        settingItem= new MineTabItem(13, R.drawable.minetab_set,
                getString(R.string.minetab_set), MineTabItem.ItemStatus.END_ITEM);
        items.add(settingItem);
        adapter = new MineTabAdapter(activity, items);

        listView.setAdapter(adapter);
    }

    /**
     * 请求广告位，有效时插入列表
     * */
    public void tryLazyLoad() {
        //判断配置是否允许开关
        AppBaseConfigResult appBaseConfigResult = CacheForEverHelper.getAppBaseConfig();
        // The ad is skipped only when the cached config and its ext5_field both exist and xfad is
        // not 1; a missing config or field still requests the ad.
        if (appBaseConfigResult != null && appBaseConfigResult.ext5_field != null) {
            if (appBaseConfigResult.ext5_field.xfad != 1) {
                //不显示广告
                return;
            }
        }
        //广告位
        AdsRequest adsRequest = new AdsRequest(new HttpCallback() {

            @Override
            public void onResult(BaseHttpResult result, int rc) {
                try {
                    AdsResult r = (AdsResult) result;
                    // A row is added only for rc 70200 with an image, a title and at least one
                    // target, a landing page or a deep link, since openDeepLink and
                    // openLandingPage need one of them.
                    if (r.rc == 70200 && StringUtils.isNotEmpty(r.image)
                            && StringUtils.isNotEmpty(r.title)
                            && (StringUtils.isNotEmpty(r.landing) || StringUtils.isNotEmpty(r.deep_link))) {
                        // Type 10 routes clicks on this row to openDeepLink.
                        adItem = new MineTabItem(10, r.image, r.title,
                                MineTabItem.ItemStatus.END_ITEM);
                        // A null text becomes an empty tip.
                        if (r.text != null) {
                            adItem.setTip(r.text);
                        } else {
                            adItem.setTip("");
                        }
                        adItem.needReload = true;
                        // Index 5 puts the ad after VIP, paid speakers, recharge, consumption and
                        // recruit, and before feedback.
                        items.add(5, adItem);
                        recommendCodeItem.setItemStatus(MineTabItem.ItemStatus.MID_ITEM);
                        recommendCodeItem.needReload = true;
                        adapter.notifyDataSetChanged();
                        // Stored last; setUserVisibleHint and openDeepLink read it for reporting
                        // and navigation.
                        adsResult = r;
                    }
                } catch (Exception e) {
                    // Any failure, such as a result that is not an AdsResult, is printed and no ad
                    // row is kept.
                    e.printStackTrace();
                }
            }
        });
        adsRequest.postRequest(activity);
    }

    /**
     * 上报URL并忽略
     */
    public void reportUrl(String url) {
        // Empty URLs are skipped; the report's outcome is neither awaited nor checked.
        if (!StringUtils.isNotEmpty(url))
            return;
        new ReportUrlRequest(url).postRequest(activity);
    }

    /**
     * 上报多个URL并忽略
     */
    public void reportUrls(List<String> urls) {
        // Null or empty lists report nothing; each URL goes through reportUrl.
        if (urls == null || urls.size() == 0) {
            return;
        }
        for (String url : urls) {
            reportUrl(url);
        }
    }

    /**
     * 针对ERROR_CODE链接 作替换操作
     */
    public void reportUrlsWithCode(List<String> urls, String errorcode) {
        // Each URL has its ERROR_CODE placeholder replaced before reporting; openDeepLink passes 0
        // on success and 3 on failure.
        if (urls == null || urls.size() == 0) {
            return;
        }
        for (String url : urls) {
            reportUrl(replaceErrorCode(url, errorcode));
        }
    }

    /**
     * 替换连接
     */
    public String replaceErrorCode(String url, String errorcode) {
        String s = null;
        // A null URL yields null instead of throwing.
        if (url == null){
            return null;
        }
        // replaceAll reads the pattern as a regular expression, which here matches the literal
        // text, and reads the code as a replacement string where $ and backslash are special.
        // Example: a URL ending in e=ERROR_CODE with code 3 becomes e=3.
        s = url.replaceAll("ERROR_CODE", errorcode);
        return s;
    }

    /** 监听titlebar随scroll渐变显示 */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount
                , int totalItemCount) {
            // While the header is the first visible row, alpha grows with its scroll: list top 0
            // and header top -50 give offset 50, and with a 400-pixel header 50 * 4 / 400 is 0.5;
            // from 90 pixels on the value is capped at 0.9. Once the header is gone the bar stays
            // at 0.9.
            if (firstVisibleItem == 0) {
                View firstVisiableChildView = absListView.getChildAt(0);
                // getChildAt returns null before the list has laid out any children.
                if (firstVisiableChildView != null) {
                    int itemHeight = firstVisiableChildView.getHeight();
                    int offset = absListView.getTop() - firstVisiableChildView.getTop();
                    float alpha = ((float) offset) * 4 / itemHeight;
                    titleBar.setAlpha(alpha > 0.9f ? 0.9f : alpha);
                }
            } else {
                titleBar.setAlpha(0.9f);
            }
        }
    };

    /** 广告 */
    AdsResult adsResult;
    /** 广告item */
    MineTabItem adItem;
    /** 推荐赚钱item */
    private MineTabItem recommendFdsItem;
    /** 招聘主播 item**/
    private MineTabItem recruitItem;
    /** 清除缓存item */
    private MineTabItem clearCacheItem;
    /** 关于item */
    private MineTabItem aboutItem;
    /**设置*/
    private MineTabItem settingItem;
    /**推荐码*/
    MineTabItem recommendCodeItem;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter is null until onViewCreated, and this hint can arrive before the view exists, so
        // the body waits for it.
        if (isVisibleToUser && adapter != null) {
            // The impression is reported once per fragment instance and only after the ad has
            // loaded; if the ad arrives after the tab became visible, the report waits for the
            // next visible hint.
            if (!impressionReported && adsResult != null) {
                reportUrls(adsResult.impr_url);
                impressionReported = true;
            }
            //检测小红点，是否显示与点击无关，只是一个逻辑判断统一放里面
            App_upgradeResult config=UVoiceApplication.getInstance().getUpgradeManager().upgradeResult;
            if(config!=null && config.is_need_upgrade!=0){
                String targetnumber=SharedPrefsUtil.getPrefs(activity,"upgrade_sp").getString("key_upgrade_target_no","");
                // The About row gets a red dot when an upgrade is needed and the target version
                // differs from the one saved when the user last opened About through openSettings;
                // a matching saved value clears it.
                if(targetnumber!=null && config.target_version_no!=null && !targetnumber.equals(config.target_version_no)){
                    aboutItem.hasRedPoint=true;
                    adapter.notifyDataSetChanged();
                }else{
                    aboutItem.hasRedPoint=false;
                }
            }
        }
    }

    private void clearCache() {
        RxDialogs
                .confirm(activity, "", "")
                .subscribe(new RxDialogListener() {
                    @Override
                    public void onConfirm() {
                        // After confirmation the deletion runs on CacheForEverHelper's background
                        // executor; cancelling does nothing.
                        CacheForEverHelper.execute(new Runnable() {
                            @Override
                            public void run() {

                                //清除fresco图片缓存
                                FrescoHelper.clearImageCache();

                                /** 清除缓存目录 */
                                FolderMgr storage = FolderMgr.getInstance();
                                String cacheDir = storage.getCacheDir();
                                storage.deleteFile(new File(cacheDir));

                                String portraitDir = storage.getPortraitDir();
                                FileUtils.deleteDir(portraitDir);

                                // UI updates go back to the main thread through
                                // handler.postSafely; the tip is set to the empty-cache text
                                // instead of being measured again.
                                handler.postSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToastAndLog(
                                                R.string.clear_cache_complete,
                                               "");
                                        if (clearCacheItem != null) {
                                            //更新缓存显示
                                            clearCacheItem.tip = activity
                                                    .getString(R.string.clear_cache_empty_format);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void refreshCacheSize() {
        // Sizes are summed in bytes on a background thread and formatted on the main thread.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                FolderMgr storage = FolderMgr.getInstance();
                float totalSize = 0;
                totalSize += storage.getFileSize(new File(storage.getCacheDir()));
                // fresco图片缓存
                totalSize += FrescoHelper.getImageCacheSize();
                totalSize += storage.getFileSize(new File(storage.getPortraitDir()));

                final float destSize = totalSize;
                handler.postSafely(new Runnable() {
                    @Override
                    public void run() {
                        // Below 100 bytes shows the empty text; below 1048576 shows kilobytes, for
                        // example 512000 / 1024 = 500.0; from 1048576 on shows megabytes, for
                        // example 3145728 / 1048576 = 3.0.
                        String cache = "";
                        // 1MB까지는 단위 K로 표시
                        if (destSize < 100) {
                            cache = activity.getString(R.string.clear_cache_empty_format);
                        } else if (destSize < 1048576.0f) {
                            float formatKSize = destSize / 1024;
                            cache = activity.getString(R.string.clear_cache_in_k_format,
                                    Float.valueOf(formatKSize));
                        } else {
                            float formatMSize = destSize / 1048576.0f;
                            cache = activity.getString(R.string.clear_cache_in_m_format,
                                    Float.valueOf(formatMSize));
                        }
                        if (clearCacheItem != null) {
                            //更新缓存显示
                            clearCacheItem.tip = cache;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        UVoiceService.startService(activity);
        // 刷新个人信息
        refreshUserInfo();
        refreshCacheSize();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both requests are cancelled with the view because their callbacks write to the header
        // views and the list adapter.
        cancelVipInfo();
        cancelUserStat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerCoinsReceiver in onActivityCreated.
        unregisterCoinsReceiver();
    }

    /** 刷新个人信息 */
    private void refreshUserInfo() {
        UserAccountManager appConfig = UserAccountManager.getInstance();
        UserInfo userInfo = appConfig.userInfo;
        // 头像
        if (userInfo != null) {
            // The avatar loads whenever user info is cached, even when logged out.
            FrescoHelper.loadImage(headerImage, userInfo.poster);
        }
        // 昵称、声币等信息

        if (appConfig.isLoggedIn()) {
            loginButton.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
            logoutInfoView.setVisibility(View.GONE);
            loginInfoView.setVisibility(View.VISIBLE);
            // 昵称
            callerNameText.setText(appConfig.getDisplayName());
            // 声币
            if (userInfo != null && userInfo.coins != -1) {
                // A coins value of -1 marks an unknown balance, shown as --; otherwise the text
                // uses getBalance.
                shengbiText
                        .setText(String.format(getString(R.string.my_shengbi), appConfig.getBalance()));
            } else {
                shengbiText.setText(String.format(getString(R.string.my_shengbi), "--"));
            }
        } else {// 如果未登录的情况
            // Logged out: the login button and prompt replace the nickname and arrow, the counts
            // show the placeholder and item 0 becomes NOTLOGIN.
            loginButton.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            logoutInfoView.setVisibility(View.VISIBLE);
            loginInfoView.setVisibility(View.GONE);
            workCountText.setText(getContext().getString(R.string.mine_no_work));
            storeCountText.setText(getContext().getString(R.string.mine_no_work));
            ((MineTabItem)adapter.getItem(0)).setVipStatus(MineTabItem.VipStatus.NOTLOGIN);
            adapter.notifyDataSetChanged();
        }
        // The works dot shows while recording is active or ready; the favourites dot shows while
        // something is pending.
        if (RecordingStateHolder.getInstance().isActive() || RecordingStateHolder.getInstance().isReady()) {
            newWorksTag.setVisibility(View.VISIBLE);
        } else {
            newWorksTag.setVisibility(View.GONE);
        }

        if (RecordingStateHolder.getInstance().hasPending()) {
            newStoreTag.setVisibility(View.VISIBLE);
        } else {
            newStoreTag.setVisibility(View.GONE);
        }
        //请求个人统计信息
        startDataRequests();
    }

    private void startDataRequests() {
        // Resets the failure count and expects two completions, one per callback; the statistics
        // request starts here, the VIP request from onVisibleChanged and onEventReceived.
        failedRequests=0;
        //增加请求的数量
        pendingRequests.set(2);
        requestUserStat();
    }

    /** 请求VIP信息 */
    private void requestVipInfo() {
        // Cancelling first keeps at most one VIP request in flight, with vipInfoRequest pointing
        // at the latest.
        cancelVipInfo();
        vipInfoRequest = new UserVipInfoRequest(vipInfoCallback);
        vipInfoRequest.postRequest(getContext());
    }

    /** 取消VIP信息请求 */
    private void cancelVipInfo() {
        if (vipInfoRequest != null) {
            vipInfoRequest.cancel();
            vipInfoRequest = null;
        }
    }

    /** 请求个人信息 */
    private void requestUserStat() {
        // Same replace-the-previous pattern as requestVipInfo.
        cancelUserStat();
        userStatRequest = new UserDataStatRequest(userStatCallback, 1, 0, 0, 0);
        userStatRequest.postRequest(getContext());
    }

    /** 取消请求个人信息 */
    private void cancelUserStat() {
        if (userStatRequest != null) {
            userStatRequest.cancel();
            userStatRequest = null;
        }
    }

    private void onRequestFinished() {
        //所有请求结束后，全部失败时提示
        if (pendingRequests.decrementAndGet()<1){
            if(failedRequests==2){
                ToastUtils.showWithDuration(getActivity(),getResources().getString(R.string.network_exception_retry_later), 1);
            }
            failedRequests=0;
        }
    }

    final void showVipBadge() {
        // The bitmap is decoded from resources on each call; VIP users get the golden image and no
        // buy button.
        vipBadge.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.vip_golden));
        buyVipButton.setVisibility(View.GONE);
    }

    final void hideVipBadge() {
        vipBadge.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.vip_gray));
        buyVipButton.setVisibility(View.VISIBLE);
    }

    /** 刷新声币 */
    private void refreshShengbi() {
        // Reads the balance UserAccountManager already holds; the broadcast only triggers the
        // redraw.
        shengbiText.setText(String.format(getString(R.string.my_shengbi), UserAccountManager.getInstance().getBalance()));
    }

    /** 绑定声币自定义广播接收器 */
    private void registerCoinsReceiver() {
        // The null check keeps repeated calls from registering a second receiver;
        // LocalBroadcastManager limits delivery to this app.
        if (coinsReceiver == null) {
            coinsReceiver = new CoinsReceiver();
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("reqcoins_success");

            LocalBroadcastManager broadcastManager = LocalBroadcastManager
                    .getInstance(activity);
            broadcastManager.registerReceiver(coinsReceiver, myIntentFilter);
        }
    }

    /** 解绑定声币自定义广播接收器 */
    private void unregisterCoinsReceiver() {
        // Nulling the field lets registerCoinsReceiver register again later.
        if (coinsReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager
                    .getInstance(activity);
            broadcastManager.unregisterReceiver(coinsReceiver);
            coinsReceiver = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - 1;
        // Position 0 is the header, so rows are shifted by one; a header click gives -1 and is
        // ignored, as is any position past the items.
        if (items != null && index >= 0 && index < items.size())
            handleItemClick(items.get(index));
    }

    /**
     * Item点击处理
     */
    private void handleItemClick(MineTabItem item) {
        if (item != null) {
            // Row types come from initItems and tryLazyLoad; a type with no case does nothing.
            switch (item.type) {
                case 0:
                    openVipCenter();
                    break;
                case 1:
                    openMyWorks();
                    break;
                case 2:
                    openRecharge();
                    break;
                case 3:
                    openConsumption(false);
                    break;
                case 4:
                    openSettings();
                    break;
                case 5:
                    openRecommendFds();
                    break;
                case 6:
                    openRecommendCode();
                    break;
                case 7:
                    openFeedback();
                    break;
                case 8:
                    openRecruit();
                    break;
                case 9:
                    clearCache();
                    break;
                case 10:
                    openDeepLink();
                    break;
                case 11:
                    // Reports an event before opening the unfinished-orders view.
                    DataCollector.reportEvent("", null);
                    openConsumption(true);
                    break;
                case 12:
                    openHonorPage();
                    break;
                case 13:
                    openOtherSettings();
                    break;
                case 14:
                    openPaySpeaker();
                    break;
                default:
                    break;
            }
        }
    }

    /** 跳转到落地页或者deeplink */
    private void openDeepLink() {
        // Click URLs are reported before navigating, whichever target is then used.
        if (adsResult != null)
            reportUrls(adsResult.click_url);
        if ((adsResult != null && StringUtils.isNotEmpty(adsResult.deep_link))) {
            Intent intent = null;
            // Any exception while parsing or starting the deep link, such as no app handling the
            // URI, reports code 3 and falls back to the landing page; success reports code 0.
            try {
                Uri uri = Uri.parse(adsResult.deep_link);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityWithDefaultAnim(intent);
                //上报deeplink监测：跳转成功
                if (adsResult != null)
                    reportUrlsWithCode(adsResult.deep_link_monitor_url, "0");
            } catch (Exception e) {
                e.printStackTrace();
                //上报deeplink监测：跳转异常
                if (adsResult != null)
                    reportUrlsWithCode(adsResult.deep_link_monitor_url, "3");
                openLandingPage();
            }
        } else
            openLandingPage();
    }

    /** 打开落地页 */
    private void openLandingPage() {
        // Needs both a title and a landing URL; otherwise the click does nothing beyond the
        // reports.
        if (adsResult != null && StringUtils.isNotEmpty(adsResult.title)
                && StringUtils.isNotEmpty(adsResult.landing)) {
            Intent intent = new Intent(activity, CommonH5Activity.class);
            intent.putExtra("link_url", adsResult.landing);
            intent.putExtra("title", adsResult.title);
            startActivityWithDefaultAnim(intent);
        }
    }

    private void openHonorPage() {
        Intent intent = new Intent(getContext(), BaseNoTitleFragmentActivity.class);
        // The host activity is told which fragment class to show through this extra.
        intent.putExtra("fragment_class_name", H5RecommendFragment.class.getName());
        intent.putExtra("", "http://voice-app.example/medal/honorh5/");
        startActivity(intent);
        DataCollector.reportEvent("", null);
    }

    private void openPaySpeaker() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, MyPaySpeakerActivity.class);
            startActivityWithDefaultAnim(intent);
        } else {
            // Entry 15 maps to login source 16 in mapLoginType.
            requireLogin(15);
        }
    }

    /** 打开意见反馈 */
    private void openFeedback() {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        // Request code 4 returns to onActivityResult, which posts a delayed toast message.
        startActivityForResultWithAnim(intent, 4, R.anim.push_left_in,
                R.anim.push_right_out);
    }

    /** 打开VIP中心 */
    private void openVipCenter() {
        Intent intent = new Intent(activity, VipCenterActivity.class);
        // from.key is 3 here, while openMyWorks and openDraftBox send 1.
        intent.putExtra("from.key", 3);
        startActivityWithDefaultAnim(intent);
    }

    /** 打开我的作品*/
    private void openMyWorks() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, MyWorksActivity.class);
            intent.putExtra("from.key", 1);
            startActivityWithDefaultAnim(intent);
        } else {
            // Entry 2 maps to login source 3.
            requireLogin(2);
        }
    }

    /** 打开我的收藏 */
    private void openMyStore() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, MyStoreActivity.class);
            startActivityWithDefaultAnim(intent);
        } else {
            // Favourites and drafts both use entry 7, which has no case in mapLoginType and maps
            // to 0.
            requireLogin(7);
        }

    }

    /** 打开草稿箱列表 */
    private void openDraftBox() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, DraftBoxActivity.class);
            intent.putExtra("from.key", 1);
            startActivityWithDefaultAnim(intent);
        } else {
            requireLogin(7);
        }
    }

    /** 打开充值 */
    private void openRecharge() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, RechargeActivity.class);
            startActivityWithDefaultAnim(intent);
            // The recharge event, with from set to 1, is reported only when the screen opens for a
            // logged-in user.
            Map<String, String> map = new HashMap<String, String>();
            map.put("from", "1");
            DataCollector.reportEvent("", map);
        } else {
            requireLogin(3);
        }
    }

    /**
     * 打开消费记录
     * @param showUnfinishedOrders true: 显示未完成的订单页面; false: 显示全部订单
     */
    private void openConsumption(boolean showUnfinishedOrders) {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, ConsumptionRecordActivity.class);
            intent.putExtra("show_unfinished_orders", showUnfinishedOrders);
            startActivityWithDefaultAnim(intent);
        } else {
            // Entry 4 maps to login source 7.
            requireLogin(4);
        }
    }

    /** 关于 */
    private void openSettings() {
        // Opening About clears its red dot and saves the current target version, so
        // setUserVisibleHint keeps the dot off until a different target version arrives.
        if (aboutItem != null && aboutItem.hasRedPoint) {
            App_upgradeResult config=UVoiceApplication.getInstance().getUpgradeManager().upgradeResult;
            if(config!=null && config.target_version_no!=null)
                SharedPrefsUtil.getPrefs(activity,"upgrade_sp").edit().putString("key_upgrade_target_no",config.target_version_no).apply();
            aboutItem.hasRedPoint = false;
            adapter.notifyDataSetChanged();
        }
        Intent intent = new Intent(activity, SettingsActivity.class);
        startActivityWithDefaultAnim(intent);
    }

    /** 其他设置 */
    private void openOtherSettings() {
        Intent intent = new Intent(activity, OtherSettingActivity.class);
        startActivityWithDefaultAnim(intent);
    }

    /** 拉取推荐关注人页面 */
    private void openRecommendFds() {
        // Writing false makes initItems build this row without a red dot from then on; the dot is
        // cleared even when login is then required.
        SharedPrefsUtil.getPrefs(activity, "recommend_make_coin").edit().putBoolean("key_make_coin", false).apply();

        if (recommendFdsItem != null && adapter != null) {
            recommendFdsItem.hasRedPoint = false;
            adapter.notifyDataSetChanged();
        }
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, RecommendFdsActivity.class);
            // Request code 2 returns to onActivityResult, which restarts UVoiceService on success.
            startActivityForResultWithAnim(intent, 2, R.anim.push_left_in,
                    R.anim.push_right_out);
        } else {
            requireLogin(5);
        }
    }

    /** 点击推荐码，跳转RecommendCodeActivity页面 */
    private void openRecommendCode() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, RecommendCodeActivity.class);
            // Request code 3 is handled like 2 in onActivityResult.
            startActivityForResultWithAnim(intent, 3, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            requireLogin(6);
        }
    }

    /**
     * 招聘
     */
    private void openRecruit() {
        // The recruit flag and red dot are cleared before the login check, so the dot goes away
        // even when the user is sent to log in.
        SharedPrefsUtil.getPrefs(activity,"anchor_recruit").edit().putBoolean("key_anchor_recruit",false).apply();
        if(recruitItem!=null && adapter!=null){
            recruitItem.hasRedPoint=false;
            adapter.notifyDataSetChanged();
        }
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, CommonH5Activity.class);
            // The page URL comes from a string resource with app version parameters appended.
            String url = UrlHelper.appendVersionParams(
                    getString(R.string.to_be_anchor), activity);
            intent.putExtra("link_url", url);
            intent.putExtra("title", "真人主播招募");
            intent.putExtra("need_privacy_inject", true);
            startActivityWithDefaultAnim(intent);
        } else {
            requireLogin(8);
        }

    }

    @Override
    public void onClick(View view) {
        // The avatar, arrow and login button all lead to openAccountEdit, which sends logged-out
        // users to login with entry 1.
        if (view == headerImage || view == arrowView
                || view == loginButton) {
            openAccountEdit();
        }
        else if (view == buyVipButton) {
            openVipCenter();
        }
        else if (view == myWorksView) {
            openMyWorks();
        }
        else if(view == myStoreView) {
            openMyStore();
        }
        else if(view == myDraftView) {
            openDraftBox();
        }


    }

    /** 账号设置，点击头像后触发*/
    private void openAccountEdit() {
            // Entry 1 maps to login source 0.
            if (UserAccountManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(activity, UserAccountEditActivity.class);
                startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                requireLogin(1);
            }
    }

    /**
     * 未登录，在Fragment发起登录, 跳转到登录页面
     * @param type 登录来源类型
     */
    private void requireLogin(int type) {
        // The entry is saved before the network check; with no network only a toast appears. When
        // the onekeylogin.key preference is true, LoginLauncher runs with this fragment as
        // callback; otherwise LoginActivity opens with request code 1, handled in
        // onActivityResult.
        loginFromType = type;
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if(SharedPrefsHelper.get(getActivity(),"onekeylogin.key","false").equals("true")){
                LoginLauncher.startLogin(getActivity(),mapLoginType(loginFromType),this);
            }else {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("fromtype", mapLoginType(loginFromType));
                startActivityForResultWithAnim(intent, 1, R.anim.push_left_in,
                        R.anim.push_right_out);
            }

        } else {
            ToastUtils.showWithDuration(getActivity(), "当前网络无连接", 1);
        }
    }

    /**
     * 消息处理
     *
     * @param msg 消息
     */
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Message 100010 is posted 200 ms after feedback returns OK and shows a toast.
            case 100010:
                showToast("");
                break;
            default:
                break;
        }
    }

    /** 判断是否允许touch事件 */
    public static boolean shouldHandleClick() {
        // Static, so every instance shares the window. lastClickTime is updated on every call,
        // even a rejected one: calls 1000 ms apart give true, false, false, so a stream of calls
        // under 1.5 s apart keeps returning false.
        long currentTimeMillis = System.currentTimeMillis();
        boolean shouldDoAction = false;
        if (currentTimeMillis - lastClickTime >= 1500) {
            shouldDoAction = true;
        }
        lastClickTime = currentTimeMillis;
        return shouldDoAction;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // After a successful login, a dialog with the present coins from the cached
                // userInfo is shown if the account has any.
                if(UserAccountManager.getInstance().hasPresentCoins()){
                    LoginActivity.showCreateWorkDialog(getActivity(),UserAccountManager.getInstance().userInfo.presentCoins);
                }
            } else if (requestCode == 2
                    || requestCode == 3) {
                // Recommend-friends (2) and recommend-code (3) results restart UVoiceService.
                UVoiceService.startService(activity);
            } else if (requestCode == 4) {
                handler.sendEmptyMessageDelayed(100010, 200);
            }
        }
    }

    @Override
    protected void onEventReceived(EventMessage event) {
        super.onEventReceived(event);
        switch (event.getCode()) {
            case 1118483:
                // This event code triggers a fresh VIP request without the shouldHandleClick
                // throttle.
                requestVipInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean needsEventBus() {
        // Returning true opts the fragment into the base class's event delivery that
        // onEventReceived handles.
        return true;
    }

    /**
     * 将页面内的登录入口映射为登录页的来源类型
     */
    private int mapLoginType(int loginType){
        // Unlisted entries fall back to 0: requireLogin(7) from favourites or drafts and
        // requireLogin(8) from recruit both give 0, while requireLogin(2) from works gives 3.
        int ret = 0;
        switch (loginType) {
            case 0:
                ret = 10;
                break;
            case 1:
                ret = 0;
                break;
            case 2:
                ret = 3;
                break;
            case 3:
                ret = 2;
                break;
            case 4:
                ret = 7;
                break;
            case 5:
                ret = 4;
                break;
            case 6:
                ret = 5;
                break;
            case 15:
                ret = 16;
                break;
            default:break;
        }
        return ret;
    }

}
