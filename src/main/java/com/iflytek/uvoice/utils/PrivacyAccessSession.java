/*
 * Runs one permission request per call: requestAccess2 maps the type to a permission, registers a
 * ResultWaiter on the default EventBus under a fresh request code, then starts
 * RequestPermissionActivity with the permission and that code as extras. The waiter ignores
 * PermissionResultEvents carrying other codes. On its own event it unregisters, checks the grant
 * and calls onComplete or onRefused. The static counter is the only state shared between requests.
 */
package com.iflytek.uvoice.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.uvoice.permission.RequestPermissionActivity;
import com.iflytek.uvoice.permission.model.PermissionItem;
import com.iflytek.uvoice.permission.model.PermissionResultEvent;
import com.iflytek.uvoice.permission.model.PermissionState;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Asks for a permission a feature needs (through RequestPermissionActivity) and reports whether
 * it was given. Type 3 is the phone-state permission the speech synthesis needs.
 */
public final class PrivacyAccessSession {

    public interface AccessCallback {
        void onRefused();

        void onComplete();
    }

    /**
     * Seeded from the clock and only ever advanced by one under the class lock, so each request in
     * the process gets a distinct code, e.g. a seed of 1000 gives 1001, then 1002.
     */
    private static long nextRequestCode = System.currentTimeMillis();

    private PrivacyAccessSession() {
    }

    /**
     * @param refusedTip       shown when the permission is refused and showTip is set
     * @param allowCollection  once given, the data the permission opens may be collected
     *                         (IflyEnvironment)
     * @param showTip          whether a refusal shows refusedTip
     * @param permissionType   3: phone state
     */
    public static void requestAccess2(String refusedTip, Activity activity, boolean allowCollection,
                                      boolean showTip, int permissionType, AccessCallback callback) {
        // Only type 3 maps to a permission; any other type is refused at once, with no tip shown,
        // no waiter registered and no activity started.
        String permission = permissionType == 3 ? Manifest.permission.READ_PHONE_STATE : null;
        if (permission == null) {
            callback.onRefused();
            return;
        }
        final long requestCode;
        synchronized (PrivacyAccessSession.class) {
            requestCode = ++nextRequestCode;
        }
        // Registered before startActivity, so the waiter is already listening when the permission
        // screen opens.
        EventBus.getDefault().register(new ResultWaiter(requestCode, permission, refusedTip, activity, allowCollection, showTip, callback));
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(permission);
        Intent intent = new Intent(activity, RequestPermissionActivity.class);
        intent.putStringArrayListExtra("extra_permissions", permissions);
        intent.putExtra("extra_permission_request_code", requestCode);
        activity.startActivity(intent);
    }

    /**
     * Waits on the event bus for the result of one request; public so that EventBus may call it.
     */
    public static final class ResultWaiter {
        private final long requestCode;
        private final String permission;
        private final String refusedTip;
        private final Activity activity;
        private final boolean allowCollection;
        private final boolean showTip;
        private final AccessCallback callback;

        ResultWaiter(long requestCode, String permission, String refusedTip, Activity activity,
                     boolean allowCollection, boolean showTip, AccessCallback callback) {
            this.requestCode = requestCode;
            this.permission = permission;
            this.refusedTip = refusedTip;
            this.activity = activity;
            this.allowCollection = allowCollection;
            this.showTip = showTip;
            this.callback = callback;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPermissionResult(PermissionResultEvent event) {
            // Every registered waiter receives every result event, so each one keeps only the
            // event carrying its own code.
            if (event.requestCode != requestCode) {
                return;
            }
            // Unregistered before the callbacks run, so this waiter handles at most one result
            // even if another event with the same code follows.
            EventBus.getDefault().unregister(this);
            boolean granted = false;
            // Granted when any item names this permission with state GRANTED; an empty list leaves
            // it refused.
            for (PermissionItem item : event.permissions) {
                if (permission.equals(item.getPermission()) && item.getState() == PermissionState.GRANTED) {
                    granted = true;
                }
            }
            if (granted) {
                if (allowCollection) {
                    IflyEnvironment.setDataCollectionEnabled(true);
                }
                callback.onComplete();
            } else {
                // The tip needs both showTip and non-null text; it runs on the main thread because
                // the subscriber is declared with ThreadMode.MAIN.
                if (showTip && refusedTip != null) {
                    Toast.makeText(activity.getApplicationContext(), refusedTip, Toast.LENGTH_SHORT).show();
                }
                callback.onRefused();
            }
        }
    }
}
