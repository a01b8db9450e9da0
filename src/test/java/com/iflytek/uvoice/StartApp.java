package com.iflytek.uvoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend replacement, then the app under Robolectric from the manifest's Application,
 * opens the launcher activity (or -Dstart.activity=<class> with -Dstart.extras=k=v,k=v), runs the
 * main looper, follows the activities it starts, prints each screen reached with its visible texts
 * and writes a PNG of the last window to target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int MAX_HOPS = 8;

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Test
    public void start() throws Exception {
        host.BoundServices.register(RuntimeEnvironment.getApplication(), com.iflytek.musicplayer.PlayerService.class);
        host.ExternalVolume.mount();
        // a device has an Android id, which Settings.System also answers (the app keys saved works' URLs with it)
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "0123456789abcdef");
        Intent intent = firstIntent();
        Activity activity = null;
        for (int hop = 0; intent != null && hop < MAX_HOPS; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            activity = controller.get();
            idle();
            System.out.println("screen: " + cls.getName());
            System.out.println("  texts: " + visibleTexts(activity.getWindow().getDecorView()));
            agreeToConsent();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(activity.getPackageManager()));
            }
        }
        if (activity != null) {
            writePng(activity.getWindow().getDecorView(), new File("target/start-screen.png"));
            System.out.println("reached: " + activity.getClass().getName() + " (screenshot target/start-screen.png)");
        }
    }

    /** A first launch shows the privacy consent dialog: a user reads it and taps its agree view. */
    private static void agreeToConsent() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        View agree = dialog.findViewById(R.id.confirmText);
        System.out.println("dialog: " + dialog.getClass().getName());
        System.out.println("  texts: " + visibleTexts(dialog.getWindow().getDecorView()));
        if (agree != null) {
            System.out.println("  tap: " + ((TextView) agree).getText());
            agree.performClick();
            idle();
        }
    }

    private static Intent firstIntent() {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty() || name.startsWith("${")) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        String extras = System.getProperty("start.extras", "");
        if (!extras.isEmpty() && !extras.startsWith("${")) {
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return intent;
    }

    /**
     * Runs the main looper over 6 s of clock time, giving the app's background threads time to answer, and on until
     * the screen has started its next activity or shows a dialog, up to 30 s of real time: on a busy machine the
     * splash's start-up calls (key exchange, config) take longer.
     */
    private static void idle() throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        for (int i = 0; i < 30 || (!movedOn() && System.nanoTime() < end); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
    }

    /** Whether the screen has started its next activity or shows a dialog (the user's turn). */
    private static boolean movedOn() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || (dialog != null && dialog.isShowing());
    }

    private static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return out;
    }

    private static void writePng(View root, File file) throws Exception {
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
