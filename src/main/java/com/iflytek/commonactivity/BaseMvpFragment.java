/*
 * Base fragment that combines several features: a presenter from createPresenter, lazy loading for
 * pager pages, optional EventBus subscription, a permission request flow, animated activity
 * launches, toasts, and loading or progress dialogs. Lazy loading is driven by two flags.
 * onActivityCreated sets activityCreated, setUserVisibleHint sets userVisible, and each calls
 * tryLazyLoad, which runs onLazyLoad once. After that, visibility changes go to
 * onUserVisibleChanged instead. hostActivity, set in onAttach and cleared in onDetach, gates the
 * handler, the toasts and the dialogs. onDestroy clears queued messages, the presenter's
 * disposables and the EventBus registration.
 */
package com.iflytek.commonactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.commonactivity.mvp.BaseView;
import com.iflytek.controlview.dialog.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseMvpFragment<T extends BasePresenter> extends Fragment implements DialogInterface.OnCancelListener, LoadingDialog.LoadingDialogListener, BaseView {

    public AnimationCallback animationCallback;
    public ProgressDialogFragment progressDialog;

    public Activity hostActivity;
    public LoadingDialog dialog;

    public Animation.AnimationListener animationListener;

    public boolean activityCreated;     // fragment所在activity是否创建成功
    public boolean userVisible;
    public boolean lazyLoadPending = true;     // 是否仍待进行延迟加载
    public boolean keepLoaded = false;     // 为true时仅在当前界面可见时才进行延迟加载

    public T presenter;

    /**
     * The handler binds to the Looper of the constructing thread. mainThread records that same
     * thread, and runOnMainThread compares against it.
     */
    public HostHandler handler = new HostHandler(this);

    public Thread mainThread = Thread.currentThread();

    public interface AnimationCallback {
        void onAnimationStart2(BaseMvpFragment f);

        void onAnimationEnd2(BaseMvpFragment f);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page made visible before its activity exists only records userVisible. tryLazyLoad
        // fails on activityCreated, and onActivityCreated retries it later.
        if (isVisibleToUser){
            userVisible = true;
            if (lazyLoadPending) {
                tryLazyLoad();
            }else if (getView() != null) {      // 当前页数据已加载, 并切换到当前界面
                onUserVisibleChanged(true);
            }
        } else {
            userVisible = false;
            if (getView() != null) {        // 当前页数据已加载, 并切换到其他界面
                onUserVisibleChanged(false);
            }
        }
    }

    public final void tryLazyLoad() {
        // Example: with keepLoaded false and the activity created, an off-screen page loads at
        // once. With keepLoaded true, it waits for setUserVisibleHint(true). Clearing
        // lazyLoadPending first makes onLazyLoad run once. onDestroyView resets activityCreated
        // and userVisible but not this flag, so a recreated view does not load again.
        if (canLazyLoad() && activityCreated && (userVisible || !keepLoaded)){      // 如果满足以下条件, 则进行数据加载
            lazyLoadPending = false;
            onLazyLoad();
        }
    }

    public boolean canLazyLoad(){
        return true;
    }

    public void onLazyLoad(){}

    public void onUserVisibleChanged(boolean visible){}

    /**
     * Holds the fragment weakly and drops messages once the fragment is collected or detached
     * (hostActivity null).
     */
    public static class HostHandler extends Handler {

        public WeakReference<BaseMvpFragment> fragmentRef;

        public HostHandler(BaseMvpFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMvpFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.hostActivity == null) return;
            super.handleMessage(msg);
            fragment.onHandleMessage(msg);
        }

        public void postIfAttached(Runnable runnable) {
            BaseMvpFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.hostActivity == null) return;
            // Attachment is checked when the runnable is posted, not when it runs.
            post(runnable);
        }
    }

    public BaseMvpFragment() {
        String fragmentStr = getClass().getSimpleName();
    }

    public int getLayoutId() {
        return 0;
    }

    public String getPageName() {
        return null;
    }

    public boolean isFragmentAlive() {
        // All three must hold: a host, a context, and the fragment added.
        return getHost() != null && getContext() != null && isAdded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArguments runs before createPresenter, so values parsed from the arguments are
        // already set when the presenter is built.
        initArguments(getArguments());
        presenter = createPresenter();
        // The isRegistered check keeps a second register from reaching EventBus, which rejects
        // duplicates.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.register(this);
        }
    }

    public void initArguments(Bundle arguments) {
    }

    public T createPresenter() {
        return null;
    }

    public void initView() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;     // fragment 所在的activity已创建
        tryLazyLoad();
    }

    public void initData() {
    }

    public void refreshView() {
        onRefreshView();
    }

    public void onRefreshView() {}

    public void loadDataOnShow() {
        onLoadData();
    }

    public void onLoadData() {}

    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages and posted runnables are cleared here, so none of them runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.clearDisposables();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activityCreated = false;
        userVisible = false;
        // The view flags are reset so visibility hints that arrive without a view are only
        // recorded. Any loading dialog tied to the old view is dismissed.
        dismissLoading();
    }

    public void onHandleMessage(Message msg) {
    }

    @Override
    public void onAttach(Activity activity) {
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dismissLoading();
        hostActivity = null;
    }

    public String getDefaultTag() {
        return "";
    }

    /**
     * 返回指定Fragment标题
     */
    public String getFragmentTitle() {
        return "";
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // nextAnim 0 means no animation resource, and a load that throws or returns null also
        // falls back to the default. Any loaded animation has its duration forced to 100 ms.
        if (nextAnim == 0) return super.onCreateAnimation(transit, enter, nextAnim);
        Animation anim = null;
        try {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        } catch (Exception e) {
        }
        if (anim == null) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        anim.setDuration(100);
        // One listener is created lazily and reused. It looks up animationCallback when each event
        // fires, so a callback set after the animation was created is still called.
        if (animationListener == null) {
            animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (getAnimationCallback(BaseMvpFragment.this) != null) {
                        getAnimationCallback(BaseMvpFragment.this).onAnimationStart2(BaseMvpFragment.this);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getAnimationCallback(BaseMvpFragment.this) != null) {
                        getAnimationCallback(BaseMvpFragment.this).onAnimationEnd2(BaseMvpFragment.this);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
        }
        anim.setAnimationListener(animationListener);
        return anim;
    }

    public void requestAppPermissions(@NonNull String... permission) {
        // 10000 is the only request code that onRequestPermissionsResult handles. Requests made
        // with other codes get no callbacks here.
        requestPermissions(permission, 10000);
    }

    public void onEventBusMessage(EventMessage message){

    }

    public void onStickyEventBusMessage(EventMessage message){

    }

    public void onPermissionsGranted(List<String> permissionList){}

    public void onPermissionsDenied(List<String> permissionList){}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10000:
                List<String> grantedList = new ArrayList<>();
                List<String> deniedList = new ArrayList<>();

                // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] call
                // onPermissionsDenied([RECORD_AUDIO]) first, then onPermissionsGranted([CAMERA]).
                // An empty result array calls neither.
                for (int index = 0; index < grantResults.length; index++) {
                    int grantResult = grantResults[index];
                    if (grantResult == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        grantedList.add(permissions[index]);
                    } else {
                        deniedList.add(permissions[index]);
                    }
                }

                if (CollectionUtils.isNotEmpty(deniedList)) {
                    onPermissionsDenied(deniedList);
                }
                if (CollectionUtils.isNotEmpty(grantedList)) {
                    onPermissionsGranted(grantedList);
                }
                break;
            default:
                break;
        }
    }

    public void finishHostActivity() {
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // On the recorded thread the runnable runs synchronously. Otherwise it is posted through
        // postIfAttached and dropped while the fragment is detached.
        if (Thread.currentThread() == mainThread) {
            runnable.run();
        } else {
            handler.postIfAttached(runnable);
        }
    }

    public void postOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        // The runnable runs inline only on the main thread with a non-positive delay. Posted
        // runnables go through Handler.dispatchMessage without reaching handleMessage, so its
        // attachment check does not filter them.
        if (Thread.currentThread() == mainThread && delayMillis <= 0) {
            runnable.run();
        } else {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * 开启activity,带有默认动画效果
     */
    public final void startActivityWithDefaultAnim(Intent intent) {
        startActivityWithAnimTag(intent, R.anim.push_left_in, R.anim.push_right_out, null);
    }

    public final void startActivityWithAnim(Intent intent, int openAnimId, int closeAnimId) {
        startActivityWithAnimTag(intent, openAnimId, closeAnimId, null);
    }

    public final void startActivityWithAnimTag(Intent intent, int openAnimId, int closeAnimId, String tag) {
        intent.putExtra("r_finish_anim_id", closeAnimId);
        // super.startActivity skips this class's own override, which would replace the caller's
        // animations with the defaults.
        super.startActivity(intent);
        if (openAnimId != -1)
            hostActivity.overridePendingTransition(openAnimId, R.anim.ani_none);
    }

    public final void startActivityForResultWithAnim(Intent intent, int requestCode, int openAnimId, int closeAnimId) {
        startActivityForResultWithAnimTag(intent, requestCode, openAnimId, closeAnimId, null);
    }

    public final void startActivityForResultWithAnimTag(Intent intent, int requestCode, int openAnimId, int closeAnimId, String tag) {
        intent.putExtra("r_finish_anim_id", closeAnimId);
        super.startActivityForResult(intent, requestCode);
        if (openAnimId != -1)
            hostActivity.overridePendingTransition(openAnimId, R.anim.ani_none);
    }

    @Override
    public void startActivity(Intent intent) {
        // Routing the plain launch calls through ActivityLauncher gives every unqualified launch
        // the push_left_in and push_right_out animations.
        ActivityLauncher.startActivityWithAnim(hostActivity, intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityLauncher.startActivityForResultWithAnim(hostActivity, intent, requestCode, R.anim.push_left_in, R.anim.push_right_out);
    }

    public final void showProgressDialog(String tips, DialogInterface.OnCancelListener onCancelListener) {
        // The dialog is reused until dismissProgressDialog clears it, so the tips and cancel
        // listener given at first creation stay in effect.
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance(tips, onCancelListener);
        }
        progressDialog.show(getFragmentManager(), "wait");
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 在view有效的情况下才显示 toast；在耗时操作完成时，界面可把你关闭了，此时需要判断一下你的界面是否处于显示状态
     *
     * @param resId 资源ID
     */
    public final void showToast(final int resId) {
        if (hostActivity != null) {
            // The toast is posted to the UI thread and built on the application context. Nothing
            // is shown while the fragment is detached.
            hostActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(hostActivity.getApplication(), resId, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public final void showToastAndLog(final int resId, String log) {
        if (hostActivity != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(hostActivity.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
                }
            });
        }
        // The log line is written even when no toast is shown.
        Log.e("toast", log);
    }

    public final void showToastText(final String text) {
        if (hostActivity != null) {
            hostActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(hostActivity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {

    }

    @Override
    public void onStateChanged(boolean isLoading, int dialogid, int reqCode) {
        if (hostActivity == null) {
            return;
        }
        // Each call replaces any current loading dialog. isLoading is handed to setCancelable, and
        // dialogid to setTimeoutMs.
        dismissLoading();
        dialog = new LoadingDialog(hostActivity);
        dialog.setRequestCode(reqCode);
        dialog.setCancelable(isLoading);
        dialog.setTimeoutMs(dialogid);
        dialog.setOnCancelListener(this);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        // This also runs from onDestroyView and onDetach, so a detached fragment keeps no dialog
        // reference.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static AnimationCallback getAnimationCallback(BaseMvpFragment f) {
        // Read each time an animation event fires, not when the listener is created.
        return f.animationCallback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMessage message){
        if (message != null) onEventBusMessage(message);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(EventMessage message){
        if (message != null) onStickyEventBusMessage(message);
    }
}
