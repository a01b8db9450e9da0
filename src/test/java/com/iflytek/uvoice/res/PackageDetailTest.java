package com.iflytek.uvoice.res;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.voicepackage.PackageDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The voice package screen shows the served package and takes down its loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class PackageDetailTest {
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Test
    public void detailArrivesAndLoadingCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class).putExtra("id", 1);
        Activity activity = Robolectric.buildActivity(PackageDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        host.MainLooper.runUntil(() -> name.getText().toString().endsWith("基础音色包"), Duration.ofSeconds(10));
        assertEquals("语音包.基础音色包", name.getText().toString());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading != null && loading.isShowing());
    }
}
