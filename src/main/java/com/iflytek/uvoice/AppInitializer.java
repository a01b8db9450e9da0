/*
 * Runs the app's start-up sequence from one lazily created singleton. initApp stores the
 * application context in the shared context field and must come first, because the SDK and privacy
 * initializers read that field rather than their parameters. initServices brings up the device-id
 * based SDKs, account state and background service tasks. onPrivacyAgreed, also reached through
 * getConfig, starts the analytics, device identifier and crash-report SDKs when the stored privacy
 * agreement is true, then the core utilities. The accountStateListener, registered in
 * initAccountSdk, rechecks the logged-in session on every foreground change and clears local user
 * data through clearUserInfo when the check fails.
 */
package com.iflytek.uvoice;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.ConfigOptions;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.account.util.ForegroundTracker;
import com.iflytek.account.util.Logger;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.log.CrashHandler;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.AppInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.idata.IFlyCollector;
import com.iflytek.idata.OnlineConfigListener;
import com.iflytek.idata.icid.AndroidIdAPI;
import com.iflytek.libhttp.HttpClientManager;
import com.iflytek.libhttp.interceptor.LogInterceptorConfig;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.RecordingStateHolder;
import com.iflytek.uvoice.helper.ResultCache;
import com.iflytek.uvoice.helper.AppConfigHelper;
import com.iflytek.uvoice.http.request.user.QryDripAccountRequest;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.utils.MiitHelper;
import com.iflytek.ys.core.thread.ThreadHandlers;
import com.iflytek.ys.core.log.SdkLog;
import com.iflytek.ys.core.util.system.IflyEnvironment;
import com.iflytek.yousheng.AntiHackerManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.evdatix.meishe.data.WorkData;

import java.util.HashMap;
import java.util.Map;

