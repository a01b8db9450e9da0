/*
 * Opens the app's screens under Robolectric against the local backend, drives them by clicks and
 * checks what they show, start, play or send. Users and works are made through real requests
 * (`login`, `makeWork`, `ownWork`) before a screen opens, and waiting is done with
 * `host.MainLooper.runUntil`, whose boolean result is asserted wherever the condition must hold.
 * `find` and `collect` walk the view tree depth-first; `shows` and `showsExactly` test for visible
 * text; `row` climbs from a matching text to its list item. Players opened through `openPlayer`
 * are kept in the static `players` list and torn down by `closePlayers` after each test, which
 * also resets the user and VIP status.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdatix.msc.activity.TtsSingleViewActivity;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.SpeakCheckedActivity;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.request.WorksSynthAddRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.http.request.user.UserWorksListRequest;
import com.iflytek.uvoice.http.result.user.Qry_user_works_listResult;
import com.iflytek.uvoice.res.scene.SyncVoiceActivity;
import com.iflytek.uvoice.user.MyStoreActivity;
import com.iflytek.uvoice.user.MyWorksActivity;
import com.iflytek.uvoice.user.settings.MyPaySpeakerActivity;
import com.iflytek.uvoice.user.settings.MySpeakerPackageActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.iflytek.uvoice.create.QrOutputActivity;
import com.iflytek.uvoice.create.VirtualAnchorSelectActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static com.iflytek.uvoice.Jobs.call;
import static com.iflytek.uvoice.Jobs.get;
import static com.iflytek.uvoice.Jobs.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, works and speaker jobs, each from the screen the app opens for it. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorksJobsTest {
    /**
     * Runs once before the class's tests, since every screen here loads from the backend.
     */
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    /** Players opened by a test; closed after it, so their progress timers end with it. */
    static final List<ActivityController<WorksPlayActivity>> players = new ArrayList<>();

    @After
    public void closePlayers() {
        for (ActivityController<WorksPlayActivity> player : players) {
            // Moves each player through pause, stop and destroy in lifecycle order, so its
            // destroy-time cleanup runs.
            player.pause().stop().destroy();
        }
        players.clear();
        UserAccountManager.getInstance().userInfo = null;
        // VIP status is shared state; resetting it to 0 keeps a VIP granted in one test from
        // making `isVip` true in the next.
        VipUserManager.getInstance().vipStatus = 0;
    }

    @Test
    public void homeSamplesPlayStopAndSwitchInline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the player service lets the screen's bind succeed and `PlayerHolder` obtain
        // the service.
        host.BoundServices.register(app, PlayerService.class);
        Activity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        List<View> buttons = new ArrayList<>();
        // the feed shows its cached copy first and is drawn again (stopping playback) when the served one arrives
        host.MainLooper.runUntil(() -> false, Duration.ofSeconds(3));
        // A play button counts only once its tag under `R.id.play_btn` holds a `Works`; `find`
        // refills `buttons` on each poll, so it ends holding the last matches.
        host.MainLooper.runUntil(() -> !find(home.getWindow().getDecorView(), v -> v.getId() == R.id.play_btn && v.getTag(R.id.play_btn) instanceof Works, buttons).isEmpty(), Duration.ofSeconds(10));
        // The feed must have at least two samples; the second is used to test switching.
        View first = buttons.get(0);
        View second = buttons.get(1);
        // Each click is checked by waiting for the service to be PLAYING the tapped sample's
        // `audio_url`.
        first.performClick();
        assertTrue(host.MainLooper.runUntil(() -> playing(((Works) first.getTag(R.id.play_btn)).audio_url), Duration.ofSeconds(10)));
        second.performClick();
        assertTrue(host.MainLooper.runUntil(() -> playing(((Works) second.getTag(R.id.play_btn)).audio_url), Duration.ofSeconds(10)));
        // A second tap on the sample already playing must leave the service in any state other
        // than PLAYING.
        second.performClick();
        assertTrue(host.MainLooper.runUntil(() -> PlayerHolder.getPlayerService().getPlayState() != MusicPlayer.PlayState.PLAYING, Duration.ofSeconds(5)));
    }

    @Test
    public void aiAnchorDialogJumpsToTheServedScheme() throws Exception {
        host.BoundServices.register(RuntimeEnvironment.getApplication(), PlayerService.class);
        Activity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        List<View> entries = new ArrayList<>();
        // Waits for the home entry with id `video_clip_simple`, which opens the confirm dialog
        // when tapped.
        assertTrue(host.MainLooper.runUntil(() -> !find(home.getWindow().getDecorView(), v -> v.getId() == R.id.video_clip_simple, entries).isEmpty(), Duration.ofSeconds(10)));
        entries.get(0).performClick();
        // Confirms the latest dialog through its `dlg_ok` button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        List<Intent> started = new ArrayList<>();
        // Started activities are drained one by one and only ACTION_VIEW intents are kept, since
        // the screen may start others first.
        assertTrue(host.MainLooper.runUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) started.add(next);
            return !started.isEmpty();
        }, Duration.ofSeconds(10)));
        assertTrue(started.get(0).getDataString().startsWith("weixin://"));
    }

    @Test
    public void speakerDetailFromVoicesTabMakesAWorkWithTheSpeaker() throws Exception {
        Activity detail = openSpeakerDetail("温柔女声");
        List<View> styles = new ArrayList<>();
        // The style rows' play control (`tv_player`) shows once the detail has loaded.
        assertTrue(host.MainLooper.runUntil(() -> !find(detail.getWindow().getDecorView(), v -> v.getId() == R.id.tv_player && v.isShown(), styles).isEmpty(), Duration.ofSeconds(10)));
        styles.get(0).performClick();
        // Tapping a style starts the create screen; the intent carries the chosen speaker under
        // the "anchor" extra.
        Intent make = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.iflytek.uvoice.create.CreateWorkActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("1001", ((com.iflytek.domain.bean.Speaker) make.getSerializableExtra("anchor")).speaker_no);
    }

    /** Swiping the detail's header across the anchors and back leaves the pager only the pages it keeps. */
    @Test
    public void speakerDetailSwipedAcrossAnchorsKeepsOnlyItsLivePages() throws Exception {
        Activity detail = openSpeakerDetail("温柔女声");
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.container);
        // Two children mean the first page and its neighbour have been built.
        assertTrue(host.MainLooper.runUntil(() -> pager.getChildCount() == 2, Duration.ofSeconds(10)));
        // Pages 1, 2, 3 and back to 0, with 500 ms after each move for the pager to settle and
        // drop pages.
        for (int page : new int[]{1, 2, 3, 2, 1, 0}) {
            pager.setCurrentItem(page);
            host.MainLooper.runUntil(() -> false, Duration.ofMillis(500));
        }
        assertEquals(0, pager.getCurrentItem());
        // the first anchor's page and its neighbour, each once
        assertEquals(2, pager.getChildCount());
    }

    /** A discounted price on a speaker's detail, once the prices are expanded, shows its original price beside it. */
    @Test
    public void speakerDetailPricesShowTheOriginalOfADiscount() throws Exception {
        Activity detail = openSpeakerDetail("沉稳男声");
        View root = detail.getWindow().getDecorView();
        // Waits until the detail shows the non-member price row.
        assertTrue(host.MainLooper.runUntil(() -> shows(root, "非会员价格"), Duration.ofSeconds(10)));
        // Tapping that row expands the price list.
        row(root, "非会员价格").performClick();
        // the price rows lie below the fold: scroll until the first one shows
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) find(root, v -> v instanceof com.jcodecraeer.xrecyclerview.XRecyclerView, new ArrayList<>()).get(0);
        // Each round gives the list 1 s to show the exact text "5元"; if it does not, the list
        // scrolls one position further. The bound on `i` fails the test rather than scrolling past
        // the last item.
        for (int i = 0; !host.MainLooper.runUntil(() -> showsExactly(root, "5元"), Duration.ofSeconds(1)); i++) {
            assertTrue(i < list.getAdapter().getItemCount());
            list.scrollToPosition(i);
        }
        // The exact match keeps a longer price that merely contains "8元" from counting.
        assertTrue(showsExactly(root, "8元"));
    }

    @Test
    public void virtualAnchorPickerListsItsTabsSpeakersAndReturnsTheOneTapped() throws Exception {
        host.BoundServices.register(RuntimeEnvironment.getApplication(), PlayerService.class);
        // The "content" extra is the text the picker previews.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualAnchorSelectActivity.class).putExtra("content", "欢迎光临本店");
        Activity picker = Robolectric.buildActivity(VirtualAnchorSelectActivity.class, intent).setup().get();
        View root = picker.getWindow().getDecorView();
        assertTrue(host.MainLooper.runUntil(() -> shows(root, "温柔女声"), Duration.ofSeconds(10)));
        // Tapping the speaker's row picks it and finishes the picker with a result.
        row(root, "温柔女声").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result intent carries the picked speaker under "speaker".
        assertEquals("1001", ((com.iflytek.domain.bean.Speaker) shadowOf(picker).getResultIntent().getSerializableExtra("speaker")).speaker_no);
    }

    /** A local-engine text previewed on the picker with a recommended voice: the voice's code is asked once and the preview plays. */
    @Test
    public void virtualAnchorPreviewOfALocalTextAsksTheVoiceOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        // The app base config is fetched with version "2.4.6" and cached before the picker opens.
        com.iflytek.uvoice.helper.CacheForEverHelper.saveAppBaseConfig((com.iflytek.uvoice.http.result.config.AppBaseConfigResult) call(new com.iflytek.uvoice.http.request.config.AppBaseConfigRequest(null, "2.4.6")));
        SynthInfo info = new SynthInfo();
        // "local" as the engine type makes this a local-engine text.
        info.engineType = "local";
        info.speaking_text = "欢迎光临本店";
        Intent intent = new Intent(app, VirtualAnchorSelectActivity.class).putExtra("content", "欢迎光临本店").putExtra("synthinfo", info);
        org.robolectric.android.controller.ActivityController<VirtualAnchorSelectActivity> screen = Robolectric.buildActivity(VirtualAnchorSelectActivity.class, intent).setup();
        VirtualAnchorSelectActivity picker = screen.get();
        View root = picker.getWindow().getDecorView();
        assertTrue(host.MainLooper.runUntil(() -> shows(root, "温柔女声"), Duration.ofSeconds(10)));
        // `PlayerHolder` returns null until the bind completes, so the preview is tapped only
        // after the service is there.
        assertTrue(host.MainLooper.runUntil(() -> PlayerHolder.getPlayerService() != null, Duration.ofSeconds(5)));
        // The preview control is looked up inside the speaker's own row.
        row(root, "温柔女声").findViewById(R.id.btn_play).performClick();
        // The preview counts as playing once the service holds a `CachedTtsItem`.
        assertTrue(host.MainLooper.runUntil(() -> PlayerHolder.getPlayerService().getPlayableItem() instanceof com.iflytek.musicplayer.playitem.CachedTtsItem, Duration.ofSeconds(10)));
        screen.pause().stop().destroy(); // leaving the picker stops the preview
    }

    /** The picker while the player service cannot be bound: tapping a voice's preview twice and leaving the picker do not crash. */
    @Test
    public void virtualAnchorPickerWithoutThePlayerPreviewsTwiceAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Any bind to the player service now fails, so `PlayerHolder` never receives it.
        shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(app, PlayerService.class));
        com.iflytek.uvoice.helper.CacheForEverHelper.saveAppBaseConfig((com.iflytek.uvoice.http.result.config.AppBaseConfigResult) call(new com.iflytek.uvoice.http.request.config.AppBaseConfigRequest(null, "2.4.6")));
        SynthInfo info = new SynthInfo();
        info.speaking_text = "欢迎光临本店";
        Intent intent = new Intent(app, VirtualAnchorSelectActivity.class).putExtra("content", "欢迎光临本店").putExtra("synthinfo", info);
        ActivityController<VirtualAnchorSelectActivity> screen = Robolectric.buildActivity(VirtualAnchorSelectActivity.class, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        assertTrue(host.MainLooper.runUntil(() -> shows(root, "温柔女声"), Duration.ofSeconds(10)));
        View play = row(root, "温柔女声").findViewById(R.id.btn_play);
        // Two taps in a row, with no service bound, must not throw.
        play.performClick();
        play.performClick();
        screen.pause().stop().destroy();
        // The service is still absent after the picker has been destroyed.
        assertNull(PlayerHolder.getPlayerService());
    }

    /** A voice's preview tapped and the picker left before it starts: the preview does not start after the picker is gone. */
    @Test
    public void virtualAnchorPreviewLeftBeforeItStartsNeverPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        com.iflytek.uvoice.helper.CacheForEverHelper.saveAppBaseConfig((com.iflytek.uvoice.http.result.config.AppBaseConfigResult) call(new com.iflytek.uvoice.http.request.config.AppBaseConfigRequest(null, "2.4.6")));
        SynthInfo info = new SynthInfo();
        info.speaking_text = "欢迎光临本店";
        Intent intent = new Intent(app, VirtualAnchorSelectActivity.class).putExtra("content", "欢迎光临本店").putExtra("synthinfo", info);
        ActivityController<VirtualAnchorSelectActivity> screen = Robolectric.buildActivity(VirtualAnchorSelectActivity.class, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        // Both the list row and the bound service must be ready before the tap.
        assertTrue(host.MainLooper.runUntil(() -> shows(root, "温柔女声") && PlayerHolder.getPlayerService() != null, Duration.ofSeconds(10)));
        row(root, "温柔女声").findViewById(R.id.btn_play).performClick();
        // Destroyed right after the tap, before the preview can start.
        screen.pause().stop().destroy();
        // Two seconds for any delayed start to run.
        host.MainLooper.runUntil(() -> false, Duration.ofSeconds(2));
        // The service must hold no item, so nothing started after the picker went away.
        assertNull(PlayerHolder.getPlayerService().getPlayableItem());
    }

    /** A promotion served for home whose button leads to a web page: the button opens that page. */
    @Test
    public void homePromotionButtonOpensItsWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        HometabActivity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        com.iflytek.domain.bean.ActivityDialog promo = new com.iflytek.domain.bean.ActivityDialog();
        promo.id = "1";
        promo.type = 1;
        promo.pop_num = 1;
        // `start()` is used here for the backend address it returns, which the page URL is built
        // on.
        promo.action_url = backend.BackendServer.start() + "/media/welcome.html";
        // One promotion of type 1 with pop count 1 is shown through the home presenter's helper.
        home.presenter.helper.showFirstDialog(List.of(promo));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_button).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Started intents are skipped until the first one aimed at `CommonH5Activity`; if none
        // exists, `next` ends null.
        while (next != null && (next.getComponent() == null || !CommonH5Activity.class.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(app).getNextStartedActivity();
        }
        CommonH5Activity page = Robolectric.buildActivity(CommonH5Activity.class, next).setup().get();
        // The page's web view must have loaded exactly the promotion's `action_url`.
        assertEquals(promo.action_url, shadowOf(((WebPage) page.delegate).webView).getLastLoadedUrl());
    }

    @Test
    public void ipSpeakerPackageRefusedUnpaidBoughtAfterPayAndListedAsPaid() throws Exception {
        // `login` returns the user so its id can be passed to the backend's VIP setting.
        UserInfo user = login("13800002901");
        get("/test/vip?days=365&user_id=" + user.id);
        // The callback is ignored; the request is fired only so the app refreshes its VIP status,
        // which the next line waits for.
        new UserVipInfoRequest((result, code) -> { }).start(RuntimeEnvironment.getApplication());
        host.MainLooper.runUntil(() -> VipUserManager.getInstance().isVip(), Duration.ofSeconds(10));
        Activity detail = openSpeakerDetail("真人女声");
        List<View> found = new ArrayList<>();
        // The pay button appears only once the speaker's package details have loaded.
        assertTrue(host.MainLooper.runUntil(() -> !find(detail.getWindow().getDecorView(), v -> v.getId() == R.id.begin_pay && v.isShown(), found).isEmpty(), Duration.ofSeconds(10)));
        View beginPay = found.get(0);
        // The prices view keeps the generated order in `payOrder`, whose number is read after the
        // second attempt.
        IpSpeakerPricesView prices = (IpSpeakerPricesView) find(detail.getWindow().getDecorView(), v -> v instanceof IpSpeakerPricesView, found).get(0);
        Application app = RuntimeEnvironment.getApplication();
        // Alipay: the pay stand-in answers unpaid, so nothing is bought
        beginPay.performClick();
        Dialog payType = ShadowDialog.getLatestDialog();
        // The second pay option is picked, then confirmed.
        payType.findViewById(R.id.view_pay_two).performClick();
        payType.findViewById(R.id.image_confirm).performClick();
        String failed = app.getString(R.string.pay_order_failed);
        // An unpaid answer ends in the pay-failed toast, and no screen is started.
        assertTrue(host.MainLooper.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        assertNull(shadowOf(app).getNextStartedActivity());
        // WeChat: the user pays there, then says so in the waiting dialog
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        try {
            beginPay.performClick();
            payType = ShadowDialog.getLatestDialog();
            payType.findViewById(R.id.view_pay_three).performClick();
            payType.findViewById(R.id.image_confirm).performClick();
            // The pay-type dialog is captured so the wait can tell the new waiting dialog apart
            // from it.
            Dialog before = payType;
            host.MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok) != null, Duration.ofSeconds(10));
            get("/test/pay?order_no=" + prices.payOrder.payOrder.order_no);
            // The order has been marked paid on the backend before the user confirms in the
            // waiting dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
            assertTrue(host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(20)));
            // A confirmed payment leads to `MySpeakerPackageActivity`.
            assertEquals(MySpeakerPackageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            WXAPIFactory.setWXAppSupportAPI(0);
        }
        // My paid speakers lists the speaker bought
        Activity paid = Robolectric.buildActivity(MyPaySpeakerActivity.class).setup().get();
        // The bought speaker must appear in the paid-speakers list.
        assertTrue(host.MainLooper.runUntil(() -> shows(paid.getWindow().getDecorView(), "真人女声"), Duration.ofSeconds(10)));
    }

    @Test
    public void homeTopicCardOpensTheCategoryDetailOfItsTag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        Activity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        List<View> cards = new ArrayList<>();
        // A topic card is a view whose tag under its own id is a `Banner`; the one with
        // `banner_id` "4" is picked.
        host.MainLooper.runUntil(() -> !find(home.getWindow().getDecorView(), v -> v.getTag(v.getId()) instanceof Banner && "4".equals(((Banner) v.getTag(v.getId())).banner_id), cards).isEmpty(), Duration.ofSeconds(10));
        cards.get(0).performClick();
        // The card's intent goes through `StartUpClientTransitActivity`, which starts the category
        // detail read next.
        Robolectric.buildActivity(StartUpClientTransitActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent category = shadowOf(app).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(CategoryDetailActivity.class, category).setup().get();
        assertTrue(host.MainLooper.runUntil(() -> shows(list.getWindow().getDecorView(), "新闻开场"), Duration.ofSeconds(10)));
        // The category shows its own work and not one of another category.
        assertFalse(shows(list.getWindow().getDecorView(), "开业广告"));
    }

    /** The works tab's dubbing tags, kept across a recreation of home, are listed once when they load again. */
    @Test
    public void worksTabTagsAreListedOnceAfterHomeIsRecreated() throws Exception {
        host.BoundServices.register(RuntimeEnvironment.getApplication(), PlayerService.class);
        ActivityController<HometabActivity> home = Robolectric.buildActivity(HometabActivity.class).setup();
        // The tags fragment may be nested under other fragments, so it is looked up recursively.
        TagTabsFragment first = tagTabs(home.get().getSupportFragmentManager().getFragments());
        assertTrue(host.MainLooper.runUntil(() -> first.viewPager.getAdapter() != null && first.viewPager.getAdapter().getCount() > 0, Duration.ofSeconds(10)));
        // The tag count before recreation is the reference.
        int count = first.viewPager.getAdapter().getCount();
        home.recreate();
        TagTabsFragment again = tagTabs(home.get().getSupportFragmentManager().getFragments());
        assertTrue(host.MainLooper.runUntil(() -> again.viewPager.getAdapter() != null && again.viewPager.getAdapter().getCount() > 0, Duration.ofSeconds(10)));
        // The same count after recreation shows the kept tags were not appended again.
        assertEquals(count, again.viewPager.getAdapter().getCount());
        // Tears the home down so its loaders end with the test.
        home.pause().stop().destroy();
    }

    /**
     * Depth-first search of the fragment tree: returns the first `TagTabsFragment` found, or null
     * when the tree has none.
     */
    private static TagTabsFragment tagTabs(List<androidx.fragment.app.Fragment> fragments) {
        for (androidx.fragment.app.Fragment fragment : fragments) {
            TagTabsFragment found = fragment instanceof TagTabsFragment ? (TagTabsFragment) fragment
                    : tagTabs(fragment.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void speakerListOfATagShowsItsSpeakersWithoutAnErrorLine() throws Exception {
        Tag tag = new Tag();
        tag.setTagName("女声");
        // The tag is passed under "speaker_tag".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakerListActivity.class).putExtra("speaker_tag", tag);
        Activity list = Robolectric.buildActivity(SpeakerListActivity.class, intent).setup().get();
        assertTrue(host.MainLooper.runUntil(() -> shows(list.getWindow().getDecorView(), "真人女声"), Duration.ofSeconds(10)));
        // The empty holder must stay hidden once speakers are shown.
        assertFalse(list.findViewById(R.id.empty_holder).isShown());
    }

    @Test
    public void myWorksListsTheUsersWorksAndDeletesOne() throws Exception {
        login("13800002902");
        // Two works are made so that one is left after the other is deleted.
        makeWork("留下的作品");
        makeWork("删掉的作品");
        Activity works = openMyWorks();
        View root = works.getWindow().getDecorView();
        assertTrue(host.MainLooper.runUntil(() -> shows(root, "删掉的作品"), Duration.ofSeconds(10)));
        // The first tap on the action control enters selection mode; the second, after a row is
        // ticked, asks to delete.
        works.findViewById(R.id.action_view).performClick();
        List<View> select = new ArrayList<>();
        // The select mark is searched inside the row of the work to delete only.
        host.MainLooper.runUntil(() -> !find(row(root, "删掉的作品"), v -> v.getId() == R.id.uc_item_line_select && v.isShown(), select).isEmpty(), Duration.ofSeconds(5));
        select.get(0).performClick();
        works.findViewById(R.id.action_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        assertTrue(host.MainLooper.runUntil(() -> shows(root, "留下的作品"), Duration.ofSeconds(10)));
        // The parent of the remaining row is the list itself, so this checks that no row in the
        // list still shows the deleted work.
        assertFalse(shows((View) row(root, "留下的作品").getParent(), "删掉的作品"));
        BaseHttpResult[] list = new BaseHttpResult[1];
        // The server's list is asked again to confirm the deletion took place there too.
        new UserWorksListRequest((result, code) -> list[0] = result, 0, 20, "1", 1).start(works);
        host.MainLooper.runUntil(() -> list[0] != null, Duration.ofSeconds(10));
        assertEquals(1, ((Qry_user_works_listResult) list[0]).userWorksList.size());
    }

    @Test
    public void ownWorkRepeatsOnlyForAPaidWorkOrAVip() throws Exception {
        UserInfo user = login("13800002903");
        Activity play = openOwnWork("循环作品");
        // its clean text passed the backend's audit: no notice of sensitive words
        assertEquals("", ((TextView) play.findViewById(R.id.sensitive_tip_text)).getText().toString());
        // The first tap is made as a non-VIP user on a free work, which shows the paid-only tip.
        play.findViewById(R.id.play_container).performClick();
        assertEquals("仅付费作品支持循环播放功能", ((TextView) play.findViewById(R.id.tipview)).getText().toString());
        get("/test/vip?days=30&user_id=" + user.id);
        // After the backend grants 30 days of VIP, the app's status is refreshed and the wait
        // below confirms it.
        new UserVipInfoRequest((result, code) -> { }).start(play);
        host.MainLooper.runUntil(() -> VipUserManager.getInstance().isVip(), Duration.ofSeconds(10));
        // The same tap as a VIP turns repeat on.
        play.findViewById(R.id.play_container).performClick();
        assertEquals("已打开重复播放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownWorkIsSavedToThePhone() throws Exception {
        host.ExternalVolume.mount();
        login("13800002904");
        Activity play = openOwnWork("导出作品");
        // The action control opens a dialog whose `texts_zuowu_item_modify` entry saves the work
        // to the phone.
        play.findViewById(R.id.action_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.texts_zuowu_item_modify).performClick();
        // Formatting with an empty argument yields the message's prefix without a path.
        String saved = play.getString(R.string.output_saved_format, "");
        assertTrue(host.MainLooper.runUntil(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), saved), Duration.ofSeconds(20)));
        // The dialog text that starts with that prefix holds the saved file's path.
        TextView text = (TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(saved), new ArrayList<>()).get(0);
        assertTrue(text.getText().toString().startsWith("Saved to "));
        // The remainder after the prefix is the file path; the file must exist with content.
        assertTrue(new java.io.File(text.getText().toString().substring(saved.length())).length() > 0);
    }

    @Test
    public void ownWorkIsSentToAComputerByScanningItsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is granted so scanning is allowed to start.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        login("13800002905");
        Activity play = openOwnWork("发到电脑");
        play.findViewById(R.id.action_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.texts_zuowu_item_share).performClick();
        // The share entry starts `QrOutputActivity`, which is built from that intent.
        Activity qr = Robolectric.buildActivity(QrOutputActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        qr.findViewById(R.id.scan_btn).performClick();
        // The scan result is put on the capture intent before `CaptureActivity` is built.
        Intent scan = shadowOf(app).getNextStartedActivity().putExtra("result", "PYG:pc-1");
        Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        // Success is a broadcast with action "requestresult" and a true "result" extra.
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "requestresult".equals(i.getAction()) && i.getBooleanExtra("result", false)), Duration.ofSeconds(10)));
    }

    @Test
    public void homeSampleIsKeptInMyStoreAndDeletedThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        login("13800002906");
        Activity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        List<View> rows = new ArrayList<>();
        // Sample rows are views other than play buttons whose tag under their own id is a `Works`
        // with this name.
        host.MainLooper.runUntil(() -> !find(home.getWindow().getDecorView(), v -> v.getId() != R.id.play_btn && v.getTag(v.getId()) instanceof Works
                && "开业广告".equals(((Works) v.getTag(v.getId())).works_name), rows).isEmpty(), Duration.ofSeconds(10));
        rows.get(0).performClick();
        Activity play = openPlayer(shadowOf(app).getNextStartedActivity());
        // Tapping `play_container` in this player must end with the icon drawn from `ic_favorite`.
        play.findViewById(R.id.play_container).performClick();
        android.widget.ImageView icon = play.findViewById(R.id.repeat_play_icon);
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite, Duration.ofSeconds(10)));
        Activity store = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        View root = store.getWindow().getDecorView();
        assertTrue(host.MainLooper.runUntil(() -> shows(root, "开业广告"), Duration.ofSeconds(10)));
        // The first `right_nav` tap enters edit mode; the 300 ms pause lets the rows redraw before
        // one is selected.
        store.findViewById(R.id.right_nav).performClick();
        host.MainLooper.runUntil(() -> false, Duration.ofMillis(300));
        row(root, "开业广告").performClick();
        // The second tap asks to delete the selected row, confirmed through the dialog.
        store.findViewById(R.id.right_nav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        assertTrue(host.MainLooper.runUntil(() -> !shows(root, "开业广告"), Duration.ofSeconds(10)));
    }

    @Test
    public void worksTextRowSelectedAfterBeingGreyIsHighlighted() {
        com.iflytek.domain.bean.WorksTextPortion portion = new com.iflytek.domain.bean.WorksTextPortion();
        portion.text_content = "欢迎光临本店";
        List<com.iflytek.domain.bean.WorksTextPortion> portions = new ArrayList<>();
        portions.add(portion);
        Application app = RuntimeEnvironment.getApplication();
        com.iflytek.uvoice.res.adapter.WorksTextAdapter adapter = new com.iflytek.uvoice.res.adapter.WorksTextAdapter(app, portions, new ArrayList<>());
        // View type 1 is passed when the holder is created.
        com.iflytek.uvoice.res.adapter.WorksTextAdapter.WorksTextViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 1);
        // Bound once unselected, then again after selection on the same holder, so the second bind
        // must overwrite the first colour.
        adapter.onBindViewHolder(holder, 0);
        adapter.setSelectedPosition(0);
        adapter.onBindViewHolder(holder, 0);
        // The selected row's text must use colour `c_6f6cff`.
        assertEquals(app.getColor(R.color.c_6f6cff), holder.contentView.getCurrentTextColor());
    }

    @Test
    public void worksTextRowReboundToAPortionWithoutTextOrSpeakerShowsNeither() {
        com.iflytek.domain.bean.WorksTextPortion portion = new com.iflytek.domain.bean.WorksTextPortion();
        portion.text_content = "欢迎光临本店";
        portion.speaker_no = "1001";
        com.iflytek.domain.bean.SpeakerSimple speaker = new com.iflytek.domain.bean.SpeakerSimple();
        speaker.speaker_no = "1001";
        speaker.speaker_name = "温柔女声";
        List<com.iflytek.domain.bean.SpeakerSimple> speakers = new ArrayList<>(List.of(speaker));
        Application app = RuntimeEnvironment.getApplication();
        com.iflytek.uvoice.res.adapter.WorksTextAdapter adapter = new com.iflytek.uvoice.res.adapter.WorksTextAdapter(app, new ArrayList<>(List.of(portion)), speakers);
        com.iflytek.uvoice.res.adapter.WorksTextAdapter.WorksTextViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 1);
        adapter.onBindViewHolder(holder, 0);
        // The new data is one portion with neither text nor speaker, while the speaker list stays
        // the same.
        adapter.updateData(new ArrayList<>(List.of(new com.iflytek.domain.bean.WorksTextPortion())), speakers);
        adapter.onBindViewHolder(holder, 0);
        // The rebound holder must not keep the text and name from the first bind.
        assertEquals("", holder.contentView.getText().toString());
        assertEquals("", holder.nameView.getText().toString());
    }

    @Test
    public void multiAnchorRowSelectedAfterBeingPlainIsHighlighted() {
        com.iflytek.domain.bean.WorksTextPortion portion = new com.iflytek.domain.bean.WorksTextPortion();
        portion.text_content = "欢迎光临本店";
        List<com.iflytek.domain.bean.WorksTextPortion> portions = new ArrayList<>();
        portions.add(portion);
        Application app = RuntimeEnvironment.getApplication();
        com.iflytek.uvoice.res.adapter.MultiAnchorPlayAdapter adapter = new com.iflytek.uvoice.res.adapter.MultiAnchorPlayAdapter(app, portions, new ArrayList<>());
        // The holder comes from `createAnchorHolder` with view type 1.
        com.iflytek.uvoice.res.adapter.MultiAnchorPlayAdapter.AnchorHolder holder = adapter.createAnchorHolder(new android.widget.FrameLayout(app), 1);
        adapter.onBindViewHolder(holder, 0);
        adapter.setSelectedPosition(0);
        adapter.onBindViewHolder(holder, 0);
        // As with the works text rows, a later bind after selection must switch the text to
        // `c_6f6cff`.
        assertEquals(app.getColor(R.color.c_6f6cff), holder.contentView.getCurrentTextColor());
    }

    @Test
    public void ownWorkLyricsStopScrollingWhenThePlayerCloses() throws Exception {
        login("13800002907");
        // A long text, so the lyrics have lines to scroll through while playing.
        WorksPlayActivity play = (WorksPlayActivity) openOwnWork(ownWork("歌词作品", "欢迎光临本店，本店新到一批春季服装，全场八折优惠，欢迎各位顾客进店选购，数量有限，先到先得"));
        // Play is tapped only after the player holds a valid work.
        host.MainLooper.runUntil(() -> play.worksPlayEntity.isWorksValid(), Duration.ofSeconds(10));
        play.findViewById(R.id.play_icon).performClick();
        WorksPlayOneAnchorController lyrics = (WorksPlayOneAnchorController) play.worksPlayEntity.worksViewHolder;
        // A pending message with `what` 1 on the controller's handler marks the scrolling as
        // running.
        assertTrue(host.MainLooper.runUntil(() -> lyrics.handler.hasMessages(1), Duration.ofSeconds(10)));
        // Closing the players here, mid-test, is what is checked; the list is cleared so `@After`
        // finds nothing to close again.
        closePlayers();
        host.MainLooper.runUntil(() -> false, Duration.ofMillis(600));
        // After 600 ms no scroll message may remain queued.
        assertFalse(lyrics.handler.hasMessages(1));
    }

    /** A work whose audio the server no longer has: the failed open leaves the player ready, so the next tap opens it again. */
    @Test
    public void ownWorkWhoseAudioIsGoneLeavesThePlayerReady() throws Exception {
        login("13800002908");
        com.iflytek.domain.bean.UserWorks work = ownWork("失效作品", "欢迎光临本店");
        // The work points at an audio address that the backend does not serve.
        String gone = backend.BackendServer.start() + "/audio/gone.mp3";
        work.audio_url = gone;
        WorksPlayActivity play = (WorksPlayActivity) openOwnWork(work);
        host.MainLooper.runUntil(() -> play.worksPlayEntity.isWorksValid(), Duration.ofSeconds(10));
        play.findViewById(R.id.play_icon).performClick();
        PlayerService player = PlayerHolder.getPlayerService();
        // The service must hold the gone URL as its item and sit in READY, not stuck opening.
        assertTrue(host.MainLooper.runUntil(() -> player.getPlayableItem() != null && gone.equals(player.getPlayableItem().getName())
                && player.getPlayState() == MusicPlayer.PlayState.READY, Duration.ofSeconds(10)));
    }

    @Test
    public void linkedSampleStartsPlayingOnceItsDetailArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        Robolectric.buildActivity(StartUpClientTransitActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("uvoice://app/workdetail?id=9002"))).setup();
        WorksPlayActivity play = (WorksPlayActivity) openPlayer(shadowOf(app).getNextStartedActivity());
        // Playback must start on its own once the detail has loaded.
        assertTrue(host.MainLooper.runUntil(() -> play.worksPlayEntity.isWorksValid() && playing(play.worksPlayEntity.works.getAudioUrl()), Duration.ofSeconds(10)));
    }

    /** The user's new work in the player, with the extras My works' list puts when it is tapped. */
    static Activity openOwnWork(String name) throws Exception {
        // Uses a default text for the work.
        return openOwnWork(ownWork(name, "欢迎光临本店"));
    }

    static Activity openOwnWork(com.iflytek.domain.bean.UserWorks work) {
        // The extras match a tap in My works' list: the work under "works" and "from.key" 0.
        return openPlayer(new Intent(RuntimeEnvironment.getApplication(), WorksPlayActivity.class).putExtra("works", work).putExtra("from.key", 0));
    }

    /** A new work of the logged-in user, as My works' list hands it (the player service bound, as the list's screen has it). */
    static com.iflytek.domain.bean.UserWorks ownWork(String name, String text) throws Exception {
        // Registered so the player opened afterwards can bind its service.
        host.BoundServices.register(RuntimeEnvironment.getApplication(), PlayerService.class);
        makeWork(name, text);
        BaseHttpResult[] list = new BaseHttpResult[1];
        // The list request uses the arguments of the My works screen; index 0 is taken as the work
        // just made.
        new UserWorksListRequest((result, code) -> list[0] = result, 0, 20, "1", 1).start(RuntimeEnvironment.getApplication());
        host.MainLooper.runUntil(() -> list[0] != null, Duration.ofSeconds(10));
        return ((Qry_user_works_listResult) list[0]).userWorksList.get(0);
    }

    static Activity openPlayer(Intent intent) {
        // The controller is kept so `closePlayers` can tear the player down after the test.
        players.add(Robolectric.buildActivity(WorksPlayActivity.class, intent).setup());
        return players.get(players.size() - 1).get();
    }

    /** Mine opens My works with "from.key" 1 for a logged-in user. */
    static Activity openMyWorks() {
        // The extra names which entry opened the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWorksActivity.class).putExtra("from.key", 1);
        return Robolectric.buildActivity(MyWorksActivity.class, intent).setup().get();
    }

    /** The row (list child) that shows the text. */
    static View row(View root, String text) {
        // Takes the first shown text containing `text`, then climbs until the view is a direct
        // child of a RecyclerView; text outside any list makes the climb reach a non-View parent
        // and the cast fail.
        View view = find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text), new ArrayList<>()).get(0);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A free work of the logged-in user, synthesized by the backend as the create screen's request asks. */
    static void makeWork(String name) throws Exception {
        // Same as the two-argument form with a fixed text.
        makeWork(name, "欢迎光临本店");
    }

    static void makeWork(String name, String text) throws Exception {
        SynthInfo info = new SynthInfo();
        // Every work here uses speaker 1001.
        info.speaker_no = "1001";
        info.speaking_text = text;
        info.defaultWorkName = name;
        ArrayList<SynthInfo> infos = new ArrayList<>();
        infos.add(info);
        BaseHttpResult[] added = new BaseHttpResult[1];
        // The result lands in a one-element array so the lambda can set it; only the work list,
        // the 1 and the `false` flag differ from empty or -1 defaults.
        new WorksSynthAddRequest((result, code) -> added[0] = result, infos, 1, null, null, null, false, -1, null, 0).start(RuntimeEnvironment.getApplication());
        // Fails if the synthesis request has not answered within 10 s.
        assertTrue(host.MainLooper.runUntil(() -> added[0] != null, Duration.ofSeconds(10)));
    }

    /** Home's voices tab lists the served speakers; tapping one opens its detail with the list the tab sends. */
    static Activity openSpeakerDetail(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        HometabActivity home = Robolectric.buildActivity(HometabActivity.class).setup().get();
        // Page 1 of the home pager is the voices tab.
        home.viewPager.setCurrentItem(1);
        List<View> rows = new ArrayList<>();
        // The name must match the whole text of a shown `tv_speaker_name`, not just part of it.
        host.MainLooper.runUntil(() -> !find(home.getWindow().getDecorView(), v -> v.getId() == R.id.tv_speaker_name && v.isShown() && name.contentEquals(((TextView) v).getText()), rows).isEmpty(), Duration.ofSeconds(10));
        View row = rows.get(0);
        // Climbs from the name to the list row, since the tap is handled on the row.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The row's tap starts the detail, which is built from that same intent.
        Intent detail = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(VirtualAnchorDetailActivity.class, detail).setup().get();
    }

    static boolean playing(String url) {
        PlayerService player = PlayerHolder.getPlayerService();
        // Returns false while no service is bound or no item is loaded, so it can be polled safely
        // before playback starts.
        return player != null && player.getPlayState() == MusicPlayer.PlayState.PLAYING && player.getPlayableItem() != null
                && url.equals(player.getPlayableItem().getName());
    }

    static List<View> find(View view, Predicate<View> match, List<View> out) {
        // `out` is cleared first so a reused list holds only this search's matches; it is also
        // returned for chaining.
        out.clear();
        collect(view, match, out);
        return out;
    }

    /**
     * Pre-order walk: a parent is tested before its children, so the first match is the outermost
     * one in tree order.
     */
    private static void collect(View view, Predicate<View> match, List<View> out) {
        if (match.test(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, out);
            }
        }
    }

    static boolean showsExactly(View root, String text) {
        // A whole-text match: "5元" matches a view showing exactly that but not one showing "15元",
        // which `shows` would accept.
        return !find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()), new ArrayList<>()).isEmpty();
    }

    static boolean shows(View root, String text) {
        // Passes when any shown TextView contains `text` anywhere in it.
        return !find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text), new ArrayList<>()).isEmpty();
    }

    @Test
    public void ownAudioWorkIsSharedUnderThePersonalWorksTitle() throws Exception {
        login("13800002941");
        Activity play = openOwnWork("分享作品");
        // A non-zero support value makes sharing to that app available; it is put back to 0 in
        // `finally`.
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        try {
            Activity works = openMyWorks();
            // The popup control appears once the list has loaded the work.
            assertTrue(host.MainLooper.runUntil(() -> works.findViewById(R.id.uc_reduction_popup) != null, Duration.ofSeconds(10)));
            works.findViewById(R.id.uc_reduction_popup).performClick();
            ((com.iflytek.uvoice.share.WorksShareDialog) ShadowDialog.getLatestDialog()).gridView.performItemClick(null, 0, 0);
            // The first grid item sends a request through `WXAPIFactory`, which records it.
            assertTrue(host.MainLooper.runUntil(() -> !WXAPIFactory.sentRequests().isEmpty(), Duration.ofSeconds(10)));
            assertEquals("我的配音作品", ((com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0)).message.title);
            // the player's share (its title bar's right control) does the same
            play.findViewById(R.id.right_nav).performClick();
            ((com.iflytek.uvoice.share.WorksShareDialog) ShadowDialog.getLatestDialog()).gridView.performItemClick(null, 0, 0);
            // The player's share must add a second request with the same title.
            assertTrue(host.MainLooper.runUntil(() -> WXAPIFactory.sentRequests().size() == 2, Duration.ofSeconds(10)));
            assertEquals("我的配音作品", ((com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) WXAPIFactory.sentRequests().get(1)).message.title);
        } finally {
            WXAPIFactory.setWXAppSupportAPI(0);
        }
    }

    @Test
    public void heldAudioWorkIsNotShared() throws Exception {
        login("13800002944");
        // Text the backend's audit holds, so the work is flagged.
        makeWork("敏感作品", "欢迎来赌博");
        Activity works = openMyWorks();
        assertTrue(host.MainLooper.runUntil(() -> works.findViewById(R.id.uc_reduction_popup) != null, Duration.ofSeconds(10)));
        works.findViewById(R.id.uc_reduction_popup).performClick();
        // the audit's dialog naming the held word instead of the share panel
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Instead of the share dialog, an `AskDialog` opens.
        assertTrue(dialog instanceof com.iflytek.controlview.dialog.AskDialog);
        // Its content names the held word through the `audit_text_sensitive_with_words` string.
        assertEquals(works.getString(R.string.audit_text_sensitive_with_words, "赌博"), ((com.iflytek.controlview.dialog.AskDialog) dialog).content.getText().toString());
    }

    @Test
    public void allCategoriesShowEachCategoryAndOpenOnesWorks() throws Exception {
        // as on a device, a bind to the player (a voice picker's tag pages, from an earlier case, may still ask for it) gets its binder
        host.BoundServices.register(RuntimeEnvironment.getApplication(), PlayerService.class);
        Activity all = Robolectric.buildActivity(AllCategoryActivity.class).setup().get();
        View root = all.getWindow().getDecorView();
        assertTrue(host.MainLooper.runUntil(() -> shows(root, "新闻播报"), Duration.ofSeconds(10)));
        View cell = find(root, v -> v instanceof TextView && v.isShown() && "新闻播报".contentEquals(((TextView) v).getText()), new ArrayList<>()).get(0);
        android.widget.GridView grid = all.findViewById(R.id.grid);
        // The click is sent to the grid with the cell's own position, as a real tap would be.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        Activity list = Robolectric.buildActivity(CategoryDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(host.MainLooper.runUntil(() -> shows(list.getWindow().getDecorView(), "新闻开场"), Duration.ofSeconds(10)));
        // Only works of the chosen category are listed.
        assertFalse(shows(list.getWindow().getDecorView(), "开业广告"));
    }

    @Test
    public void synthesizedVoiceScenesStartAWorkOfTheServedScene() throws Exception {
        login("13800002942");
        Activity scenes = Robolectric.buildActivity(SyncVoiceActivity.class).setup().get();
        // The hidden loading view marks the scenes as loaded.
        assertTrue(host.MainLooper.runUntil(() -> !scenes.findViewById(R.id.loading).isShown(), Duration.ofSeconds(10)));
        scenes.findViewById(R.id.create_draft_btn).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The create screen may be started after a reply, so the test waits for it.
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        Intent create = shadowOf(app).getNextStartedActivity();
        assertEquals(com.iflytek.uvoice.create.CreateWorkActivity.class.getName(), create.getComponent().getClassName());
        // The intent carries the served scene under "scene".
        assertEquals("店铺促销", ((Scene) create.getSerializableExtra("scene")).getSceneName());
    }

    @Test
    public void paidSpeakerRowOpensTheSpeakersDetail() throws Exception {
        login("13800002943");
        // An order is generated and then marked paid on the backend, so the speaker appears among
        // the paid ones.
        Pay_order_genResult order = (Pay_order_genResult) call(new PayOrderGenRequest(null, "真人月卡", "31", UuidUtils.randomUuid(), 10, new ArrayList<>(), 1, -1));
        get("/test/pay?order_no=" + order.payOrder.order_no);
        Activity paid = Robolectric.buildActivity(MyPaySpeakerActivity.class).setup().get();
        View root = paid.getWindow().getDecorView();
        assertTrue(host.MainLooper.runUntil(() -> shows(root, "真人女声"), Duration.ofSeconds(10)));
        // The tap goes to `my_pay_speaker_layout` inside the speaker's row.
        row(root, "真人女声").findViewById(R.id.my_pay_speaker_layout).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VirtualAnchorDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the whole speaker list plus an "index"; the entry at that index must be
        // the tapped speaker.
        assertEquals("真人女声", ((List<com.iflytek.domain.bean.CommonSpeaker>) detail.getSerializableExtra("speakers")).get(detail.getIntExtra("index", -1)).speaker_name);
    }

    @Test
    public void moreSpeakersPicksAVoiceForTheDubbingPage() throws Exception {
        // The app's post-consent setup runs before the dubbing page is built.
        UVoiceApplication.initAfterPrivacyAgreed();
        host.BoundServices.register(RuntimeEnvironment.getApplication(), PlayerService.class);
        Activity tts = Robolectric.buildActivity(TtsSingleViewActivity.class).setup().get();
        // The voices list is kept so it can be checked after the picker closes.
        View voices = tts.findViewById(R.id.emo_recycler_view);
        // The confirm button opens the speaker picker, built from its intent.
        tts.findViewById(R.id.confirm_button).performClick();
        Activity more = Robolectric.buildActivity(SpeakCheckedActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View root = more.getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        // Waits for a visible speaker item, then taps it.
        assertTrue(host.MainLooper.runUntil(() -> !find(root, v -> v.getId() == R.id.item_speaker && v.isShown(), found).isEmpty(), Duration.ofSeconds(10)));
        found.get(0).performClick();
        // Tapping a speaker shows the `tv_specichechemo_productsinger` entries, the first of which
        // is picked.
        assertTrue(host.MainLooper.runUntil(() -> !find(root, v -> v.getId() == R.id.tv_specichechemo_productsinger && v.isShown(), found).isEmpty(), Duration.ofSeconds(10)));
        // The voice is not yet in the dubbing page's list.
        assertFalse(shows(voices, "温柔女声"));
        found.get(0).performClick();
        // Picking a voice finishes the picker.
        assertTrue(more.isFinishing());
        // The picked voice then shows in the dubbing page's list.
        assertTrue(host.MainLooper.runUntil(() -> shows(voices, "温柔女声"), Duration.ofSeconds(5)));
    }
}
