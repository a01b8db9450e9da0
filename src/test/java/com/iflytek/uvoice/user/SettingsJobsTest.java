/*
 * Robolectric tests that drive the Mine tab's settings, feedback, invite, sharing and web screens
 * against a local backend, which is started once per class. Most tests reach their screen the way
 * a user does. tapMineRow opens home through mine(), taps the Mine row of a given type and returns
 * the intent that tap started. open() checks that the intent targets the expected screen, builds
 * the activity and drains the main looper. Results that arrive from the server are awaited with
 * host.MainLooper.runUntil. After each test, logOut clears the account singleton and the WeChat
 * support level, so no test inherits a login or a share setting.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.domain.bean.PayOrderSpeaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.biz.NavigationJsInterface;
import com.iflytek.uvoice.biz.ShareJsInterface;
import com.iflytek.uvoice.biz.ShareLauncher;
import com.iflytek.uvoice.http.request.WorksSynthAddRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.request.user.BindRecommenderRequest;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.privacy.PrivacyJsBridge;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.WebPage;
import com.iflytek.uvoice.share.WorksShareDialog;
import com.iflytek.uvoice.user.OtherSetting.OtherSettingActivity;
import com.iflytek.uvoice.user.settings.AboutPage2;
import com.iflytek.uvoice.user.settings.FeedbackActivity;
import com.iflytek.uvoice.user.settings.MySpeakerPackageActivity;
import com.iflytek.uvoice.user.settings.PermissionSettingActivity;
import com.iflytek.uvoice.user.settings.SettingsActivity;
import com.iflytek.uvoice.user.settings.SpeakerPackageListActivity;
import com.iflytek.uvoice.user.settings.privacyStrategyActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.iflytek.uvoice.Jobs.call;
import static com.iflytek.uvoice.Jobs.get;
import static com.iflytek.uvoice.Jobs.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings, sharing and web jobs of the Mine tab, each from the screen a user taps through. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The backend's base URL, kept so rateButtonOpensTheStoreLink can build the link of a served
     * page.
     */
    private static String base;

    @BeforeClass
    public static void backend() {
        // Runs before any test in the class; the login, call and get helpers then talk to this
        // server.
        base = backend.BackendServer.start();
    }

    @After
    public void logOut() {
        // Clearing userInfo logs the user out, so a test without its own login call runs
        // anonymously.
        UserAccountManager.getInstance().userInfo = null;
        // Puts the WeChat support level back to 0 after sharedWorkLinkCarriesTheShareId raises it.
        WXAPIFactory.setWXAppSupportAPI(0);
    }

    @Test
    public void checkForUpdatesSaysUpToDate() throws Exception {
        // Mine row type 4 is the settings screen; position 0 of its list is tapped and the
        // up-to-date toast is expected.
        SettingsActivity settings = open(SettingsActivity.class, tapMineRow(4));
        ((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        String upToDate = settings.getString(com.iflytek.commonbiz.R.string.noneedupgrade);
        // The toast comes after a server reply, so the main looper is polled for up to 10 seconds;
        // assertTrue fails when runUntil gives up.
        assertTrue(host.MainLooper.runUntil(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
    }

    @Test
    public void feedbackFromMineReachesTheBackend() throws Exception {
        // Row type 7 opens feedback; the content goes into et_phone and the number into
        // et_masked_phone, as the stored JSON below shows.
        BaseTitleActivity feedback = open(FeedbackActivity.class, tapMineRow(7));
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("合成的声音太快了");
        ((EditText) feedback.findViewById(R.id.et_masked_phone)).setText("13800002501");
        // rightNav is the submit control in the title bar.
        feedback.rightNav.performClick();
        // The screen finishes only after submitting, so waiting for isFinishing waits for the
        // server's answer.
        assertTrue(host.MainLooper.runUntil(feedback::isFinishing, Duration.ofSeconds(10)));
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        // The test endpoint returns every stored feedback; contains() also fixes the order of the
        // fields, content before phone.
        String stored = get("/test/feedbacks");
        assertTrue(stored, stored.contains("{\"content\":\"合成的声音太快了\",\"phone\":\"13800002501\""));
    }

    @Test
    public void feedbackSendsThePhoneNumberStillBeingEdited() throws Exception {
        // The account's own number differs from the one typed below, so the assertion proves that
        // the typed number is sent.
        login("13800002502");
        BaseTitleActivity feedback = open(FeedbackActivity.class, tapMineRow(7));
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("字幕和声音对不上");
        EditText phone = feedback.findViewById(R.id.et_masked_phone);
        // The field keeps focus while submit is tapped, so the value read is the one still being
        // edited.
        assertTrue(phone.requestFocus());
        phone.setText("13900002502");
        feedback.rightNav.performClick();
        assertTrue(host.MainLooper.runUntil(feedback::isFinishing, Duration.ofSeconds(10)));
        String stored = get("/test/feedbacks");
        assertTrue(stored, stored.contains("{\"content\":\"字幕和声音对不上\",\"phone\":\"13900002502\""));
    }

    @Test
    public void permissionSettingsShowGrantsAndOpenAppDetails() throws Exception {
        // Camera is granted and external storage mounted before the screen reads its permission
        // states.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        host.ExternalVolume.mount();
        // Settings row 19 is the permission list.
        PermissionSettingActivity page = open(PermissionSettingActivity.class, settingsRow(19));
        RecyclerView list = page.findViewById(R.id.permission_list);
        // The first row is not granted and offers 去设置, while the second shows 已开启.
        assertEquals("去设置", ((TextView) list.getChildAt(0).findViewById(R.id.permission_status_view)).getText().toString());
        assertEquals("已开启", ((TextView) list.getChildAt(1).findViewById(R.id.permission_status_view)).getText().toString());
        // Tapping an ungranted row should open this app's system details page, identified by a
        // package: URI.
        list.getChildAt(0).findViewById(R.id.permission_item_container_view).performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + page.getPackageName(), details.getDataString());
    }

    @Test
    public void privacyDocumentOpensItsPage() throws Exception {
        // Settings row 12 lists the policy documents; position 2 is the children's privacy policy.
        privacyStrategyActivity policies = open(privacyStrategyActivity.class, settingsRow(12));
        ((ListView) policies.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        Intent intent = shadowOf(policies).getNextStartedActivity();
        assertEquals("儿童隐私政策", intent.getStringExtra("title"));
        CommonH5Activity page = open(CommonH5Activity.class, intent);
        WebView web = ((WebPage) page.delegate).webView;
        // startsWith is used so anything the page appends after the resource URL still passes.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page.getString(R.string.app_pravicy_strategy_kid)));
        assertEquals("儿童隐私政策", page.titleContent.getText().toString());
    }

    @Test
    public void cookieSwitchTurnsCookiesOnAndOff() throws Exception {
        // Mine row 13 is the other-settings screen, whose first list row holds the cookie switch.
        OtherSettingActivity other = open(OtherSettingActivity.class, tapMineRow(13));
        View cookieSwitch = ((ListView) other.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.cookie_switch);
        // Each click flips both the switch's selected state and CookieManager's acceptance; the
        // second click turns them off and shows the warning toast.
        cookieSwitch.performClick();
        assertTrue(cookieSwitch.isSelected() && CookieManager.getInstance().acceptCookie());
        cookieSwitch.performClick();
        assertTrue(!cookieSwitch.isSelected() && !CookieManager.getInstance().acceptCookie());
        assertEquals("关闭后可能会影响部分功能使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommenderCodeEmptyWrongRight() throws Exception {
        // The first account only provides a valid recommender code; the second, logged in last, is
        // the one that binds it.
        String code = login("13800002511").recommend_code;
        login("13800002512");
        RecommendCodeActivity page = open(RecommendCodeActivity.class, tapMineRow(6));
        EditText input = page.findViewById(R.id.code_input);
        View submit = page.findViewById(R.id.submit_button);
        // An empty code is rejected locally, so its toast is checked at once without waiting.
        submit.performClick();
        assertEquals("请输入推荐码", ShadowToast.getTextOfLatestToast());
        // "R0" reaches the server, which rejects it, so the test waits for that toast.
        input.setText("R0");
        submit.performClick();
        assertTrue(host.MainLooper.runUntil(() -> "推荐人无效".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
        // A valid code hides the bind form and shows the reward section once the server accepts
        // it.
        input.setText(code);
        submit.performClick();
        View reward = page.findViewById(R.id.reward_layout);
        assertTrue(host.MainLooper.runUntil(() -> reward.getVisibility() == View.VISIBLE, Duration.ofSeconds(10)));
        assertEquals(View.GONE, page.findViewById(R.id.bind_layout).getVisibility());
    }

    @Test
    public void sharedWorkLinkCarriesTheShareId() throws Exception {
        login("13800002541");
        SynthInfo text = new SynthInfo();
        text.speaker_no = "1001";
        text.speaking_text = "欢迎光临。";
        // Creates one synthesized work for this user so that My works has a row with a share
        // control.
        call(new WorksSynthAddRequest(null, new ArrayList<>(List.of(text)), 1, null, null, null, false, -1, null, 0));
        // Raises the WeChat support level reported to the app; logOut resets it.
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        mine().findViewById(R.id.my_works_view).performClick();
        // The My works intent was started from the home activity, so it is read from the
        // application's shadow.
        MyWorksActivity works = open(MyWorksActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The share control exists only after the work list has loaded.
        assertTrue(host.MainLooper.runUntil(() -> works.findViewById(R.id.uc_reduction_popup) != null, Duration.ofSeconds(10)));
        works.findViewById(R.id.uc_reduction_popup).performClick();
        assertTrue(host.MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof WorksShareDialog, Duration.ofSeconds(10)));
        WorksShareDialog dialog = (WorksShareDialog) ShadowDialog.getLatestDialog();
        // The share id arrives asynchronously; tapping before it is set would send a link without
        // it.
        assertTrue(host.MainLooper.runUntil(() -> !dialog.shareId.isEmpty(), Duration.ofSeconds(10)));
        // Grid item 0 is the first share target; WXAPIFactory records each request sent to WeChat.
        dialog.gridView.performItemClick(null, 0, 0);
        assertTrue(host.MainLooper.runUntil(() -> !WXAPIFactory.sentRequests().isEmpty(), Duration.ofSeconds(10)));
        WXMediaMessage sent = ((SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0)).message;
        // For example, a share id of 42 must make the music URL end in "&share_id=42".
        assertTrue(((WXMusicObject) sent.mediaObject).musicUrl.endsWith("&share_id=" + dialog.shareId));
    }

    @Test
    public void inviteFriendsShowsCodeAndRewards() throws Exception {
        // The first account invites and the second binds its code through the API; the first then
        // logs back in to see one invited friend.
        String code = login("13800002521").recommend_code;
        login("13800002522");
        call(new BindRecommenderRequest(null, 2, code, "13800002522"));
        login("13800002521");
        // Mine row 5 is the invite screen.
        Intent intent = tapMineRow(5);
        // no window: the screen's layout listeners would ask for layout on every pass (README)
        RecommendFdsActivity invite = Robolectric.buildActivity(RecommendFdsActivity.class, intent).create().start().postCreate(null).resume().get();
        TextView codeText = invite.findViewById(R.id.recommend_code_value);
        TextView stats = invite.findViewById(R.id.stats_text);
        // Both the code and the stats line, which must begin with the count "1 ", come from the
        // server, so both are awaited together.
        assertTrue(host.MainLooper.runUntil(() -> code.contentEquals(codeText.getText()) && stats.getText().toString().startsWith("1 "), Duration.ofSeconds(10)));
        invite.findViewById(R.id.reward_button).performClick();
        Intent rewards = shadowOf(invite).getNextStartedActivity();
        RecommendRewardActivity list = open(RecommendRewardActivity.class, rewards);
        // The reward list's count lives in its RechargeRecommendPage delegate and should read 1人.
        TextView users = ((RechargeRecommendPage) list.delegate).userCountText;
        assertTrue(host.MainLooper.runUntil(() -> "1人".contentEquals(users.getText()), Duration.ofSeconds(10)));
    }

    @Test
    public void inviteCodeIsSharedWithTheConfiguredText() throws Exception {
        String code = login("13800002523").recommend_code;
        // no window, as above
        RecommendFdsActivity invite = Robolectric.buildActivity(RecommendFdsActivity.class, tapMineRow(5)).create().start().postCreate(null).resume().get();
        invite.findViewById(R.id.copy_button).performClick();
        // The share intent is started asynchronously; peek leaves it in place for the getNext
        // below.
        assertTrue(host.MainLooper.runUntil(() -> shadowOf(invite).peekNextStartedActivity() != null, Duration.ofSeconds(10)));
        // The started intent carries the actual share intent in its EXTRA_INTENT extra.
        Intent shared = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("注册时填写我的推荐码" + code + "，一起领取声币奖励", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webPageCallsTheAppsBridges() throws Exception {
        login("13800002531");
        // Mine row 8 is the web page; each bridge is fetched by the name it was registered under
        // on the WebView.
        CommonH5Activity page = open(CommonH5Activity.class, tapMineRow(8));
        WebView web = ((WebPage) page.delegate).webView;
        String user = ((WebPage.JsBridge) shadowOf(web).getJavascriptInterface("ToneExt")).getAppUserInfo();
        assertEquals(UserAccountManager.getInstance().getUserId(), JSON.parseObject(user).getString("userid"));
        ((NavigationJsInterface) shadowOf(web).getJavascriptInterface("kyapp")).jumpToVipCenter();
        assertEquals(VipCenterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        ((ShareJsInterface) shadowOf(web).getJavascriptInterface("kyapp")).share("{\"title\":\"t\",\"link\":\"http://a.b\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareLauncher);
        ((PrivacyJsBridge) shadowOf(web).getJavascriptInterface("privacy_js_bridge")).jumpToActivity("ORDER_LIST");
        // This start is recorded on the application rather than the page, so the application's
        // shadow is checked.
        assertEquals(ConsumptionRecordActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateButtonOpensTheStoreLink() {
        // the VIP centre's tutorial page: its right label opens the app's store page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class)
                .putExtra("link_url", base + "/h5/tutorial").putExtra("right_action", 4).putExtra("righttv_text", "浏览器");
        CommonH5Activity page = open(CommonH5Activity.class, intent);
        page.rightNav.performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + page.getPackageName(), store.getDataString());
    }

    /** Opens home, taps the Mine tab and the row of the given type; returns the intent it starts. */
    private static Intent tapMineRow(int type) {
        // Each call opens a fresh home screen through mine(), so a row is always looked up on a
        // newly built list.
        ListView list = mine().findViewById(R.id.mine_list);
        // Header views take the first positions, so the search starts after them; the row type is
        // read from the MineTabItem at each position.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (((MineTabItem) list.getAdapter().getItem(i)).type == type) {
                list.performItemClick(null, i, i);
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        // Reached only when no row has the type, so a missing row fails with the type named.
        throw new AssertionError("no Mine row of type " + type);
    }

    /** Opens home and taps its Mine tab. */
    private static HometabActivity mine() {
        HometabActivity home = open(HometabActivity.class, new Intent(RuntimeEnvironment.getApplication(), HometabActivity.class));
        // The tap's work is posted, so idling the looper lets the Mine content lay out before
        // callers search it.
        home.findViewById(R.id.user_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Opens Mine's settings and taps the row of the given type; returns the intent it starts. */
    private static Intent settingsRow(int type) {
        SettingsActivity settings = open(SettingsActivity.class, tapMineRow(4));
        ListView list = settings.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row type is read from AboutPage2's items at the same index as the list position
            // tapped.
            if (((AboutPage2) settings.delegate).items.get(i).type == type) {
                list.performItemClick(null, i, i);
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        throw new AssertionError("no settings row of type " + type);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks the target first, so a wrong row fails with both class names instead of a cast
        // error later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Registers PlayerService for binding so screens that bind the player during setup can
        // connect.
        host.BoundServices.register(RuntimeEnvironment.getApplication(), PlayerService.class);
        // setup() runs create, start, resume and makes the window visible; the idle that follows
        // runs anything posted during those steps.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void purchaseHistoryFromMineListsThePaidOrder() throws Exception {
        login("13800002551");
        PayOrderSpeaker speaker = new PayOrderSpeaker();
        speaker.speaker_id = "1002";
        speaker.content = "欢迎光临。";
        // Creates an order for this user; the /test/pay call then marks it paid on the server.
        Pay_order_genResult order = (Pay_order_genResult) call(new PayOrderGenRequest(null, "欢迎", null, UuidUtils.randomUuid(), 1, new ArrayList<>(List.of(speaker)), 1, -1));
        get("/test/pay?order_no=" + order.payOrder.order_no);
        // Mine row 3 is the purchase history.
        ConsumptionRecordActivity records = open(ConsumptionRecordActivity.class, tapMineRow(3));
        View root = records.getWindow().getDecorView();
        // The paid order's row is identified by its order number text.
        assertTrue(host.MainLooper.runUntil(() -> com.iflytek.uvoice.Jobs.shows(root, "订单号：" + order.payOrder.order_no), Duration.ofSeconds(10)));
    }

    @Test
    public void emptyVoicePackagesLeadToThePackageList() throws Exception {
        // A new account has no voice packages, so the screen should show its empty state.
        login("13800002552");
        MySpeakerPackageActivity mine = open(MySpeakerPackageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MySpeakerPackageActivity.class));
        View empty = mine.findViewById(R.id.empty_hint);
        View create = mine.findViewById(R.id.create_button);
        // the list's answer sets the button's tap; the layout shows the hint before it arrives
        assertTrue(host.MainLooper.runUntil(() -> empty.isShown() && create.hasOnClickListeners(), Duration.ofSeconds(10)));
        create.performClick();
        // Tapping create closes this screen as it opens the package list.
        assertTrue(mine.isFinishing());
        View packages = open(SpeakerPackageListActivity.class, shadowOf(mine).getNextStartedActivity()).getWindow().getDecorView();
        assertTrue(host.MainLooper.runUntil(() -> com.iflytek.uvoice.Jobs.shows(packages, "基础音色包"), Duration.ofSeconds(10)));
    }
}
