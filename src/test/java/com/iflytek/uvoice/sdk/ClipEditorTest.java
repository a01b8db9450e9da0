package com.iflytek.uvoice.sdk;

import android.content.Intent;
import android.os.Looper;

import com.evdatix.clip.activities.ClipActivity;
import com.evdatix.meishe.ClipEvent;
import com.evdatix.meishe.Timeline;
import com.meicam.sdk.NvsTimelineCaption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The clip editor opens a saved draft: its timeline holds the clips and captions the draft gave, end to end. */
@RunWith(RobolectricTestRunner.class)
public class ClipEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Test
    public void draftOpensAsTheTimelineItDescribes() throws Exception {
        JSONArray video = new JSONArray()
                .put(photo("a.png", 0, 2_000_000))
                .put(photo("b.png", 500_000, 2_000_000));
        JSONArray captions = new JSONArray()
                .put(caption("Hello", 0, 1_000_000))
                .put(caption("World", 2_000_000, 3_500_000));
        JSONObject draft = new JSONObject().put("video", video).put("caption", captions)
                .put("resolution", new JSONObject().put("width", 1280).put("height", 720));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipActivity.class)
                .putExtra("", 7L).putExtra("timeline", draft.toString());

        Robolectric.buildActivity(ClipActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, Timeline.INSTANCE.getVideoClipCount());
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

    private JSONObject photo(String name, long start, long end) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=640x360",
                "-frames:v", "1", file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        return new JSONObject().put("type", 1).put("filepath", file.getPath()).put("start", start).put("end", end)
                .put("originvolume", true).put("VIDEOVOLUMELeft", 1.0);
    }

    private static JSONObject caption(String text, long in, long out) throws Exception {
        JSONObject c = new JSONObject().put("id", 1).put("text", text).put("color", "#FFFFFF").put("alpha", 100)
                .put("lineSpacing", "0").put("letterSpacing", "0").put("array", "1").put("font", "")
                .put("outline", "").put("animation_uuid", "").put("animation_peroid", 0)
                .put("animation_in_uuid", "").put("animation_in_duration", 0)
                .put("animation_out_uuid", "").put("animation_out_duration", 0)
                .put("inPoint", in).put("outPoint", out).put("topMargin", 0).put("is_blue_text", false);
        for (String key : new String[] {"trans_x", "trans_y", "rotationZ"}) c.put(key, "0");
        return c.put("scaleX", "1").put("scaleY", "1");
    }
}
