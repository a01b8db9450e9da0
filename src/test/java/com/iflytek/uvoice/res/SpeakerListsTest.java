package com.iflytek.uvoice.res;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.domain.bean.Banner;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.result.Banners_qryResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

/** The speaker category list shows the banners it is handed above its speakers. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerListsTest {

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Test
    public void categoryListShowsItsBanners() throws Exception {
        // The list's parameters t and tag travel in the data Uri's query string, not as intent
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualSpeakerListActivity.class)
                .setData(Uri.parse("uvoice://app/speakerlist?t=1&tag=promo"));
        ActivityController<VirtualSpeakerListActivity> controller =
                Robolectric.buildActivity(VirtualSpeakerListActivity.class, intent).setup();
        FragmentActivity activity = controller.get();
        try {
            // The cast throws ClassCastException if the container holds some other fragment,
            // failing the test before any banner is shown.
            SpeakerCategoryFragment fragment = (SpeakerCategoryFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            Banners_qryResult result = new Banners_qryResult();
            result.banners = new ArrayList<>();
            for (String id : new String[]{"1", "2"}) {
                Banner banner = new Banner();
                banner.banner_id = id;
                // Empty image URLs are enough because only the flipper's visibility and height are
                // checked, not any loaded picture.
                banner.img_url = "";
                result.banners.add(banner);
            }

            fragment.showBanners(result);

            // isShown is true only when the flipper and all its ancestors are visible and
            // attached; the height check adds that it was actually laid out.
            assertTrue("banner flipper not on screen", host.MainLooper.runUntil(
                    () -> fragment.bannerFlipper.isShown() && fragment.bannerFlipper.getHeight() > 0, Duration.ofSeconds(2)));
        } finally {
            // In finally, so the activity is paused, stopped and destroyed even when the wait
            // above fails.
            controller.pause().stop().destroy();
        }
    }
}
