package com.iflytek.uvoice.sdk;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdatix.clip.activities.ClipActivity;
import com.evdatix.clip.album.AlbumActivity;
import com.evdatix.meishe.Timeline;
import com.evdatix.meishe.data.VideoDraftData;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.scene.SceneSelectActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clip editor's jobs, reached as a user reaches them: SceneSelectActivity with scene type 3. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store: the files a test put there, pictures under images, clips under video. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean video = uri.getPath().contains("video");
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "_display_name", "date_added", "duration"});
            for (File f : files) {
                if (f.getName().endsWith(".mp4") == video) {
                    cursor.addRow(new Object[] {files.indexOf(f), f.getPath(), f.getName(), 100 - files.indexOf(f), 2000});
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Before
    public void device() {
        MediaStoreProvider.files.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Home's video entry: the scene page of drafts. */
    private SceneSelectActivity scenePage() {
        Intent intent = new Intent(app, SceneSelectActivity.class).putExtra("scene type", 3);
        return Robolectric.buildActivity(SceneSelectActivity.class, intent).setup().get();
    }

    /** New draft: the scene page's new button opens the editor, whose album picks the given files. */
    private ClipActivity newDraft(File... picks) throws Exception {
        for (File f : picks) MediaStoreProvider.files.add(f);
        scenePage().findViewById(R.id.login_btn).performClick();
        ClipActivity editor = Robolectric.buildActivity(ClipActivity.class, started()).setup().get();
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        AlbumActivity picker = Robolectric.buildActivity(AlbumActivity.class, album.intent).setup().get();
        GridView grid = picker.findViewById(R.id.album_grid_view);
        host.MainLooper.runUntil(() -> grid.getAdapter().getCount() == picks.length, Duration.ofSeconds(10));
        for (int i = 0; i < picks.length; i++) grid.performItemClick(null, i, i);
        picker.findViewById(R.id.album_ok).performClick();
        shadowOf(editor).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return editor;
    }

    private Intent started() throws InterruptedException {
        host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(10));
        return shadowOf(app).getNextStartedActivity();
    }

    private File picture(String name, String size) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=" + size,
                "-frames:v", "1", file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        return file;
    }

    @Test
    public void newDraftPicksMediaAndReopensFromTheDraftList() throws Exception {
        ClipActivity editor = newDraft(picture("a.png", "640x360"), picture("b.png", "320x240"));
        assertEquals(2, Timeline.INSTANCE.getVideoClipCount());
        host.MainLooper.runUntil(() -> VideoDraftData.Companion.query().size() == 1, Duration.ofSeconds(10));
        assertEquals(1, VideoDraftData.Companion.query().size());
        editor.finish();
        shadowOf(app).clearNextStartedActivities();
        // reopen: the draft list's row opens the editor with the draft
        SceneSelectActivity scene = scenePage();
        RecyclerView list = scene.findViewById(R.id.draft_list);
        host.MainLooper.runUntil(() -> list.getChildCount() == 1, Duration.ofSeconds(10));
        list.getChildAt(0).performClick();
        Intent reopen = started();
        shadowOf(app).clearNextStartedActivities();
        assertEquals(VideoDraftData.Companion.query().get(0).getId(), reopen.getLongExtra("id", -1));
        ClipActivity again = Robolectric.buildActivity(ClipActivity.class, reopen).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).peekNextStartedActivity()); // no album: the draft's timeline
        assertEquals(2, Timeline.INSTANCE.getVideoClipCount());
    }
}
