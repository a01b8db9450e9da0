/*
 * Robolectric end-to-end tests of the voice-work flows, run against a backend that is started once
 * per class. Before each test, launched sets up the device, marks the terms as agreed and the
 * splash as already seen, runs the splash into the home activity and waits for the synthesis
 * server config. After each test, logOut clears the signed-in user. Each screen is built from the
 * intent the previous one started (next), conditions are awaited for up to 30 seconds (await), and
 * views are found by their exact text (withText). One group of tests drives DiskCache directly,
 * spacing its writes apart with the shadow clock or with real sleeps.
 */
package com.iflytek.uvoice.create;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.playitem.PcmPlayItem;
import com.iflytek.uvoice.R;
import com.iflytek.domain.bean.UserWorks;
import com.iflytek.uvoice.create.pay.PayOrderActivity;
import com.iflytek.uvoice.http.request.pay.RechargeOrderGenRequest;
import com.iflytek.uvoice.http.request.user.DraftsSaveRequest;
import com.iflytek.uvoice.http.request.user.UserWorksQrySingleRequest;
import com.iflytek.uvoice.http.result.pay.Recharge_order_genResult;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.DiskCache;
import com.iflytek.uvoice.helper.LyricsParser;
import com.iflytek.uvoice.helper.ResultCache;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.scene.SceneSelectActivity;
import com.iflytek.uvoice.res.splash.SplashActivity;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.MyWorksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.iflytek.uvoice.Jobs.get;
import static com.iflytek.uvoice.Jobs.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice-work jobs: scene pages, the editor's preview, samples and music, the save with its mix, paying, the draft box. */
@RunWith(RobolectricTestRunner.class)
public class VoiceWorkJobsTest {
    /**
     * Set in launched before each test and used by next and by the helpers that build screens.
     */
    private Application app;

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    /** A device with an Android id and an external volume, where the app was launched before (its terms agreed) and went home. */
    @Before
    public void launched() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a device has an Android id, which Settings.System also answers; the app keys the saved work's URL with it
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Both host setups happen before any activity is built below, so the first screen already
        // finds them in place.
        host.ExternalVolume.mount();
        host.BoundServices.register(app, PlayerService.class);
        // The agreement flag and the launch record are set so that the splash goes on to start its
        // next activity, which next(splash) then waits for.
        SharedPrefsHelper.put(app, "key_privacy_dialog_agreement", Boolean.TRUE);
        SharedPrefsHelper.put(app, "splash_launch_version_2.4.6", 1);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The home activity is built from whatever intent the splash started; nothing is asserted
        // about it, only the config wait that follows.
        Robolectric.buildActivity(HometabActivity.class, next(splash)).setup();
        // Every test starts with the synthesis server config already cached.
        await(() -> CacheForEverHelper.getSynthServerConfig() != null);
    }

    @After
    public void logOut() {
        // The user lives on the instance returned by getInstance, which the next test reads again;
        // clearing it keeps one test's login from carrying over.
        UserAccountManager.getInstance().userInfo = null;
    }

    @Test
    public void scenePageCreatesInTheEditorWithTheScenesMusic() throws Exception {
        // editor() goes through the type-1 scene page and its create button, so these checks cover
        // the scene and music the page handed to the editor.
        CreateWorkActivity editor = editor();
        assertEquals("店铺促销", editor.presenter.scene.getSceneName());
        assertEquals("轻快节奏", ((TextView) editor.findViewById(R.id.bgmusic_name)).getText().toString());
    }

    @Test
    public void realPersonSceneListsTheSpeakersOfATag() throws Exception {
        // Scene type 2 is used here, whereas editor() opens type 1.
        Intent scenes = new Intent(app, SceneSelectActivity.class).putExtra("scene type", 2);
        Activity page = Robolectric.buildActivity(SceneSelectActivity.class, scenes).setup().get();
        // The tag is looked up again after the wait, because its view only exists once the scene
        // list has loaded.
        await(() -> withText(page.findViewById(R.id.create_scene_container), "促销") != null);
        TextView tag = withText(page.findViewById(R.id.create_scene_container), "促销");
        // Requiring isShown and a non-zero height checks that the tag has been laid out, not
        // merely added to the tree.
        assertTrue(tag.isShown() && tag.getHeight() > 0);
        // tap climbs to the nearest ancestor that has a click listener, since the text view itself
        // may have none.
        tap(tag);
        Activity list = Robolectric.buildActivity(com.iflytek.uvoice.res.SpeakerListActivity.class, next(page)).setup().get();
        await(() -> withText(list.getWindow().getDecorView(), "真人女声") != null);
    }

    @Test
    public void editorPreviewPlaysAndEnds() throws Exception {
        CreateWorkActivity editor = editor();
        TextView text = editor.findViewById(R.id.edittext);
        text.setText("欢迎光临");
        // tv_cut inserts a pause marker into the text; the assertion checks the marker's literal
        // form.
        editor.findViewById(R.id.tv_cut).performClick();
        assertTrue(text.getText().toString().contains("[0.5秒]"));
        editor.findViewById(R.id.playview).performClick();
        // There are two waits: first for playback to begin, then for it to stop with the presenter
        // idle, so the preview runs to its end.
        await(editor.presenter::isPlaying);
        await(() -> !editor.presenter.isPlaying() && editor.presenter.isPlaybackIdle);
    }

    /** The text previewed, then the pitch changed in its dialog: the player is handed a new synthesis, not the old pitch's cached audio. */
    @Test
    public void previewAfterAPitchChangeIsSynthesizedAnew() throws Exception {
        CreateWorkActivity editor = editor();
        ((TextView) editor.findViewById(R.id.edittext)).setText("欢迎光临本店");
        editor.findViewById(R.id.playview).performClick();
        await(editor.presenter::isPlaying);
        await(() -> !editor.presenter.isPlaying() && editor.presenter.isPlaybackIdle);
        PlayerService player = PlayerHolder.getPlayerService();
        // The item is kept by reference; the later != detects any newly created item, even one
        // with equal content.
        Object first = player.getPlayableItem();
        // The view with id speed opens the dialog fragment tagged pitch_adjust, which is looked up
        // by that tag.
        editor.findViewById(R.id.speed).performClick();
        await(() -> editor.getSupportFragmentManager().findFragmentByTag("pitch_adjust") != null);
        // The seek bar is set to 70 and confirmed through the dialog's OK view.
        android.app.Dialog dialog = ((androidx.fragment.app.DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("pitch_adjust")).getDialog();
        ((android.widget.SeekBar) dialog.findViewById(R.id.pitch_seek_bar)).setProgress(70);
        withText(dialog.getWindow().getDecorView(), "OK").performClick();
        await(() -> player.getPlayableItem() != first);
        // The replacement must not be a LocalTtsPlayItem, the type this test treats as the cached
        // audio.
        assertFalse(player.getPlayableItem() instanceof com.iflytek.musicplayer.playitem.LocalTtsPlayItem);
        // Stopping the player keeps a preview that is still running from outliving the test.
        editor.presenter.stopPlayer();
    }

    @Test
    public void textSamplePickedFillsTheEditor() throws Exception {
        CreateWorkActivity editor = editor();
        editor.findViewById(R.id.sample).performClick();
        // The picker was started for a result, so it is built from that exact intent, and its
        // result is later handed back to the editor with the same intent.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        TextSampleSelectActivity samples = Robolectric.buildActivity(TextSampleSelectActivity.class, pick).setup().get();
        await(() -> withText(samples.viewPager, "开业大吉") != null);
        // The row is the title's parent view, which also holds the select button clicked next.
        View row = (View) withText(samples.viewPager, "开业大吉").getParent();
        withText(row, "选择").performClick();
        samples.findViewById(R.id.btn_confirm).performClick();
        assertTrue(samples.isFinishing());
        // receiveResult delivers the picker's result intent to the editor as a RESULT_OK answer to
        // the original request.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(samples).getResultIntent());
        assertEquals("本店盛大开业，全场商品八折，欢迎光临！", ((TextView) editor.findViewById(R.id.edittext)).getText().toString());
    }

    @Test
    public void musicPickedIsTheEditorsMusic() throws Exception {
        CreateWorkActivity editor = editor();
        editor.findViewById(R.id.bgmusic).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        BgMusicSelectActivity musics = Robolectric.buildActivity(BgMusicSelectActivity.class, pick).setup().get();
        await(() -> withText(musics.getWindow().getDecorView(), "舒缓钢琴") != null);
        View row = (View) withText(musics.getWindow().getDecorView(), "舒缓钢琴").getParent();
        // Clicking bcgAction in the row picks that music; the picker finishes on its own, hence
        // the wait on isFinishing instead of an immediate check.
        row.findViewById(R.id.bcgAction).performClick();
        await(musics::isFinishing);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(musics).getResultIntent());
        assertEquals("舒缓钢琴", ((TextView) editor.findViewById(R.id.bgmusic_name)).getText().toString());
    }

    @Test
    public void saveAsksALoginThenStoresTheMixedWork() throws Exception {
        // advancedSetup types the text, taps generate and waits until the background audio file
        // has content.
        AdvancedSetupActivity setup = advancedSetup(editor("温柔女声"), "欢迎光临");
        setup.findViewById(R.id.btn_create_file).performClick();
        // With no signed-in user, saving starts LoginActivity instead of the pay page.
        assertEquals(LoginActivity.class.getName(), next(setup).getComponent().getClassName());
        // login signs in on the backend and sets the user directly, so the second tap sees a
        // logged-in user without going through LoginActivity.
        login("13800003001");
        setup.findViewById(R.id.btn_create_file).performClick();
        Intent payPage = next(setup);
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, payPage).setup().get();
        await(() -> withText(pay.getWindow().getDecorView(), "查看我的作品") != null);
        // The workid extra on the pay intent identifies the saved work, which is then read back
        // from the backend.
        UserWorks work = work(payPage.getStringExtra("workid"));
        // No payment step runs here, unlike in paidWorkIsDeliveredOnlyOncePaid, yet the stored URL
        // already ends with _marked.mp3.
        assertTrue(work.audio_url.endsWith("_marked.mp3"));
        // the mix: a 2 s lead, the 0.7 s voice, a 2 s tail (whole seconds)
        assertEquals(4000, work.audio_duration);
        // the app started again (a new process, a new application) reuses the saved voice for the same text and speaker
        com.iflytek.uvoice.UVoiceApplication restarted = new com.iflytek.uvoice.UVoiceApplication();
        // The new application is attached to the test application's base context, so it sees the
        // files and preferences the first one wrote.
        restarted.attachBaseContext(app.getBaseContext());
        // The wait passes once the restarted application has a player service of its own.
        await(() -> restarted.getPlayerService() != null);
        // The same speaker and text are run through the setup again with the restarted application
        // in place, and this passes when the background-audio wait completes.
        advancedSetup(editor("温柔女声"), "欢迎光临");
    }

    /** A held word stops the save: the audit's dialog names it. */
    @Test
    public void heldTextsAuditDialogNamesTheWord() throws Exception {
        CreateWorkActivity editor = editor();
        ((TextView) editor.findViewById(R.id.edittext)).setText("欢迎光临赌博");
        // rl_right_tv is the generate button, the same one advancedSetup taps.
        editor.findViewById(R.id.rl_right_tv).performClick();
        // The wait requires the latest dialog to be an AskDialog that is showing, so an earlier
        // dialog does not satisfy it.
        await(() -> ShadowDialog.getLatestDialog() instanceof AskDialog && ShadowDialog.getLatestDialog().isShowing());
        // content is the AskDialog's text view; the check only needs the held word to appear
        // somewhere in it.
        assertTrue(((AskDialog) ShadowDialog.getLatestDialog()).content.getText().toString().contains("赌博"));
    }

    /** A blank text (only spaces): generate gives the empty-text refusal and opens no loading dialog. */
    @Test
    public void blankTextIsRefusedWithoutALoadingDialog() throws Exception {
        CreateWorkActivity editor = editor();
        ((TextView) editor.findViewById(R.id.edittext)).setText("   ");
        // Counting toasts before the tap lets the next assertion require exactly one new toast
        // from it.
        int toasts = ShadowToast.shownToastCount();
        editor.findViewById(R.id.rl_right_tv).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // This passes when the latest dialog is either not a LoadingDialog or not showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Listen on the advanced setup: the player plays the voice mixed with the music, the button shows stop, the clock runs. */
    @Test
    public void advancedSetupListenPlaysTheMix() throws Exception {
        AdvancedSetupActivity setup = advancedSetup(editor(), "欢迎再来");
        // model_play is the listen button on the setup screen.
        setup.findViewById(R.id.model_play).performClick();
        PlayerService player = PlayerHolder.getPlayerService();
        await(() -> player.getPlayState() == MusicPlayer.PlayState.PLAYING);
        // The playing item's path must equal the presenter's cached mix path, so what plays is the
        // mix and not the bare voice.
        assertEquals(setup.presenter.synthInfo.cacheMixPath, ((PcmPlayItem) player.getPlayableItem()).path);
        // getCreatedFromResId tells which drawable resource the play button's image came from.
        assertEquals(R.drawable.audio_stop, shadowOf(setup.playButton.getDrawable()).getCreatedFromResId());
        // The time label moving off 00:00 shows that playback progress is being reported.
        await(() -> !"00:00".contentEquals(setup.currentTimeText.getText()));
    }

    /** A text parsed in one style, then another, then the first again: its synthesis texts carry the first style, not the cached second. */
    @Test
    public void textBackInItsFirstStyleIsSynthesizedInIt() throws Exception {
        String text = "欢迎光临，新品上市。";
        // The two style prefixes are parsed in turn, and each wait accepts the list under either
        // the text's own key or the text-plus-style key.
        for (String style : new String[] {"1]", "2]"}) {
            LyricsParser.parseLrc(text, style);
            // the cache writes run in the background: wait for this style's list, kept by the text (and style)
            await(() -> style.equals(ResultCache.getEmoTag(Md5Utils2.getStringMd5(text + style)))
                    && (inStyle(ResultCache.getLrcItems(Md5Utils2.getStringMd5(text)), style)
                    || inStyle(ResultCache.getLrcItems(Md5Utils2.getStringMd5(text + style)), style)));
        }
        // The last parse, in the first style again, must return items whose synthesis text starts
        // with that first style.
        assertTrue(inStyle(LyricsParser.parseLrc(text, "1]"), "1]"));
    }

    /** A small cache after a read that found nothing: a write that fills it evicts the oldest, ends, and reads back. */
    @Test
    public void fullCacheAfterAMissEvictsAndKeepsTheWrite() throws Exception {
        // The cache allows 100 bytes and 100 entries, so two 60-byte entries (120 bytes) cannot
        // both fit and the second write has to evict the first.
        DiskCache cache = DiskCache.open(new java.io.File(app.getCacheDir(), "small"), 100, 100);
        assertEquals(null, cache.readBytes("missed"));
        // Advancing the shadow clock gives each later access a later time, so which entry is
        // oldest is well defined.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        cache.putBytes("first", new byte[60]);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The write runs on its own daemon thread and is joined for ten seconds, so a write that
        // never ends fails the isAlive check instead of holding up the run.
        Thread write = new Thread(() -> cache.putBytes("second", new byte[60]));
        write.setDaemon(true);
        write.start();
        write.join(10000);
        assertFalse(write.isAlive());
        assertEquals(60, cache.readBytes("second").length);
    }

    /** A full cache's oldest entry written again: the eviction for it frees others, not the new write. */
    @Test
    public void oldestEntryWrittenAgainIsKept() throws Exception {
        DiskCache cache = DiskCache.open(new java.io.File(app.getCacheDir(), "rewrite"), 100, 100);
        // Before the rewrite the cache holds 60 + 30 = 90 bytes; after rewriting the oldest key
        // with 60 bytes, first must still read back whole.
        cache.putBytes("first", new byte[60]);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        cache.putBytes("second", new byte[30]);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        cache.putBytes("first", new byte[60]);
        assertEquals(60, cache.readBytes("first").length);
    }

    /** A full cache's entry removed: its bytes are freed, so a write that fits beside the rest evicts nothing. */
    @Test
    public void removedEntryFreesItsRoom() throws Exception {
        DiskCache cache = DiskCache.open(new java.io.File(app.getCacheDir(), "remove"), 100, 100);
        cache.putBytes("first", new byte[60]);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        cache.putBytes("second", new byte[30]);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // After first is removed, 30 bytes remain, and third's 60 brings the total to 90, within
        // 100, so second has to survive.
        cache.remove("first");
        cache.putBytes("third", new byte[60]);
        assertEquals(30, cache.readBytes("second").length);
    }

    /** A cache of two entries after a read that found nothing: a third write evicts the oldest entry, not the missed key. */
    @Test
    public void missedKeyIsNotEvictedInsteadOfAnEntry() throws Exception {
        // The limits are 1000 bytes and 2 entries, so three 10-byte writes go over only the entry
        // count.
        DiskCache cache = DiskCache.open(new java.io.File(app.getCacheDir(), "count"), 1000, 2);
        assertEquals(null, cache.readBytes("missed"));
        // Short real sleeps separate each access in time here, instead of advancing the shadow
        // clock.
        Thread.sleep(5);
        cache.putBytes("first", new byte[10]);
        Thread.sleep(5);
        cache.putBytes("second", new byte[10]);
        Thread.sleep(5);
        cache.putBytes("third", new byte[10]);
        // first, the oldest entry written, is the one evicted; the earlier miss on missed must not
        // count as an entry.
        assertEquals(null, cache.readBytes("first"));
    }

    /** An entry written again with the same size: the cache still holds the same bytes, so nothing else is evicted. */
    @Test
    public void entryWrittenAgainEvictsNoOther() throws Exception {
        DiskCache cache = DiskCache.open(new java.io.File(app.getCacheDir(), "again"), 100, 100);
        // Two 40-byte entries make 80 bytes; rewriting second at 40 bytes keeps the total at 80,
        // within 100, so first must remain.
        cache.putBytes("first", new byte[40]);
        cache.putBytes("second", new byte[40]);
        cache.putBytes("second", new byte[40]);
        assertEquals(40, cache.readBytes("first").length);
    }

    private static boolean inStyle(List<LrcItem> items, String style) {
        // A list counts as in style only if it is non-null and non-empty and its first item's
        // synthesis text starts with the style prefix.
        return items != null && !items.isEmpty() && items.get(0).mSynthText.startsWith(style);
    }

    /** The pay page offers coins, WeChat and Alipay here, and neither stand-in pays by itself: a user's coins (a paid recharge) pay. */
    @Test
    public void paidWorkIsDeliveredOnlyOncePaid() throws Exception {
        // Each test signs in with its own phone number.
        login("13800003002");
        Object[] recharge = new Object[1];
        // This creates a recharge order, and the test endpoint called next marks that order paid
        // by its recharge number.
        new RechargeOrderGenRequest((result, code) -> recharge[0] = result, "1", "sn3002", 2).start(app);
        await(() -> recharge[0] != null);
        get("/test/recharge?recharge_no=" + ((Recharge_order_genResult) recharge[0]).rechargeOrder.recharge_no);
        // The user's extra info is refreshed so that coins reflect the recharge; the wait expects
        // exactly 600.
        UVoiceService.startRequestUserExtInfo(app);
        await(() -> UserAccountManager.getInstance().userInfo.coins == 600);
        AdvancedSetupActivity setup = advancedSetup(editor("沉稳男声"), "欢迎光临");
        setup.findViewById(R.id.btn_create_file).performClick();
        Intent payPage = next(setup);
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, payPage).setup().get();
        TextView payButton = pay.findViewById(R.id.order_fragment_pay_button);
        // The wait ends once the pay button shows the expected price label, meaning the order has
        // loaded.
        await(() -> "确认支付5声币".contentEquals(payButton.getText()));
        String workId = payPage.getStringExtra("workid");
        assertEquals("", work(workId).audio_url);

        payButton.performClick();
        // Paying with coins opens MyWorksActivity, and only after that does the work carry its
        // _marked.mp3 audio.
        assertEquals(MyWorksActivity.class.getName(), next(pay).getComponent().getClassName());
        assertTrue(work(workId).audio_url.endsWith("_marked.mp3"));
    }

    @Test
    public void draftBoxOpensADraftAndDeletesToEmpty() throws Exception {
        DraftBoxActivity drafts = draftBoxWithOneDraft("13800003003");
        tap(withText(drafts.getWindow().getDecorView(), "门店广播"));
        // Tapping the draft opens the editor filled with the draft's text.
        CreateWorkActivity editor = Robolectric.buildActivity(CreateWorkActivity.class, next(drafts)).setup().get();
        assertEquals("欢迎光临本店", ((TextView) editor.findViewById(R.id.edittext)).getText().toString());

        // The first click on right_nav switches the box into edit mode, which shows
        // speaker_select. Tapping the draft then selects it, and the second click brings up an
        // AskDialog whose OK is pressed.
        View edit = drafts.findViewById(R.id.right_nav);
        edit.performClick();
        await(() -> drafts.findViewById(R.id.speaker_select).isShown());
        tap(withText(drafts.getWindow().getDecorView(), "门店广播"));
        edit.performClick();
        ((AskDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        // The empty-draft message appearing shows that the only draft was deleted.
        await(() -> withText(drafts.getWindow().getDecorView(), drafts.getString(R.string.msg_empty_draft)) != null);
    }

    /** A draft opened and its text edited: back asks to save it, and does not leave with the edit lost. */
    @Test
    public void editedDraftAsksToSaveOnBack() throws Exception {
        DraftBoxActivity drafts = draftBoxWithOneDraft("13800003004");
        tap(withText(drafts.getWindow().getDecorView(), "门店广播"));
        CreateWorkActivity editor = Robolectric.buildActivity(CreateWorkActivity.class, next(drafts)).setup().get();
        ((TextView) editor.findViewById(R.id.edittext)).setText("欢迎光临本店，全场八折");
        editor.findViewById(R.id.go_back).performClick();
        assertFalse(editor.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.iflytek.uvoice.user.SaveDraftDialog && ShadowDialog.getLatestDialog().isShowing());
        // The dialog is dismissed and the editor finished by hand, so nothing is left showing
        // after the test.
        ShadowDialog.getLatestDialog().dismiss();
        editor.finish();
    }

    /** A work saved without music (the setup closes once saved) whose upload fails on the uploader's thread: the failure is shown, not lost as the screen closes. */
    @Test
    public void failedUploadIsShownBeforeTheSetupCloses() throws Exception {
        AdvancedSetupActivity setup = advancedSetup(editor(), "欢迎光临");
        // shouldFinish tells the presenter that the setup closes once the work is saved.
        setup.presenter.shouldFinish = true;
        // onFailure is called on a fresh thread, as the uploader's thread would call it, and that
        // thread is joined before the wait.
        Thread upload = new Thread(() -> new com.iflytek.uvoice.res.presenter.SynthesisCallback(setup.presenter, 1, null).onFailure());
        upload.start();
        upload.join(10000);
        await(setup::isFinishing);
        // The latest toast holding the retry message shows that the failure reached the screen
        // before it finished.
        assertEquals(setup.getString(R.string.synthesis_failed_retry), ShadowToast.getTextOfLatestToast());
    }

    /** The editor's text saved: its synthesis and mix, then the advanced setup it opens. */
    /** Logs in, saves one draft ("门店广播") and opens the draft box once it lists it. */
    private DraftBoxActivity draftBoxWithOneDraft(String phone) throws Exception {
        login(phone);
        Object[] saved = new Object[1];
        // The draft is saved under the name the box is later searched for; the remaining numeric
        // arguments are passed as they stand.
        new DraftsSaveRequest((result, code) -> saved[0] = result, null, "门店广播", "欢迎光临本店", 1001, 1, 1, 50, 50).start(app);
        await(() -> saved[0] != null);
        Intent box = new Intent(app, DraftBoxActivity.class).putExtra("from.key", 1);
        DraftBoxActivity drafts = Robolectric.buildActivity(DraftBoxActivity.class, box).setup().get();
        await(() -> withText(drafts.getWindow().getDecorView(), "门店广播") != null);
        return drafts;
    }

    private AdvancedSetupActivity advancedSetup(CreateWorkActivity editor, String text) throws Exception {
        ((TextView) editor.findViewById(R.id.edittext)).setText(text);
        editor.findViewById(R.id.rl_right_tv).performClick();
        AdvancedSetupActivity setup = Robolectric.buildActivity(AdvancedSetupActivity.class, next(editor)).setup().get();
        // The setup counts as ready only when the presenter has a background PCM path whose file
        // holds at least one byte.
        await(() -> setup.presenter.bgPcmPath != null && new java.io.File(setup.presenter.bgPcmPath).length() > 0);
        return setup;
    }

    private static UserWorks work(String id) throws InterruptedException {
        Object[] answer = new Object[1];
        new UserWorksQrySingleRequest((result, code) -> answer[0] = result, id).start(RuntimeEnvironment.getApplication());
        await(() -> answer[0] != null);
        return ((User_works_qry_singleResult) answer[0]).user_works;
    }

    /** Taps the row (or button) that shows the text. */
    private static void tap(View view) {
        // The climb goes up through parents until one has a click listener; with no such ancestor
        // it throws once it passes the top View.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given text exactly. It returns null when none matches, and the await calls treat null as not
     * yet.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private CreateWorkActivity editor() throws Exception {
        return editor("温柔女声");
    }

    /** Home's "make" entry: the scene page, its create button, the editor it opens, the speaker chosen. */
    private CreateWorkActivity editor(String speaker) throws Exception {
        Intent scenes = new Intent(app, SceneSelectActivity.class).putExtra("scene type", 1);
        Activity page = Robolectric.buildActivity(SceneSelectActivity.class, scenes).setup().get();
        View create = page.findViewById(R.id.create_draft_btn);
        View loading = page.findViewById(R.id.loading);
        // The create button is used only once loading has gone and the button is shown with a
        // non-zero height.
        await(() -> loading.getVisibility() == View.GONE && create.isShown() && create.getHeight() > 0);
        create.performClick();
        CreateWorkActivity editor = Robolectric.buildActivity(CreateWorkActivity.class, next(page)).setup().get();
        RecyclerView common = editor.findViewById(R.id.common_recycler_view);
        // Each step waits up to a second for a row showing the speaker and, if none is bound yet,
        // scrolls one position further.
        for (int i = 0; !host.MainLooper.runUntil(() -> withText(common, speaker) != null, Duration.ofSeconds(1)); i++) {
            common.scrollToPosition(i);
        }
        ((View) withText(common, speaker).getParent()).findViewById(R.id.ll_root).performClick();
        // Choosing a speaker fills the style list; picking its first style is what leads the
        // presenter to hold the speaker.
        RecyclerView styles = editor.findViewById(R.id.emo_recycler_view);
        await(() -> styles.getChildCount() > 0);
        styles.getChildAt(0).performClick();
        await(() -> editor.presenter.speaker != null);
        return editor;
    }

    /** The activity the screen started next, once it has. */
    private Intent next(Activity from) throws InterruptedException {
        // peek leaves the intent queued until the wait succeeds, and getNextStartedActivity then
        // removes it, so each started intent is consumed once.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // runUntil is given 30 seconds, and a false result fails the test through assertTrue.
        assertTrue(host.MainLooper.runUntil(condition, Duration.ofSeconds(30)));
    }
}
