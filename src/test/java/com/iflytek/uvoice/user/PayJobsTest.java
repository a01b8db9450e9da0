package com.iflytek.uvoice.user;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.common.util.DateUtils;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.http.request.pay.RechargeOrderGenRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.AppInitializer;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;
import com.iflytek.uvoice.http.result.user.User_loginResult;
import com.iflytek.uvoice.service.UVoiceService;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay and VIP jobs of a user logged in by SMS; nothing pays but the backend's /test calls. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private static String base;

    @BeforeClass
    public static void backend() {
        base = backend.BackendServer.start();
    }

    @After
    public void logOut() {
        UserAccountManager.getInstance().userInfo = null;
        WXAPIFactory.setWXAppSupportAPI(0);
    }

    @Test
    public void vipIsRefusedUnpaidAndShowsItsDateOncePaid() throws Exception {
        login("13800002703");
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        VipCenterActivity unpaid = buyVip();
        awaitDialog("系统正在耐心等待您的支付结果...").okButton.performClick();
        await(unpaid::isFinishing);
        assertEquals("查询订单失败", ShadowToast.getTextOfLatestToast());
        assertEquals("未开通", unpaid.vipStatusText.getText().toString());

        VipCenterActivity paid = buyVip();
        AskDialog waiting = awaitDialog("系统正在耐心等待您的支付结果...");
        get("/test/pay?order_no=" + paid.payOrderResult.payOrder.order_no);
        waiting.okButton.performClick();
        String until = DateUtils.formatTime("yyyy-MM-dd", System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
        await(() -> paid.vipStatusText.getText().toString().equals("VIP until " + until));
    }

    /** Mine's VIP centre: the first price, the agreement ticked, buy, WeChat. */
    private static VipCenterActivity buyVip() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class).putExtra("from.key", 3);
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        await(() -> activity.buyButton.getText().toString().startsWith("立即购买"));
        activity.agreementCheckBox.performClick();
        activity.buyButton.performClick();
        ((PayDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        return activity;
    }

    @Test
    public void rechargeNeedsAnAmountAndCreditsOnlyOncePaid() throws Exception {
        login("13800002701");
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RechargePage page = (RechargePage) activity.delegate;
        await(() -> page.templateGrid.getCount() > 0);
        page.rechargeButton.performClick();
        assertEquals(activity.getString(R.string.recharge_pls_select), ShadowToast.getTextOfLatestToast());

        page.templateGrid.performItemClick(null, 0, 0);
        page.rechargeButton.performClick();
        ((PayDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        awaitDialog("系统正在耐心等待您的支付结果...").okButton.performClick();
        AskDialog unpaid = awaitDialog(activity.getString(R.string.confirm_cancel_pay));
        get("/test/recharge?recharge_no=" + page.orderResult.rechargeOrder.recharge_no);
        unpaid.okButton.performClick();
        await(() -> "6声币".contentEquals(page.coinsText.getText()));
    }

    @Test
    public void rechargeHistoryShowsItsCachedRowsOffline() throws Exception {
        login("13800002702");
        call(new RechargeOrderGenRequest(null, "2", "sn2702", 2));
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.rightNav.performClick();
        Intent history = shadowOf(recharge).getNextStartedActivity();
        RechargeOrderPage online = (RechargeOrderPage) Robolectric.buildActivity(RechargeRecordActivity.class, history).setup().get().delegate;
        await(() -> texts(online.recyclerView).contains("30声币"));

        String api = AppFlags.baseUrl;
        AppFlags.baseUrl = "http://127.0.0.1:9/api-mobile/";
        try {
            RechargeOrderPage offline = (RechargeOrderPage) Robolectric.buildActivity(RechargeRecordActivity.class, history).setup().get().delegate;
            await(() -> texts(offline.recyclerView).contains("30声币"));
            host.MainLooper.runUntil(() -> false, Duration.ofSeconds(2)); // its refresh fails meanwhile
            assertTrue(texts(offline.recyclerView).contains(online.adapter.orders.get(0).recharge_no));
        } finally {
            AppFlags.baseUrl = api;
        }
    }

    // ---- helpers ----

    /** Logs a new phone in by SMS code as the SMS login screen does, and keeps the user. */
    private static void login(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.BoundServices.register(app, PlayerService.class);
        AppInitializer.getInstance().initApp(app);
        AppInitializer.getInstance().initAccountSdk("device-1");
        Account sent = new Account();
        AccountApi.getInstance().sendLoginPhoneCode(phone, 300, sent);
        await(() -> sent.response != null);
        String msgId = JSON.parseObject(sent.response.getData()).getString("msgid");
        Account checked = new Account();
        AccountApi.getInstance().checkLoginPhoneCodeDefault(phone, JSON.parseObject(get("/test/sms?phone=" + phone)).getString("code"), msgId, checked);
        await(() -> checked.response != null);
        Answer login = new Answer();
        new LoginConfirmRequest(login, JSON.parseObject(checked.response.getData()).getString("session"), 1, phone, "").start(app);
        await(() -> login.result != null);
        UserAccountManager.getInstance().saveUserInfo(app, ((User_loginResult) login.result).userInfo);
    }

    /** Sends one of the app's requests and waits for its answer. */
    private static BaseHttpResult call(HttpRequest request) throws InterruptedException {
        Answer answer = new Answer();
        request.setCallback(answer);
        request.start(RuntimeEnvironment.getApplication());
        await(() -> answer.result != null);
        return answer.result;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(host.MainLooper.runUntil(() -> runServices() && condition.getAsBoolean(), Duration.ofSeconds(20)));
    }

    /** Runs the services the app started, as a device does (this host only records them). */
    private static boolean runServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(UVoiceService.class, intent).create().startCommand(0, 1);
        }
        return true;
    }

    private static AskDialog awaitDialog(String title) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() instanceof AskDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.contentEquals(((AskDialog) ShadowDialog.getLatestDialog()).title.getText()));
        return (AskDialog) ShadowDialog.getLatestDialog();
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts a view shows, joined. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static final class Answer implements ResultCallback {
        volatile BaseHttpResult result;

        @Override
        public void onResult(BaseHttpResult result, int code) {
            this.result = result;
        }
    }

    static final class Account extends AccountCallback {
        volatile Response response;

        @Override
        public void onResult(Response response) {
            this.response = response;
        }
    }
}
