/*
 * Checks the editor's Timeline singleton against the video engine's own timeline. buildTimeline
 * starts the engine and adds two generated pictures and two captions. The first test reads back
 * the clip count, the total duration and each caption's text and in/out points, all in
 * microseconds. The export tests call compileTimeline and poll WorkDBHelper until the WorkData row
 * appears. A failed export to a missing directory must report 0 and add no row. A second project
 * built after release must save its own row, listed before the first. Timeline.INSTANCE is shared
 * by all tests, so @After releases it every time.
 */
package com.iflytek.uvoice.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.media.MediaQuery;

import com.evdatix.meishe.ClipEvent;
import com.evdatix.meishe.Timeline;
import com.evdatix.meishe.data.Caption;
import com.evdatix.meishe.data.CaptionClipData;
import com.evdatix.meishe.data.MediaClipData;
import com.evdatix.meishe.data.WorkDBHelper;
import com.evdatix.meishe.data.WorkData;
import com.evdatix.meishe.widget.DrawRect;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimelineCaption;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clip editor's Timeline turns the editor's clips and captions into the video engine's timeline. */
@RunWith(RobolectricTestRunner.class)
public class ClipTimelineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @After
    public void release() {
        // INSTANCE outlives each test, so without this release the next test would start with this
        // test's clips and captions.
        Timeline.INSTANCE.release();
    }

    /** Two pictures of 2 s and 1.5 s, and two captions, as the editor adds them. */
    private void buildTimeline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine is initialised with the license path from resources before initTimeline; the
        // same order (init, initTimeline, live window, caption rect) is repeated wherever a
        // timeline is rebuilt.
        NvsStreamingContext.init(app, app.getString(com.iflytek.uvoice.R.string.meishe_sdk_license_path), 1);
        Timeline.INSTANCE.initTimeline();
        Timeline.INSTANCE.bindLiveWindow(new NvsLiveWindowExt(app));
        Timeline.INSTANCE.updateCaptionRect(new DrawRect(app));
        // Picture a spans 0 to 2000 ms (2 s); picture b is trimmed to 500 to 2000 ms (1.5 s), so
        // the two clips together last 3.5 s.
        Timeline.INSTANCE.addMediaClip(photo("a.png", 0, 2000), -1, false, 0, 2000);
        Timeline.INSTANCE.addMediaClip(photo("b.png", 500, 2000), -1, false, 500, 2000);
        // Caption times are microseconds: Hello runs 0 to 1 s and World 2 to 3.5 s; the fourth
        // argument equals out minus in.
        Timeline.INSTANCE.addCaptionClip(new CaptionClipData(new Caption("Hello")), 0, 1_000_000, 1_000_000, 1, false);
        Timeline.INSTANCE.addCaptionClip(new CaptionClipData(new Caption("World")), 2_000_000, 3_500_000, 1_500_000, 2, false);
    }

    @Test
    public void timelineHoldsTheClipsAndCaptionsGiven() throws Exception {
        buildTimeline();

        assertEquals(2, Timeline.INSTANCE.getVideoClipCount());
        // 2 s plus 1.5 s gives 3_500_000 µs, which also equals World's out point.
        assertEquals(3_500_000L, ClipEvent.INSTANCE.durationOf());
        List<NvsTimelineCaption> shown = Timeline.INSTANCE.getCaptionTimelines();
        assertEquals(2, shown.size());
        assertEquals("Hello", shown.get(0).getText());
        assertEquals(0L, shown.get(0).getInPoint());
        assertEquals(1_000_000L, shown.get(0).getOutPoint());
        assertEquals("World", shown.get(1).getText());
        assertEquals(2_000_000L, shown.get(1).getInPoint());
        assertEquals(3_500_000L, shown.get(1).getOutPoint());
    }

    @Test
    public void exportWritesTheFileAndSavesTheWorkAndAFailedOneSavesNothing() throws Exception {
        buildTimeline();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        File out = new File(tmp.getRoot(), "film.mp4");

        // The callback receives 1 here and 0 for the failed export below; Java lambdas for a
        // Kotlin function type must return Unit.INSTANCE.
        Timeline.INSTANCE.compileTimeline(r -> { results.add(r); return Unit.INSTANCE; }, "My film", activity, out.getPath(), 1, "w9");
        List<WorkData> works = new ArrayList<>();
        // Polls up to 100 times at 50 ms (about 5 s), idling the main looper each round so work
        // posted by the export runs.
        for (int i = 0; i < 100 && works.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            works = WorkDBHelper.Companion.getInstance().query();
        }
        assertEquals(Arrays.asList(1), results);
        assertTrue(out.length() > 0);
        assertEquals(1, works.size());
        assertEquals("My film", works.get(0).getName());
        assertEquals("file://" + out.getPath(), works.get(0).getPreview());
        assertEquals(1, works.get(0).getStatus());
        assertEquals("w9", works.get(0).getWorkId());

        Timeline.INSTANCE.compileTimeline(r -> { results.add(r); return Unit.INSTANCE; }, "Lost", activity,
                new File(tmp.getRoot(), "no/such/dir/film.mp4").getPath(), 1, "w10");
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed wait instead of polling, since on failure nothing new should reach the table.
        Thread.sleep(300);
        assertEquals(Arrays.asList(1, 0), results);
        assertEquals("合成失败", ShadowToast.getTextOfLatestToast());
        // Still one row: the failed export saved nothing.
        assertEquals(1, WorkDBHelper.Companion.getInstance().query().size());
    }

    @Test
    public void aNewProjectExportedLaterSavesItsOwnWork() throws Exception {
        // Counts are taken relative to what the table already holds, so rows from earlier tests do
        // not break the checks.
        int before = WorkDBHelper.Companion.getInstance().query().size();
        buildTimeline();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Timeline.INSTANCE.compileTimeline(r -> Unit.INSTANCE, "First", activity, new File(tmp.getRoot(), "first.mp4").getPath(), 1, "w1");
        assertEquals(before + 1, awaitWorks(before + 1).size());
        // Released between projects so the second timeline starts empty; the engine is then set up
        // again in the same order.
        Timeline.INSTANCE.release();

        Application app = RuntimeEnvironment.getApplication();
        NvsStreamingContext.init(app, app.getString(com.iflytek.uvoice.R.string.meishe_sdk_license_path), 1);
        Timeline.INSTANCE.initTimeline();
        Timeline.INSTANCE.bindLiveWindow(new NvsLiveWindowExt(app));
        Timeline.INSTANCE.updateCaptionRect(new DrawRect(app));
        Timeline.INSTANCE.addMediaClip(photo("c.png", 0, 2000), -1, false, 0, 2000);
        Timeline.INSTANCE.compileTimeline(r -> Unit.INSTANCE, "Second", activity, new File(tmp.getRoot(), "second.mp4").getPath(), 1, "w2");
        List<WorkData> works = awaitWorks(before + 2);
        assertEquals(before + 2, works.size());
        // The query lists the newer work first: Second before First.
        assertEquals(Arrays.asList("Second", "First"), Arrays.asList(works.get(0).getName(), works.get(1).getName()));
    }

    private List<WorkData> awaitWorks(int count) throws Exception {
        List<WorkData> works = WorkDBHelper.Companion.getInstance().query();
        // Gives up after about 5 s even if count was not reached; callers assert the size
        // themselves.
        for (int i = 0; i < 100 && works.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            works = WorkDBHelper.Companion.getInstance().query();
        }
        return works;
    }

    /** A still picture made for the run, as the editor takes it from the gallery, trimmed to [start, end) ms. */
    private MediaClipData photo(String name, long start, long end) throws Exception {
        // The picture is loaded through MediaQuery as the gallery would give it; the trim is
        // applied to the wrapper before it is added.
        MediaClipData clip = new MediaClipData(MediaQuery.getImageData(picture(name).getPath()));
        clip.setEnd(end);
        clip.setStart(start);
        return clip;
    }

    private File picture(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // One 640x360 red frame; the .png name makes ffmpeg write a still image.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=640x360",
                "-frames:v", "1", file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        return file;
    }
}
