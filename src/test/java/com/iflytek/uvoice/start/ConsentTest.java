package com.iflytek.uvoice.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.splash.PrivacyPolicyContextDialog;
import com.iflytek.uvoice.res.splash.SplashActivity;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The splash's consent choice: only a first launch asks; the choice is stored, and the privacy SDKs (AppInitializer.initPrivacySdks:
 * data collection, collector, identifier, crash report) start only after agreement. Either choice
 * goes on to home, where the app runs without them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    private static Intent choose(int button) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return StartPathTest.nextStarted(app);
    }

    @Test
    public void laterLaunchAsksNothingAndGoesHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsHelper.put(app, "splash_launch_version_2.4.6", 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HometabActivity.class.getName(), StartPathTest.nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void launchClosedBeforeAChoiceAsksAgain() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(first);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreeIsStoredAndLeadsHome() throws Exception {
        Intent next = choose(R.id.confirmText);
        assertEquals(HometabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((Boolean) SharedPrefsHelper.get(RuntimeEnvironment.getApplication(), "key_privacy_dialog_agreement", false));
        assertTrue(IflyEnvironment.isDataCollectionEnabled());
    }

    @Test
    public void disagreeStartsNoPrivacySdks() throws Exception {
        Intent next = choose(R.id.cancelText);
        // the SDK start has run to its end (it signals the splash, which goes home) ...
        assertEquals(HometabActivity.class.getName(), next.getComponent().getClassName());
        assertFalse((Boolean) SharedPrefsHelper.get(RuntimeEnvironment.getApplication(), "key_privacy_dialog_agreement", true));
        // ... without the privacy SDKs: data collection, which they switch on, stays off
        assertFalse(IflyEnvironment.isDataCollectionEnabled());
    }

    @Test
    public void disagreeReportsNoStayThenOrOnALaterLaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        choose(R.id.cancelText);
        Robolectric.buildActivity(SplashActivity.class).setup();
        StartPathTest.nextStarted(app);
        // the stay report records the launch day (and uploads the gap since the last): it ran on neither launch
        assertEquals("", SharedPrefsHelper.get(app, "key_user_stay", ""));
    }

    @Test
    public void backKeepsTheContextConsentDialogUntilAChoice() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        PrivacyPolicyContextDialog dialog = new PrivacyPolicyContextDialog(screen.get(), new PrivacyPolicyContextDialog.Listener() {
            public void onAgree() {
            }

            public void onDisagree() {
            }
        });
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        screen.destroy();
    }
}
