/*
 * Runs the app's pay, recharge, redemption and VIP screens under Robolectric against a local test
 * backend, for users logged in by SMS number. Each test drives real activities by clicking their
 * views. Payment is settled only by the backend's /test endpoints or by a simulated WeChat answer.
 * The static helpers create orders, wait on the main looper and read the text a view tree shows.
 * Tests share static state: the logged-in user, the WeChat support value, the app config cache and
 * AppFlags.baseUrl. Each test restores whatever it changes, either in logOut or in a finally
 * block.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdatix.clip.activities.PayVideoOrderActivity;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.PayOrderSpeaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.Jobs;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.pay.PayOrderActivity;
import com.iflytek.uvoice.create.video.PayTypeDialog;
import com.iflytek.uvoice.create.video.VideoCreateActivity;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.VideoPriceListRequest;
import com.iflytek.uvoice.http.request.VipPriceListRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderDetailRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.request.pay.RechargeOrderGenRequest;
import com.iflytek.uvoice.http.result.Video_price_listResult;
import com.iflytek.uvoice.http.result.VipPriceListRequestResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_detailResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.http.result.pay.Recharge_order_genResult;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.voicepackage.PackageDetailActivity;
import com.iflytek.uvoice.res.voicepackage.PackageDetailView;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.user.settings.MySpeakerPackageActivity;
import com.iflytek.uvoice.user.settings.SpeakerPackageListActivity;
import com.iflytek.uvoice.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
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
import java.util.function.BooleanSupplier;

import static com.iflytek.uvoice.Jobs.call;
import static com.iflytek.uvoice.Jobs.get;
import static com.iflytek.uvoice.Jobs.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay and VIP jobs of a user logged in by SMS; nothing pays but the backend's /test calls. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Starts the backend once for the whole class, so every test reaches the same server and its
     * test endpoints.
     */
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    /** The player service the app's screens bind. */
    @Before
    public void player() {
        // Registers PlayerService for binding before each test, so screens that bind it can do so
        // under Robolectric.
        host.BoundServices.register(RuntimeEnvironment.getApplication(), PlayerService.class);
    }

    /**
     * Undoes the two static settings the tests change, so each test begins logged out and with
     * WeChat support at 0 unless it sets it again.
     */
    @After
    public void logOut() {
        UserAccountManager.getInstance().userInfo = null;
        WXAPIFactory.setWXAppSupportAPI(0);
    }

    @Test
    public void vipIsRefusedUnpaidAndShowsItsDateOncePaid() throws Exception {
        // Each test logs in with its own number, so orders and balances left by one test don't
        // show in another.
        login("13800002703");
        // Every WeChat-paying test sets this value; logOut puts it back to 0.
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        VipCenterActivity unpaid = buyVip();
        // Pressing OK on the waiting dialog before the backend marks the order paid makes the
        // order query fail, so the centre closes and the status text stays unchanged.
        awaitDialog("系统正在耐心等待您的支付结果...").okButton.performClick();
        await(unpaid::isFinishing);
        assertEquals("查询订单失败", ShadowToast.getTextOfLatestToast());
        assertEquals("未开通", unpaid.vipStatusText.getText().toString());

        VipCenterActivity paid = buyVip();
        AskDialog waiting = awaitDialog("系统正在耐心等待您的支付结果...");
        get("/test/pay?order_no=" + paid.payOrderResult.payOrder.order_no);
        waiting.okButton.performClick();
        // The last factor is a long, so the product is computed as a long: 30*24*3600 is
        // 2,592,000, and times 1000 that is 2,592,000,000, which is past int's maximum of
        // 2,147,483,647.
        String until = DateUtils.formatTime("yyyy-MM-dd", System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
        await(() -> paid.vipStatusText.getText().toString().equals("VIP until " + until));
    }

    @Test
    public void redeemRefusesAWrongCodeAndGrantsTheRightOne() throws Exception {
        // Registers GIFT2704 with the backend as a code worth 7 days; any other code, such as
        // WRONG2704, is refused.
        login("13800002704");
        get("/test/redeem?code=GIFT2704&days=7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class).putExtra("from.key", 3);
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        vip.exchangeText.performClick();
        ExchangeCodeActivity redeem = Robolectric.buildActivity(ExchangeCodeActivity.class, shadowOf(vip).getNextStartedActivity()).setup().get();
        await(() -> "未开通会员".contentEquals(redeem.vipStatusView.getText()));

        redeem.codeInput.setText("WRONG2704");
        redeem.submitButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ExchangeResultDialog);
        ExchangeResultDialog refused = (ExchangeResultDialog) ShadowDialog.getLatestDialog();
        assertEquals("兑换失败|兑换码无效", refused.titleText.getText() + "|" + refused.messageText.getText());

        redeem.codeInput.setText("GIFT2704");
        redeem.submitButton.performClick();
        // Waits by identity for a dialog other than the refusal, because both results use the same
        // dialog class.
        await(() -> ShadowDialog.getLatestDialog() != refused);
        ExchangeResultDialog granted = (ExchangeResultDialog) ShadowDialog.getLatestDialog();
        assertEquals("兑换成功|7天会员已生效", granted.titleText.getText() + "|" + granted.messageText.getText());
        // 7 days is 604,800,000 ms, which would fit in an int; the long factor keeps the form the
        // same as the 30-day case.
        String until = DateUtils.formatTime("yyyy-MM-dd", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        await(() -> ("VIP until " + until).contentEquals(redeem.vipStatusView.getText()));
    }

    @Test
    public void vipRightsShowWithAConfigLackingVipLimits() throws Exception {
        // Keeps the cached config so the finally block can put it back for later tests.
        Object saved = CacheForEverHelper.get("app_base_config");
        AppBaseConfigResult config = new AppBaseConfigResult();
        // The config has ext7_field set and ext5_field left null, which is the case this test
        // covers.
        config.ext7_field = new AppBaseConfigResult.SynthWaterMark();
        CacheForEverHelper.put("app_base_config", config, false);
        // Waits until the cache returns the new config before opening the VIP centre, so the
        // centre reads the config with ext5_field null.
        await(() -> CacheForEverHelper.getAppBaseConfig() != null && CacheForEverHelper.getAppBaseConfig().ext5_field == null);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class).putExtra("from.key", 3);
            VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
            // Passes only if the rights list is non-empty and every right has a bound row in the
            // recycler.
            await(() -> !vip.vipRights.isEmpty() && vip.vipRightRecyclerView.getChildCount() == vip.vipRights.size());
        } finally {
            // Removes the test config even when the centre fails, and restores the saved one only
            // if there was one.
            CacheForEverHelper.remove("app_base_config");
            if (saved != null) {
                CacheForEverHelper.put("app_base_config", (AppBaseConfigResult) saved, false);
                await(() -> CacheForEverHelper.getAppBaseConfig() != null);
            }
        }
    }

    @Test
    public void unpaidOrdersArePaidWithCoinsOrCancelled() throws Exception {
        login("13800002705");
        // Two unpaid works orders (type 1): the first is paid with coins and the second is
        // cancelled.
        Pay_order_genResult first = order(1, null);
        Pay_order_genResult second = order(1, null);
        // Credits coins through a recharge order that the backend's /test/recharge endpoint then
        // marks paid.
        Recharge_order_genResult coins = (Recharge_order_genResult) call(new RechargeOrderGenRequest(null, "1", "sn2705", 2));
        get("/test/recharge?recharge_no=" + coins.rechargeOrder.recharge_no);
        // Asks for the user info again, so the cached coins count catches up with the backend
        // before the pay page reads it.
        UVoiceService.startRequestUserExtInfo(RuntimeEnvironment.getApplication());
        await(() -> UserAccountManager.getInstance().userInfo.coins == 600);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsumptionRecordActivity.class).putExtra("show_unfinished_orders", true);
        ConsumptionRecordActivity records = Robolectric.buildActivity(ConsumptionRecordActivity.class, intent).setup().get();
        PayOrderListFragment list = (PayOrderListFragment) records.delegate;
        // Waits for the second order because the list lists both orders once it shows it.
        await(() -> texts(list.recyclerView).contains(second.payOrder.order_no));
        // row only searches rows that are attached to the RecyclerView, so the order has to be on
        // screen.
        row(list, first.payOrder.order_no).findViewById(R.id.tv_order_do_pay).performClick();
        await(() -> shadowOf(records).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(records).getNextStartedActivity();
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, payIntent).setup().get();
        TextView button = pay.findViewById(R.id.order_fragment_pay_button);
        assertEquals("确认支付5声币", button.getText().toString());
        button.performClick();
        await(pay::isFinishing);
        // The pay activity was built alone, so its result has to be handed to the records screen
        // by hand for the list to refresh.
        shadowOf(records).receiveResult(payIntent, Activity.RESULT_OK, null);
        await(() -> !texts(list.recyclerView).contains(first.payOrder.order_no));
        assertTrue(texts(list.recyclerView).contains(second.payOrder.order_no));
        assertEquals("1", UserAccountManager.getInstance().getBalance());

        row(list, second.payOrder.order_no).findViewById(R.id.tv_action).performClick();
        // action0 is the confirming button of the dialog that the cancel action opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.action0).performClick();
        // With both orders gone, the list hides the recycler and shows the empty text instead.
        await(() -> list.recyclerView.getVisibility() == View.GONE);
        assertEquals(records.getString(R.string.pull_list_empty), list.emptyText.getText().toString());
    }

    @Test
    public void purchaseHistoryListsPaidWorksOrdersWithoutPayAction() throws Exception {
        login("13800002706");
        Pay_order_genResult works = order(1, null);
        // A VIP order (type 5, price id "1") that is also paid, to show that the purchase history
        // leaves VIP orders out.
        Pay_order_genResult vip = order(5, "1");
        get("/test/pay?order_no=" + works.payOrder.order_no);
        get("/test/pay?order_no=" + vip.payOrder.order_no);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsumptionRecordActivity.class).putExtra("show_unfinished_orders", false);
        PayOrderListFragment list = (PayOrderListFragment) Robolectric.buildActivity(ConsumptionRecordActivity.class, intent).setup().get().delegate;
        await(() -> texts(list.recyclerView).contains(works.payOrder.order_no));
        assertFalse(texts(list.recyclerView).contains(vip.payOrder.order_no));
        // No row in the history carries a Pay action.
        assertFalse(texts(list.recyclerView).contains("Pay"));
    }

    @Test
    public void voicePackageBoughtShowsInMyPackages() throws Exception {
        login("13800002707");
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        SpeakerPackageListActivity packages = Robolectric.buildActivity(SpeakerPackageListActivity.class).setup().get();
        RecyclerView list = packages.findViewById(R.id.package_list);
        await(() -> list.getChildCount() > 0);
        // Opens the first package; the started intent is then used to build its detail page.
        list.getChildAt(0).performClick();
        PackageDetailActivity detail = Robolectric.buildActivity(PackageDetailActivity.class, shadowOf(packages).getNextStartedActivity()).setup().get();
        PackageDetailView view = (PackageDetailView) detail.delegate;
        await(() -> view.packageDetail != null);
        // The agreement box must be ticked before buying.
        view.agreeCheckBox.performClick();
        view.buyButton.performClick();
        ((PayDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        AskDialog waiting = awaitDialog("系统正在耐心等待您的支付结果...");
        get("/test/pay?order_no=" + view.payOrder.payOrder.order_no);
        waiting.okButton.performClick();
        // Once the payment is confirmed, the detail page finishes and starts My Packages, whose
        // intent is read next.
        await(detail::isFinishing);

        MySpeakerPackageActivity mine = Robolectric.buildActivity(MySpeakerPackageActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> texts(mine.contentLayout).contains("基础音色包"));
        // The package row also shows the text for two speakers with two styles in total.
        assertTrue(texts(mine.contentLayout).contains("含2个主播共2个风格"));
    }

    @Test
    public void mineMyVoicePackagesRowOpensMyPackages() throws Exception {
        login("13800002712");
        ActivityController<HometabActivity> home = Robolectric.buildActivity(HometabActivity.class).setup();
        // The looper must idle after the tab click so the Mine tab builds its list before it is
        // read.
        home.get().findViewById(R.id.user_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = home.get().findViewById(R.id.mine_list);
        // Adapter positions start after the header views, so the headers are never cast to
        // MineTabItem.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (home.get().getString(R.string.my_dubbing_packages).equals(((MineTabItem) list.getAdapter().getItem(i)).getName())) {
                // Clicks every row whose name matches My Dubbing Packages; if none matches,
                // nothing is started and next stays null.
                list.performItemClick(null, i, i);
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Destroys the home screen before asserting, so it is torn down even when the check that
        // follows fails.
        home.pause().stop().destroy();
        // A null intent is turned into a null class name, so a missing start fails the equality
        // check rather than throwing a NullPointerException.
        assertEquals(MySpeakerPackageActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void vipOrderPagePaysItsOrderByWeChat() throws Exception {
        login("13800002708");
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        // Uses the backend's first VIP price for both the order and the page extras, so they
        // agree.
        VipPrice price = ((VipPriceListRequestResult) call(new VipPriceListRequest(null))).vipPrices.get(0);
        Pay_order_genResult order = order(5, price.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipRechargeActivity.class).putExtra("VIPPRICE", price).putExtra("payorder", order);
        VipRechargeActivity page = Robolectric.buildActivity(VipRechargeActivity.class, intent).setup().get();
        assertTrue(texts(page.contentLayout).contains(order.payOrder.order_no));
        ((WxPayPage) page.delegate).payButton.performClick();
        AskDialog waiting = awaitDialog("系统正在耐心等待您的支付结果...");
        get("/test/pay?order_no=" + order.payOrder.order_no);
        waiting.okButton.performClick();
        // Waits for the page to finish and then checks that it reported RESULT_OK to its caller.
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void videoOrderPageOffersItsPriceAndAlipayStaysUnpaid() throws Exception {
        login("13800002709");
        // A type 3 order, which the video pay page takes through the payorder_result extra.
        Pay_order_genResult order = order(3, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayVideoOrderActivity.class).putExtra("payorder_result", order)
                .putExtra("synthinfo", new SynthInfo()).putExtra("fromtype", 4);
        PayVideoOrderActivity page = Robolectric.buildActivity(PayVideoOrderActivity.class, intent).setup().get();
        assertTrue(texts(page.contentLayout).contains(order.payOrder.order_no));
        // Picks the Alipay row inside the platform container by its label.
        Jobs.row(page.findViewById(R.id.payorder_platform_container), page.getString(R.string.consume_order_alipay)).performClick();
        TextView button = page.findViewById(R.id.order_fragment_pay_button);
        assertEquals("确认支付5元", button.getText().toString());
        button.performClick();
        // Under test, Alipay payment fails with alipay_order_fail and the page stays open.
        await(() -> page.getString(R.string.alipay_order_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    /** The works' pay page offers WeChat (picked, coins being short); WeChat's paid answer alone leaves the order unpaid. */
    @Test
    public void worksPayPageOffersWeChatWhoseAnswerAlonePaysNothing() throws Exception {
        login("13800002710");
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        Pay_order_genResult order = order(1, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class).putExtra("payorder_result", order);
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
        // WeChat is among the offered platforms; the pay button is clicked without picking one, so
        // the default choice is used.
        assertTrue(texts(pay.findViewById(R.id.payorder_platform_container)).contains(pay.getString(R.string.consume_order_wechat)));
        pay.findViewById(R.id.order_fragment_pay_button).performClick();
        awaitDialog("系统正在耐心等待您的支付结果...");
        // A success answer from WeChat only shows the processing dialog; the backend still reports
        // the order unpaid.
        weChatAnswers(0);
        awaitDialog(pay.getString(R.string.payment_not_done_processing));
        assertFalse(pay.isFinishing());
        assertFalse(((Pay_order_detailResult) call(new PayOrderDetailRequest(null, order.payOrder.id))).payOrder.paySuccess());
    }

    /** A video's price level paid now by WeChat, cancelled in WeChat: the page says the payment was cancelled. */
    @Test
    public void videoLevelPaidByWeChatAndCancelledSaysCancelled() throws Exception {
        login("13800002711");
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        VideoTemplate template = new VideoTemplate();
        // Template 502 with type "0" and no materials; its price list comes from the backend for
        // the same id.
        template.id = "502";
        template.template_type = "0";
        template.materials = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCreateActivity.class).putExtra("videotemplate", template)
                .putExtra("priceresult", (Video_price_listResult) call(new VideoPriceListRequest(null, "502")));
        VideoCreateActivity page = Robolectric.buildActivity(VideoCreateActivity.class, intent).setup().get();
        ListView levels = page.findViewById(R.id.price_list);
        // Choosing the first price level opens a dialog whose now_pay button leads to the pay-type
        // dialog.
        levels.performItemClick(levels.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.now_pay).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PayTypeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.create).performClick();
        awaitDialog("系统正在耐心等待您的支付结果...");
        // errCode -2 is WeChat's cancel answer, shown to the user as a toast.
        weChatAnswers(-2);
        await(() -> "Payment cancelled".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** WeChat's pay answer (errCode 0 done, -2 cancelled) reaching the app's pay-result screen. */
    private static void weChatAnswers(int errCode) {
        // PayResp.toBundle writes the response's fields into the bundle, and WXPayEntryActivity
        // reads them back from its intent extras.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // setup runs create, start and resume, so the entry activity handles the answer at once.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(answer)).setup();
    }

    /** Mine's VIP centre: its price rows shown with room, the first price, the agreement ticked, buy, WeChat. */
    private static VipCenterActivity buyVip() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class).putExtra("from.key", 3);
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        // Waits until the buy button shows its buy label and the first price row has been laid out
        // with a height, so the clicks hit a ready screen.
        await(() -> activity.buyButton.getText().toString().startsWith("立即购买"));
        await(() -> activity.priceRecyclerView.getChildCount() > 0 && activity.priceRecyclerView.getChildAt(0).getHeight() > 0);
        activity.agreementCheckBox.performClick();
        activity.buyButton.performClick();
        ((PayDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // Returns the centre so the caller can read its order number and status text.
        return activity;
    }

    @Test
    public void rechargeNeedsAnAmountAndCreditsOnlyOncePaid() throws Exception {
        login("13800002701");
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RechargePage page = (RechargePage) activity.delegate;
        await(() -> page.templateGrid.getCount() > 0);
        // Clicking recharge with no amount chosen only shows the select-an-amount toast.
        page.rechargeButton.performClick();
        assertEquals(activity.getString(R.string.recharge_pls_select), ShadowToast.getTextOfLatestToast());

        page.templateGrid.performItemClick(null, 0, 0);
        page.rechargeButton.performClick();
        ((PayDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // Pressing OK before the backend marks the recharge paid brings up the confirm-cancel
        // dialog rather than a credit.
        awaitDialog("系统正在耐心等待您的支付结果...").okButton.performClick();
        AskDialog unpaid = awaitDialog(activity.getString(R.string.confirm_cancel_pay));
        get("/test/recharge?recharge_no=" + page.orderResult.rechargeOrder.recharge_no);
        unpaid.okButton.performClick();
        await(() -> "6声币".contentEquals(page.coinsText.getText()));
    }

    @Test
    public void rechargeHistoryShowsItsCachedRowsOffline() throws Exception {
        login("13800002702");
        // Creates an unpaid recharge order of "2", so the history has a row; the online list then
        // shows it as 30 coins.
        call(new RechargeOrderGenRequest(null, "2", "sn2702", 2));
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.rightNav.performClick();
        // The same intent is used again below to open a second history screen while offline.
        Intent history = shadowOf(recharge).getNextStartedActivity();
        RechargeOrderPage online = (RechargeOrderPage) Robolectric.buildActivity(RechargeRecordActivity.class, history).setup().get().delegate;
        await(() -> texts(online.recyclerView).contains("30声币"));

        // AppFlags.baseUrl is static and shared by every test, so it is always restored in the
        // finally block.
        String api = AppFlags.baseUrl;
        // Port 9 on loopback has nothing serving the API, so each request from this screen fails.
        AppFlags.baseUrl = "http://127.0.0.1:9/api-mobile/";
        try {
            RechargeOrderPage offline = (RechargeOrderPage) Robolectric.buildActivity(RechargeRecordActivity.class, history).setup().get().delegate;
            await(() -> texts(offline.recyclerView).contains("30声币"));
            host.MainLooper.runUntil(() -> false, Duration.ofSeconds(2)); // its refresh fails meanwhile
            // After the failed refresh, the cached rows are still shown, matching the first order
            // the online list loaded.
            assertTrue(texts(offline.recyclerView).contains(online.adapter.orders.get(0).recharge_no));
        } finally {
            AppFlags.baseUrl = api;
        }
    }

    // ---- helpers ----

    /** An unpaid order of the kind given (VIP: for the price given) for a text a priced speaker (5 yuan) speaks. */
    private static Pay_order_genResult order(int worksType, String worksId) throws InterruptedException {
        // Speaker 1002 with a short text; each call gets a new random id, so no two orders
        // collide.
        PayOrderSpeaker speaker = new PayOrderSpeaker();
        speaker.speaker_id = "1002";
        speaker.content = "欢迎光临。";
        // The speaker list is wrapped in an ArrayList because List.of returns an immutable list.
        return (Pay_order_genResult) call(new PayOrderGenRequest(null, "欢迎", worksId, UuidUtils.randomUuid(), worksType,
                new ArrayList<>(List.of(speaker)), 1, -1));
    }

    /** The list row that shows the order number. */
    private static View row(PayOrderListFragment list, String orderNo) {
        // Only attached children are scanned, so rows scrolled out of view are never found.
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            if (texts(list.recyclerView.getChildAt(i)).contains(orderNo)) {
                return list.recyclerView.getChildAt(i);
            }
        }
        // Throws an AssertionError, so a missing row fails the test rather than returning null.
        throw new AssertionError("no row for " + orderNo);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs the main looper until the condition holds or 20 seconds pass; a timeout fails the
        // assertion and so the test.
        assertTrue(host.MainLooper.runUntil(condition, Duration.ofSeconds(20)));
    }

    private static AskDialog awaitDialog(String title) throws InterruptedException {
        // Matches only a showing AskDialog with this title, so an earlier dialog that has not yet
        // closed is skipped.
        await(() -> ShadowDialog.getLatestDialog() instanceof AskDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.contentEquals(((AskDialog) ShadowDialog.getLatestDialog()).title.getText()));
        return (AskDialog) ShadowDialog.getLatestDialog();
    }

    /** The texts a view shows, joined. */
    private static String texts(View view) {
        // Hidden and gone views add nothing, so a list that is hidden reads as empty.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each TextView adds its text and a "|"; a layout holding TextViews "A" and "B" gives
        // "A|B|", and a hidden layout gives "".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        // Walks the children depth-first in order, so callers can test with contains across the
        // whole tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
