/*
 * Checks under Robolectric that creating PlayerService registers a phone-state listener with the
 * TelephonyManager only when the stored privacy-agreement flag is true. READ_PHONE_STATE is
 * granted first, so with the flag false a missing listener comes from the flag and not from a
 * denied permission. The service is then created twice, with the flag flipped in shared
 * preferences between the two creations.
 */
package com.iflytek.musicplayer;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.commonbiz.utils.SharedPrefsHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The player watches phone calls only once the user has agreed to the privacy terms, as the splash records it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceConsentTest {
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Test
    public void callsAreWatchedOnlyAfterConsent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        SharedPrefsHelper.put(app, "key_privacy_dialog_agreement", Boolean.FALSE);
        Robolectric.buildService(PlayerService.class).create();
        assertNull(shadowOf(phone).getListener());

        SharedPrefsHelper.put(app, "key_privacy_dialog_agreement", Boolean.TRUE);
        // A second service instance is built so that its onCreate reads the flag again; the first
        // instance was created while the flag was false.
        Robolectric.buildService(PlayerService.class).create();
        assertNotNull(shadowOf(phone).getListener());
    }
}
