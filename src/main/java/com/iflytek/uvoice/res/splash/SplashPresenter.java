/*
 * Drives the splash screen: it decides on first launch whether to ask for permissions, runs
 * service initialisation on a background thread, and then routes the user to the home screen,
 * optionally with a push-message screen on top. The constructor registers itself with the view
 * through onResult, start reads stored flags, and onPrivacyAgreed or onPrivacyAccepted queue
 * initSdk on a single-thread executor. initSdk posts messages back to the handler, which calls the
 * view's onLaunchReady or opens the push and home screens on the handler's thread. reportUserStay
 * keeps the last launch date in shared preferences and reports certain day gaps to a server.
 */
package com.iflytek.uvoice.res.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.AppInitializer;
import com.iflytek.uvoice.http.request.DataNexusCallbackRequest;
import com.iflytek.uvoice.http.result.DataNexusCallbackResult;
import com.iflytek.uvoice.push.PushMessage;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.ys.core.util.common.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashPresenter implements SplashContract.Presenter {

    /**
     * Obtained by casting the view's context in the constructor, so the view's getContext must
     * return an AnimationActivity.
     */
    public AnimationActivity activity;
    public SplashView view;
    /**
     * It has a single thread, so initSdk calls queued by repeated agreement calls run one after
     * another in submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds the stored launch marker read in start; 0, the default when the key is unset, means
     * first launch.
     */
    public Integer launchVersion = -1;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the presenter; initSdk runs on the executor and reaches the view only through
     * messages here. Code 2 opens a push message, 3 finishes the splash and goes home, and 5
     * reports launch readiness.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case 2:
                    // While the splash is still showing, launchWithPush opens home plus the push
                    // screen and finishes the splash.
                    if (!activity.isFinishing()) {
                        handlePush(SplashPresenter.this, (PushMessage) m.obj);
                    } else {
                        // The splash already went home, so only the push screen opens, over it.
                        Intent push = ((PushMessage) m.obj).getIntent(activity);
                        if (push != null) activity.startActivity(push);
                    }
                    break;
                case 3:
                    activity.finish();
                    openHome();
                    break;
                case 5://SDK执行完成后执行
                    view.onLaunchReady();
                    break;
                default:
                    break;
            }
        }
    };

    public SplashPresenter(SplashView view) {
        this.view = view;
        this.activity = (AnimationActivity) view.getContext();
        // Hands this presenter to the view; SplashContract.View's default onResult passes it to
        // setPresenter, and by then activity and view are already set.
        view.onResult(this);
    }

    public static AnimationActivity getActivity(SplashPresenter presenter) {
        return presenter.activity;
    }

    public static SplashView getView(SplashPresenter presenter) {
        return presenter.view;
    }

    public void start(Bundle savedInstanceState) {
        AppInitializer.getInstance().initApp(activity);
        // The default 0 stands for a key never written, which is what marks a first launch.
        launchVersion = (Integer) SharedPrefsHelper.get(activity, 
                "splash_launch_version_2.4.6", 0);
        if (launchVersion == 0) {
            //首次启动，弹窗
            view.showPermissionDialog();
        } else {
            // Later launches skip the dialog and reuse the stored agreement, which is false if it
            // was never stored.
            onPrivacyAgreed((Boolean) SharedPrefsHelper.get(activity, "key_privacy_dialog_agreement", false));
        }
    }

    /**
     * 首页
     */
    public void openHome() {
        Intent mainIntent = new Intent(activity, HometabActivity.class);
        activity.startActivity(mainIntent);
    }

    public static void handlePush(SplashPresenter presenter, PushMessage pushMessage) {
        presenter.launchWithPush(pushMessage);
    }

    public final void launchWithPush(PushMessage pushMessage) {
        // Slot 1 stays null unless the push message yields an intent.
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(activity, HometabActivity.class);
        if (pushMessage != null) {
            Intent push = pushMessage.getIntent(activity);
            if (push != null) intents[1] = push;
        }
        // Home is started before the push screen, so the push screen sits on top of it; the splash
        // finishes in either case.
        if (intents[1] != null) {
            activity.startActivity(intents[0]);
            activity.startActivity(intents[1]);
        } else {
            activity.startActivity(intents[0]);
        }
        activity.finish();
    }

    public void onPrivacyAgreed(final boolean agreed) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                initSdk(agreed);
            }
        });
    }

    public void initSdk(boolean agreed) {
        Log.e("agreePrivacy", "executeHighImpl");
        AppInitializer.getInstance().initServices(activity);
        // Read from the intent that started the splash activity; it is null when no message was
        // attached.
        PushMessage pushMessage = (PushMessage) activity.getIntent().getSerializableExtra("from_msg_start_msg");
        if (pushMessage != null) {
            // Pending handler messages are cleared and the push is delayed by one second; the
            // launch-ready message sent below is not delayed, so onLaunchReady is queued first.
            handler.removeCallbacksAndMessages(null);
            handler.sendMessageDelayed(handler.obtainMessage(2, pushMessage), 1000L);
        }
        Log.e("agreePrivacy", "executeLowImpl");
        // This runs whether or not the user agreed and passes the flag on; only an agreed launch
        // records and reports the stay.
        AppInitializer.getInstance().onPrivacyAgreed(activity, agreed);
        if (agreed) reportUserStay();
        handler.sendEmptyMessage(5);
    }

    public void onPrivacyAccepted(final boolean agreed) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                initSdk(agreed);
            }
        });
    }

    /**
     * Builds a START_APP report whose JSON holds the day gap, for example length_of_stay set to 3.
     * The callback only logs: ids 1 and 2 are logged as error and timeout, and any other id as a
     * result.
     */
    public void uploadStayDuration(int day) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("length_of_stay", day);
        DataNexusCallbackRequest dataNexusCallbackRequest = new DataNexusCallbackRequest("START_APP", jsonObject, new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult baseHttpResult, int mCallbackId) {
                if (mCallbackId == 1) {
                    LogUtil.debug("SplashPresenter", "userStay uploadTencent HTTP_ERR");
                } else if (mCallbackId == 2) {
                    LogUtil.debug("SplashPresenter", "userStay uploadTencent HTTP_TIMEOUT");
                } else {
                    LogUtil.debug("SplashPresenter", "userStay uploadTencent DataNexusCallbackResult = " + (DataNexusCallbackResult) baseHttpResult);
                }
            }
        });
        dataNexusCallbackRequest.start(activity);
    }


    public final void reportUserStay() {
        //上次记录的日期
        String lastTime = (String) SharedPrefsHelper.get(activity, "key_user_stay", "");
        String nowTime = DateUtils.getToday();
        String msg = "uploadUserStay uploadTencentData former data = " + lastTime + " now = " + nowTime;
        LogUtil.debug("SplashPresenter", msg);
        // An empty value means no date was stored yet, as on the first agreed launch, so nothing
        // is sent.
        if (!StringUtils.isEmpty(lastTime)) {
            int daysBetween = DateUtils.daysBetweenStrings(lastTime, nowTime);
            LogUtil.debug("SplashPresenter", "uploadUserStay uploadTencentData getDaysBetween = " + daysBetween);
            // Only gaps of exactly 1, 3, 5 or 7 days are sent. For example, a stored date three
            // days before today gives 3 and one upload, while a same-day relaunch gives 0 and
            // none.
            if (daysBetween == 1 || daysBetween == 3 || daysBetween == 5 || daysBetween == 7) {
                uploadStayDuration(daysBetween);
            }
        }
        // Written after the comparison on every call, so each gap is measured from the previous
        // agreed launch, not from the first one.
        SharedPrefsHelper.put(activity, "key_user_stay", nowTime);
    }

}
