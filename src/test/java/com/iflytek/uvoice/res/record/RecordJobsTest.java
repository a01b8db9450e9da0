/*
 * Walks the avatar customization flow from start to submission. The test logs in, caches the app
 * base config fetched from the backend and adds a front camera. It then builds each screen
 * (entrance, tips, record, submit) from the intent the previous screen started. allow answers each
 * system permission prompt by granting and returning what was asked. After submission it reads the
 * backend's /test/trainings record and checks the spoken text, the name, and that the read clip
 * holds audio and lasts 11 s. @After clears the logged-in user so the next test starts logged out.
 */
package com.iflytek.uvoice.res.record;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.config.AppBaseConfigRequest;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import static com.iflytek.uvoice.Jobs.call;
import static com.iflytek.uvoice.Jobs.get;
import static com.iflytek.uvoice.Jobs.getBytes;
import static com.iflytek.uvoice.Jobs.login;
import static com.iflytek.uvoice.Jobs.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Avatar customization: the user records the two clips with the camera and microphone, then submits them. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @After
    public void logOut() {
        // login sets the account's userInfo, so it is nulled after every test to keep tests
        // independent.
        UserAccountManager.getInstance().userInfo = null;
    }

    @Test
    public void recordedClipsAreUploadedAndSubmittedForTraining() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login("13800004501");
        // The config is saved before the entrance screen is built, so the screens read it from the
        // cache; the call's result is cast straight to AppBaseConfigResult.
        CacheForEverHelper.saveAppBaseConfig((AppBaseConfigResult) call(new AppBaseConfigRequest(null, "2.4.6")));
        host.FrontCamera.add();
        Robolectric.buildActivity(AssetsCustomizeEntranceActivity.class).setup().get().findViewById(R.id.btn_start_record).performClick();
        // getNextStartedActivity removes the intent the entrance's button started; building the
        // tips screen from it carries over that intent's extras.
        Activity tips = Robolectric.buildActivity(AssetsRecordTipsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        tips.findViewById(R.id.startRecordButton).performClick();
        // Confirming the latest dialog's dialog leads to the permission requests that the two
        // allow calls then answer one by one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        // Each allow call consumes one request started for a result, so two calls answer two
        // separate prompts in order.
        allow(tips);
        allow(tips);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Any other queued started activities are dropped, so the later peek only sees what the
        // record screen starts.
        shadowOf(app).clearNextStartedActivities();
        Activity record = Robolectric.buildActivity(AssetsRecordActivity.class, next).setup().get();
        // the window creates the camera preview's surface
        SurfaceView preview = record.findViewById(R.id.preview_surface_view);
        // Robolectric's fake surface holder does not create a surface itself, so each registered
        // callback is called by hand with the preview's holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Closes the dialog the record screen shows when it opens, before recording is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        record.findViewById(R.id.iv_start_record).performClick();
        TextView words = record.findViewById(R.id.tv_tip_words);
        // Up to 20 s for the prompt to reach this sentence; the training's audioText checked later
        // ends with the same words.
        assertTrue(host.MainLooper.runUntil(() -> "今天和大家聊聊配音的小技巧".contentEquals(words.getText()), Duration.ofSeconds(20)));
        // Up to 30 s for the record screen to start the next screen once both clips are done; the
        // intent stays queued for the build below.
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(30)));

        Activity fill = Robolectric.buildActivity(AssetsSubmitActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The loading overlay must be hidden when the form opens, or the submit button would be
        // covered.
        assertEquals(View.GONE, fill.findViewById(R.id.fl_loading).getVisibility());
        ((EditText) fill.findViewById(R.id.et_avatar_name)).setText("小明");
        // The checkbox is ticked before submitting, as the form needs it along with the typed
        // name.
        fill.findViewById(R.id.private_checkbox).performClick();
        fill.findViewById(R.id.btn_submit).performClick();
        // The expected title is read from resources, so the check follows the string's
        // translations.
        String submitted = fill.getString(R.string.submit_tip_title);
        // The confirmation is looked for anywhere under the latest dialog's decor view, for up to
        // 30 s while the upload and submission run.
        assertTrue(host.MainLooper.runUntil(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), submitted), Duration.ofSeconds(30)));
        // Index 0 assumes this test's submission is the first training in the backend's list.
        JSONObject training = JSON.parseObject(get("/test/trainings")).getJSONArray("trainings").getJSONObject(0);
        assertEquals("大家好，欢迎来到我的频道。今天和大家聊聊配音的小技巧", training.getString("audioText"));
        assertEquals("小明", training.getString("name"));
        // the read clip (clips 1 and 2, 11 s on the clock) holds the microphone's sound
        assertTrue(new String(getBytes(new URL(training.getString("readUrl")).getPath()), StandardCharsets.ISO_8859_1).contains("mp4a"));
        MediaMetadataRetriever clip = new MediaMetadataRetriever();
        clip.setDataSource(training.getString("readUrl"), new HashMap<>());
        // The duration metadata is in milliseconds; integer division gives whole seconds, so for
        // example 11 400 ms becomes 11.
        assertEquals(11, Integer.parseInt(clip.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
    }

    /** The system's permission prompt: the user allows what the screen asks for. */
    private static void allow(Activity screen) {
        // Idling first lets the screen's pending requestPermissions call run and start the prompt.
        shadowOf(Looper.getMainLooper()).idle();
        // Activity.requestPermissions starts the platform's permission request intent for a
        // result, and that intent lists the asked permissions in EXTRA_REQUEST_PERMISSIONS_NAMES.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granting on the application's shadow makes later permission checks pass, whatever the
        // screen does with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // The result is sent back with the same names and a GRANTED result, as the system prompt
        // would return it.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        // Idling again lets the screen act on the granted result before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
