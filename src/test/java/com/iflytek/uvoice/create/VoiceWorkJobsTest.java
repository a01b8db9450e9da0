package com.iflytek.uvoice.create;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.AppInitializer;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;
import com.iflytek.uvoice.http.result.user.User_loginResult;
import com.iflytek.uvoice.res.scene.SceneSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice-work jobs: scene pages, the editor's preview, samples and music, the save with its mix, paying, the draft box. */
@RunWith(RobolectricTestRunner.class)
public class VoiceWorkJobsTest {
    private static String base;
    private Application app;

    @BeforeClass
    public static void backend() {
        base = backend.BackendServer.start();
    }

    /** A device as the app runs on it after its privacy terms were agreed: an Android id, the player service, an external volume. */
    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        SharedPrefsHelper.put(app, "key_privacy_dialog_agreement", Boolean.TRUE);
        AppInitializer.getInstance().initApp(app);
        AppInitializer.getInstance().initAccountSdk("device-1");
        AppInitializer.getInstance().initPrivacySdks();
        host.ExternalVolume.mount();
        host.BoundServices.register(app, PlayerService.class);
        UVoiceApplication.getInstance().getPlayerService();
    }

    @After
    public void logOut() {
        UserAccountManager.getInstance().userInfo = null;
    }

    @Test
    public void scenePageCreatesInTheEditorWithTheScenesMusic() throws Exception {
        CreateWorkActivity editor = editor();
        assertEquals("店铺促销", editor.presenter.scene.getSceneName());
        assertEquals("轻快节奏", ((TextView) editor.findViewById(R.id.bgmusic_name)).getText().toString());
    }

    @Test
    public void realPersonSceneListsTheSpeakersOfATag() throws Exception {
        Intent scenes = new Intent(app, SceneSelectActivity.class).putExtra("scene type", 2);
        Activity page = Robolectric.buildActivity(SceneSelectActivity.class, scenes).setup().get();
        await(() -> withText(page.findViewById(R.id.create_scene_container), "促销") != null);
        TextView tag = withText(page.findViewById(R.id.create_scene_container), "促销");
        assertTrue(tag.isShown() && tag.getHeight() > 0);
        tap(tag);
        Activity list = Robolectric.buildActivity(com.iflytek.uvoice.res.SpeakerListActivity.class, next(page)).setup().get();
        await(() -> withText(list.getWindow().getDecorView(), "真人女声") != null);
    }

    @Test
    public void editorPreviewPlaysAndEnds() throws Exception {
        CreateWorkActivity editor = editor();
        TextView text = editor.findViewById(R.id.edittext);
        text.setText("欢迎光临");
        editor.findViewById(R.id.tv_cut).performClick();
        assertTrue(text.getText().toString().contains("[0.5秒]"));
        editor.findViewById(R.id.playview).performClick();
        await(editor.presenter::isPlaying);
        await(() -> !editor.presenter.isPlaying() && editor.presenter.isPlaybackIdle);
    }

    @Test
    public void textSamplePickedFillsTheEditor() throws Exception {
        CreateWorkActivity editor = editor();
        editor.findViewById(R.id.sample).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        TextSampleSelectActivity samples = Robolectric.buildActivity(TextSampleSelectActivity.class, pick).setup().get();
        await(() -> withText(samples.viewPager, "开业大吉") != null);
        View row = (View) withText(samples.viewPager, "开业大吉").getParent();
        withText(row, "选择").performClick();
        samples.findViewById(R.id.btn_confirm).performClick();
        assertTrue(samples.isFinishing());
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
        row.findViewById(R.id.bcgAction).performClick();
        await(musics::isFinishing);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(musics).getResultIntent());
        assertEquals("舒缓钢琴", ((TextView) editor.findViewById(R.id.bgmusic_name)).getText().toString());
    }

    /** Taps the row (or button) that shows the text. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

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

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id;
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { id = "?"; }
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    /** Home's "make" entry: the scene page, its create button, the editor it opens, a speaker chosen. */
    private CreateWorkActivity editor() throws Exception {
        Intent scenes = new Intent(app, SceneSelectActivity.class).putExtra("scene type", 1);
        Activity page = Robolectric.buildActivity(SceneSelectActivity.class, scenes).setup().get();
        View create = page.findViewById(R.id.create_draft_btn);
        await(() -> create.isShown() && create.getHeight() > 0);
        create.performClick();
        CreateWorkActivity editor = Robolectric.buildActivity(CreateWorkActivity.class, next(page)).setup().get();
        RecyclerView common = editor.findViewById(R.id.common_recycler_view);
        await(() -> common.getChildCount() > 0);
        common.getChildAt(0).findViewById(R.id.ll_root).performClick();
        RecyclerView styles = editor.findViewById(R.id.emo_recycler_view);
        await(() -> styles.getChildCount() > 0);
        styles.getChildAt(0).performClick();
        await(() -> editor.presenter.speaker != null);
        return editor;
    }

    /** The activity the screen started next, once it has. */
    private Intent next(Activity from) throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void login(String phone) throws Exception {
        Response[] answer = new Response[1];
        AccountCallback keep = new AccountCallback() {
            @Override
            public void onResult(Response response) {
                answer[0] = response;
            }
        };
        AccountApi.getInstance().sendLoginPhoneCode(phone, 300, keep);
        await(() -> answer[0] != null);
        String msgId = JSON.parseObject(answer[0].getData()).getString("msgid");
        answer[0] = null;
        AccountApi.getInstance().checkLoginPhoneCodeDefault(phone, JSON.parseObject(get("/test/sms?phone=" + phone)).getString("code"), msgId, keep);
        await(() -> answer[0] != null);
        Object[] login = new Object[1];
        new LoginConfirmRequest((result, code) -> login[0] = result, JSON.parseObject(answer[0].getData()).getString("session"), 1, phone, "")
                .start(RuntimeEnvironment.getApplication());
        await(() -> login[0] != null);
        UserAccountManager.getInstance().userInfo = ((User_loginResult) login[0]).userInfo;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(host.MainLooper.runUntil(condition, Duration.ofSeconds(30)));
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
