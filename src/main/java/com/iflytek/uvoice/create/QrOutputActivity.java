/*
 * Lets the user scan a QR code with the camera and reports the scanned content to the server,
 * together with the work id and work type taken from the launching intent. The scanner delivers
 * its result as a "qrresult" broadcast. scanResultReceiver strips an optional prefix, resets the
 * retry count and calls startRequest. onResult retries transport failures up to three times, then
 * sends a "requestresult" broadcast carrying true or false. The receiver is registered in onCreate
 * and unregistered in onDestroy, which also ends an analytics session chosen by sourceType.
 */
package com.iflytek.uvoice.create;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.client.android.CaptureActivity;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.request.user.QrCodeScannedRequest;
import com.iflytek.uvoice.res.splash.PermissionDialog;
import com.iflytek.uvoice.res.splash.PrivacyPromptDialog;

import java.util.HashMap;
import java.util.List;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

public class QrOutputActivity extends AnimationActivity implements View.OnClickListener, ResultCallback {

    public TextView hintView;
    public View closeButton;
    public View scanButton;
    public int workType;
    public String worksId;
    public String qrContent;
    /**
     * Number of retries made for the current scanned content; it is reset to 0 for each new scan.
     */
    public int retryCount;
    /**
     * Only the latest request is kept, and onResult ignores results whose request is not this one.
     */
    public QrCodeScannedRequest request;
    public BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            qrContent = intent.getStringExtra("result");
            if (StringUtils2.isNotBlank(qrContent)) {
                // Scanned codes may carry a "PYG:" prefix in front of the payload
                if (qrContent.startsWith("PYG:")) {
                    // Drops the four characters of the prefix, so "PYG:abc" becomes "abc".
                    qrContent = qrContent.substring(4, qrContent.length());
                }
                retryCount = 0;
                startRequest(qrContent);
            }
        }
    };
    /**
     * Taken from the "type" extra, default 0. Only the values 0 and 2 select analytics events.
     */
    public int sourceType;
    /**
     * Becomes true only after a successful server response, and is reported as "1" or "0" when the
     * screen closes.
     */
    public boolean loginSuccess = false;

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == scanButton) {
            onScanButtonClicked();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_output);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        scanButton = findViewById(R.id.scan_btn);
        scanButton.setOnClickListener(this);
        hintView = (TextView) findViewById(R.id.hint);
        String headStr = getString(R.string.qr_output_content_head);
        String body = getString(R.string.qr_output_content_body);
        String totalStr = headStr + body;
        SpannableString spannableString = new SpannableString(totalStr);
        // Colors only the body part: the span runs from the end of the head string to the end of
        // the text.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), headStr.length(), totalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(spannableString);
        worksId = getIntent().getStringExtra("worksid");
        sourceType = getIntent().getIntExtra("type", 0);
        workType = getIntent().getIntExtra("workstype", 0);
        // Registered here, before any scan can start, so that the scanner's broadcast is never
        // missed.
        registerScanReceiver();
        if (sourceType == 0) {
            SunflowerHelper.logEvent(this, "0810000_06");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScanReceiver();
        HashMap<String, String> params = new HashMap<>();
        params.put("is_login_suc", loginSuccess ? "1" : "0");
        if (sourceType == 0) {
            SunflowerHelper.endSessionWithParams(this, "0810003_07", "0810000_06", params);
        } else if (sourceType == 2) {
            SunflowerHelper.endSessionWithParams(this, "0502008_07", "0502007_06", params);
        }
    }

    @Override
    public void onResult(BaseHttpResult result, int requestCode) {
        // The identity check drops late results from requests that were replaced or cancelled.
        if (request == result.getHttpRequest()) {
            // A nonzero code is treated as a transport failure. One first attempt plus up to three
            // retries makes four attempts in all before the failure broadcast is sent.
            if (requestCode != 0) {
                if (retryCount < 3) {
                    retryCount++;
                    startRequest(qrContent);
                } else {
                    sendResultBroadcast(false);
                    reportError("", "2", "");
                }
            } else {
                // With code 0, the result is read as a BaseResult, and the server's own success
                // flag decides the outcome.
                BaseResult response = (BaseResult) result;
                if (response.requestSuccess()) {
                    sendResultBroadcast(true);
                    loginSuccess = true;
                } else {
                    sendResultBroadcast(false);
                    reportError(response.status, "1", response.message);
                }
            }
        }
    }

    public final int getRequestType() {
        // Maps workType 3 to 3 and 2 to 2; any other value, including the default 0, maps to 1.
        return workType == 3 ? 3 : workType == 2 ? 2 : 1;
    }

    public final void startRequest(String qrContent) {
        // Cancels any earlier request first so that only one is outstanding; its late result then
        // fails the identity check in onResult.
        cancelRequest();
        request = new QrCodeScannedRequest(this, qrContent, getRequestType(), worksId);
        request.start(this);
    }

    public final void sendResultBroadcast(boolean result) {
        Intent resultIntent = new Intent("requestresult");
        resultIntent.putExtra("result", result);
        sendBroadcast(resultIntent);
    }

    public final void onScanButtonClicked() {
        // If the camera is already granted, the stored refusal flag is reset and scanning starts.
        // If the flag is 0, an explanation dialog asks for the permission. Any other flag value
        // (it is set to -1 after "don't ask again") shows a prompt that opens the system
        // permission settings.
        boolean hasPermission = XXPermissions.isGranted(this, Manifest.permission.CAMERA);
        if (hasPermission) {
            SharedPrefsHelper.put(this, "refused_camera_permission.key", 0);
            startScan();
            return;
        }
        int refusedTime = (int) SharedPrefsHelper.get(this, "refused_camera_permission.key", 0);
        if (refusedTime == 0) {
            PermissionDialog dialog = new PermissionDialog(this, 2);
            dialog.setListener(permissionListener);
            dialog.show();
        } else {
            PrivacyPromptDialog promptDialog = new PrivacyPromptDialog(this, "相机权限，无法扫码下载作品");
            promptDialog.setListener(new PrivacyPromptDialog.Listener() {
                @Override
                public void onConfirm() {
                    XXPermissions.startPermissionActivity(QrOutputActivity.this);
                }
            });
            promptDialog.show();
        }
    }

    public final void startScan() {
        // Checks again because this method is also reached from the permission callback. If access
        // is still missing, it asks the platform with request code 11 and does not scan.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
            return;
        }
        Intent intent = new Intent(QrOutputActivity.this, CaptureActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    public final void reportError(String code, String type, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("err_c", code);
        params.put("err_t", type);
        params.put("err_des", msg);

    }

    public final void cancelRequest() {
        // Safe to call when no request exists; clearing the field makes a repeat call do nothing.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public final void registerScanReceiver() {
        IntentFilter filter = new IntentFilter("qrresult");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        registerReceiver(scanResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public final void unregisterScanReceiver() {
        // The field is cleared so that a second call skips unregisterReceiver, which throws for a
        // receiver that is not registered.
        if (scanResultReceiver != null) {
            unregisterReceiver(scanResultReceiver);
            scanResultReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan closes this screen and passes RESULT_OK to the caller; any other
        // result keeps it open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public PermissionDialog.PermissionDialogListener permissionListener = new PermissionDialog.PermissionDialogListener() {
        @Override
        public void onAgree2() {
            XXPermissions.with(QrOutputActivity.this).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {
                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    if (doNotAskAgain) {
                        // Storing -1 sends the next scan-button press to the settings prompt
                        // instead of the request dialog.
                        SharedPrefsHelper.put(QrOutputActivity.this, "refused_camera_permission.key", -1);
                    }
                }

                @Override
                public void onGranted(List<String> permissions, boolean allGranted) {
                    startScan();
                }
            });
        }

        // Rejecting the dialog does nothing and leaves the stored refusal flag unchanged.
        @Override
        public void onReject() {

        }
    };
}
