package com.iflytek.commonactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.iflytek.controlview.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * The page of a presenter-style title screen: builds its view once, then loads its data, handles
 * messages posted to its handler and owns one wait dialog.
 */
public abstract class ActivityPresenter implements DialogInterface.OnCancelListener,
        LoadingDialog.LoadingDialogListener {

    /**
     * Holds the presenter weakly; messages for a collected presenter are dropped.
     */
    public static class PresenterHandler extends Handler {
        private final WeakReference<ActivityPresenter> ownerRef;

        public PresenterHandler(ActivityPresenter owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityPresenter owner = ownerRef.get();
            if (owner != null) {
                owner.handleMessage(msg);
            }
        }
    }

    public final AnimationActivity activity;

    public final PresenterHandler handler = new PresenterHandler(this);

    public LoadingDialog waitDialog;

    private View contentView;

    public ActivityPresenter(AnimationActivity activity) {
        this.activity = activity;
    }

    protected abstract View createView();

    protected void loadData() {
    }

    protected void handleMessage(Message msg) {
    }

    public CharSequence getTitle() {
        return null;
    }

    public void onShow() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Builds the view on the first call, then shows the page and starts loading its data.
     */
    public final View getContentView() {
        if (contentView == null) {
            contentView = createView();
            onShow();
            loadData();
        }
        return contentView;
    }

    /**
     * Shows the wait dialog unless one is showing. timeout follows LoadingDialog (negative for
     * none); requestCode comes back through the dialog on cancel and timeout.
     */
    public void showWaitDialog(int timeout, boolean cancelable, int requestCode) {
        if (activity.isFinishing() || (waitDialog != null && waitDialog.isShowing())) {
            return;
        }
        waitDialog = new LoadingDialog(activity, timeout);
        waitDialog.setCancelable(cancelable);
        waitDialog.setRequestCode(requestCode);
        waitDialog.setOnCancelListener(this);
        waitDialog.setListener(this);
        waitDialog.show();
    }

    public void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        dismissWaitDialog();
    }
}
