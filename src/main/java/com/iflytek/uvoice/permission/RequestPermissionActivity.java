/*
 * Runs a one-shot runtime permission request and reports the outcome through the event bus.
 * onCreate reads a permission list and a long request code from the launching intent, then asks
 * the system only for permissions not yet held. When none are missing, or when the system answers
 * for code 101, deliverResult builds one state item per requested permission, posts a
 * PermissionResultEvent keyed by the caller's code, and the activity finishes. onDestroy delivers
 * if no result was built yet, so a caller is still notified when the activity closes another way.
 */
package com.iflytek.uvoice.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.iflytek.assistsdk.utils.System.PermissionUtils;
import com.iflytek.uvoice.event.EventBusManager;
import com.iflytek.uvoice.event.ThreadMode;
import com.iflytek.uvoice.permission.helper.PermissionHelper;
import com.iflytek.uvoice.permission.model.PermissionItem;
import com.iflytek.uvoice.permission.model.PermissionResultEvent;
import com.iflytek.uvoice.permission.model.PermissionState;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.uvoice.utils.LifecycleChecker;

import java.util.ArrayList;

public class RequestPermissionActivity extends Activity {

	private ArrayList<String> permissions;// 需要请求的权限列表
	private long requestCode;// 请求码
	/**
	 * Set as soon as a result is built, so onDestroy does not post a second event.
	 */
	private volatile boolean resultDelivered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Finishes before touching the intent when the checker reports not ready.
		if (!LifecycleChecker.isReady()) {
			finish();
			return;
		}

		// extract params
		boolean b = readIntentExtras(getIntent());
		if (!b) {
			finish();
			return;
		}

		// check for permission status
		requestMissingPermissions();

	}

	/**
	 * True only when the intent carries a non-empty permission list; a missing request code reads
	 * as 0, which later stops the event from being posted.
	 */
	private boolean readIntentExtras(Intent intent) {
		boolean readed = false;
		if (intent != null) {
			permissions = intent.getStringArrayListExtra("extra_permissions");
			requestCode = intent.getLongExtra("extra_permission_request_code",
					0);
			if (!CollectionUtils.isEmpty(permissions)) {
				readed = true;
			}
		}
		return readed;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestMissingPermissions() {
		// Collects the permissions the check reports as not held; with none missing the result
		// goes out at once and no system dialog is shown.
		ArrayList<String> missingPermissions = new ArrayList<>();
		for (String permission : permissions) {
			if (!PermissionUtils.checkPermission(this, permission)) {
				missingPermissions.add(permission);
			}
		}
		if (CollectionUtils.isEmpty(missingPermissions)) {
			deliverResult();
			finish();
		} else {
			if (LifecycleChecker.isReady()) {
				// 101 is the code matched in onRequestPermissionsResult; if the checker is not
				// ready here, nothing is requested and the activity stays open.
				requestPermissions(
						missingPermissions
								.toArray(new String[missingPermissions.size()]),
						101);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The int requestCode parameter hides the long field; only the local 101 is tested here,
		// while deliverResult posts the caller's long code.
		switch (requestCode) {
		case 101: {
			deliverResult();
			finish();
		}

		}
	}

	/**
	 * Reports every requested permission, granted or not, with its state read back through
	 * PermissionHelper rather than taken from grantResults.
	 */
	private void deliverResult() {
		if (!CollectionUtils.isEmpty(permissions)) {
			resultDelivered = true;
			ArrayList<PermissionItem> permissionItems = new ArrayList<>();
			for (String permission : permissions) {
				PermissionState state = PermissionHelper.getPermissionState(this, permission);
				PermissionItem item = new PermissionItem();
				item.setPermission(permission);
				item.setState(state);
				permissionItems.add(item);
			}
			// A code of 0 means the intent gave none, so nothing is posted, although
			// resultDelivered is already set.
			if (requestCode != 0) {
				PermissionResultEvent event = new PermissionResultEvent(
						requestCode, permissionItems);
				EventBusManager.getBus(ThreadMode.DEFAULT).post(event);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (!resultDelivered) {
			deliverResult();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
