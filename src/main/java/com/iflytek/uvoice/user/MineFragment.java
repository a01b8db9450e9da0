/*
 * Builds the account tab: a header card above a list of MineTabItem rows. The header holds the
 * avatar, nickname, coin balance and the works, favourites and drafts counts; each row's type
 * number picks the page a tap opens. Creation inflates the header, builds the rows and asks for an
 * ad. Each resume redraws the login-dependent views, starts the stats request and measures the
 * cache on a background thread, posting the result back through handler. VipInfoCallback and
 * UserStatCallback update the header and the first row through package-level accessors, and report
 * completion to onRequestFinished, which counts outstanding requests and failures. Pages that need
 * an account go through requireLoginThen when the user is logged out.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.NetworkUtils2;
import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.commonactivity.BaseNoTitleFragmentActivity;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.InvoiceDialog;
import com.iflytek.controlview.dialog.rxdialog.RxDialogListener;
import com.iflytek.controlview.dialog.rxdialog.RxDialogs;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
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
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.config.App_upgradeResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.user.OtherSetting.OtherSettingActivity;
import com.iflytek.uvoice.user.adapter.MineTabAdapter;
import com.iflytek.uvoice.user.settings.FeedbackActivity;
import com.iflytek.uvoice.user.settings.MySpeakerPackageActivity;
import com.iflytek.uvoice.user.settings.SettingsActivity;
import com.iflytek.uvoice.user.settings.SpeakerPackageListActivity;
import com.iflytek.uvoice.utils.UrlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MineFragment extends BaseMvpFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, LoginLauncher.LoginCallback {

    /**
     * Static, so it is shared by every instance; UserStatCallback writes the server's vip speaker
     * count here only when the user is logged out.
     */
    public static int vipSpeakerCount = 0;
    /**
     * Time in ms of the last call to canTriggerRefresh; being static, the 1500 ms throttle spans
     * every instance.
     */
    public static long lastRefreshTime = 0;

    private UserVipInfoRequest userInfoRequest = null;
    private UserDataStatRequest userStatRequest = null;
    /**
     * Outstanding requests of one refresh; refreshUserStats sets it to 2 and each HttpCallback
     * subclass decrements it through onRequestFinished.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger(0);
    /**
     * Failures in the current refresh, raised by the callbacks through incrementRetryCount and
     * read when the outstanding count runs out.
     */
    private int failCount = 0;

    /**
     * Page last asked for while logged out, stored by requireLoginThen and translated by
     * mapRequestType for the login screen.
     */
    private int requestType;
    private ListView listView;

    /**
     * Backs the adapter directly, so an insertion here, as AdsCallback does, shows after
     * notifyDataSetChanged; a row's list index equals its ListView position minus one because of
     * the header.
     */
    private ArrayList<MineTabItem> tabItems;
    private MineTabAdapter adapter;
    private View headerView;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private ImageView backgroundImage;
    private TextView coinsView;
    private TextView vipView;
    private TextView worksCountView;
    private TextView favCountView;
    private TextView draftsCountView;
    private View myWorksView;
    private View myStoreView;
    private View draftBoxView;
    private View titleBarView;
    private View profileView;
    private View loggedInLayout;
    private View creatorView;
    private View speakerBadgeView;
    private View memberInfoView;
    private View loginPromptView;
    private View headerExtraView;

    /**
     * Rows kept by reference so that their red point, tip or status can be changed later, followed
     * by an adapter redraw.
     */
    private MineTabItem makeCoinItem;
    private MineTabItem anchorRecruitItem;
    private MineTabItem cacheItem;
    private MineTabItem upgradeItem;
    private MineTabItem recommendCodeItem;
    private MineTabItem otherSettingItem;
    /**
     * Set only by AdsCallback and null until a usable ad arrives.
     */
    private MineTabItem adItem;
    private AdsResult adsResult;
    /**
     * Makes impression URLs go out once per fragment instance, on the first visible hint after the
     * ad has loaded.
     */
    private boolean adsImpressionSent = false;

    /**
     * Sums the app base folder, the image cache and the external video zip folder on
     * CacheForEverHelper's executor, then formats the total in three bands. A total below 100
     * gives the "appropriate" text. A total of 51200 falls in the middle band and passes 50.0 to
     * cache_clean_format. A total of 2097152 passes 2.0 to cache_clean_formatG.
     */
    private void loadCacheSize() {

        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                FolderMgr folderMgr = FolderMgr.getInstance();

                float folderCacheSize = folderMgr.getSize(new File(folderMgr.getBaseDir()));
                float imageCacheSize = FrescoHelper.getImageCacheSize();
                float externalVideoZipSize = folderMgr.getSize(new File(folderMgr.getExternalVideoZipDir()));

                final float totalSize = folderCacheSize + imageCacheSize + externalVideoZipSize;
                // The formatted text and the adapter change go back through the fragment's handler
                // rather than being applied on the worker thread.
                handler.postIfAttached(new Runnable() {
                    @Override
                    public void run() {
                        String cacheSizeString = null;
                        if (totalSize < 100) {
                            cacheSizeString = hostActivity.getString(R.string.cache_clean_appropriate);
                        } else if (totalSize < 1024 * 1024) {
                            cacheSizeString = hostActivity.getString(R.string.cache_clean_format, totalSize / 1024);
                        } else {
                            cacheSizeString = hostActivity.getString(R.string.cache_clean_formatG, totalSize / (1024 * 1024));
                        }
                        // cacheItem is null until initTabItems has run.
                        if (cacheItem != null) {
                            cacheItem.tip = cacheSizeString;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.mine_list);
        // Inflated without a parent and added with addHeaderView, so the header takes ListView
        // position 0 and shifts every row down by one.
        headerView = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_mine_header, null);
        {

            avatarView = (SimpleDraweeView) headerView.findViewById(R.id.head_pic_img);
            avatarView.setOnClickListener(this);
            FrescoHelper.loadImage(avatarView, "res://" + hostActivity.getPackageName() + "");

            nicknameView = (TextView) headerView.findViewById(R.id.name_tv);

            backgroundImage = (ImageView) headerView.findViewById(R.id.cardview_bg);
            coinsView = (TextView) headerView.findViewById(R.id.txt_coins);

            vipView = (TextView) headerView.findViewById(R.id.vip_entrance_txt);
            vipView.setOnClickListener(this);

            worksCountView = (TextView) headerView.findViewById(R.id.sound_count);
            favCountView = (TextView) headerView.findViewById(R.id.favr_count);
            draftsCountView = (TextView) headerView.findViewById(R.id.drafts_count);

            titleBarView = view.findViewById(R.id.title_layout);
            // The title bar starts fully transparent; scrollListener raises its alpha as the
            // header scrolls away.
            titleBarView.setAlpha(0.0f);

            profileView = headerView.findViewById(R.id.view_profile);
            profileView.setOnClickListener(this);

            loggedInLayout = headerView.findViewById(R.id.logged_in_layout);
            loggedInLayout.setOnClickListener(this);

            myWorksView = headerView.findViewById(R.id.my_works_view);
            myStoreView = headerView.findViewById(R.id.my_store_view);
            draftBoxView = headerView.findViewById(R.id.drafts_view);

            myWorksView.setOnClickListener(this);
            myStoreView.setOnClickListener(this);
            draftBoxView.setOnClickListener(this);

            creatorView = headerView.findViewById(R.id.creator_badge_view);
            speakerBadgeView = headerView.findViewById(R.id.speaker_badge_view);
            memberInfoView = headerView.findViewById(R.id.member_info_view);
            loginPromptView = headerView.findViewById(R.id.login_prompt_view);
            headerExtraView = headerView.findViewById(R.id.user_address_txt);

            headerView.setOnClickListener(this);
        }
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(scrollListener);

        // initTabItems has to run before loadAds, because AdsCallback inserts into tabItems and
        // changes recommendCodeItem.
        initTabItems();
        loadAds();
    }

    /**
     * Skips the request only when a cached base config has ext5_field set with xfad other than 1.
     * With no config, or with no ext5_field, the ad is still requested.
     */
    public void loadAds() {
        AppBaseConfigResult config = CacheForEverHelper.getAppBaseConfig();
        if (config != null) {
            AppBaseConfigResult.VipLimit ext5Field = config.ext5_field;
            if (ext5Field != null && ext5Field.xfad != 1) {
                return;
            }
        }
        AdsRequest adsRequest = new AdsRequest(new AdsCallback(this));
        adsRequest.start(hostActivity);
    }

    /**
     * One callback serves every vip info request; VipInfoCallback redraws the header background
     * and the first row.
     */
    private final ResultCallback vipCallback = new VipInfoCallback(MineFragment.this);

    /**
     * Base for the fragment's request callbacks: a subclass does its own work and then calls
     * super.onResult, so that onRequestFinished counts the request as done. As an inner class, it
     * needs an enclosing fragment, which is supplied with fragment.super().
     */
    public abstract class HttpCallback implements ResultCallback {
        @Override
        public void onResult(BaseHttpResult result, int requestId) {
            onRequestFinished();
        }
    }

    /**
     * Decrements the outstanding count. When the count reaches zero or below, a toast is shown
     * only if failCount is exactly 2, and failCount is cleared either way. Example: after
     * refreshUserStats sets the count to 2, two completions that each raised failCount bring the
     * count to 0 and show the network error. One failure out of two clears the count silently.
     */
    private void onRequestFinished() {
        if (pendingRequests.decrementAndGet() < 1) {
            // both requests of one refresh failed
            if (failCount == 2) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.music_network_error), 1);
            }
            failCount = 0;
        }
    }

    /**
     * Cancels any running vip info request first, so the fragment only holds the newest one.
     */
    private void requestVipInfo() {
        cancelUserInfoRequest();
        userInfoRequest = new UserVipInfoRequest(vipCallback);
        userInfoRequest.start(getContext());
    }

    private void cancelUserInfoRequest() {
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
    }

    /**
     * Cancels and drops the stats request held in userStatRequest; it runs before each new stats
     * request and when the view is destroyed.
     */
    private void cancelVipRequest() {
        if (userStatRequest != null) {
            userStatRequest.cancel();
            userStatRequest = null;
        }
    }

    /**
     * Redraws the header for the current login state from UserAccountManager, sets the two badges
     * from RecordingStateHolder, and then starts a stats refresh.
     */
    private void refreshUserInfo() {
        UserAccountManager userManager = UserAccountManager.getInstance();
        UserInfo userInfo = userManager.userInfo;
        if (userInfo != null) {
            FrescoHelper.loadImage(avatarView, userInfo.poster);
        }

        boolean isLoggedIn = userManager.isLoggedIn();
        if (isLoggedIn) {
            profileView.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            loginPromptView.setVisibility(View.GONE);
            memberInfoView.setVisibility(View.VISIBLE);
            nicknameView.setText(userManager.getDisplayName());

            // A missing user info, or a coin value of -1, shows "--" in the balance text instead
            // of a number.
            if (userInfo == null || userInfo.coins == -1) {
                coinsView.setText(String.format(getString(R.string.account_balance), "--"));
            } else {
                coinsView.setText(String.format(getString(R.string.account_balance), userManager.getBalance()));
            }
        } else {
            profileView.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            loginPromptView.setVisibility(View.VISIBLE);
            memberInfoView.setVisibility(View.GONE);
            worksCountView.setText(getContext().getString(R.string.user_data_count));
            favCountView.setText(getContext().getString(R.string.user_data_count));
            // Adapter item 0 is the VIP row, added first in initTabItems; the ad goes in at index
            // 5, so it does not move this row.
            MineTabItem item = (MineTabItem) adapter.getItem(0);
            item.setVipStatus(MineTabItem.VipStatus.NOTLOGIN);
            adapter.notifyDataSetChanged();
        }

        // The creator badge follows isReady or isActive of RecordingStateHolder, and the speaker
        // badge follows hasPending.
        if (RecordingStateHolder.getInstance().isReady() || RecordingStateHolder.getInstance().isActive()) {
            creatorView.setVisibility(View.VISIBLE);
        } else {
            creatorView.setVisibility(View.GONE);
        }
        if (RecordingStateHolder.getInstance().hasPending()) {
            speakerBadgeView.setVisibility(View.VISIBLE);
        } else {
            speakerBadgeView.setVisibility(View.GONE);
        }

        refreshUserStats();
    }

    /**
     * Resets failCount and sets the outstanding count to 2 before starting the stats request.
     * onRequestFinished reaches zero after any two callback completions, whether they come from
     * the stats callback or the vip callback.
     */
    private void refreshUserStats() {
        failCount = 0;
        pendingRequests.set(2);
        requestUserStats();
    }

    private void requestUserStats() {

        cancelVipRequest();

        userStatRequest = new UserDataStatRequest(statCallback, 1, 0, 0, 0);
        userStatRequest.start(getContext());
    }

    private final ResultCallback statCallback = new UserStatCallback(MineFragment.this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        registerCoinsReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCoinsReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelUserInfoRequest();
        cancelVipRequest();
    }

    private CoinsReceiver coinsReceiver;

    /**
     * Listens through LocalBroadcastManager for the reqcoins_success action and redraws the
     * balance.
     */
    private class CoinsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("reqcoins_success".equals(action)) {
                    onCoinsChanged();
                }
            }
        }
    }

    private void unregisterCoinsReceiver() {
        if (coinsReceiver != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(coinsReceiver);
            coinsReceiver = null;
        }
    }

    private void registerCoinsReceiver() {
        if (coinsReceiver == null) {
            coinsReceiver = new CoinsReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("reqcoins_success");

            LocalBroadcastManager.getInstance(hostActivity).registerReceiver(coinsReceiver, filter);
        }
    }

    /**
     * Reads the balance already held by UserAccountManager; nothing in the broadcast intent is
     * used.
     */
    private void onCoinsChanged() {
        UserAccountManager userManager = UserAccountManager.getInstance();
        coinsView.setText(String.format(getString(R.string.account_balance), userManager.getBalance()));
    }


    /**
     * Sends one tracking URL with a ReportUrlRequest; null or blank URLs are ignored.
     */
    public void reportUrl(String url) {
        if (!StringUtils2.isNotBlank(url)) return;

        ReportUrlRequest request = new ReportUrlRequest(url);
        request.start(hostActivity);
    }

    public void reportUrls(List<String> urls) {
        if (urls == null || urls.size() == 0) return;

        for (String url : urls) {
            reportUrl(url);
        }
    }

    /**
     * Puts the code in place of every ERROR_CODE in each URL before reporting it. openAds passes 0
     * after a deep link has started and 3 when starting it threw.
     */
    public void reportUrlsWithCode(List<String> urls, String code) {
        if (urls == null || urls.size() == 0) return;

        for (String url : urls) {
            reportUrl(replaceErrorCode(url, code));
        }
    }

    /**
     * replaceAll reads ERROR_CODE as a regex and code as a replacement string, where $ and \ have
     * special meaning; the codes passed here are plain digits. Example: a=ERROR_CODE&b=ERROR_CODE
     * with code 3 becomes a=3&b=3.
     */
    public String replaceErrorCode(String url, String code) {
        if (url == null) {
            return null;
        }
        return url.replaceAll("ERROR_CODE", code);
    }
    @Override
    public void onEventBusMessage(EventMessage message) {
        super.onEventBusMessage(message);
        // Only this event code is handled here; all other messages go no further than the base
        // class.
        if (message.getCode() == 1118483) {
            requestVipInfo();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onLazyLoad() {
        refreshView();
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            UVoiceService.startRequestUserExtInfo(hostActivity);
            if (canTriggerRefresh()) {
                requestVipInfo();
            }
        } else {
            loadDataOnShow();
        }
    }

    /**
     * Returns true when at least 1500 ms have passed since the previous call, and records the
     * current time on every call, allowed or not. The first call is always allowed. If later calls
     * come 1000 ms apart, each one returns false, because every call moves the reference point
     * forward.
     */
    private static boolean canTriggerRefresh() {
        long now = System.currentTimeMillis();
        boolean canRefresh = now - lastRefreshTime >= 1500;
        lastRefreshTime = now;
        return canRefresh;
    }

    @Override
    public void onResume() {
        super.onResume();
        UVoiceService.startRequestUserExtInfo(hostActivity);
        refreshUserInfo();
        loadCacheSize();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A non-null adapter means onViewCreated has run; before that, the upgrade row does not
        // exist yet.
        if (isVisibleToUser && adapter != null) {
            // If the ad arrives after the fragment became visible, its impressions wait for the
            // next visible hint.
            if (!adsImpressionSent && adsResult != null) {
                reportUrls(adsResult.impr_url);
                adsImpressionSent = true;
            }
            // 检测最新版本号
            App_upgradeResult resultUpgrade = UVoiceApplication.getInstance().getDataHelper().upgradeResult;
            if (resultUpgrade != null && resultUpgrade.is_need_upgrade != 0) {
                // openSettings stores the target version it saw under key_upgrade_target_no. The
                // red point stays until that stored value equals the current target.
                String preNoString = SharedPrefsUtil.getPrefs(hostActivity, "upgrade_sp").getString("key_upgrade_target_no", "");
                if (preNoString != null && resultUpgrade.target_version_no != null && !preNoString.equals(resultUpgrade.target_version_no)) {
                    upgradeItem.hasRedPoint = true;
                    adapter.notifyDataSetChanged();
                } else {
                    upgradeItem.hasRedPoint = false;
                }
            }
        }
    }

    /**
     * Builds the rows in display order. Each row's first argument is the type that
     * dispatchItemClick switches on. The START_ITEM, MID_ITEM and END_ITEM statuses are set to
     * match each row's neighbours, and AdsCallback adjusts them when it inserts a row.
     */
    private void initTabItems() {
        tabItems = new ArrayList<>();

        tabItems.add(new MineTabItem(0, R.mipmap.icon_vip_grazie, getString(R.string.vip_center), MineTabItem.ItemStatus.VIP_ITEM));
        tabItems.add(new MineTabItem(2, R.mipmap.icon_coin_2x, getString(R.string.money_recharge), MineTabItem.ItemStatus.MID_ITEM));
        tabItems.add(new MineTabItem(3, R.mipmap.icon_consumption_record_2x, getString(R.string.consumption_record), MineTabItem.ItemStatus.END_ITEM));

        makeCoinItem = new MineTabItem(5, R.mipmap.icon_make_money_2x, getString(R.string.recommend_earn), MineTabItem.ItemStatus.START_ITEM);
        // The make-coin red point shows while key_make_coin is true, which is also the value when
        // the key is absent; openRecommendFds stores false.
        if (SharedPrefsUtil.getPrefs(hostActivity, "recommend_make_coin").getBoolean("key_make_coin", true)) {
            makeCoinItem.hasRedPoint = true;
        } else {
            makeCoinItem.hasRedPoint = false;
        }

        recommendCodeItem = new MineTabItem(6, R.mipmap.icon_recommend_code_2x, getString(R.string.recommend_code), MineTabItem.ItemStatus.END_ITEM);
        tabItems.add(makeCoinItem);
        tabItems.add(recommendCodeItem);

        anchorRecruitItem = new MineTabItem(8, R.mipmap.peiyin_mehome_anchorrecruit, getString(R.string.anchor_recruit), MineTabItem.ItemStatus.START_ITEM);

        tabItems.add(anchorRecruitItem);
        tabItems.add(new MineTabItem(7, R.mipmap.icon_feedback_2x, getString(R.string.submit_feedback), MineTabItem.ItemStatus.MID_ITEM));

        tabItems.add(new MineTabItem(14, R.mipmap.icon_make_money_2x, getString(R.string.my_dubbing_packages), MineTabItem.ItemStatus.END_ITEM));

        // The tip of cacheItem is filled in later by loadCacheSize and clearCache.
        cacheItem = new MineTabItem(9, R.mipmap.icon_cache_clean_2x, getString(R.string.cache_cleanup), MineTabItem.ItemStatus.MID_ITEM);
        tabItems.add(cacheItem);
        upgradeItem = new MineTabItem(4, R.mipmap.icon_about_2x, getString(R.string.setting_upgrade), MineTabItem.ItemStatus.MID_ITEM);
        tabItems.add(upgradeItem);

        otherSettingItem = new MineTabItem(13, R.mipmap.icon_setting_2x, getString(R.string.other_setting), MineTabItem.ItemStatus.END_ITEM);
        tabItems.add(otherSettingItem);

        // The adapter and onItemClick both index tabItems, so the order here fixes which row sits
        // at each ListView position.
        adapter = new MineTabAdapter(hostActivity, tabItems);
        listView.setAdapter(adapter);
    }


    /**
     * Request codes for the pages started for a result, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int REQUEST_CODE_RECOMMEND_FDS = 2;
    private static final int REQUEST_CODE_RECOMMEND_CODE = 3;
    private static final int REQUEST_CODE_FEEDBACK = 4;

    /**
     * The what value of the delayed message posted after the feedback page returns OK.
     */
    private static final int MSG_FEEDBACK_RESULT = 100010;

    @Override
    public void onClick(View view) {
        // Header taps on the avatar, the logged-in layout or the profile view all open account
        // editing, which falls back to login when the user is logged out.
        if (view == avatarView || view == loggedInLayout || view == profileView) {
            openAccountEdit();
        } else if (view == vipView) {
            openVipCenter();
        } else if (view == myWorksView) {
            openMyWorks();
        } else if (view == myStoreView) {
            openMyStore();
        } else if (view == draftBoxView) {
            openDraftBox();
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_FEEDBACK_RESULT:
                showToastText("");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled child page changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // After a login, a user flagged as new by checkAndClearNewUser gets the
                // create-work dialog, given userInfo.presentCoins.
                case REQUEST_CODE_LOGIN: {
                    if (UserAccountManager.getInstance().checkAndClearNewUser()) {
                        LoginActivity.showCreateWorkDialog(getActivity(), UserAccountManager.getInstance().userInfo.presentCoins);
                    }
                }
                break;
                case REQUEST_CODE_RECOMMEND_FDS:
                case REQUEST_CODE_RECOMMEND_CODE:
                    UVoiceService.startRequestUserExtInfo(hostActivity);
                    break;
                case REQUEST_CODE_FEEDBACK:
                    // The toast is shown 200 ms later, through onHandleMessage.
                    handler.sendEmptyMessageDelayed(MSG_FEEDBACK_RESULT, 200);
                    break;
            }
        }
    }

    /**
     * After the user confirms, clears the image cache on the background executor, deletes the base
     * folder and empties the external video zip folder. Then, through the handler, it shows a
     * toast and sets the cache tip to the "appropriate" text without measuring again.
     */
    private void clearCache() {
        RxDialogs.confirm(hostActivity, "", "").subscribe(new RxDialogListener() {

            @Override
            public void onConfirm() {
                CacheForEverHelper.execute(new Runnable() {

                    @Override
                    public void run() {
                        FrescoHelper.clearImageCache();
                        FolderMgr mgr = FolderMgr.getInstance();
                        File cacheFolder = new File(mgr.getBaseDir());
                        mgr.deleteRecursively(cacheFolder);
                        FileUtils.deleteDirContents(mgr.getExternalVideoZipDir());
                        handler.postIfAttached(new Runnable() {

                            @Override
                            public void run() {
                                showToastAndLog(R.string.clear_cache_successfully, "");
                                if (cacheItem != null) {
                                    cacheItem.tip = hostActivity.getString(R.string.cache_clean_appropriate);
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


    /**
     * A logged-out tap asks for login with REQUEST_TYPE_LOGIN, which mapRequestType does not list,
     * so the login source type is 0.
     */
    private void openAccountEdit() {
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            requireLoginThen(REQUEST_TYPE_LOGIN);
        } else {
            Intent intent = new Intent(hostActivity, UserAccountEditActivity.class);
            startActivityWithAnim(intent, R.anim.fade_in_simple, R.anim.push_left_out);
        }
    }

    /**
     * Opens with no login check, unlike most entries here.
     */
    private void openVipCenter() {
        Intent intent = new Intent(hostActivity, VipCenterActivity.class);
        intent.putExtra("from.key", 3);

        startActivityWithDefaultAnim(intent);


    }

    /**
     * The event with from=1 is reported only when the page actually opens; a logged-out user is
     * sent to login instead.
     */
    private void openRecharge() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            startActivityWithDefaultAnim(new Intent(hostActivity, RechargeActivity.class));
            Map<String, String> map = new HashMap<>();
            map.put("from", "1");
            DataCollector.reportEvent("", map);
        } else {
            requireLoginThen(REQUEST_TYPE_RECHARGE);
        }
    }

    /**
     * showUnfinishedOrders is false from the consumption-record row (type 3) and true from type
     * 11.
     */
    private void openConsumptionRecords(boolean showUnfinishedOrders) {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(hostActivity, ConsumptionRecordActivity.class);
            intent.putExtra("show_unfinished_orders", showUnfinishedOrders);
            startActivityWithDefaultAnim(intent);
        } else {
            requireLoginThen(REQUEST_TYPE_CONSUMPTION_RECORD);
        }
    }

    private void openRecommendCode() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(hostActivity, RecommendCodeActivity.class);
            startActivityForResultWithAnim(intent, REQUEST_CODE_RECOMMEND_CODE, R.anim.fade_in_simple, R.anim.push_left_out);
        } else {
            requireLoginThen(REQUEST_TYPE_RECOMMEND_CODE);
        }
    }

    /**
     * The red point is cleared and saved before the login check, so it goes away even when the tap
     * only leads to login.
     */
    private void openRecommendFds() {
        SharedPrefsUtil.getPrefs(hostActivity, "recommend_make_coin").edit().putBoolean("key_make_coin", false).apply();
        if (makeCoinItem != null && adapter != null) {
            makeCoinItem.hasRedPoint = false;
            adapter.notifyDataSetChanged();
        }
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(hostActivity, RecommendFdsActivity.class);
            startActivityForResultWithAnim(intent, REQUEST_CODE_RECOMMEND_FDS, R.anim.fade_in_simple, R.anim.push_left_out);
        } else {
            requireLoginThen(REQUEST_TYPE_RECOMMEND_FDS);
        }
    }

    /**
     * As with the make-coin row, key_anchor_recruit is stored as false before the login check.
     */
    private void openAnchorRecruit() {
        SharedPrefsUtil.getPrefs(hostActivity, "anchor_recruit").edit().putBoolean("key_anchor_recruit", false).apply();
        if (anchorRecruitItem != null && adapter != null) {
            anchorRecruitItem.hasRedPoint = false;
            adapter.notifyDataSetChanged();
        }

        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(hostActivity, CommonH5Activity.class);
            intent.putExtra("link_url", UrlHelper.appendVersionParams(getString(R.string.url_anchor_recruit), hostActivity));
            intent.putExtra("title", "真人主播招募");
            intent.putExtra("need_privacy_inject", true);
            startActivityWithDefaultAnim(intent);
        } else {
            requireLoginThen(REQUEST_TYPE_ANCHOR_RECRUIT);
        }
    }

    private void openMyStore() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(hostActivity, MyStoreActivity.class);
            startActivityWithDefaultAnim(intent);
        } else {
            requireLoginThen(REQUEST_TYPE_DRAFT_BOX);
        }

    }

    /**
     * REQUEST_TYPE_DRAFT_BOX falls to the default branch of mapRequestType, so login starts with
     * source type 0.
     */
    private void openDraftBox() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(hostActivity, DraftBoxActivity.class);
            intent.putExtra("from.key", 1);
            startActivityWithDefaultAnim(intent);
        } else {
            requireLoginThen(REQUEST_TYPE_DRAFT_BOX);
        }
    }

    private void showRetryDialog() {
        InvoiceDialog dialog = new InvoiceDialog(getContext());
        dialog.show();
    }

    private void openOtherSettings() {
        Intent intent = new Intent(hostActivity, OtherSettingActivity.class);
        startActivityWithDefaultAnim(intent);
    }

    /**
     * Hosts H5RecommendFragment inside BaseNoTitleFragmentActivity, named by its class name. It is
     * started with plain startActivity rather than the animation helpers used elsewhere.
     */
    private void openHonorPage() {
        Intent intent = new Intent(getContext(), BaseNoTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", H5RecommendFragment.class.getName());
        intent.putExtra("", "http://honor.example/medal/honorh5/");
        startActivity(intent);
        DataCollector.reportEvent("", null);
    }

    private void openMySpeakerPackages() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(hostActivity, MySpeakerPackageActivity.class);
            startActivityWithDefaultAnim(intent);
        } else {
            requireLoginThen(REQUEST_TYPE_MY_SPEAKER_PACKAGES);
        }

    }

    private void openSpeakerPackages() {
        Intent intent = new Intent(hostActivity, SpeakerPackageListActivity.class);
        startActivityWithDefaultAnim(intent);
    }

    private void openMyWorks() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(hostActivity, MyWorksActivity.class);
            intent.putExtra("from.key", 1);
            startActivityWithDefaultAnim(intent);
        } else {
            requireLoginThen(REQUEST_TYPE_MY_WORKS);
        }
    }

    /**
     * When the upgrade row shows a red point, the current target version is saved to upgrade_sp,
     * so setUserVisibleHint stops marking that version. The point is cleared before settings open.
     */
    private void openSettings() {
        if (upgradeItem != null && upgradeItem.hasRedPoint) {
            App_upgradeResult result = UVoiceApplication.getInstance().getDataHelper().upgradeResult;
            if (result != null && result.target_version_no != null) {
                SharedPrefsUtil.getPrefs(hostActivity, "upgrade_sp").edit().putString("key_upgrade_target_no", result.target_version_no).apply();
            }
            upgradeItem.hasRedPoint = false;
            adapter.notifyDataSetChanged();
        }
        Intent intent = new Intent(hostActivity, SettingsActivity.class);
        startActivityWithDefaultAnim(intent);
    }

    /**
     * Opened for a result so that onActivityResult can schedule MSG_FEEDBACK_RESULT; no login is
     * required.
     */
    private void openFeedback() {
        Intent intent = new Intent(hostActivity, FeedbackActivity.class);
        startActivityForResultWithAnim(intent, REQUEST_CODE_FEEDBACK, R.anim.fade_in_simple, R.anim.push_left_out);
    }

    /**
     * Pages that can send a logged-out user to login; mapRequestType turns each into the value
     * passed as fromtype or to LoginLauncher.
     */
    private static final int REQUEST_TYPE_NONE = 0;
    private static final int REQUEST_TYPE_LOGIN = 1;
    private static final int REQUEST_TYPE_MY_WORKS = 2;
    private static final int REQUEST_TYPE_RECHARGE = 3;
    private static final int REQUEST_TYPE_CONSUMPTION_RECORD = 4;
    private static final int REQUEST_TYPE_RECOMMEND_FDS = 5;
    private static final int REQUEST_TYPE_RECOMMEND_CODE = 6;
    private static final int REQUEST_TYPE_DRAFT_BOX = 7;
    private static final int REQUEST_TYPE_ANCHOR_RECRUIT = 8;
    private static final int REQUEST_TYPE_MY_SPEAKER_PACKAGES = 15;


    /**
     * Stores which page asked for login. If the onekeylogin.key preference is the string "true",
     * it uses one-key login through LoginLauncher; otherwise it starts LoginActivity for a result.
     * With no network, only a toast is shown, though requestType has already been updated.
     */
    private void requireLoginThen(int which) {
        requestType = which;
        if (NetworkUtils2.isNetworkConnected(getActivity())) {
            String oneKeyForLogin = (String) SharedPrefsHelper.get(getActivity(), "onekeylogin.key", "false");
            if (oneKeyForLogin.equals("true")) {
                LoginLauncher.startLogin(getActivity(), mapRequestType(requestType), this);
            } else {
                Intent intent = new Intent(hostActivity, LoginActivity.class);
                intent.putExtra("fromtype", mapRequestType(requestType));
                startActivityForResultWithAnim(intent, REQUEST_CODE_LOGIN, R.anim.fade_in_simple, R.anim.push_left_out);
            }
        } else {
            ToastUtils.showBottomToast(getActivity(), "当前网络无连接", 1);
        }
    }

    // maps this page's request type to the login source type
    private int mapRequestType(int requestType) {
        switch (requestType) {
            case REQUEST_TYPE_NONE:
                return 10;
            case REQUEST_TYPE_MY_SPEAKER_PACKAGES:
                return 16;
            case REQUEST_TYPE_MY_WORKS:
                return 3;
            case REQUEST_TYPE_RECHARGE:
                return 2;
            case REQUEST_TYPE_CONSUMPTION_RECORD:
                return 7;
            case REQUEST_TYPE_RECOMMEND_FDS:
                return 4;
            case REQUEST_TYPE_RECOMMEND_CODE:
                return 5;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header view, so row i of tabItems sits at position i + 1; a tap on the
        // header gives index -1 and is ignored.
        int index = position - 1;
        if (tabItems != null && index >= 0 && index < tabItems.size()) {
            MineTabItem item = tabItems.get(index);
            dispatchItemClick(item);
        }
    }

    /**
     * Routes by the row's type number as assigned in initTabItems; type 10 is the ad row that
     * AdsCallback inserts.
     */
    private void dispatchItemClick(MineTabItem item) {
        if (item == null) {
            return;
        }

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
                openConsumptionRecords(false);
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
                openAnchorRecruit();
                break;
            case 9:
                clearCache();
                break;
            case 10:
                openAds();
                break;
            case 11:
                DataCollector.reportEvent("", null);
                openConsumptionRecords(true);
                break;
            case 12:
                openHonorPage();
                break;
            case 13:
                openOtherSettings();
                break;
            case 14:
                openMySpeakerPackages();
                break;
            case 15:
                openSpeakerPackages();
                break;
            case 16:
                showRetryDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Reports the click URLs first, then tries the deep link with ACTION_VIEW. A successful start
     * reports the deep-link monitor URLs with code 0. An exception from parsing or starting the
     * link reports code 3 and falls back to the landing page. With no deep link, the landing page
     * opens directly.
     */
    private void openAds() {
        if (adsResult != null) {
            reportUrls(adsResult.click_url);
        }
        if (adsResult != null && StringUtils2.isNotBlank(adsResult.deep_link)) {
            try {
                Uri uri = Uri.parse(adsResult.deep_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityWithDefaultAnim(intent);
                if (adsResult != null) {
                    reportUrlsWithCode(adsResult.deep_link_monitor_url, "0");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (adsResult != null) {
                    reportUrlsWithCode(adsResult.deep_link_monitor_url, "3");
                }
                openAdLanding();
            }
        } else {
            openAdLanding();
        }


    }

    /**
     * Needs both a title and a landing URL. AdsCallback accepts an ad that has only a deep link,
     * and in that case a failed deep link opens nothing.
     */
    private void openAdLanding() {
        if (adsResult != null && StringUtils2.isNotBlank(adsResult.title) && StringUtils2.isNotBlank(adsResult.landing)) {
            Intent intent = new Intent(hostActivity, CommonH5Activity.class);
            intent.putExtra("link_url", adsResult.landing);
            intent.putExtra("title", adsResult.title);
            startActivityWithDefaultAnim(intent);
        }
    }

    // header card for a valid member: member background, no VIP entrance
    void onMemberVip() {
        backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mine_header_member_bg));
        vipView.setVisibility(View.GONE);
    }

    // header card for a non-member: normal background, VIP entrance shown
    void onNonMemberVip() {
        backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mine_header_normal_bg));
        vipView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the value before the increment; callers rely only on the side effect, which
     * onRequestFinished reads.
     */
    int incrementRetryCount() {
        return failCount++;
    }

    /**
     * Package-level accessors for AdsCallback, VipInfoCallback and UserStatCallback, which sit
     * outside the fragment; they return the live objects held in the fields.
     */
    MineTabAdapter getAdapter() {
        return adapter;
    }

    ArrayList<MineTabItem> getItems() {
        return tabItems;
    }

    MineTabItem getAdItem() {
        return adItem;
    }

    void setAdItem(MineTabItem item) {
        adItem = item;
    }

    MineTabItem getRecommendCodeItem() {
        return recommendCodeItem;
    }

    void setAdsResult(AdsResult result) {
        adsResult = result;
    }

    TextView getWorksCountView() {
        return worksCountView;
    }

    TextView getFavCountView() {
        return favCountView;
    }

    TextView getDraftsCountView() {
        return draftsCountView;
    }

    /**
     * Returns hostActivity; UserStatCallback uses it as the context when saving user info.
     */
    Activity getVipActivity() {
        return hostActivity;
    }

    /**
     * Fades the title bar in as the header scrolls up. Alpha is four times (list top minus first
     * child top) divided by the first child's height, capped at 0.9. Example: with the list top at
     * 0 and a 400 px header whose top is at -50, alpha is 200 / 400 = 0.5; from -90 onward it
     * reaches the cap. Once the header is no longer the first visible item, the bar stays at 0.9.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0) {
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    float start = 0.9f;
                    int height = firstView.getHeight();
                    float layoutHeight = (view.getTop() - firstView.getTop()) * 4;
                    float alpha = layoutHeight / height;
                    if (alpha > start) {
                        alpha = start;
                    }
                    titleBarView.setAlpha(alpha);
                }
            } else {
                titleBarView.setAlpha(0.9f);
            }
        }
    };


}