import com.hjq.permissions.XXPermissions;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInitializer {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile AppInitializer instance;

    /*
    *    语音合成的id  写死的
    * */
    public String mSpeechAppId = "YOUR_SPEECH_APP_ID";

    /**
     * Application context shared by most initializers; set by initApp and, when still null, by
     * getConfig. initAccountSdk dereferences it directly, so it must be set before initServices
     * runs.
     */
    public Context context;
    /**
     * Set only after the speech utility has been created, so later initSpeechUtility calls return
     * without creating it again.
     */
    public boolean speechUtilityCreated = false;
    /*
    *    app 首次创建执行完成标志位
    * */
    public boolean initialized = false;
    /*
     * 账号状态监听
     * */
    public ForegroundTracker.ForegroundListener accountStateListener = new ForegroundTracker.ForegroundListener() {
        // Runs on each foreground change whatever the isOnForeground value, and does nothing
        // unless a loaded user has a non-empty id. Without a session it fetches one; with a
        // session it asks the account SDK to validate it.
        @Override
        public void onForegroundChanged(boolean isOnForeground) {
            // Captured so the nested callbacks can reach this instance through the static
            // getContext and logoutUser helpers.
            final AppInitializer loader = AppInitializer.this;

            UserInfo userInfo = UserAccountManager.getInstance().userInfo;
            if (userInfo == null)
                return;
            String userId = userInfo.id;
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            String session = userInfo.session;
            if (TextUtils.isEmpty(session)) {
                //请求 drip 账户 session
                BaseResultParser parser = new BaseResultParser() {
                    // The session is stored from inside the parser because the request's
                    // ResultCallback below does nothing. A missing or empty dripSession, or a body
                    // that is not valid JSON, leaves the stored user untouched.
                    @Override
                    public BaseResult parse(String content) {
                        BaseResult result = new BaseResult();
                        parserBaseParam(result, content);
                        if (result.body != null) {
                            try {
                                JSONObject json = new JSONObject(result.body);
                                String dripSession = json.optString("dripSession", "");
                                if (!TextUtils.isEmpty(dripSession)) {
                                    // Writes into the UserInfo object read at the start of the
                                    // callback, then persists it through saveUserInfo.
                                    userInfo.session = dripSession;
                                    UserAccountManager.getInstance().saveUserInfo(
                                            AppInitializer.getContext(AppInitializer.this), userInfo);
                                }
                            } catch (JSONException e) {
                            }
                        }
                        return result;
                    }
                };
                QryDripAccountRequest request = new QryDripAccountRequest(
                        new ResultCallback() {
                            @Override
                            public void onResult(BaseHttpResult result,
                                                 int startFlag) {
                            }
                        }, userId, parser);
                request.start(getContext(loader));
            } else {
                // 15 * 24 * 60 * 60 evaluates to 1,296,000, which is 15 days counted in seconds.
                // Only a response that arrives but fails isSuccess triggers logout; onError just
                // defers to the base class, so a failed request keeps the user logged in.
                AccountApi.getInstance().checkSession(userId, session,
                        15 * 24 * 60 * 60, new AccountCallback() {
                            @Override
                            public void onError(int errorCode, String msg,
                                                Throwable throwable) {
                                super.onError(errorCode, msg, throwable);
                            }

                            @Override
                            public void onSuccess(Response resp) {
                                super.onSuccess(resp);
                                LogUtil.info("AppLoader", "checkSession ");
                                if (!isSuccess(resp)) {
                                    LogUtil.error("AppLoader",
                                            "checkSession is not Success and logout");
                                    logoutUser(loader, getContext(loader));
                                }
                            }
                        });

            }
        }

        @Override
        public void onBackground() {
        }
    };


    /*
     *    单例
     * */
    public static AppInitializer getInstance() {

        // The unsynchronized check avoids locking once the instance exists; the second check
        // inside the lock stops two racing threads from each constructing one.
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }


    /*
     * 初始化大部分服务和模块
     *
     * */
    public void initServices(Context appContext) {
        // Order matters: both SDK initializers take the Android id read here and use the context
        // field, which initApp must already have set. User and VIP info are loaded from storage
        // only after logout has been called and the clear-data task has been started.
        String android_ID =  IflyEnvironment.getAndroidId();
        initYoushengSdk(android_ID);
        initAccountSdk(android_ID);
        AppInfo.getInstance().init(appContext, true, "2.8.49", false, "com.iflytek.uvoice");
        ResultCache.init(appContext);
        UVoiceApplication instance = UVoiceApplication.getInstance();
         instance.logout();
        LogUtil.debug(LogUtil.defaultTag, "UVoiceService.clearData");
        UVoiceService.startClearData(appContext);
        UserAccountManager.getInstance().loadUserInfo(appContext);
        VipUserManager.getInstance().loadUserVipInfo();
        UVoiceService.startRequestAtStart(appContext);

         UVoiceService.startInitTask(appContext);

        UVoiceService.startQryAudioSynth(appContext);
        UVoiceService.startDownloadTtf(appContext);
        WorkData.Companion.createTable();

    }

    /**
     * initPrivacySdks decides from the stored agreement flag, not from agreePrivacy, so the
     * parameter only controls whether initCoreComponents initializes the application utilities.
     */
    public void onPrivacyAgreed(Context appContext, Boolean agreePrivacy) {
        LogUtil.error("agreePrivacy", "executeLowImpl");
        initPrivacySdks();
        initCoreComponents(appContext, agreePrivacy);
    }

    /**
     * After the privacy policy is agreed on the login screen: the modules that wait for the
     * agreement start, and the start-up configuration is requested.
     */
    public void getConfig() {
        if (context == null) {
            // Fallback for when initApp has not run yet, so that onPrivacyAgreed and the privacy
            // initializers have a context to use.
            context = UVoiceApplication.getInstance().getApplicationContext();
        }
        onPrivacyAgreed(context, true);
        UVoiceService.startRequestAtStart(context);
    }

    public final void initAccountSdk(String android_Id) {

        ((Boolean) SharedPrefsHelper.get(context, "CHANGENET", Boolean.FALSE)).booleanValue();

        // 初始化账号sdk 需要获取android id
        Logger.setEnabled(false);
        // Each of the three credentials comes from a JVM system property, and the fixed default
        // string is used when that property is unset.
        ConfigOptions configOptions = new ConfigOptions(System.getProperty("uvoice.account.appid", "YOUR_ACCOUNT_AK"),
                System.getProperty("uvoice.account.akid", "YOUR_ACCOUNT_SK"), System.getProperty("uvoice.account.secret", "YOUR_ACCOUNT_APP_ID"));
        configOptions.url = AppFlags.backend() + "/account";
        configOptions.setTestEnv(false);
        configOptions.setEncrypt(true);
        configOptions.setMaxThreadCount(3);
        configOptions.setDevId(android_Id);
        AccountApi.initialize(context.getApplicationContext(),
                configOptions);
        // The listener only fires once ForegroundTracker also receives activity lifecycle
        // callbacks, which the next line registers; together they make each foreground change
        // trigger the session check.
        ForegroundTracker.getInstance().addListener(this.accountStateListener);
        UVoiceApplication.getInstance().registerActivityLifecycleCallbacks(ForegroundTracker.getInstance());
    }


    public final void initYoushengSdk(String android_Id) {
        //初始化 Youshengsdk
        AntiHackerManager.getInstance().setPublish(AppConfigHelper.isDebugMode());
        AntiHackerManager.getInstance().addListener(new AntiHackerManager.TokenObserver() {
        });
        // Init receives the device id passed in from initServices and reads the context field, so
        // that field must already be set.
        AntiHackerManager.getInstance().init(context, android_Id);
    }

    /**
     * 未开启 Cookie 开关时禁用 Cookie；首次调用时记录 READ_PHONE_STATE 的授权状态
     *
     * @param	appContext
     */
    public void initApp(Context appContext) {
        // Boxed so one variable can serve both as the default and as the stored value. The cookie
        // block below runs on every call whenever the stored switch is false, because it comes
        // before the initialized check.
        Object hasSelected = false;
        context = appContext.getApplicationContext();
        hasSelected = SharedPrefsHelper.get(context, "SP_SWITCH_ACCEPT_COOKIE", (boolean) hasSelected);
        if ((boolean) hasSelected == false) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(false);
                CookieManager.setAcceptFileSchemeCookies(false);
                CookieManager.getInstance().removeAllCookie();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("AppLoader", "cookieManager unsupported e = " + e);
            }
        }

        // Everything after this point runs only on the first call for this instance.
        if (initialized) {
            SdkLog.info("AppLoader", "initApp but app has initialized return");
            return;
        }

        // Despite its name, the field records only whether READ_PHONE_STATE is granted; it is
        // logged here and in initPrivacySdks and is read nowhere else in this class.
        allPrivacyAgreed =
                XXPermissions.isGranted(context, Manifest.permission.READ_PHONE_STATE);


        if (allPrivacyAgreed) {
            SdkLog.info("AppLoader", "READ_PHONE_STATE  hasBeenGranted true ");
        } else {
            SdkLog.info("AppLoader", "READ_PHONE_STATE  hasBeenGranted false ");
        }
        long temp = System.currentTimeMillis();
        SdkLog.info("AppLoader", "start  initApp");


        initialized = true;
        SdkLog.info("AppLoader", "initApp end waste time =" + (System.currentTimeMillis() - temp));
    }

    public final void initCoreComponents(Context appContext, Boolean agreePrivacy) {
        // agreePrivacy is a boxed Boolean, so a null argument throws NullPointerException when it
        // is unboxed here.
        if (agreePrivacy) UVoiceApplication.getInstance().initUtilities();
        CacheForEverHelper.init(appContext);
        // 内置异常崩溃的处理
        CrashHandler.getInstance().init(appContext);
        LogInterceptorConfig.setLoggingEnabled(false);

        // 初始化okhttp全局缓存dir
        HttpClientManager.setCacheDir(FolderMgr.getCacheFile(appContext, "okhttp"));
        DataCollector.reportEvent("A0000001", null);
    }

    public final void initCrashReport() {
        // Uses the context field, not a parameter, so initApp or getConfig must have set it first.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // The base implementation may return null, so an empty map is substituted and a
                // non-null map is returned; each handled crash also adds a system_log privacy
                // record.
                Map<String, String> map = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                if (map == null) {
                    map = new HashMap<>();
                }
                PrivacyStatistics.addRecord("system_log");
                return map;
            }
        });
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    public final void initIFlyCollector(Context appContext) {
        IFlyCollector.Config config = new IFlyCollector.Config();
        // Appid(必须)
        config.setAppId(appContext.getString(R.string.ifly_collector_appid));
        // 是否自动统计页面(可选)
        config.setAutoPage(true);
        // 渠道(可选)
        config.setChannel(AppFlags.appChannel);
        //捕获withCatch
        config.setCatchBlock(false);
        //捕获崩溃
        config.setCatchUncaughtException(false);
        //捕获 native 崩溃
        config.setCatchNativeCrash(false);
        // 指定日志缓存目录最大数量(可选)
        config.setMaxCacheSize(3);

        // Registered before IFlyCollector.init. When the collector has no stored Android id, the
        // user id from IflyEnvironment is set in its place.
        IFlyCollector.setAndroidIdListener(UVoiceApplication.getInstance(),
                new IFlyCollector.AndroidIdListener() {
                    @Override
                    public void onAndroidIdListener(AndroidIdAPI instance) {
                        if (!instance.isAndroidIdExit()) {
                            instance.setAndroidId(IflyEnvironment.getUserId());
                        }
                    }
                });

        // 日志初始化
        IFlyCollector.init(UVoiceApplication.getInstance(), config);
        // 是否显示sdk的log(可选)
        IFlyCollector.setDebugMode(false);
        IFlyCollector.updateCustomConfig(
                new OnlineConfigListener() {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        if (data != null) {
                            LogUtil.debug(LogUtil.defaultTag, "online config " + data.toString());
                        }
                    }
                });
        // Each key and value the collector gathers is mirrored into PrivacyStatistics.
        IFlyCollector.setCollectCallback(new IFlyCollector.CollectCallback() {
            @Override
            public void onCollect(String key, String value) {
                PrivacyStatistics.addRecordWithValue(key, value);
            }
        });
    }

    public boolean allPrivacyAgreed = false;

    public void initSpeechUtility(Context applicationContext) {
        // The flag is set only after createUtility returns, so if creation throws, a later call
        // tries again.
        if (speechUtilityCreated) return;
        DebugLog.setShowLog(!AppConfigHelper.isDebugMode());
        // The parameter string is built as appid= followed by mSpeechAppId.
        SpeechUtility.createUtility(applicationContext, "appid=" + mSpeechAppId);
        speechUtilityCreated = true;
    }

    public final void initIdentifier() {
        MiitHelper.fetchDeviceIds(this.context, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean supported, IdSupplier supplier) {
                // With no supplier there are no ids to read, so nothing is recorded.
                if (supplier == null) {
                    return;
                }

                // The reads run on the background handler 1200 ms after the callback, rather than
                // on the thread that delivered it.
                ThreadHandlers.getBackgroundHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 只关注oaid更新
                        /**
                         * 获取oaid
                         */
                        String oaid = supplier.getOAID();
                        // The OAID is stored through AppInfo.setLocation and
                        // IflyEnvironment.setAppId and recorded as device_oaid; VAID and AAID are
                        // only logged.
                        AppInfo.getInstance().setLocation(oaid);
                        /**
                         * 获取vaid
                         */
                        String vaid = supplier.getVAID();

                        /**
                         * 获取aaid
                         */
                        String aaid = supplier.getAAID();

                        StringBuilder builder = new StringBuilder();
                        builder.append("support: ").append(supported ? "true" : "false").append("\n"); //是否支持
                        builder.append("OAID: ").append(oaid).append("\n");
                        builder.append("VAID: ").append(vaid).append("\n");
                        builder.append("AAID: ").append(aaid).append("\n");
                        String idstext = builder.toString();
                        IflyEnvironment.setAppId(oaid);
                        PrivacyStatistics.addRecordWithValue("device_oaid", oaid);
                        LogUtil.debug(LogUtil.defaultTag, " MIIT Get deviceId idstext=" + idstext);

                    }
                }, 1200L);
            }
        });
    }

    public void initPrivacySdks() {

        // Reads the stored agreement flag, which is false when it was never set; allPrivacyAgreed
        // is only logged and does not affect the branch.
        Boolean agreePrivacy = (Boolean) SharedPrefsHelper.get(context, "key_privacy_dialog_agreement", false );

        LogUtil.debug("agreePrivacy", "agreePrivacy is" + agreePrivacy);
        LogUtil.debug("agreePrivacy", "mIsAllPrivacyAgreed is" + allPrivacyAgreed);

        if (agreePrivacy) {
            // Switching on the constant 0 always enters case 0 and falls through every case to the
            // break, so all four steps run in order. The first step is posted to the main handler,
            // so when this runs on the main thread it executes after the three direct calls.
            switch (0) {
                case 0:
                    ThreadHandlers.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            UVoiceApplication.initAfterPrivacyAgreed();
                        }
                    });
                case 3:
                    initIFlyCollector(context);
                case 5:
                    initIdentifier();
                case 6:
                    initCrashReport();
                    break;
            }
        }
    }

    public void initSpeechSdk(Context applicationContext) {
        // The created flag in initSpeechUtility stops repeated calls from creating the utility
        // again.
        initSpeechUtility(applicationContext);
    }

    public final void clearUserInfo(Context appContext) {
        UserAccountManager userAccountManager = UserAccountManager.getInstance();
        UserInfo userInfo = userAccountManager.userInfo;
        // Requires a loaded userInfo, or this throws NullPointerException. The current object is
        // changed in place, but the record that gets saved is a new, empty UserInfo.
        userInfo.coins = -1;
        userInfo.session = null;
        userAccountManager.saveUserInfo(appContext, new UserInfo());
        // 录音按钮状态重置
        RecordingStateHolder.getInstance().isReady = false;
        RecordingStateHolder.getInstance().isActivity = false;
        RecordingStateHolder.getInstance().record_count = 0;
        // 暂停所有查询
        UVoiceService.startCancelQryAllWorkSynth(appContext);
        UVoiceService.startUpdateVirtualSpeakers(appContext);
        //重置创建草稿标识位
        CacheForEverHelper.clearCreateDraft();
    }

    /**
     * Static accessors that let anonymous callbacks read the context and log out through an
     * explicit instance.
     */
    public static Context getContext(AppInitializer initializer) {
        return initializer.context;
    }

    public static void logoutUser(AppInitializer initializer, Context appContext) {
        // Logging out here only clears local user state through clearUserInfo.
        initializer.clearUserInfo(appContext);
    }


}
