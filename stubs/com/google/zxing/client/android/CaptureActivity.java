// Stand-in for the QR scanner's CaptureActivity. There is no camera here: the scanned text is
// taken from this activity's own intent extra "result" (put there by whoever starts it). With a
// text, the activity sends it as the app-local broadcast "qrresult" (extra "result"), returns it
// with RESULT_OK and closes; without one it closes with RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent() == null ? null : getIntent().getStringExtra("result");
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            sendBroadcast(new Intent("qrresult").setPackage(getPackageName()).putExtra("result", text));
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        }
        finish();
    }
}
