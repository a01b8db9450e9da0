/*
 * Drives the clip editor's features through its screens, as a user would. The scene page's new
 * button opens ClipActivity; the album it asks for is built from that request and its result is
 * fed back. MediaStoreProvider serves the test's ffmpeg-made files to any query on the "media"
 * authority. open puts every controller at the front of opened, so @After destroys the newest
 * screen first. answer runs a screen started for a result and hands back its result. tapRow and
 * shows find list rows by the text they display. Each test then checks Timeline.INSTANCE, the
 * views, toasts or the backend.
 */
package com.iflytek.uvoice.sdk;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.files.BitmapUtils;
import app.media.MediaQuery;

import com.evdatix.clip.activities.ClipActivity;
import com.evdatix.clip.activities.FeedbackActivity;
import com.evdatix.clip.adapter.FilterAdapter;
import com.evdatix.clip.adapter.HoriFontAdapter;
import com.evdatix.clip.album.AlbumActivity;
import com.evdatix.clip.album.MediaVideoPlayerActivity;
import com.evdatix.clip.widget.ClipView;
import com.evdatix.meishe.Timeline;
import com.evdatix.meishe.data.CropInfo;
import com.evdatix.meishe.data.VideoDraftData;
import com.evdatix.msc.activity.ImportMusicActivity;
import com.evdatix.msc.activity.LocalDubActivity;
import com.evdatix.msc.activity.TtsSingleViewActivity;
import com.evdatix.msc.activity.TtsCaptionsActivity;
import fragment.tags.OnlineTagsFragment;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.evdatix.msc.fragments.LocalMscFragment;
import com.meicam.sdk.NvsVideoClip;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.res.scene.SceneSelectActivity;
import com.iflytek.uvoice.user.MyWorksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static com.iflytek.uvoice.Jobs.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
            // The file kind follows the URI path: a path containing "video" serves .mp4 files,
            // "audio" serves .mp3, and anything else, such as the images table, serves .png.
            String kind = uri.getPath().contains("video") ? ".mp4" : uri.getPath().contains("audio") ? ".mp3" : ".png";
            // The columns use the media store's names, so code reading _data, _display_name,
            // duration and the rest finds them.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "_display_name", "date_added", "duration",
                    "_size", "artist", "album", "album_id"});
            for (File f : files) {
                if (f.getName().endsWith(kind)) {
                    // A file's _id is its position in the whole list, and date_added is 100 minus
                    // that position: the first file added gets 100, the second 99. Duration 3000,
                    // artist and album are the same for every row.
                    int i = files.indexOf(f);
                    cursor.addRow(new Object[] {i, f.getPath(), f.getName(), 100 - i, 3000, f.length(), "me", "local", 1});
                }
            }
            return cursor;
        }

        /**
         * Only query serves data; the other operations change nothing and return empty results.
         */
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
        // Registered under "media", the media store's authority, so the app's queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The storage permissions are granted up front, so the album and music lists do not stop
        // at a permission prompt.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(0, controller);
        // setup runs the activity through create, start and resume before it is returned.
        return controller.setup().get();
    }

    /** Home's video entry: the scene page of drafts. */
    private SceneSelectActivity scenePage() {
        Intent intent = new Intent(app, SceneSelectActivity.class).putExtra("scene type", 3);
        return open(SceneSelectActivity.class, intent);
    }

    /** New draft: the scene page's new button opens the editor, whose album picks the given files. */
    private ClipActivity newDraft(File... picks) throws Exception {
        // The files are registered before the album is opened, so its first query already lists
        // them.
        for (File f : picks) MediaStoreProvider.files.add(f);
        scenePage().findViewById(R.id.login_btn).performClick();
        ClipActivity editor = open(ClipActivity.class, started());
        // The editor asks for the album as soon as it opens; the request's intent builds the
        // picker, and its request code routes the answer back.
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        AlbumActivity picker = open(AlbumActivity.class, album.intent);
        GridView grid = picker.findViewById(R.id.album_grid_view);
        // Waits for one grid cell per pick; the wait does not assert, so a short grid shows up as
        // a failed click or count below.
        host.MainLooper.runUntil(() -> grid.getAdapter().getCount() == picks.length, Duration.ofSeconds(10));
        View ok = picker.findViewById(R.id.album_ok);
        // OK stays disabled until at least one item is picked.
        assertFalse(ok.isEnabled());
        // Each item is clicked with a null view and the position as its id, in list order, so the
        // picks keep the order they were given.
        for (int i = 0; i < picks.length; i++) grid.performItemClick(null, i, i);
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The picker's result code and intent are delivered to the editor as the answer to the
        // album request.
        shadowOf(editor).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Clears anything the editor started meanwhile, so the next started() sees only what the
        // test triggers.
        shadowOf(app).clearNextStartedActivities();
        return editor;
    }

    private Intent started() throws InterruptedException {
        // Waits up to 10 s; if nothing was started, getNextStartedActivity returns null and the
        // caller fails on it.
        host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(10));
        return shadowOf(app).getNextStartedActivity();
    }

    /** A file made for the run by ffmpeg from a lavfi source: a picture, a clip or a song. */
    private File media(String name, String... source) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // The source varargs follow -i, so they may also carry output options: picture passes
        // "-frames:v" "1" after its lavfi spec.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-f", "lavfi", "-i"));
        cmd.addAll(List.of(source));
        cmd.add(file.getPath());
        // inheritIO shows ffmpeg's errors in the test log; a nonzero exit fails the test here.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return file;
    }

    private File picture(String name) throws Exception {
        // One 640x360 blue frame; the caller's file name decides the format, a .png here.
        return media(name, "color=c=blue:s=640x360", "-frames:v", "1");
    }

    private static ClipView clipView(ClipActivity editor) {
        return editor.findViewById(R.id.clip_view);
    }

    private static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, so the caller can check its effect right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the screen the editor started for a result and hands its answer back. */
    private <T extends android.app.Activity> void answer(ClipActivity editor, Class<T> screen, Consumer<T> user) throws Exception {
        // Takes the editor's latest request and checks it targets the expected screen before
        // building it.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T activity = open(screen, started.intent);
        user.accept(activity);
        // Waits up to 20 s for the screen to finish, after the user's steps have set its result.
        host.MainLooper.runUntil(activity::isFinishing, Duration.ofSeconds(20));
        // The screen's result code and intent become the editor's onActivityResult for that
        // request.
        shadowOf(editor).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a list that shows the given text (or its view with the given id), as its adapter binds it. */
    private static void tapRow(RecyclerView list, String text, int viewId) throws Exception {
        // Waits up to 20 s for an adapter with at least one item, since lists often fill after a
        // load.
        host.MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, Duration.ofSeconds(20));
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a fresh holder rather than read from on-screen children,
            // so rows outside the visible area are found without scrolling.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // A viewId of 0 taps the whole row; any other id taps that child of the row. The first
            // matching row wins.
            if (shows(row.itemView, text)) {
                (viewId == 0 ? row.itemView : row.itemView.findViewById(viewId)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no bound row shows the text; the message gives the adapter's item
        // count.
        throw new AssertionError("no row shows " + text + " in " + adapter.getItemCount());
    }

    private static boolean shows(View view, String text) {
        // contains, not equals, so a partial text matches; an empty text matches any row that
        // holds a TextView, which is how the callers tap the first speaker.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The local dub screen lists the device's songs; tapping one puts it on the dub track. */
    private void localDub(ClipActivity editor) throws Exception {
        // The dub import button starts LocalDubActivity for a result, which answer then runs.
        tap(editor, R.id.dub_import);
        answer(editor, LocalDubActivity.class, a -> {
            try {
                // Taps the item_music view of the row that shows the song's file name.
                tapRow(a.findViewById(R.id.recycler_view), "song.mp3", R.id.item_music);
            } catch (Exception e) {
                // Consumer cannot throw checked exceptions, so tapRow's are rethrown wrapped in
                // AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void newDraftPicksMediaAndReopensFromTheDraftList() throws Exception {
        // Drafts left by earlier tests are deleted first, so the saved draft is the only one at
        // index 0.
        for (VideoDraftData stale : VideoDraftData.Companion.query()) VideoDraftData.Companion.delete(stale.getId());
        int drafts = 0;
        // One picture and one 2 s clip give the timeline its two video clips.
        ClipActivity editor = newDraft(picture("a.png"), media("c.mp4", "testsrc=duration=2:size=320x240:rate=10"));
        assertEquals(2, Timeline.INSTANCE.getVideoClipCount());
        // The draft is saved in the background, so the count is polled for up to 10 s before it is
        // asserted.
        host.MainLooper.runUntil(() -> VideoDraftData.Companion.query().size() == drafts + 1, Duration.ofSeconds(10));
        assertEquals(drafts + 1, VideoDraftData.Companion.query().size());
        VideoDraftData saved = VideoDraftData.Companion.query().get(drafts);
        // The editor is finished and the started queue cleared, so the reopened scene page starts
        // from a clean state.
        editor.finish();
        shadowOf(app).clearNextStartedActivities();
        // reopen: the draft list's row opens the editor with the draft
        SceneSelectActivity scene = scenePage();
        RecyclerView list = scene.findViewById(R.id.draft_list);
        // Waits until the draft list has laid out one child per draft.
        host.MainLooper.runUntil(() -> list.getChildCount() == drafts + 1, Duration.ofSeconds(10));
        list.getChildAt(drafts).performClick();
        Intent reopen = started();
        shadowOf(app).clearNextStartedActivities();
        // The reopen intent's id extra must match the saved draft; -1 is read when the extra is
        // missing.
        assertEquals(saved.getId(), reopen.getLongExtra("id", -1));
        open(ClipActivity.class, reopen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).peekNextStartedActivity()); // no album: the draft's timeline
        assertEquals(2, Timeline.INSTANCE.getVideoClipCount());
    }

    /** Local media played: a clip picked in the album plays from its manage list. */
    @Test
    public void aPickedClipPlaysFromTheAlbumsManageList() throws Exception {
        // A single 2 s clip, so the album grid has exactly one cell.
        MediaStoreProvider.files.add(media("c.mp4", "testsrc=duration=2:size=320x240:rate=10"));
        scenePage().findViewById(R.id.login_btn).performClick();
        ClipActivity editor = open(ClipActivity.class, started());
        AlbumActivity picker = open(AlbumActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        GridView grid = picker.findViewById(R.id.album_grid_view);
        host.MainLooper.runUntil(() -> grid.getAdapter().getCount() == 1, Duration.ofSeconds(10));
        grid.performItemClick(null, 0, 0);
        // Picking the clip puts it in the manage list; clicking that entry starts the player,
        // which started() picks up.
        android.widget.AdapterView<?> picked = picker.findViewById(R.id.album_manage_list);
        picked.performItemClick(null, 0, 0);
        com.evdatix.clip.album.VideoPlayerActivity player = open(com.evdatix.clip.album.VideoPlayerActivity.class, started());
        // The player's fake surface holder is created by hand, as with the record preview.
        for (android.view.SurfaceHolder.Callback c : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(player.surfaceHolder);
        }
        assertTrue(host.MainLooper.runUntil(() -> player.player.getMediaPlayer().isPlaying(), Duration.ofSeconds(5)));
        // The 2 s test clip shows as 00:02.
        assertEquals("00:02", player.durationText.getText().toString());
    }

    @Test
    public void splitCopyAndDeleteActOnTheSelectedDubAndCaption() throws Exception {
        MediaStoreProvider.files.add(media("song.mp3", "sine=frequency=440:duration=3"));
        ClipActivity editor = newDraft(picture("a.png"));
        Timeline.INSTANCE.seekTo(0L, 4); // the playhead at the start, where the dub goes
        localDub(editor);
        assertEquals(1, Timeline.INSTANCE.getDubCount());
        // Seeking to 1 s puts the playhead inside the 3 s dub. Split makes 2 dubs, copy adds a
        // third, and delete removes the selected one, leaving 2.
        Timeline.INSTANCE.seekTo(1_000_000L, 4);
        tap(editor, R.id.clip_split);
        assertEquals(2, Timeline.INSTANCE.getDubCount());
        tap(editor, R.id.clip_copy);
        assertEquals(3, Timeline.INSTANCE.getDubCount());
        tap(editor, R.id.clip_delete);
        assertEquals(2, Timeline.INSTANCE.getDubCount());

        // Switching to the subtitle track and adding a caption; then copy makes 2 captions and
        // delete brings it back to 1.
        tap(editor, R.id.clip_rd_subtitle);
        tap(editor, R.id.clip_add);
        assertEquals(1, Timeline.INSTANCE.getCaptionTimelines().size());
        tap(editor, R.id.clip_copy);
        assertEquals(2, Timeline.INSTANCE.getCaptionTimelines().size());
        tap(editor, R.id.clip_delete);
        assertEquals(1, Timeline.INSTANCE.getCaptionTimelines().size());
    }

    @Test
    public void aCaptionIsNotSplitAtItsEnd() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"));
        tap(editor, R.id.clip_rd_subtitle);
        tap(editor, R.id.clip_add);
        Timeline.INSTANCE.seekTo(Timeline.INSTANCE.getCaptionTimelines().get(0).getOutPoint(), 4); // the playhead on the caption's end
        tap(editor, R.id.clip_split);
        // The refusal toast appears and the caption count stays at one.
        assertEquals("当前位置不可分割", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Timeline.INSTANCE.getCaptionTimelines().size());
    }

    @Test
    public void speechToCaptionsRunsTheRecognizerOnTheSelectedDub() throws Exception {
        MediaStoreProvider.files.add(media("song.mp3", "sine=frequency=440:duration=3"));
        ClipActivity editor = newDraft(picture("a.png"));
        localDub(editor);
        // Runs speech recognition on the dub just added; nothing else is selected.
        tap(editor, R.id.msc_discern);
        // the recogniser stand-in hears no words in a tone: the app says so and adds no caption
        host.MainLooper.runUntil(() -> "识别内容为空".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(30));
        assertEquals("识别内容为空", ShadowToast.getTextOfLatestToast());
        // The clip menu is closed afterwards and no caption is added.
        assertFalse(editor.getClipMenu().isShowing());
        assertEquals(0, Timeline.INSTANCE.getCaptionTimelines().size());
    }

    @Test
    public void filterAdjustAndColourNeedASelectedClip() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"), picture("b.png"));
        // With no clip selected, none of the three buttons opens the filter dialog.
        for (int id : new int[] {R.id.filter_clip, R.id.adjust, R.id.correction_color}) tap(editor, id);
        assertEquals(null, editor.getSupportFragmentManager().findFragmentByTag("VideoFilterDialog"));

        // Selects the second clip (index 1), so the crop below applies to that clip.
        clipView(editor).getVideoClipTrack().selectClip(1);
        tap(editor, R.id.adjust);
        Dialog adjust = ShadowDialog.getLatestDialog();
        // Picks the 1:1 ratio row in the adjust dialog before confirming.
        tapRow(adjust.findViewById(R.id.ratio_list), "1:1", 0);
        adjust.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CropInfo crop = Timeline.INSTANCE.getVideos().get(1).getCropInfo();
        assertTrue(crop.getLiveWindowWidth() > 0 && crop.getLiveWindowHeight() > 0);
        // Every region value must be finite: no NaN or infinity from a zero-sized window.
        for (float v : crop.getRegionData()) assertTrue(Float.isFinite(v));
    }

    /** A later visit that adds a second clip shows the track guide and the transition guide; a tap on each takes it away. */
    @Test
    public void theTrackAndTransitionGuidesEachShowAndGoOnATap() throws Exception {
        // Marks the editor as opened before, so only the guides for a later visit appear; commit
        // writes synchronously before the editor reads it.
        app.getSharedPreferences("FirstOpenData", 0).edit().putBoolean("isFirstIntoClip", false).commit();
        ClipActivity editor = newDraft(picture("a.png"), picture("b.png"));
        ViewGroup decor = (ViewGroup) editor.getWindow().getDecorView();
        // Waits up to 2 s for both masks on the decor view: the track guide and the transition
        // guide.
        host.MainLooper.runUntil(() -> guideMasks(decor).size() == 2, Duration.ofSeconds(2));
        assertEquals(2, guideMasks(decor).size());
        // left starts at 1: tapping the mask at index 1 leaves 1 mask, then tapping index 0 leaves
        // 0.
        for (int left = 1; left >= 0; left--) {
            guideMasks(decor).get(left).performClick();
            assertEquals(left, guideMasks(decor).size());
        }
    }

    private static List<View> guideMasks(ViewGroup decor) {
        List<View> masks = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Masks are matched by class-name suffix among the decor view's direct children only.
            if (decor.getChildAt(i).getClass().getName().endsWith("HighLight$MaskView")) masks.add(decor.getChildAt(i));
        }
        return masks;
    }

    @Test
    public void aClipBeforeThePlayheadIsNotSplit() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"), picture("b.png"));
        Timeline.INSTANCE.seekTo(Timeline.INSTANCE.getVideoClip(1).getInPoint() + 500_000L, 4); // the playhead in the second clip
        // The first clip is selected while the playhead lies in the second, so the split is
        // refused and two clips remain.
        clipView(editor).getVideoClipTrack().selectClip(0);
        tap(editor, R.id.tv_split);
        assertEquals("当前位置不可分割", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Timeline.INSTANCE.getVideoClipCount());
    }

    @Test
    public void aTransitionAppliesTheEffectItIsNamedFor() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"), picture("b.png"));
        // The label itself may have no click listener; the walk up stops at its first ancestor
        // that has one.
        View label = clipView(editor).getFirstVideoTransitionLabel();
        while (!label.hasOnClickListeners()) label = (View) label.getParent();
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is matched by the effect's name as the resources give it, so the check follows
        // the translations.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_transition), editor.getString(R.string.effect_3d_paging), 0);
        // The effect's built-in name must be the one the chosen row was named for.
        assertEquals("3D Paging", Timeline.INSTANCE.getVideoTransition(0).getBuiltinVideoTransitionName());
    }

    @Test
    public void aCaptionTakesTheTypedTextAndUndoRedoTakeItAwayAndBack() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"));
        tap(editor, R.id.clip_rd_subtitle);
        tap(editor, R.id.clip_add);
        View dialog = editor.getSupportFragmentManager().findFragmentByTag("CaptionDialog").requireView();
        // The condition never holds, so this waits out the full 500 ms before typing.
        host.MainLooper.runUntil(() -> false, Duration.ofMillis(500));
        ((TextView) dialog.findViewById(R.id.edit_input)).setText("你好");
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", Timeline.INSTANCE.getCaptionTimelines().get(0).getText());

        // The back button undoes the caption, leaving none; recover brings it back with its text.
        tap(editor, R.id.btn_clip_back);
        assertEquals(0, Timeline.INSTANCE.getCaptionTimelines().size());
        tap(editor, R.id.btn_clip_recover);
        assertEquals("你好", Timeline.INSTANCE.getCaptionTimelines().get(0).getText());
    }

    @Test
    public void localMusicGoesOnTheMusicTrack() throws Exception {
        MediaStoreProvider.files.add(media("song.mp3", "sine=frequency=440:duration=3"));
        ClipActivity editor = newDraft(picture("a.png"));
        tap(editor, R.id.clip_rd_music);
        tap(editor, R.id.clip_add);
        // Inside the import screen, the second radio button switches to the local music tab.
        answer(editor, ImportMusicActivity.class, a -> {
            ((RadioGroup) a.findViewById(R.id.radio_group)).getChildAt(1).performClick();
            try {
                // The local tab's fragment is found by type among the activity's fragments; get()
                // throws if it is missing.
                Fragment local = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LocalMscFragment).findFirst().get();
                tapRow(local.requireView().findViewById(R.id.recycler), "song.mp3", R.id.item_music);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Exactly one audio view in the music track's container means the song was placed once.
        assertEquals(1, clipView(editor).getAudioClipTrack().getAudioContainerOf().getChildCount());
    }

    @Test
    public void aFilterAndAColourGoOnTheSelectedClip() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"));
        clipView(editor).getVideoClipTrack().selectClip(0);
        tap(editor, R.id.filter_clip);
        View filters = editor.getSupportFragmentManager().findFragmentByTag("VideoFilterDialog").requireView();
        // Taps the filter row with that name; the filter may then download.
        tapRow(filters.findViewById(R.id.filter_list), "清新", 0);
        RecyclerView filterList = filters.findViewById(R.id.filter_list);
        // Waits up to 20 s for the adapter's download flag to clear before confirming.
        host.MainLooper.runUntil(() -> !((FilterAdapter) filterList.getAdapter()).getDownloading(), Duration.ofSeconds(20));
        filters.findViewById(R.id.confirm).performClick();
        NvsVideoClip clip = Timeline.INSTANCE.getVideoClip(0);
        // The newest effect is the last by index, so its package id must be the chosen filter's.
        assertEquals("5F1C0A01-0000-4000-8000-000000000101", clip.getFxByIndex(clip.getFxCount() - 1).getVideoFxPackageId());

        tap(editor, R.id.correction_color);
        View colour = editor.getSupportFragmentManager().findFragmentByTag("CorrectionColorDialog").requireView();
        View bar = colour.findViewById(R.id.colorSeekBar);
        // Down and up at x equal to the bar's width put the thumb at the far right end.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
        colour.findViewById(R.id.right).performClick(); // confirm
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, Timeline.INSTANCE.getVideos().get(0).getBrightness()); // the bar's far end
    }

    /** Turning the device with the filter dialog open recreates the editor; the dialog, with no clip to edit, closes. */
    @Test
    public void theFilterDialogClosesWhenTheEditorIsRecreated() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"));
        clipView(editor).getVideoClipTrack().selectClip(0);
        tap(editor, R.id.filter_clip);
        // Finds this editor's controller in opened, so it can be recreated the way a device turn
        // does.
        ActivityController<?> screen = opened.stream().filter(c -> c.get() == editor).findFirst().get();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated instance's fragment manager no longer holds the filter dialog.
        assertEquals(null, ((ClipActivity) screen.get()).getSupportFragmentManager().findFragmentByTag("VideoFilterDialog"));
    }

    /** Turning the device recreates the editor; the old editor's timeline no longer follows the playhead. */
    @Test
    public void theOldTimelineStopsFollowingThePlayheadWhenTheEditorIsRecreated() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"), picture("b.png"));
        ClipView old = clipView(editor);
        opened.stream().filter(c -> c.get() == editor).findFirst().get().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The old view's scroll is read after recreation; the seek must not move it.
        int scrolled = old.getClipFrame().getScrollX();
        Timeline.INSTANCE.seekTo(1_000_000L, 4);
        assertEquals(scrolled, old.getClipFrame().getScrollX());
    }

    /** Turning the device recreates the editor; the old editor's time ruler no longer redraws with the playhead. */
    @Test
    public void theOldTimeRulerStopsRedrawingWhenTheEditorIsRecreated() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"), picture("b.png"));
        View old = editor.findViewById(R.id.timezone_view);
        ActivityController<?> screen = opened.stream().filter(c -> c.get() == editor).findFirst().get();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View now = ((ClipActivity) screen.get()).findViewById(R.id.timezone_view);
        // Invalidation flags are cleared after recreation, so only redraws caused by the added
        // picture count.
        shadowOf(old).clearWasInvalidated();
        shadowOf(now).clearWasInvalidated();
        long before = com.evdatix.meishe.ClipEvent.INSTANCE.durationOf();
        com.evdatix.meishe.data.MediaClipData clip =
                new com.evdatix.meishe.data.MediaClipData(MediaQuery.getImageData(picture("c.png").getPath()));
        clip.setEnd(2000);
        // Adding a 2 s picture changes the total duration, which the duration check below
        // confirms.
        Timeline.INSTANCE.addMediaClip(clip, -1, false, 0, 2000); // the new editor's timeline grows by a picture
        assertTrue(com.evdatix.meishe.ClipEvent.INSTANCE.durationOf() != before);
        // The old ruler is not redrawn; the new one is.
        assertFalse(shadowOf(old).wasInvalidated());
        assertTrue(shadowOf(now).wasInvalidated());
    }

    @Test
    public void theVolumeSliderSetsTheSelectedClipsVolume() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"));
        clipView(editor).getVideoClipTrack().selectClip(0);
        tap(editor, R.id.tv_volume);
        View bar = ShadowDialog.getLatestDialog().findViewById(R.id.sk_volume);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // At the bar's far right end the clip volume is 2.0, checked within 0.001.
        assertEquals(2.0f, Timeline.INSTANCE.getVideoClipVolume(0), 0.001f); // the bar's far end
    }

    @Test
    public void aTypedTextBecomesADubAsLongAsItsSpeech() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        UVoiceApplication.initAfterPrivacyAgreed(); // the user agreed to the privacy terms at the splash
        // The player service is registered with the test host before PlayerHolder looks it up.
        host.BoundServices.register(app, PlayerService.class);
        PlayerHolder.getPlayerService(); // the app's earlier screens have bound the player
        ClipActivity editor = newDraft(picture("a.png"));
        Timeline.INSTANCE.seekTo(0L, 4);
        tap(editor, R.id.clip_new);
        answer(editor, TtsSingleViewActivity.class, tts -> {
            ((TextView) tts.findViewById(R.id.edit_text)).setText("今天天气很好，我们去公园散步吧。");
            try {
                // An empty text matches the first row with any TextView, so the first speaker and
                // then its first voice are chosen.
                tapRow(tts.findViewById(R.id.common_recycler_view), "", R.id.ll_root); // a speaker
                tapRow(tts.findViewById(R.id.emo_recycler_view), "", R.id.ll_root); // its voice
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            tts.findViewById(R.id.ration_dialog_ok).performClick();
        });
        assertEquals(1, Timeline.INSTANCE.getDubCount());
        // The single dub's duration must exceed 1000 for a spoken sentence of this length.
        assertTrue(Timeline.INSTANCE.getSongs().get(0).duration > 1000);
    }

    @Test
    public void finishingCompilesTheVideoSavedAsTheWorksLocalFile() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"));
        // Logged in after the draft is made and before finishing.
        login("13800000128");
        tap(editor, R.id.clipfinish);
        // Waits up to 10 s for the confirmation popup; its sure button starts the compile.
        host.MainLooper.runUntil(() -> shadowOf(app).getLatestPopupWindow() != null, Duration.ofSeconds(10));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        Intent works = started();
        assertEquals(MyWorksActivity.class.getName(), works.getComponent().getClassName());
        // The output is looked for under the editor's files directory, in video/ with the work's
        // name.
        File video = new File(editor.getFilesDir(), "video/" + editor.getWorkName());
        // The file's bytes, read as text, must contain the watermark marker.
        assertTrue(new String(java.nio.file.Files.readAllBytes(video.toPath())).contains("watermark true"));
    }

    @After
    public void leave() {
        UserAccountManager.getInstance().userInfo = null;
        // Clears the user and destroys every screen opened during the test, newest first.
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
    }

    @Test
    public void theEditorsFeedbackReachesTheBackend() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"));
        tap(editor, R.id.cliptucao);
        FeedbackActivity page = open(FeedbackActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        // Submit stays disabled until the content is filled in.
        assertFalse(page.findViewById(R.id.submit).isEnabled());
        ((TextView) page.findViewById(R.id.content)).setText("字幕太小");
        ((TextView) page.findViewById(R.id.number)).setText("13800000147");
        page.findViewById(R.id.submit).performClick();
        host.MainLooper.runUntil(() -> "已反馈".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10));
        // The content field is emptied after a successful send.
        assertEquals("", ((TextView) page.findViewById(R.id.content)).getText().toString());
        // The backend's feedback list, as JSON text, must hold the sent content.
        assertTrue(com.iflytek.uvoice.Jobs.get("/test/feedbacks").contains("\"content\":\"字幕太小\""));
    }

    @Test
    public void anOnlineSongOfATagDownloadsOntoTheMusicTrack() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"));
        tap(editor, R.id.clip_rd_music);
        tap(editor, R.id.clip_add);
        answer(editor, ImportMusicActivity.class, a -> {
            try {
                Fragment tags = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OnlineTagsFragment).findFirst().get();
                // The tags fragment adds its child pages later, so the test waits for the first
                // one before tapping a song row.
                host.MainLooper.runUntil(() -> !tags.getChildFragmentManager().getFragments().isEmpty(), Duration.ofSeconds(10));
                tapRow(tags.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler), "轻快节奏", R.id.itemMusicView);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, clipView(editor).getAudioClipTrack().getAudioContainerOf().getChildCount());
        // A standard WAV header is 44 bytes, so a longer file holds some audio data after it.
        assertTrue(new File(editor.getFilesDir(), "aiclips/轻快节奏.wav").length() > 44);
    }

    @Test
    public void aCaptionsDubSpeaksItsText() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        UVoiceApplication.initAfterPrivacyAgreed();
        host.BoundServices.register(app, PlayerService.class);
        PlayerHolder.getPlayerService();
        ClipActivity editor = newDraft(picture("a.png"));
        tap(editor, R.id.clip_rd_subtitle);
        tap(editor, R.id.clip_add);
        View dialog = editor.getSupportFragmentManager().findFragmentByTag("CaptionDialog").requireView();
        host.MainLooper.runUntil(() -> false, Duration.ofMillis(500));
        ((TextView) dialog.findViewById(R.id.edit_input)).setText("今天天气很好");
        dialog.findViewById(R.id.ok).performClick();
        tap(editor, R.id.captions_dub);
        answer(editor, TtsCaptionsActivity.class, tts -> {
            try {
                tapRow(tts.findViewById(R.id.common_recycler_view), "", R.id.ll_root);
                tapRow(tts.findViewById(R.id.emo_recycler_view), "", R.id.ll_root);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            tts.findViewById(R.id.ration_dialog_ok).performClick();
        });
        assertEquals(1, Timeline.INSTANCE.getDubCount());
        // The dub's album field carries the caption's text.
        assertEquals("今天天气很好", Timeline.INSTANCE.getSongs().get(0).album);
        assertTrue(Timeline.INSTANCE.getSongs().get(0).duration > 1000);
    }

    @Test
    public void theLocalDubListPlaysASongAndPausesIt() throws Exception {
        MediaStoreProvider.files.add(media("song.mp3", "sine=frequency=440:duration=3"));
        ClipActivity editor = newDraft(picture("a.png"));
        tap(editor, R.id.dub_import);
        LocalDubActivity dub = open(LocalDubActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        // The first tap on the row's play view starts playback; a second tap on the same row
        // pauses it.
        tapRow(dub.findViewById(R.id.recycler_view), "song.mp3", R.id.play_view);
        assertTrue(dub.getMediaPlayer().isPlaying());
        tapRow(dub.findViewById(R.id.recycler_view), "song.mp3", R.id.play_view);
        assertFalse(dub.getMediaPlayer().isPlaying());
    }

    @Test
    public void theDraftScrollViewKeepsItsTwentyItemsAcrossLayouts() {
        com.evdatix.clip.widget.draft.CustomScrollView view = new com.evdatix.clip.widget.draft.CustomScrollView(app, null);
        for (int pass = 0; pass < 3; pass++) { // the first layout and two more, as scrolling brings
            view.requestLayout();
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        // The view must still have 20 children after three layout passes.
        assertEquals(20, view.getChildCount());
    }

    /** The album's viewer: its ticks update the controls on the main thread, so a tick throws nothing. */
    @Test
    public void theViewersTicksTouchTheViewsOnTheMainThread() throws Exception {
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // Catches uncaught exceptions from any thread; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            Intent intent = new Intent(app, MediaVideoPlayerActivity.class).putExtra("type", 1)
                    .putExtra("uri", media("c.mp4", "testsrc=duration=2:size=320x240:rate=10").getPath());
            MediaVideoPlayerActivity player = open(MediaVideoPlayerActivity.class, intent);
            // The surface callback is called directly, so the player starts without a real
            // surface.
            player.surfaceCreated(player.mSurfaceHolder);
            assertTrue(host.MainLooper.runUntil(() -> player.mMediaPlayer.isPlaying(), Duration.ofSeconds(5)));
            // The overlay is hidden while playing; after pause and resume it must be gone again.
            View overlay = player.findViewById(R.id.vide_img_play);
            overlay.performClick(); // pause
            overlay.performClick(); // play on
            assertEquals(View.GONE, overlay.getVisibility());
            // at the clip's end a tick shows the play overlay again
            host.MainLooper.runUntil(() -> overlay.getVisibility() == View.VISIBLE, Duration.ofSeconds(10));
            host.MainLooper.runUntil(() -> false, Duration.ofSeconds(1)); // a further tick
            // No tick threw, including after the clip ended.
            assertEquals(List.of(), thrown);
            assertEquals(View.VISIBLE, overlay.getVisibility());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }

    /** The viewer sent to the background while playing and back: the lost surface's player is released and the video plays again. */
    @Test
    public void theViewerBackFromTheBackgroundReleasesTheLostPlayerAndPlaysAgain() throws Exception {
        Intent intent = new Intent(app, MediaVideoPlayerActivity.class).putExtra("type", 1)
                .putExtra("uri", media("c.mp4", "testsrc=duration=2:size=320x240:rate=10").getPath());
        MediaVideoPlayerActivity player = open(MediaVideoPlayerActivity.class, intent);
        player.surfaceCreated(player.mSurfaceHolder);
        assertTrue(host.MainLooper.runUntil(() -> player.mMediaPlayer.isPlaying(), Duration.ofSeconds(5)));
        // The first player is kept so its state can be read after the surface goes.
        android.media.MediaPlayer first = player.mMediaPlayer;
        player.surfaceDestroyed(player.mSurfaceHolder); // to the background
        player.surfaceCreated(player.mSurfaceHolder); // and back
        // ShadowMediaPlayer reports END once release() has been called on that player.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(host.MainLooper.runUntil(() -> player.mMediaPlayer.isPlaying(), Duration.ofSeconds(5)));
    }

    /** Turning the device destroys the viewer first; its window, removed after, destroys the surface harmlessly. */
    @Test
    public void theViewerTurnedWithTheDeviceLetsItsSurfaceGo() throws Exception {
        Intent intent = new Intent(app, MediaVideoPlayerActivity.class).putExtra("type", 1)
                .putExtra("uri", media("c.mp4", "testsrc=duration=2:size=320x240:rate=10").getPath());
        MediaVideoPlayerActivity player = open(MediaVideoPlayerActivity.class, intent);
        player.surfaceCreated(player.mSurfaceHolder);
        // Removed from opened so @After does not destroy this screen a second time.
        ActivityController<?> screen = opened.remove(0);
        screen.pause().stop().destroy();
        player.surfaceDestroyed(player.mSurfaceHolder); // as the window removed after onDestroy does
        // The player field is null after the late surface loss, rather than reused.
        assertEquals(null, player.mMediaPlayer);
    }

    /** The viewer showing a picture: the play overlay its tick shows does nothing when tapped. */
    @Test
    public void thePlayOverlayOverAPictureIsHarmless() throws Exception {
        // Type 2 opens a picture, not a video, so the overlay's tap has nothing to play.
        Intent intent = new Intent(app, MediaVideoPlayerActivity.class).putExtra("type", 2).putExtra("uri", picture("a.png").getPath());
        View overlay = open(MediaVideoPlayerActivity.class, intent).findViewById(R.id.vide_img_play);
        assertTrue(host.MainLooper.runUntil(() -> overlay.getVisibility() == View.VISIBLE, Duration.ofSeconds(5)));
        overlay.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    /** Two fonts tapped one after the other download side by side; each completion selects its own font. */
    @Test
    public void twoFontsTappedInTurnEachSelectTheirOwn() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"));
        List<String> selected = new ArrayList<>();
        // The adapter's callback receives the font id that finished; ids are collected as they
        // arrive.
        HoriFontAdapter fonts = new HoriFontAdapter(editor, id -> {
            selected.add(id);
            return kotlin.Unit.INSTANCE;
        });
        for (String id : new String[] {"901", "902"}) {
            com.iflytek.uvoice.http.result.AssetPackage font = new com.iflytek.uvoice.http.result.AssetPackage();
            font.assetId = id;
            // start()'s return value is used as the backend's base address for both URLs.
            font.imgUrl = backend.BackendServer.start() + "/media/asset301.png";
            font.assetUrl = backend.BackendServer.start() + "/font/" + id + ".ttf";
            fonts.getData().add(font);
        }
        RecyclerView list = new RecyclerView(editor);
        for (int i = 0; i < 2; i++) {
            // Each row is created and bound by hand, then clicked at once, so the second download
            // starts before the first is done.
            HoriFontAdapter.ViewHolder row = fonts.createViewHolder(list, 0);
            fonts.bindViewHolder(row, i);
            row.itemView.performClick();
        }
        host.MainLooper.runUntil(() -> selected.size() == 2, Duration.ofSeconds(20));
        // Sorted because the two downloads may finish in either order.
        selected.sort(null);
        assertEquals(List.of("901", "902"), selected);
    }

    /** The preview takes the 16:9 size, the screen's width; the caption frame the 16:9 letterbox inside the preview's box. */
    @Test
    public void thePreviewAndTheCaptionFrameKeepTheirOwnSizes() throws Exception {
        ClipActivity editor = newDraft(picture("a.png"));
        host.MainLooper.runUntil(() -> false, Duration.ofMillis(500)); // the posted layouts
        View box = editor.findViewById(R.id.livewindow_box);
        ViewGroup.LayoutParams frame = editor.findViewById(R.id.rect_view).getLayoutParams();
        // The preview's width is the screen width.
        assertEquals(BitmapUtils.getScreenWidth(), editor.findViewById(R.id.livewindow).getLayoutParams().width);
        assertTrue(frame.width <= box.getWidth() && frame.height <= box.getHeight());
        // The frame's ratio must be close to 16/9 ≈ 1.78 within 0.1; for example, 1080x608 gives
        // 1.776.
        assertEquals(16 / 9f, frame.width / (float) frame.height, 0.1f);
    }
}
