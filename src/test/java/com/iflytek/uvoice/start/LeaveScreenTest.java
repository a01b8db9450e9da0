/*
 * Builds the home activity with the player service registered and presses back until the activity
 * finishes. It then drives pause, stop and destroy, and checks that every fragment the screen held
 * is no longer added.
 */
package com.iflytek.uvoice.start;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.res.HometabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Leaving the home screen, which holds the four tab fragments: back twice finishes it; it stops and is destroyed, its fragments removed. */
@RunWith(RobolectricTestRunner.class)
public class LeaveScreenTest {
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Test
    public void backTwiceLeavesHomeAndItsFragments() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the activity is built, as each home-screen test does.
        host.BoundServices.register(app, PlayerService.class);
        ActivityController<HometabActivity> home = Robolectric.buildActivity(HometabActivity.class, new Intent(app, HometabActivity.class)).setup();
        HometabActivity activity = home.get();
        // Read while the screen is live; the same fragment references are checked again after
        // destroy.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertFalse(fragments.isEmpty());

        // The loop stops as soon as the activity is finishing, so a two-press exit takes two
        // turns. A screen that never finishes fails the assertion after four presses.
        for (int press = 0; press < 4 && !activity.isFinishing(); press++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(activity.isFinishing());
        // Finishing alone does not run the lifecycle under Robolectric, so the controller drives
        // it explicitly.
        home.pause().stop().destroy();

        assertTrue(activity.isDestroyed());
        for (Fragment fragment : fragments) {
            assertFalse(fragment.isAdded());
        }
    }
}
