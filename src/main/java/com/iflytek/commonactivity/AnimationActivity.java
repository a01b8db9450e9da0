package com.iflytek.commonactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.controlview.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: starts other screens with an enter animation and hands them the exit
 * animation ("r_finish_anim_id") that finish() plays, keeps the shared ActivityStack, owns a
 * message handler, one loading dialog, toasts and an optional EventBus subscription.
 */
public abstract class AnimationActivity extends AppCompatActivity
        implements DialogInterface.OnCancelListener, LoadingDialog.LoadingDialogListener {

    /**
     * Holds the activity weakly; messages that arrive after it is gone or finished are dropped.
     */
    public static class ActivityHandler extends Handler {
        private final WeakReference<AnimationActivity> ownerRef;

        public ActivityHandler(AnimationActivity owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            AnimationActivity owner = ownerRef.get();
            if (owner == null || owner.isDestroyed()) {
                return;
            }
            owner.onHandlerMessage(msg);
        }
    }

    public Handler handler = new ActivityHandler(this);

    public LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        dismissDialog2();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.unregister(this);
        }
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Plays the exit animation the starting screen put into "r_finish_anim_id"; -1 or a missing
     * extra keeps the default transition.
     */
    @Override
    public void finish() {
        super.finish();
        Intent intent = getIntent();
        int closeAnimId = intent == null ? -1 : intent.getIntExtra("r_finish_anim_id", -1);
        if (closeAnimId != -1 && closeAnimId != 0) {
            overridePendingTransition(R.anim.ani_none, closeAnimId);
        }
    }

    public void onHandlerMessage(Message msg) {
    }

    public boolean isEventBusEnabled() {
        return false;
    }

    public void handleEventBus(EventMessage message) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMessage message) {
        if (message != null) {
            handleEventBus(message);
        }
    }

    public final void startActivityWithAnim(Intent intent, int openAnimId, int closeAnimId) {
        ActivityLauncher.startActivityWithAnim(this, intent, openAnimId, closeAnimId);
    }

    public final void startActivityWithPushAnim(Intent intent) {
        startActivityWithAnim(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    public final void startActivityForResultWithAnim(Intent intent, int requestCode, int openAnimId, int closeAnimId) {
        ActivityLauncher.startActivityForResultWithAnim(this, intent, requestCode, openAnimId, closeAnimId);
    }

    /**
     * Toasts may be asked for from any thread; they are shown on the UI thread unless the screen
     * is already finishing.
     */
    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToastRes(int resId) {
        showToast(resId);
    }

    /**
     * Shows the loading dialog unless one is already showing. type is the dialog's timeout (0 for
     * the 30 s default, negative for none); requestCode comes back in onDismissed and
     * onDialogCancelled.
     */
    public void showDialog(int type, boolean cancelable, int requestCode) {
        if (isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new LoadingDialog(this, type);
        dialog.setCancelable(cancelable);
        dialog.setRequestCode(requestCode);
        dialog.setOnCancelListener(this);
        dialog.setListener(this);
        dialog.show();
    }

    public void dismissDialog2() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        handleDialogCancel(dialogInterface);
    }

    /**
     * A cancelled loading dialog is reported again by its request code through onDialogCancelled.
     */
    public void handleDialogCancel(DialogInterface dialogInterface) {
        if (dialogInterface instanceof LoadingDialog) {
            onDialogCancelled(((LoadingDialog) dialogInterface).getRequestCode());
        }
    }

    public void onDialogCancelled(int requestCode) {
    }

    /**
     * Called when the loading dialog closes itself on timeout.
     */
    @Override
    public void onDismissed(LoadingDialog loadingDialog, int requestCode) {
    }
}
