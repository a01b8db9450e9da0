/*
 * Base for a view component hosted by an AnimationActivity. The first getContentView call builds
 * the view, calls onShow, and queues a first-show message that arrives as onContentReady. Show,
 * hide, pause and resume toggle the visible flag that gates toasts. onHide also clears pending
 * messages, the loading dialog and the EventBus registration. Timeouts are queued on dialogHandler
 * and come back as onDismissed with the message code as the request code, while timerHandler
 * routes other messages to onTimerMessage. Both handlers hold the delegate weakly, so queued
 * messages do not keep it alive.
 */
package com.iflytek.commonactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.controlview.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ActivityViewDelegate implements LoadingDialog.LoadingDialogListener,
        DialogInterface.OnCancelListener {

    /**
     * Turns a fired timeout into onDismissed(null, msg.what). The message is ignored once the
     * delegate has been collected.
     */
    public static class DialogHandler extends Handler {
        public WeakReference<ActivityViewDelegate> ownerRef;

        public DialogHandler(ActivityViewDelegate owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.LoadingDialogListener owner = ownerRef.get();
            if (owner == null) return;
            owner.onDismissed(null, msg.what);
        }
    }

    public static class TimerHandler extends Handler {
        public final WeakReference<ActivityViewDelegate> ownerRef;

        public TimerHandler(ActivityViewDelegate owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            ActivityViewDelegate owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            // FIRST_SHOW (50) goes to onContentReady and every other what value goes to
            // onTimerMessage, so subclasses must not use 50 for their own timer messages.
            switch (msg.what) {
                default:
                    owner.onTimerMessage(msg);
                    break;
                case FIRST_SHOW:
                    owner.onContentReady();
                    break;
            }
        }
    }

    private static final int FIRST_SHOW = 50;

    /**
     * Both handlers use the no-argument Handler constructor, so they bind to the Looper of the
     * thread that constructs the delegate.
     */
    public final DialogHandler dialogHandler = new DialogHandler(this);

    public final TimerHandler timerHandler = new TimerHandler(this);

    public LoadingDialog dialog = null;

    public View contentView;

    public AnimationActivity activity;

    public boolean visible;

    public ActivityViewDelegate(AnimationActivity activity) {
        this.activity = activity;
    }

    public void onShow() {
        visible = true;
        // The isRegistered check keeps a repeated onShow after onHide from registering twice,
        // which EventBus rejects.
        if (needsEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.register(this);
        }
    }

    public void onHide() {
        visible = false;
        // Clearing both handlers means no timeout or first-show callback reaches a hidden
        // delegate.
        removeAllMessages();
        timerHandler.removeCallbacksAndMessages(null);
        dismissDialog();
        // Unregistering is guarded, so hiding a delegate that never registered does nothing here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.unregister(this);
        }
    }

    public void onContentReady() {
    }

    public void onPause2() {
        visible = false;
        // Unlike onHide, this clears only the dialog timeouts and leaves timerHandler messages and
        // any open dialog in place.
        removeAllMessages();
    }

    public void onResume2() {
        visible = true;
    }

    public boolean needsEventBus(){
        return false;
    }

    public abstract void onActivityResult2(int requestCode, int resultCode, Intent data);

    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key reaches onBackPressed. The matching ACTION_UP
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return onBackPressed();
        }
        return false;
    }

    public abstract View createView();

    public Intent getResultIntent() {
        return null;
    }

    public abstract CharSequence getTitle();

    public final void sendTimeoutMessage(int msgWhat, int timeoutMillis) {
        // Zero selects the 30000 ms default. For example, sendTimeoutMessage(7, 0) calls
        // onDismissed(null, 7) after 30 seconds, and sending the same code again first removes the
        // pending one, which restarts the countdown.
        if (0 == timeoutMillis) {
            timeoutMillis = 30000;
        }
        dialogHandler.removeMessages(msgWhat);
        dialogHandler.sendEmptyMessageDelayed(msgWhat, timeoutMillis);
        LogUtil.error(LogUtil.defaultTag, "toast, 添加TIMER" + msgWhat);
    }

    public final void removeAllMessages() {
        dialogHandler.removeCallbacksAndMessages(null);
    }

    public final void removeTimeoutMessage(int requestCode) {
        dialogHandler.removeMessages(requestCode);
        LogUtil.error(LogUtil.defaultTag, "toast, 删除TIMER" + requestCode);
    }

    public final void showToastResId(int resId) {
        if (visible) activity.showToastRes(resId);
    }

    public final void showToastResIdAndLog(int resId, String log) {
        if (visible) activity.showToastRes(resId);
        LogUtil.error(LogUtil.defaultTag, "toast:" + log);
    }

    public final void showToastText(final String text) {
        if (visible) activity.showToast(text);
    }

    public final void showDialog(int type, boolean isCancelable, int reqCode) {
        // A new dialog is built only when none is showing. A call made while one is up is ignored,
        // and the existing type and request code stay.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new LoadingDialog(activity, type);
            dialog.setCancelable(isCancelable);
            dialog.setRequestCode(reqCode);
            dialog.setOnCancelListener(this);
            dialog.setListener(this);
            dialog.show();
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            // The reference is cleared so that the next showDialog builds a fresh dialog.
            dialog.dismiss();
            dialog = null;
        }
    }

    public void onTimerMessage(Message msg) {
    }

    /**
     * EventBus delivers this on the main thread. Messages are forwarded only if they are non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMessage message){
        if (message != null) onEventBusMessage(message);
    }

    public void onEventBusMessage(EventMessage message) {}

    /**
     * As a sticky subscriber, this also receives the last sticky EventMessage when registration
     * happens in onShow.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(EventMessage message){
        if (message != null) onStickyEventBusMessage(message);
    }

    public void onStickyEventBusMessage(EventMessage message){}

    public void onFirstShow() {
    }

    public final View getContentView() {
        // Only the first call builds the view. Because FIRST_SHOW is queued, onContentReady runs
        // in a later loop iteration, after this call has returned. Later calls return the cached
        // view.
        if (contentView == null) {
            contentView = createView();
            onShow();
            timerHandler.sendEmptyMessage(FIRST_SHOW);
        }

        return contentView;
    }
}
