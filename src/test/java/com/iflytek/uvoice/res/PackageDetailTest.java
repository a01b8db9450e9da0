/*
 * Checks two parts of the voice package screen under Robolectric. The first test opens
 * PackageDetailActivity with extra "id" set to 1 and waits for its name view to end with the
 * package title. It then checks that the speaker, rules and pay sections are laid out with height
 * and that no loading dialog is still showing. The second test builds a RoundCornerSurfaceView on
 * its own and checks that its outline covers the view's full measured size, even when its parent
 * is shorter than the view.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.view.RoundCornerSurfaceView;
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
import static org.junit.Assert.assertTrue;

/** The voice package screen shows the served package, the sections and pay bar below its prices with room, and takes down its loading dialog; its video preview rounds the whole surface. */
@RunWith(RobolectricTestRunner.class)
public class PackageDetailTest {
    @BeforeClass
    public static void backend() {
        // Runs once for the class, before any activity is built, so both tests share whatever the
        // backend serves.
        backend.BackendServer.start();
    }

    @Test
    public void detailArrivesAndLoadingCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class).putExtra("id", 1);
        Activity activity = Robolectric.buildActivity(PackageDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // The wait's boolean is not checked here; the exact-text assertEquals on the next line
        // fails if the name never arrived within 10 s.
        host.MainLooper.runUntil(() -> name.getText().toString().endsWith("基础音色包"), Duration.ofSeconds(10));
        assertEquals("语音包.基础音色包", name.getText().toString());
        // A height above zero means the section was made visible and also laid out; all three
        // sections must pass in the same check before the 5 s limit.
        assertTrue(host.MainLooper.runUntil(() -> activity.findViewById(R.id.layout_speakers).getHeight() > 0
                && activity.findViewById(R.id.layout_rules).getHeight() > 0 && activity.findViewById(R.id.layout_pay).getHeight() > 0, Duration.ofSeconds(5)));
        // getLatestDialog gives null when no dialog was ever shown, so the assertion accepts both
        // cases: no dialog at all, or one that has been dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading != null && loading.isShowing());
    }

    @Test
    public void previewCornersSpanTheWholeSurfaceWhenPartlyClipped() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RoundCornerSurfaceView surface = new RoundCornerSurfaceView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        parent.addView(surface, new FrameLayout.LayoutParams(300, 200));
        // The parent is exactly 300x120, but a FrameLayout child with a fixed 200 height is
        // measured EXACTLY 200, so the surface is laid out at 300x200 and its bottom 80 px fall
        // outside the parent.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 120);
        // The corner is set after layout, so the outline provider reads the surface's laid-out
        // size when asked below.
        surface.setSurfaceViewCorner(15f);

        Outline outline = new Outline();
        surface.getOutlineProvider().getOutline(surface, outline);
        Rect rect = new Rect();
        outline.getRect(rect);
        // The expected bottom is 200, not the parent's 120: the outline follows the surface's own
        // bounds, not the visible part.
        assertEquals(new Rect(0, 0, 300, 200), rect);
    }
}
