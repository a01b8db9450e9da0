package com.iflytek.uvoice.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.account.entity.ConfigOptions;
import com.iflytek.domain.bean.ActivityDialog;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.idata.icid.IFlyIdAPI;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.ringdiyclient.commonlibrary.view.flipper.EnViewAnimator;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.push.MyPushMessageReceiver;
import com.iflytek.uvoice.push.PushMessage;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.QueryActivityModel;
import com.iflytek.uvoice.http.result.Dialog_list_qryResult;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.home.HomeFragment;
import com.iflytek.uvoice.res.splash.PrivacyActivity;
import com.iflytek.uvoice.res.splash.SplashActivity;
import com.iflytek.uvoice.user.RechargeActivity;
import com.tencent.android.tpush.XGPushTextMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A first launch: launcher -> splash with the consent dialog -> agree -> home with its four tabs and the served feed; a second start the same day. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Test
    public void firstLaunchAgreedReachesHomeWithFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PrivacyActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(PrivacyActivity.class, launch).setup();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmText).performClick();
        Intent home = nextStarted(app);
        assertEquals(HometabActivity.class.getName(), home.getComponent().getClassName());

        HometabActivity activity = Robolectric.buildActivity(HometabActivity.class, home).setup().get();
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        // the feed's sample works come from the backend replacement
        View feed = activity.findViewById(R.id.hfcontent);
        assertTrue(host.MainLooper.runUntil(() -> shows(feed, "开业广告"), Duration.ofSeconds(10)));
    }

    @Test
    public void secondLaunchOfTheDayShowsTheServedSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        SharedPrefsHelper.put(app, "splash_launch_version_2.4.6", 1);
        launch(app);
        nextStarted(app);
        // the day's first start fetched the start-up config; the second start fetches none
        host.MainLooper.runUntil(() -> CacheForEverHelper.getAppBaseConfig() != null, Duration.ofSeconds(10));
        ImageView picture = launch(app).splashImage;
        byte[] png = com.iflytek.uvoice.Jobs.getBytes("/media/splash.png");
        Bitmap served = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(host.MainLooper.runUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == served.getWidth(), Duration.ofSeconds(10)));
        // the splash goes on home: its start's calls (the key exchange first) end within the test
        assertEquals(HometabActivity.class.getName(), nextStarted(app).getComponent().getClassName());
    }

    /** First launch with the ID service out of reach: a local device ID is made instead of none. */
    @Test
    public void firstLaunchWithoutTheIdServiceMakesALocalId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IFlyIdAPI.getInstance().setAndroidId("android-1", app);
        IFlyIdAPI.getInstance().initWithConfigOptions(app, new ConfigOptions("app-1", "akid", "secret"));
        assertTrue(host.MainLooper.runUntil(() -> !TextUtils.isEmpty(IFlyIdAPI.getInstance().getICID()), Duration.ofSeconds(20)));
    }

    /** A banner flipper given only its first animation pair still switches between two banners. */
    @Test
    public void flipperWithoutSecondaryAnimationsSwitches() {
        EnViewAnimator flipper = new EnViewAnimator(RuntimeEnvironment.getApplication(), null);
        flipper.setPrimaryAnimationIds(R.anim.push_left_in, R.anim.push_left_out);
        flipper.addView(new View(RuntimeEnvironment.getApplication()));
        flipper.addView(new View(RuntimeEnvironment.getApplication()));
        flipper.showNext(true);
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(View.VISIBLE, flipper.getChildAt(1).getVisibility());
    }

    /** Home's promo popup answer that comes after home was closed opens no popup over the closed screen. */
    @Test
    public void promoAnswerAfterHomeClosedShowsNoPopup() {
        host.BoundServices.register(RuntimeEnvironment.getApplication(), PlayerService.class);
        ActivityController<HometabActivity> home = Robolectric.buildActivity(HometabActivity.class).setup();
        QueryActivityModel promo = home.get().presenter.helper;
        home.get().finish();
        home.pause().stop().destroy();
        Dialog before = ShadowDialog.getLatestDialog();

        ActivityDialog popup = new ActivityDialog();
        popup.id = "7";
        popup.type = 1; // home's popup type
        popup.pop_num = 1;
        Dialog_list_qryResult answer = new Dialog_list_qryResult();
        answer.dialogInfos = new ArrayList<>(Collections.singletonList(popup));
        answer.setHttpRequest(promo.activityRequest);
        promo.requestListener.onResult(answer, 0);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** A start from the launcher: its intent opens the privacy gate, which opens the splash. */
    private static SplashActivity launch(Application app) {
        Robolectric.buildActivity(PrivacyActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        return Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper with real waits until the app starts its next activity (the splash's SDK start runs on its own thread). */
    static Intent nextStarted(Application app) throws InterruptedException {
        host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(10));
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A pushed recharge message shows a notification; tapping it opens the splash with the message, then home and the recharge screen over it. */
    @Test
    public void tappedPushNotificationOpensItsScreenOverHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsHelper.put(app, "splash_launch_version_2.4.6", 1); // consent given on an earlier launch
        new MyPushMessageReceiver().onTextMessage(app, new XGPushTextMessage("{\"id\":\"41\",\"mt\":1,\"type\":5,\"name\":\"充值优惠\",\"alert\":\"限时\"}", null));
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("充值优惠", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(shown.contentIntent).isImmutable()); // Android 12+ throws when neither IMMUTABLE nor MUTABLE is set

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("41", ((PushMessage) splash.getSerializableExtra("from_msg_start_msg")).id);

        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        List<String> started = new ArrayList<>();
        assertTrue(host.MainLooper.runUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(i.getComponent().getClassName());
            }
            return started.contains(RechargeActivity.class.getName());
        }, Duration.ofSeconds(10)));
        assertEquals(HometabActivity.class.getName(), started.get(started.indexOf(RechargeActivity.class.getName()) - 1));
    }
}
