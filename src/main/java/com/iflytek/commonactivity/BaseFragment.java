/*
 * Base fragment that ties a presenter, an EventBus subscription, dialogs, a main-thread handler
 * and a lazy-load flow to the fragment lifecycle. onAttach stores the activity, which most helpers
 * treat as an attached flag and which onDetach clears. onCreate reads arguments, builds the
 * presenter and may register for events, and onDestroy undoes those steps. Loading runs through
 * tryLazyLoad from onActivityCreated and setUserVisibleHint, and later visibility changes go to
 * onVisibleChanged. Plain activity starts go through ActivityLauncher with slide animations, and
 * permission results are split into granted and denied lists for subclass hooks.
 */
package com.iflytek.commonactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.commonactivity.mvp.DialogHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment<T extends BasePresenter> extends Fragment
        implements DialogInterface.OnCancelListener, DialogHost,
        LoadingDialog.LoadingDialogListener {

    public interface FragmentAnimationCallback {
        void onAnimationEnd(BaseFragment fragment);

        void onAnimationStart(BaseFragment fragment);
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Messages and posts are
     * dropped once the fragment is gone or its activity field has been cleared in onDetach.
     */
    public static class SafeHandler extends Handler {
        private WeakReference<BaseFragment> mFragment;

        public SafeHandler(BaseFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            BaseFragment innerFrag = mFragment.get();
            if (innerFrag == null || innerFrag.activity == null) {
                return;
            }
            super.handleMessage(msg);
            innerFrag.onHandleMessage(msg);
        }

        /**
         * Drops the runnable while detached; the check happens at post time, not when the runnable
         * runs.
         */
        public void postSafely(Runnable r) {
            BaseFragment innerFrag = mFragment.get();
            if (innerFrag == null || innerFrag.activity == null) {
                return;
            }
            post(r);
        }
    }

    /**
     * Set in onAttach before super and cleared in onDetach; helpers below check it for null and do
     * nothing while detached.
     */
    public Activity activity;

    protected T presenter;

    /**
     * Created during construction; onDestroy removes all of its pending callbacks and messages.
     */
    protected SafeHandler handler = new SafeHandler(this);
    private String tag = getClass().getSimpleName();
    /**
     * Captured at construction, so runOnMainThread treats the constructing thread as the main
     * thread.
     */
    private Thread mainThread = Thread.currentThread();
    /**
     * Kept so showWaitingDialog can reuse one instance and dismissWaitingDialog can close it.
     */
    private NewWaitingDialog waitingDialog;
    protected LoadingDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are handled before the presenter is created, so a createPresenter override can
        // see what handleArguments stored.
        handleArguments(getArguments());
        presenter = createPresenter();
        // The isRegistered check keeps the fragment from registering twice, which EventBus
        // rejects.
        if (needsEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.register(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view ready. While waitForVisible stays false, tryLazyLoad calls loadData here
        // even if the page is not visible, and again each time the view is recreated.
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With both flags reset, setUserVisibleHint cannot load again until a new view exists.
        viewCreated = false;
        userVisible = false;
        dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and runnable, including runDelayed posts,
        // which postSafely does not guard.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            // May be null, since createPresenter returns null by default.
            presenter.clearDisposables();
        }
        // Unregisters whenever registered, regardless of needsEventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Also called in onDestroyView; dismissDialog nulls the field, so the second call does
        // nothing.
        dismissDialog();
        activity = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void showDialog(boolean cancelable, int timeout, int requestCode) {
        // No-op while detached, because the dialog is built on the activity.
        if (activity == null) {
            return;
        }
        // Dismissing first keeps at most one LoadingDialog held. This fragment receives its cancel
        // and dismissal callbacks, with the given requestCode.
        dismissDialog();
        progressDialog = new LoadingDialog(activity, timeout);
        progressDialog.setRequestCode(requestCode);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(this);
        progressDialog.setListener(this);
        progressDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示loading对话框
     */
    public final void showWaitingDialog(String txt, DialogInterface.OnCancelListener listener) {
        // An existing instance is reused, so txt and listener only take effect on the first call
        // after dismissWaitingDialog.
        if (waitingDialog == null) {
            waitingDialog = NewWaitingDialog.newInstance(txt, listener);
        }
        waitingDialog.show(getFragmentManager(), "wait");
    }

    /**
     * 关闭loading对话框
     */
    public void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    public final void showToast(String msg) {
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    public final void showToast(int resId) {
        if (activity != null) {
            Toast.makeText(activity.getApplication(), resId, Toast.LENGTH_LONG).show();
        }
    }

    public final void showToastAndLog(int resId, String log) {
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
        }
        // Logs at error level under the tag toast even when detached and no toast is shown.
        Log.e("toast", log);
    }

    public void runOnMainThread(Runnable r) {
        // Runs inline on the main thread. From any other thread it posts through postSafely, which
        // drops the runnable if the fragment is detached.
        if (Thread.currentThread() == mainThread) {
            r.run();
        } else {
            handler.postSafely(r);
        }
    }

    public void runDelayed(Runnable r, long delayMillis) {
        // Only a non-positive delay on the main thread runs inline. For example, runDelayed(r, 0)
        // from a worker thread still posts, and these posts are not checked against detachment.
        if (Thread.currentThread() == mainThread && delayMillis <= 0) {
            r.run();
        } else {
            handler.postDelayed(r, delayMillis);
        }
    }


    public final void startActivityWithAnim(Intent i, int enterid, int exitid, String mainPager) {
        // Stores the exit animation id in the intent extra r_finish_anim_id; only the enter
        // animation is applied here.
        i.putExtra("r_finish_anim_id", exitid);
        // super.startActivity skips this class's startActivity override, which would route through
        // ActivityLauncher with its own fixed animations.
        super.startActivity(i);
        // -1 keeps the default transition. Otherwise the enter animation is paired with ani_none
        // for the outgoing screen, and activity must be non-null at this point.
        if (enterid != -1) {
            activity.overridePendingTransition(enterid, R.anim.ani_none);
        }
    }

    public final void startActivityWithAnim(Intent i, int enterid, int exitid) {
        startActivityWithAnim(i, enterid, exitid, null);
    }

    public final void startActivityWithDefaultAnim(Intent intent) {
        startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out, null);
    }

    public final void startActivityForResultWithAnim(Intent i, int requestCode, int enterid, int exid, String mainPager) {
        i.putExtra("r_finish_anim_id", exid);
        // Calls super for the same reason as startActivityWithAnim, so only the animations given
        // here apply.
        super.startActivityForResult(i, requestCode);
        if (enterid != -1) {
            activity.overridePendingTransition(enterid, R.anim.ani_none);
        }
    }

    /**
     * 带动画的跳转Activity
     */
    public final void startActivityForResultWithAnim(Intent i, int requestCode, int enterid, int exitid) {
        startActivityForResultWithAnim(i, requestCode, enterid, exitid, null);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // 0 means no animation was requested, so the default behaviour is kept.
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation anim = null;
        // A failed load is swallowed and handled like a missing animation.
        try {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        } catch (Exception e) {
        }

        if (anim == null) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        // Every custom fragment transition is cut to 100 ms, whatever duration the resource sets.
        anim.setDuration(100);

        // One listener is created lazily and reused for every transition; it forwards start and
        // end to animationCallback when one is set.
        if (animationListener == null) {
            animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (animationCallback != null) {
                        animationCallback.onAnimationStart(BaseFragment.this);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animationCallback != null) {
                        animationCallback.onAnimationEnd(BaseFragment.this);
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

    private Animation.AnimationListener animationListener;
    private FragmentAnimationCallback animationCallback;

    public void notifyVisible() {
        onVisible();
    }

    public void notifyInvisible() {
        onInvisible();
    }

    protected boolean shouldLazyLoad() {
        return true;
    }

    public String getTitleText() {
        return null;
    }

    public void onReady() {

    }

    /**
     * Lazy-load state: firstLoad turns false once loadData has run, viewCreated spans
     * onActivityCreated to onDestroyView, and userVisible mirrors the last visibility hint.
     */
    private boolean firstLoad = true;
    private boolean viewCreated;
    private boolean userVisible;
    private boolean waitForVisible = false;

    /**
     * Loads only when shouldLazyLoad allows it and the view exists; while waitForVisible is false,
     * visibility is not required. Clearing firstLoad makes setUserVisibleHint report later changes
     * through onVisibleChanged.
     */
    private void tryLazyLoad() {
        if (shouldLazyLoad()) {
            if (viewCreated && (userVisible || !waitForVisible)) {
                firstLoad = false;
                loadData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // 此处， 第二次可见时可能getView为空
            userVisible = true;
            // Before the first load, becoming visible retries the load. If the hint arrives before
            // onActivityCreated, tryLazyLoad does nothing because viewCreated is false, and
            // onActivityCreated loads later.
            if (firstLoad) {
                tryLazyLoad();
            } else {
                View v = getView();
                if (v != null) {
                    onVisibleChanged(true);
                }
            }
        } else {
            // Hiding never triggers loading, and onVisibleChanged(false) is skipped when the view
            // is gone.
            userVisible = false;
            View v = getView();
            if (v != null) {
                onVisibleChanged(false);
            }
        }
    }

    public boolean isFragmentActive() {
        // True only while the fragment has a host and a context and is added.
        return getHost() != null && getContext() != null && isAdded();
    }

    /**
     * 加载完成后回调。调用该方法时表示该fragment对用户可见，并且该fragment所依赖的view都已经初始化完毕
     */
    protected void loadData() {

    }

    protected void onHandleMessage(Message msg) {

    }

    protected void handleArguments(Bundle args) {

    }

    protected T createPresenter() {
        return null;
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    @CallSuper
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

    public String getPageName() {
        return "";
    }

    protected void onInit() {

    }

    public int getPageType() {
        return 0;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every plain startActivity from this fragment or its subclasses goes through
        // ActivityLauncher on the stored activity, with push-left-in and push-right-out
        // animations.
        ActivityLauncher.startActivityWithAnim(activity, intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityLauncher.startActivityForResultWithAnim(activity, intent, requestCode,
                R.anim.push_left_in, R.anim.push_right_out);
    }

    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    //重新加载数据
    public void onRefresh() {

    }

    public void requestAppPermissions(@NonNull String... permissions) {
        // Uses the fixed request code 10000, the only code onRequestPermissionsResult handles.
        requestPermissions(permissions, 10000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10000:
                List<String> disagreedPermissions = new ArrayList<>();
                List<String> agreedPermissions = new ArrayList<>();
                // permissions and grantResults are parallel arrays. For example, [CAMERA,
                // RECORD_AUDIO] with [GRANTED, DENIED] calls onPermissionsDenied([RECORD_AUDIO])
                // and then onPermissionsGranted([CAMERA]). A hook is skipped when its list is
                // empty, as for a request that returns no results.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        agreedPermissions.add(permissions[i]);
                    } else {
                        disagreedPermissions.add(permissions[i]);
                    }
                }
                if (CollectionUtils.isNotEmpty(disagreedPermissions)) {
                    onPermissionsDenied(disagreedPermissions);
                }
                if (CollectionUtils.isNotEmpty(agreedPermissions)) {
                    onPermissionsGranted(agreedPermissions);
                }
                break;
            default:
                break;
        }
    }

    @CallSuper
    protected void onPermissionsGranted(List<String> grantedPermissions) {

    }

    @CallSuper
    protected void onPermissionsDenied(List<String> deniedPermissions) {

    }

    protected boolean needsEventBus() {
        return false;
    }

    /**
     * 接收到分发到事件
     *
     * @param event 事件
     */
    @CallSuper
    protected void onEventReceived(EventMessage event) {

    }

    protected void onStickyEventReceived(EventMessage event) {

    }

    /**
     * Delivered on the main thread, and only after registration through needsEventBus; null events
     * are dropped before onEventReceived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMessage event) {
        if (event != null) {
            onEventReceived(event);
        }
    }

    /**
     * Being sticky, it also receives the last sticky EventMessage posted before registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBusCome(EventMessage event) {
        if (event != null) {
            onStickyEventReceived(event);
        }
    }


    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {

    }

    public String getPageTag() {
        return "";
    }
}
