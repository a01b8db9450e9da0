package com.iflytek.uvoice.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.video.VideoDetailActivity;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.VideoTemplateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The template video jobs: the gallery from home, a template by link, the local and the server-rendered template. */
@RunWith(RobolectricTestRunner.class)
public class TemplateVideoTest {
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Test
    public void galleryFromHomeOpensATemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        HometabActivity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        // the home's refresh brings its video section, whose "more" entry opens the gallery
        assertTrue(host.MainLooper.runUntil(() -> home.findViewById(R.id.more) != null, Duration.ofSeconds(10)));
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        home.findViewById(R.id.more).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoTemplateActivity.class.getName(), gallery.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(VideoTemplateActivity.class, gallery).setup().get();
        RecyclerView cells = list.findViewById(R.id.recycler_view);
        assertTrue(host.MainLooper.runUntil(() -> shows(cells, "门店宣传") && shows(cells, "新品推荐"), Duration.ofSeconds(10)));
        row(cells, "门店宣传").performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        assertEquals("门店宣传", page.titleContent.getText().toString());
    }

    /** The child of the list that shows the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
