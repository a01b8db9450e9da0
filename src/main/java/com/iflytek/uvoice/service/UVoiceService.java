/*
 * Runs as a started Android service that takes action requests from static starter methods, each
 * of which puts an action string into an explicit Intent extra that onStartCommand matches and
 * hands to a worker method. Worker methods send HTTP requests whose results come back to this
 * class's onResult. onResult tells them apart by comparing the finished request with the request
 * held in the matching field, then caches, persists or broadcasts the outcome. Audio and video
 * works still being synthesised are polled by per-work tasks kept in two lists, and their
 * progress, success and failure go out as local broadcasts. The network IP lookup runs through an
 * RxJava chain whose subscription is kept in a composite disposable that onDestroy clears together
 * with the polling tasks.
 */
package com.iflytek.uvoice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.system.PackageInfoUtils;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.IpQueryHelper;
import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.share.ShareConfig;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.bean.UserWorks;
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.create.output.UserWorksPollTask;
import com.iflytek.uvoice.create.output.VideoWorksPollTask;
import com.iflytek.uvoice.create.video.helper.FontDownloader;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ListenLimitManager;
import com.iflytek.uvoice.helper.ResultCache;
import com.iflytek.uvoice.helper.SpeakerListLoader;
import com.iflytek.uvoice.helper.pay.ListenLimitCache;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.helper.pay.UserLimit;
import com.iflytek.uvoice.http.request.DataNexusCallbackRequest;
import com.iflytek.uvoice.http.request.LocationQueryRequest;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.http.request.SeniorSpeakerRightsRequest;
import com.iflytek.uvoice.http.request.UserActivityRequest;
import com.iflytek.uvoice.http.request.UserPackagesRequest;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.request.config.AppBaseConfigRequest;
import com.iflytek.uvoice.http.request.config.AppSynthServerConfigRequest;
import com.iflytek.uvoice.http.request.pay.RechargeOrderTotalCoinsRequest;
import com.iflytek.uvoice.http.request.user.UserDetailQryRequest;
import com.iflytek.uvoice.http.result.DataNexusCallbackResult;
import com.iflytek.uvoice.http.result.LocationQryResult;
import com.iflytek.uvoice.http.result.ProgQryResult;
import com.iflytek.uvoice.http.result.SeniorSpeakerRightListResult;
import com.iflytek.uvoice.http.result.UserPackageResult;
import com.iflytek.uvoice.http.result.VideoWorksDetailResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;
import com.iflytek.uvoice.http.result.pay.Recharge_order_total_coinsResult;
import com.iflytek.uvoice.http.result.user.Qry_user_works_listResult;
import com.iflytek.uvoice.http.result.user.User_detail_qryResult;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;
import com.iflytek.uvoice.http.result.user.VideoWorksListResult;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class UVoiceService extends Service implements ResultCallback {
    /**
     * Intent extra key under which every static starter stores its action string. onStartCommand
     * reads the same key, so a starter and its dispatch branch must use the same action constant.
     */
    private static final String KEY_ACTION = "action";
    private static final String ACTION_REQ_SRT_DATA = "request_atstart";
    private static final String ACTION_REQ_RES_DATA = "request_res_atstart";
    private static final String ACTION_REFRESH_USERINFO = "refresh_userinfo";
    private static final String ACTION_QRY_BAS_CONFIG = "requestuserextinfo";
    private static final String ACTION_REQUEST_SYNTH_SERVER = "requestsynthserver";
    private static final String ACTION_CANCEL_QRY_ALLWORK_SYNTH = "cancel_qry_allwork_synth";
    private static final String ACTION_QRY_VIDEO_SYNTH = "qry_video_synth";
    private static final String ACTION_DOWNLOAD_TTF = "download_ttf";
    private static final String ACTION_UPDATE_VIRTALSPEAKERS = "update_virtaulspeakers";
    private static final String ACTION_CLEAR_CACHE = "cleardata";
    private static final String ACTION_QRY_AUDIO_SYNTH = "qry_audio_synth";
    private static final String ACTION_QRY_AUDIO_SYNTH_ANCHOR = "qry_audio_synth_anchor";
    private static final String ACTION_QRY_USER_RIGHTS = "qry_user_rights";
    private static final String ACTION_QRY_USER_PACKAGES = "qry_user_packages";

    // 查询网络IP的action
    private static final java.lang.String ACTION_QRY_NET_IP = "qry_net_ip";

    /**
     * Extra key that carries the province string from startRequestSynthServer to
     * requestSynthServer.
     */
    private static final String PARA_KEY_PROVICE = "province";

    /**
     * Each start helper below builds an explicit Intent for this service with only its extras set
     * and calls startService. The actual work runs later in onStartCommand on the service's main
     * thread.
     */
    public static void startQryNetIp(Context context) {
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_QRY_NET_IP);
        context.startService(intent);
    }
    public static void startUpdateVirtualSpeakers(Context context){
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_UPDATE_VIRTALSPEAKERS);
        context.startService(intent);
    }

    public static void startCancelQryAllWorkSynth(Context context) {
        Intent intent =  new Intent(context,UVoiceService.class);
        intent.putExtra(KEY_ACTION,ACTION_CANCEL_QRY_ALLWORK_SYNTH);
        context.startService(intent);
    }

    public static void startClearData(Context context) {
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_CLEAR_CACHE);
        context.startService(intent);
    }

    public static void startRequestAtStart(Context context) {
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_REQ_SRT_DATA);
        context.startService(intent);
    }

    public static void startRequestResAtStart(Context context) {
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_REQ_RES_DATA);
        context.startService(intent);
    }

    public static void startQryAudioSynth(Context context){
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, UVoiceService.ACTION_QRY_AUDIO_SYNTH);
        context.startService(intent);
    }

    public static void startQryUserRights(Context context){
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_QRY_USER_RIGHTS);
        context.startService(intent);
    }
    public static void startQryUserPackages(Context context){
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_QRY_USER_PACKAGES);
        context.startService(intent);
    }

    public static void startDownloadTtf(Context context) {
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_DOWNLOAD_TTF);
        context.startService(intent);
    }

    public static void startQryVideoSynth(Context context){
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_QRY_VIDEO_SYNTH);
        context.startService(intent);
    }

    /**
     * Returns without starting the service when no user is logged in, so the balance refresh never
     * runs for a guest. requestAccountInfo and startService get this check because they call this
     * method.
     */
    public static void startRequestUserExtInfo(Context context) {
        if (!UserAccountManager.getInstance().isLoggedIn()) {
            return;
        }
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_QRY_BAS_CONFIG);
        context.startService(intent);
    }

    public static void startRefreshUserInfo(Context context) {
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_REFRESH_USERINFO);
        context.startService(intent);
    }

    /**
     * The province travels as an extra and is passed unchanged to AppSynthServerConfigRequest; a
     * missing extra arrives there as null.
     */
    public static void startRequestSynthServer(Context context, String province) {
        Intent intent = new Intent(context, UVoiceService.class);
        intent.putExtra(KEY_ACTION, ACTION_REQUEST_SYNTH_SERVER);
        intent.putExtra(PARA_KEY_PROVICE, province);
        context.startService(intent);
    }

    /** 启动时的资源请求（虚拟主播列表） */
    public static void startInitTask(Context context) {
        startRequestResAtStart(context);
    }

    /** 登录时刷新用户信息 */
    public static void requestUserInfo(Context context) {
        startRefreshUserInfo(context);
    }

    /** 刷新账户余额 */
    public static void requestAccountInfo(Context context) {
        startRequestUserExtInfo(context);
    }

    /**
     * Starts only the balance request, and nothing at all for a guest because of the login check
     * in startRequestUserExtInfo.
     */
    public static void startService(Context context) {
        startRequestUserExtInfo(context);
    }

    public static void requestStartupData(Context context) {
        startRequestAtStart(context);
    }

    /** 请求合成服务器配置 */
    public static void requestConfig(Context context, String province) {
        startRequestSynthServer(context, province);
    }

    /** 携带网络IP上报用户激活 */
    public static void requestUserActive(Context context) {
        startQryNetIp(context);
    }

    /** 查询付费主播权益 */
    public static void start(Context context) {
        startQryUserRights(context);
    }

    /** 轮询合成中的视频作品 */
    public static void refreshWorksState(Context context) {
        startQryVideoSynth(context);
    }

    /** 退出登录：停止作品合成查询 */
    public static void stopUserSync(Context context) {
        startCancelQryAllWorkSynth(context);
    }

    /** 退出登录：按未登录状态刷新虚拟主播 */
    public static void clearUserState(Context context) {
        startUpdateVirtualSpeakers(context);
    }

    /**
     * Cancelling and then nulling the field matters because onResult identifies results by
     * comparing them with this field. After nulling, a late result from the cancelled request
     * matches no branch and is ignored.
     */
    public final void cancelUserDetailRequest() {
        if (userDetailRequest != null) {
            userDetailRequest.cancel();
            userDetailRequest = null;
        }
    }

    /**
     * 请求用户信息
     */
    public final void requestUserDetail() {
        // Any request still in flight is cancelled first, so only the newest request's result can
        // match userDetailRequest in onResult. The other request methods that call their own
        // cancel method first work the same way.
        cancelUserDetailRequest();
        userDetailRequest = new UserDetailQryRequest(this);
        userDetailRequest.start(this);
    }

    /**
     * 携带网络IP上报用户激活
     */
    public final void requestTts(String content) {
        // Sends a UserActivityRequest carrying the given string, which qryNetIp supplies as the
        // network IP. On success, onResult clears the request_user_active preference.
        cancelTtsRequest();
        ttsRequest = new UserActivityRequest(content,this);
        ttsRequest.start(this);
    }
    /**
     * 请求语音地址
     */
    public final void requestSynthServer(String province) {
        cancelSynthServerRequest();
        synthServerRequest = new AppSynthServerConfigRequest(this, province);
        synthServerRequest.start(this);
    }

    /**
     * Each request field holds the latest in-flight request of its kind and is also the key
     * onResult uses to route that request's result.
     */
    public AppBaseConfigRequest appConfigRequest;
    /**
     * qryVideoSynth replaces this list wholesale with the cached list; it does not merge.
     */
    public ArrayList<VideoWorks> videoWorksList = new ArrayList<VideoWorks>();
    /**
     * Polling tasks started by pollVideoWork, which scans this list by works id so it never starts
     * a second poll for the same work.
     */
    public List<VideoWorksPollTask> videoSynthTasks = new ArrayList<VideoWorksPollTask>();

    /**
     * Audio counterpart of videoSynthTasks. pollUserWork fills it and scans it for duplicate works
     * ids.
     */
    public List<UserWorksPollTask> audioSynthTasks = new ArrayList<UserWorksPollTask>();
    /**
     * 查询音频结果集合
     * */
    public ArrayList<UserWorks> userWorksList = new ArrayList<UserWorks>();
    public final void  qryVideoSynth(){
        // Guests have no user id to look up cached works, so nothing is polled without a login.
        if(! UserAccountManager.getInstance().isLoggedIn()){
            return;
        }
        // Works come from the persistent cache for the current user id, not from the network. Only
        // entries that are synthesising or not yet started get a polling task.
        VideoWorksListResult result = CacheForEverHelper.getVideoWorks(UserAccountManager.getInstance().getUserId());
        if(result != null){
            videoWorksList = result.workses;
            for(int i = 0, len = videoWorksList.size(); i < len; i++){
                if(videoWorksList.get(i).isSynthing() || videoWorksList.get(i).isSynthNoStart()) {
                    pollVideoWork(videoWorksList.get(i));
                }
            }
        }
    }

    /**
     * Starts at most one polling task per video works id. The first interval depends on state:
     * 30000 ms for a work being synthesised and 300000 ms for one whose synthesis has not started.
     * A work in neither state gets no task.
     */
    public final void pollVideoWork(VideoWorks videoWorks) {
        if (videoWorks == null) {
            return;
        }
        if (videoSynthTasks != null) {
            for (int i = 0, len = videoSynthTasks.size(); i < len; i++) {
                if (videoSynthTasks.get(i).worksId.equals(videoWorks.id)) {
                    return;
                }
            }
        }
        VideoWorksPollTask videoWorksPollTask = null;
        if (videoWorks.isSynthing()) {
            videoWorksPollTask = new VideoWorksPollTask(videoWorks.id, 30000L);
        } else if (videoWorks.isSynthNoStart()) {
            videoWorksPollTask = new VideoWorksPollTask(videoWorks.id, 300000L);
        }
        if (videoWorksPollTask == null) {
            return;
        }
        videoSynthTasks.add(videoWorksPollTask);
        // The listener changes the task's interval on ticks and failures. On success or an error
        // tick it stops the task through forwardRelease and reports the works id by local
        // broadcast.
        videoWorksPollTask.startPolling(this, new PollingHelper.PollingListener() {
            @Override
            public void onTick(int type, long lefSeconds, PollingHelper pollingHelper) {
                // 合成中根据剩余时间动态调整轮询间隔
                if (type == 0) {
                    // The remaining value becomes the next interval directly, floored at 30000.
                    // For example, 12000 becomes 30000 while 45000 stays 45000.
                    if (lefSeconds < 30000L) {
                        lefSeconds = 30000L;
                    }
                    pollingHelper.setIntervalMillis(lefSeconds);
                } else if (type == 2) {
                    // Polling is stopped before the broadcast so no further tick follows the error
                    // report.
                    forwardRelease(UVoiceService.this, pollingHelper);
                    Intent i = new Intent("action_video_synth_error");
                    if (pollingHelper != null) {
                        i.putExtra("key_video_synth_result_workid", ((VideoWorksPollTask) pollingHelper).worksId);
                    }
                    LocalBroadcastManager.getInstance(UVoiceService.this).sendBroadcast(i);
                }
            }

            @Override
            public void onPollSuccess(BaseResult br, PollingHelper pollingHelper) {
                // Stops the task, then saves the detail result in the persistent cache under the
                // current user id before announcing success, so receivers that read the cache see
                // the new detail.
                forwardRelease(UVoiceService.this, pollingHelper);
                VideoWorksDetailResult result = (VideoWorksDetailResult) br;
                CacheForEverHelper.saveVideoWorksDetail(result, UserAccountManager.getInstance().getUserId());
                Intent i = new Intent("action_video_synth_success");
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_video_synth_result", result);
                i.putExtras(bundle);
                LocalBroadcastManager.getInstance(UVoiceService.this).sendBroadcast(i);
            }

            @Override
            public void onProgressCount(int result, int lefSeconds, PollingHelper pollingHelper) {

            }

            @Override
            public void onPollExhausted(BaseResult br, PollingHelper pollingHelper) {
                // An exhausted poll keeps going at a 30000 ms interval instead of stopping.
                pollingHelper.setIntervalMillis(30000L);

            }

            @Override
            public void onRequestFailed(PollingHelper pollingHelper) {
                // A failed request backs the task off to 180000 ms while it keeps polling.
                pollingHelper.setIntervalMillis(180000L);

            }
        });
    }

    /**
     * limitSelf maps to 1 when true and 2 when false. The same number keys both the cache lookup
     * here and the UserWorksPollTask created in pollUserWork, so the two stay in agreement.
     */
    public final void  qryAudioSynth(boolean limitSelf){
        if(! UserAccountManager.getInstance().isLoggedIn()){
            return;
        }
        Qry_user_works_listResult result = CacheForEverHelper.getMyWorks(UserAccountManager.getInstance().getUserId(), limitSelf ? 1 : 2);

        if(result != null){
            userWorksList= result.userWorksList;
            // The cached result's list may be null, hence the check before counting. Only works
            // reporting synthIng get a poll.
            if(userWorksList!=null && !userWorksList.isEmpty()){
                int len = userWorksList.size();
                for(int i=0; i < len; i++){
                    if(userWorksList.get(i).synthIng()){
                        pollUserWork(userWorksList.get(i), limitSelf);
                    }
                }
            }
        }
    }

    /**
     * Starts one polling task per audio works id; an id already in audioSynthTasks returns at
     * once. limitSelf is fixed into the task when it is created.
     */
    public final void pollUserWork(UserWorks userWorks, final boolean limitSelf) {
        if (userWorks == null) {
            return;
        }
        if (audioSynthTasks != null && !audioSynthTasks.isEmpty()) {
            for (int i = 0, len = audioSynthTasks.size(); i < len; i++) {
                if (userWorks.id.equals(audioSynthTasks.get(i).worksId)) {
                    return;
                }
            }
        }
        UserWorksPollTask taskHelper = new UserWorksPollTask(userWorks.id, limitSelf ? 1 : 2);
        audioSynthTasks.add(taskHelper);
        
        taskHelper.startPolling(this, new PollingHelper.PollingListener() {
            @Override
            public void onTick(int type, long lefSeconds, PollingHelper pollingHelper) {
                // The interval in milliseconds is the remaining value times 1000 divided by 10,
                // that is times 100, floored at 3000. For example, 20 gives 2000, which is raised
                // to 3000, and 60 gives 6000. It is set on every tick, including the tick that
                // then stops the task below.
                long interval = lefSeconds * 1000L / 10L;
                if (interval < 3000L) {
                    pollingHelper.setIntervalMillis(3000L);
                } else {
                    pollingHelper.setIntervalMillis(interval);
                }
                if (type == 0) {
                    // On this tick type the task is stopped and an error broadcast carries the
                    // works id.
                    forwardRelease(UVoiceService.this, pollingHelper);
                    Intent i = new Intent("action_audio_synth_error");
                    i.putExtra("key_audio_synth_result_workid",
                            ((UserWorksPollTask) pollingHelper).worksId);
                    LocalBroadcastManager.getInstance(UVoiceService.this).sendBroadcast(i);
                }
            }

            @Override
            public void onPollSuccess(BaseResult br, PollingHelper pollingHelper) {
                // The result is cast to the single-work result type, so the poll task must report
                // that type on success. The works id is added only when the helper is non-null.
                forwardRelease(UVoiceService.this, pollingHelper);
                User_works_qry_singleResult result = (User_works_qry_singleResult) br;
                Intent i = new Intent("action_audio_synth_success");
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_audio_synth_result", result);

                if (pollingHelper != null) {
                    bundle.putString("key_audio_synth_result_workid",
                            ((UserWorksPollTask) pollingHelper).worksId);
                }

                i.putExtras(bundle);
                LocalBroadcastManager.getInstance(UVoiceService.this).sendBroadcast(i);
            }

            @Override
            public void onProgressCount(int result, int lefSeconds, PollingHelper pollingHelper) {
                // Forwards each progress value as a percent broadcast tagged with the works id,
                // while the task keeps polling.
                Intent i = new Intent("action_audio_synth_percent");
                i.putExtra("key_audio_synth_result_workid",
                        ((UserWorksPollTask) pollingHelper).worksId);
                i.putExtra("key_audio_synth_percent", result);
                LocalBroadcastManager.getInstance(UVoiceService.this).sendBroadcast(i);

            }

            @Override
            public void onPollExhausted(BaseResult br, PollingHelper pollingHelper) {
                // Same back-off as the video listener: exhausted polls continue every 30000 ms,
                // and failed requests continue every 180000 ms.
                pollingHelper.setIntervalMillis(30000L);

            }

            @Override
            public void onRequestFailed(PollingHelper pollingHelper) {
                pollingHelper.setIntervalMillis(180000L);

            }
        });
    }

    /**
     * Stops every video and audio polling task through cancelTask. It is reached on logout through
     * stopUserSync and from onDestroy.
     */
    public final void cancelAllSynthTasks() {
        if (!videoSynthTasks.isEmpty()) {
            for (int i = 0, len = videoSynthTasks.size(); i < len; i++) {
                cancelTask(videoSynthTasks.get(i));
            }
        }

        if (!audioSynthTasks.isEmpty()) {
            for (int i = 0, len = audioSynthTasks.size(); i < len; i++) {
                cancelTask(audioSynthTasks.get(i));
            }
        }
    }

    /**
     * Stops a task and accepts null without error. The listeners also reach it through
     * forwardRelease.
     */
    public final void cancelTask(final PollingHelper pollingHelper) {
        if (pollingHelper != null) {
            pollingHelper.stopPolling();
        }
    }

    public final void cancelAppConfigRequest() {
        if (appConfigRequest != null) {
            appConfigRequest.cancel();
            appConfigRequest = null;
        }
    }

    public final void cancelSynthServerRequest() {
        if (synthServerRequest != null) {
            synthServerRequest.cancel();
            synthServerRequest = null;
        }
    }

    public final void cancelTtsRequest() {
        if (ttsRequest != null) {
            ttsRequest.cancel();
            ttsRequest = null;
        }
    }

    public final void cancelLocationRequest() {
        if (locationRequest != null) {
            locationRequest.cancel();
            locationRequest = null;
        }
    }

    /**
     * Cancels any earlier location query before starting a new one; onResult caches a successful
     * result.
     */
    public final void requestLocation() {
        cancelLocationRequest();
        locationRequest = new LocationQueryRequest(this, 1);
        locationRequest.start(this);
    }

    /**
     * Sends the installed version name, read from the package manager, with the base config
     * request. The success path in onResult records the timestamp that handleAtStart checks.
     */
    public final void requestAppBaseConfig() {
        cancelAppConfigRequest();
        appConfigRequest = new AppBaseConfigRequest(this, PackageInfoUtils.getVersionName(this,
                this.getPackageName()));
        appConfigRequest.start(this);
    }

    public UserActivityRequest ttsRequest;
    public UserDetailQryRequest userDetailRequest;
    public AppSynthServerConfigRequest synthServerRequest;
    public RechargeOrderTotalCoinsRequest rechargeRequest;
    /**
     * Three program query requests; onResult caches each one's result only when the finished
     * request matches the held field.
     */
    public HttpRequest firstProgRequest;
    public HttpRequest secondProgRequest;
    public HttpRequest thirdProgRequest;
    public LocationQueryRequest locationRequest;
    public SeniorSpeakerRightsRequest userRightsRequest;
    public UserPackagesRequest userPackagesRequest;


    public void cancelUserRightsRequest() {
        if (userRightsRequest != null) {
            userRightsRequest.cancel();
            userRightsRequest = null;
        }
    }
    public void cancelUserPackagesRequest() {
        if (userPackagesRequest != null) {
            userPackagesRequest.cancel();
            userPackagesRequest = null;
        }
    }
    /**
     * Cancels the previous rights query before sending a new one; onResult puts a successful list
     * into ResultCache.
     */
    public void qryUserRights(){
        cancelUserRightsRequest();
        userRightsRequest = new SeniorSpeakerRightsRequest(this);
        userRightsRequest.start(this);
    }
    /**
     * Same replace pattern for the user packages query, whose successful result goes to the
     * persistent cache.
     */
    public void qryUserPackages(){
        cancelUserPackagesRequest();
        userPackagesRequest = new UserPackagesRequest(this);
        userPackagesRequest.start(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Teardown stops all polling tasks, disposes pending Rx subscriptions such as the IP
        // lookup, and cancels the activity report.
        super.onDestroy();
        cancelAllSynthTasks();
        if(compositeDisposable!=null){
            compositeDisposable.clear();
        }
        cancelTtsRequest();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts a sticky service it may deliver a null intent, which does
        // nothing here. A missing or unknown action also falls through every branch.
        if (intent != null) {
            String action = intent.getStringExtra(KEY_ACTION);
            LogUtil.debug("UVoiceService", "onStartCommand action = " + action);
            if (ACTION_REQ_SRT_DATA.equals(action)) {
                handleAtStart();
            } else if (ACTION_REQ_RES_DATA.equals(action)) {
                runResAtStart();
            } else if (ACTION_CLEAR_CACHE.equals(action)) {
                clearCache();
            } else if (ACTION_QRY_BAS_CONFIG.equals(action)) {
                requestUserExtInfo();
            } else if (ACTION_REQUEST_SYNTH_SERVER.equals(action)) {
                requestSynthServer(intent.getStringExtra(PARA_KEY_PROVICE));
            } else if (ACTION_REFRESH_USERINFO.equals(action)) {
                requestUserDetail();

            } else if (ACTION_QRY_VIDEO_SYNTH.equals(action)) {
                qryVideoSynth();

            } else if (ACTION_CANCEL_QRY_ALLWORK_SYNTH.equals(action)) {
                cancelAllSynthTasks();

            } else if (ACTION_QRY_AUDIO_SYNTH.equals(action)) {
                // The two audio actions differ only in the limitSelf flag: true here and false for
                // the anchor action.
                qryAudioSynth(true);

            }else if (ACTION_QRY_AUDIO_SYNTH_ANCHOR.equals(action)) {
                qryAudioSynth(false);

            }else if (ACTION_DOWNLOAD_TTF.equals(action)) {
                downloadTtf();

            }else if (ACTION_UPDATE_VIRTALSPEAKERS.equals(action)) {
                requestVirtualSpeakers();

            }else if(ACTION_QRY_NET_IP.equals(action)){
                qryNetIp();

            }else if(ACTION_QRY_USER_RIGHTS.equals(action)){
               qryUserRights();
            }
            else if(ACTION_QRY_USER_PACKAGES.equals(action)){
                qryUserPackages();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Asks the font downloader to fetch the font only when it reports the font is not ready. No
     * callback is passed, so completion is not observed here.
     */
    public final void downloadTtf() {
        final FontDownloader fontDownloader = FontDownloader.getInstance();
        if (!fontDownloader.isFontReady()) {
            fontDownloader.ensureFont(getApplicationContext(), null);
        }
    }

    /**
     * Clears the persistent cache first, then empties the audio, works, cropped image and video
     * temp directories while keeping the directories themselves.
     */
    public final void clearCache() {
        CacheForEverHelper.clearAll();
        FolderMgr folderMgr = FolderMgr.getInstance();
        FileUtils.deleteDirContents(folderMgr.getAudioCacheDir());
        FileUtils.deleteDirContents(folderMgr.getWorksCacheBaseDir());
        FileUtils.deleteDirContents(folderMgr.getCropImgDir());
        FileUtils.deleteDirContents(folderMgr.getVideoTempDir());
    }

    /**
     * Replaces rechargeRequest directly. onResult handles a result only if it belongs to the
     * request held here at that moment.
     */
    public final void requestUserExtInfo() {
        rechargeRequest = new RechargeOrderTotalCoinsRequest(this);
        rechargeRequest.start(this);
    }

    public final void cancelRechargeRequest() {
        if (rechargeRequest != null) {
            rechargeRequest.cancel();
            rechargeRequest = null;
        }
    }

    @Override
    public void onResult(BaseHttpResult result, int errorCode) {
        if (result == null) {
            return;
        }
        if (result.getHttpRequest() == firstProgRequest) {
            if (errorCode == 0) {
                ProgQryResult recommendProgResutl = (ProgQryResult) result;
                if (recommendProgResutl.requestSuccess()) {
                    CacheForEverHelper.saveRecommendProg(recommendProgResutl);
                }
            }
        } else if (result.getHttpRequest() == secondProgRequest) {
            if (errorCode == 0) {
                ProgQryResult videoProgResult = (ProgQryResult) result;
                if (videoProgResult.requestSuccess()) {
                    // 保存视频模块配表
                    CacheForEverHelper.saveVideoProg(videoProgResult);
                }
            }
        } else if (result.getHttpRequest() == thirdProgRequest) {
            if (errorCode == 0) {
                ProgQryResult textProgResult = (ProgQryResult) result;
                if (textProgResult.requestSuccess()) {
                    CacheForEverHelper.saveTextSampleProg(textProgResult);
                }
            }
        } else if (result.getHttpRequest() == rechargeRequest) {
            // The field is cleared before the result is used, so this branch handles this one
            // result only.
            cancelRechargeRequest();
            if (errorCode == 0) {
                Recharge_order_total_coinsResult extInfoResult = (Recharge_order_total_coinsResult) result;
                if (extInfoResult.requestSuccess()) {

                    // Only the coins value is overwritten on the stored user info before it is
                    // saved. The reqcoins_success broadcast then tells local receivers the balance
                    // changed.
                    UserInfo userInfo = UserAccountManager.getInstance().userInfo;
                    userInfo.coins = extInfoResult.getCoins();
                    UserAccountManager.getInstance().saveUserInfo(this, userInfo);


                    Intent i = new Intent("reqcoins_success");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                }
            }
        } else if (result.getHttpRequest() == appConfigRequest) {
            cancelAppConfigRequest();
            if (errorCode == 0) {
                AppBaseConfigResult configResult = (AppBaseConfigResult) result;
                Log.d("UVoiceService", "AppBaseConfigResult = " + configResult);
                if (configResult.requestSuccess()) {
                    CacheForEverHelper.saveAppBaseConfig(configResult);
                    // The timestamp is stored under a key that includes the app version, so
                    // handleAtStart fetches again once per day and again right after an app
                    // update.
                    SharedPreferences sp = SharedPrefsUtil.getPrefs(this, "common_sp_name");
                    sp.edit().putLong("key_base_config_times"
                            + IflyEnvironment.getAppVersion(), System.currentTimeMillis()).apply();
                    // Builds a listen limit cache from the config's base and paid-increment
                    // counts. It has one entry for the guest id noLoginId and, when a user is
                    // logged in, one for that user id, and ListenLimitManager then stores and
                    // persists it.
                    ListenLimitCache cache = new ListenLimitCache(configResult.ext5_field.baseTimes,
                            configResult.ext5_field.payIncTimes);
                    UserLimit nologinLimit = new UserLimit("noLoginId", configResult.ext5_field.baseTimes,
                            configResult.ext5_field.payIncTimes);
                    cache.userLimits.add(nologinLimit);

                    if (UserAccountManager.getInstance().isLoggedIn()) {
                        UserLimit loginLimit = new UserLimit(UserAccountManager.getInstance().getUserId(),
                                configResult.ext5_field.baseTimes,
                                configResult.ext5_field.payIncTimes);
                        cache.userLimits.add(loginLimit);
                    }
                    ListenLimitManager.getInstance().setListenLimitCache(cache);
                    ListenLimitManager.getInstance().saveCache();
                }
            }
        } else if (result.getHttpRequest() == synthServerRequest) {
            cancelSynthServerRequest();
            if (errorCode == 0) {
                App_cfg_synth_serverResult synthServerRsult = (App_cfg_synth_serverResult) result;
                if (synthServerRsult.requestSuccess()) {
                    // 缓存语音合成服务器配置
                    CacheForEverHelper.saveSynthServerConfig(synthServerRsult);
                }
            }
        } else if (result.getHttpRequest() == userDetailRequest) {
            cancelUserDetailRequest();
            if (errorCode == 0) {
                User_detail_qryResult userDetailQryResult = (User_detail_qryResult) result;
                // User info is saved only when the result is both successful and valid.
                if (userDetailQryResult.requestSuccess() && userDetailQryResult.isValid()) {
                    UserAccountManager.getInstance().saveUserInfo(this, userDetailQryResult.userInfo);
                }
            }
        } else if (result.getHttpRequest() == locationRequest) {
            if (errorCode == 0) {
                LocationQryResult locationQryResult = (LocationQryResult) result;
                if (locationQryResult.requestSuccess()) {
                    // 缓存位置查询结果
                    CacheForEverHelper.saveLocationQry(locationQryResult);
                }
            }
        }else if (result.getHttpRequest() == ttsRequest) {
            if (errorCode == 0) {
                BaseResult ttsRsult = (BaseResult) result;
                if (ttsRsult.requestSuccess()) {
                    // Clears the request_user_active flag once the activity report succeeds.
                    SharedPrefsUtil.getPrefs(this, "common_sp_name").edit().
                            putBoolean("request_user_active",false).apply();
                }
            }
        }else if (result.getHttpRequest()==userRightsRequest) {
            if (errorCode == 0) {
                SeniorSpeakerRightListResult rightResult = (SeniorSpeakerRightListResult) result;
                if (rightResult.requestSuccess()) {
                    // Rights go to the in-memory ResultCache, while packages below go to the
                    // persistent cache.
                    ResultCache.putUserRights(rightResult);
                }
            }
        }
        else if (result.getHttpRequest() == userPackagesRequest) {
            if (errorCode == 0) {
                UserPackageResult packageResult = (UserPackageResult) result;
                if (packageResult.requestSuccess()) {
                    CacheForEverHelper.saveUserPackages(packageResult);
                }
            }
        }
    }

    /**
     * Runs the location, share and base config fetches only when the stored timestamp is not from
     * today. That timestamp is kept per app version and defaults to 0, which is never today, so
     * the first run always fetches. The VIP info request runs on every call for a logged-in user.
     */
    public final void handleAtStart() {
        SharedPreferences sp = SharedPrefsUtil.getPrefs(this, "common_sp_name");
        long lastSaveDay = sp.getLong("key_base_config_times"
                + IflyEnvironment.getAppVersion(), 0L);

        boolean today = DateUtils.isSameDay(lastSaveDay, System.currentTimeMillis());
        if (!today) {
            Log.i("UVoiceService", "handleStartReqAction");
            requestLocation();
            ShareConfig.configure(this.getApplicationContext());
            requestAppBaseConfig();
        }
        startConditionalRequest(getApplicationContext());
    }

    public static void startConditionalRequest(Context context) {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            // Started with a null callback, so its result is not handled here.
            new UserVipInfoRequest(null).start(context);
        }
    }

    public final void runResAtStart() {
        requestVirtualSpeakers();
    }

    /**
     * Loads the speaker list with a null callback and a fixed argument of 1. The same call serves
     * startup and the logout refresh.
     */
    public final void requestVirtualSpeakers() {
        new SpeakerListLoader(null).load(this,1);
    }

    public CompositeDisposable compositeDisposable;

    /**
     * The composite container is created on first use, so compositeDisposable stays null until a
     * subscription is added.
     */
    public void addDisposable(io.reactivex.disposables.Disposable disposable){
        if(compositeDisposable==null){
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Looks up the network IP asynchronously and forwards the IP to requestTts, or an empty string
     * on any error, so the activity report is sent either way.
     */
    public final void qryNetIp() {
        addDisposable(IpQueryHelper.queryNetIp()
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String ip) throws Exception {
                        forwardRequest(UVoiceService.this, ip);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        forwardRequest(UVoiceService.this, "");
                    }
                }));
    }

    /**
     * Static bridges that let the anonymous listeners call back into the service instance
     * explicitly.
     */
    public static void forwardRequest(UVoiceService service, String ip) {
        service.requestTts(ip);
    }
    public static void forwardRelease(UVoiceService service, PollingHelper ph){
        service.cancelTask(ph);
    }
    /**
     * Sends a one-off REGISTER callback event with an empty JSON object. The request is not kept
     * in a field, so it cannot be cancelled and its result never reaches onResult.
     */
    public static void startUploadTencentRegister(Context context) {
        JSONObject exinfo = new JSONObject();

        DataNexusCallbackRequest tencentRegisterRequest = new DataNexusCallbackRequest("REGISTER", exinfo, new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult result, int errorCode) {
                // Error codes 1 and 2 are only logged under their labels; any other code casts the
                // result and logs it.
                if(errorCode == 1) {
                    LogUtil.debug("UVoiceService", "startUploadTencentRegister uploadTencent HTTP_ERR");
                }
                else if(errorCode == 2) {
                    LogUtil.debug("UVoiceService", "startUploadTencentRegister uploadTencent HTTP_TIMEOUT");
                }
                else {
                    DataNexusCallbackResult dataNexusCallbackResult = (DataNexusCallbackResult) result;
                    LogUtil.debug("UVoiceService", "startUploadTencentRegister uploadTencent DataNexusCallbackResult = " + dataNexusCallbackResult);
                }
            }
        });

        tencentRegisterRequest.start(context);
    }

    /**
     * Returns null, so the service cannot be bound and is reached only through startService.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
