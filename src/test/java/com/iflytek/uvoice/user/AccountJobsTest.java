/*
 * Runs account flows through the real screens built with Robolectric: register, password and SMS
 * login, WeChat and Huawei sign-in, password reset, WeChat binding, logout and unregister. The
 * tests fill fields and click, and a backend replacement started once for the class answers every
 * request. Before each test the app and account SDK are initialised, consent is stored and the
 * user is reset to an empty UserInfo. After each test the channel, the Huawei account and the
 * WeChat support level are put back. Register and reset go through verifyPhone, which reads the
 * sent code from the backend's test endpoint through smsCode, and every wait goes through await.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.AppInitializer;
import com.iflytek.uvoice.Jobs;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.ExitConfirmDialog;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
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

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs through the login and account screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit builds a new instance per test, so this holds the channel as it was before the test;
     * noClients restores it after the Huawei test overrides it.
     */
    private final String channel = AppFlags.appChannel;

    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    @Before
    public void accountSdk() {
        // the splash starts the account SDK once the privacy terms are agreed; nobody is logged in
        Application app = RuntimeEnvironment.getApplication();
        // The app is initialised per test, then the account SDK with the device id passed below.
        AppInitializer.getInstance().initApp(app);
        AppInitializer.getInstance().initAccountSdk("device-1");
        SharedPrefsHelper.put(app, "key_privacy_dialog_agreement", Boolean.TRUE);
        // A fresh, empty UserInfo, so a login left by an earlier test does not carry over.
        UserAccountManager.getInstance().userInfo = new UserInfo();
    }

    @After
    public void noClients() {
        // Runs even when a test fails, so a changed channel, Huawei account or WeChat level cannot
        // leak into the next test.
        AppFlags.appChannel = channel;
        HuaweiIdAuthManager.setSignedInAccount(null);
        WXAPIFactory.setWXAppSupportAPI(0);
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndKeepsThePhone() throws Exception {
        // Each test uses its own phone number, because the backend is shared across the class and
        // keeps earlier registrations.
        String phone = "13800000201";
        register(phone, "secret12");
        LoginActivity login = loginScreen();
        // The wrong password leaves the screen open. The same page is kept for the retry.
        View page = passwordLogin(login, phone, "wrong123");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // Only the password is retyped; the phone typed earlier must still be there for this login
        // to succeed.
        type(page, R.id.password_edit, "secret12");
        page.findViewById(R.id.loginbtn).performClick();
        await(login::isFinishing);
        assertEquals(phone, UserAccountManager.getInstance().getPhone());
        // the login's report of the client IP arrives, and the account's phone stays
        await(() -> user(phone).containsKey("info_0"));
        assertEquals(phone, user(phone).getString("phone"));
    }

    /** The login page's report of the client IP still arrives when its screen closes right after the login. */
    @Test
    public void loginPageReportsTheClientIpAfterItsScreenCloses() throws Exception {
        String phone = "13800000202";
        register(phone, "secret12");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("fromtype", 0)).setup();
        // The password page is built directly and committed with commitNow, so its view exists
        // before the typing that follows.
        LoginDialog page = new LoginDialog(screen.get(), 0);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        type(page.getView(), R.id.phone_text_edit, phone);
        type(page.getView(), R.id.password_text_edit, "secret12");
        // Ticked before the click, as every login in this class is.
        page.agreementCheckBox.setChecked(true);
        page.loginButton.performClick();
        await(screen.get()::isFinishing);
        screen.pause().stop().destroy(); // a finished screen is destroyed
        // The report is awaited only after destroy, so it has to arrive even though the screen has
        // ended.
        await(() -> user(phone).containsKey("info_0"));
    }

    /** The login page's confirm answered with a page that isn't the API's JSON (a gateway's error page) fails without a crash. */
    @Test
    public void loginPageConfirmAnsweredWithAnErrorPageFails() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("fromtype", 0)).setup();
        LoginDialog page = new LoginDialog(screen.get(), 0);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // A confirm request built by hand around the page's own callback, so parsing and delivery
        // run without the network.
        LoginConfirmRequest confirm = new LoginConfirmRequest(page.loginCallback, "session-1", 1, "13800000203", "");
        byte[] errorPage = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
        // Parses a 200 response whose body is HTML, then delivers the parse result straight to the
        // callback, in the same order Volley uses for a real answer.
        confirm.deliverResponse(confirm.parseNetworkResponse(new NetworkResponse(200, errorPage, new HashMap<>(), 0)).result);
        // The failure shows the general login-failed text and leaves the screen open.
        assertEquals(screen.get().getString(R.string.login_failed_text), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.get().isFinishing());
    }

    /** The SMS page (the login screen's first) reports the client IP after a login, also when its screen closes right after. */
    @Test
    public void smsLoginReportsTheClientIpAfterItsScreenCloses() throws Exception {
        String phone = "13800000204";
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("fromtype", 0)).setup();
        // The SMS page's view may not exist right after setup, so the test waits for it.
        await(() -> screen.get().fragments.get(0).getView() != null);
        View page = screen.get().fragments.get(0).getView();
        type(page, R.id.phone_edit, phone);
        page.findViewById(R.id.checkbox).performClick();
        View send = page.findViewById(R.id.get_validate_code);
        send.performClick();
        // The send button turning unclickable is taken as the sign that the code request went out,
        // before smsCode reads the code.
        await(() -> !send.isClickable());
        type(page, R.id.edt_validate_code, smsCode(phone));
        page.findViewById(R.id.login_button).performClick();
        await(screen.get()::isFinishing);
        screen.pause().stop().destroy(); // a finished screen is destroyed
        await(() -> user(phone).containsKey("info_0"));
    }

    /** The SMS page's confirm answered with a page that isn't the API's JSON (a gateway's error page) fails without a crash. */
    @Test
    public void smsLoginConfirmAnsweredWithAnErrorPageFails() throws Exception {
        LoginActivity login = loginScreen();
        // The SMS fragment's callback is read by reflection from the login screen's first
        // fragment.
        Field callback = SmsLoginFragment.class.getDeclaredField("loginCallback");
        callback.setAccessible(true);
        LoginConfirmRequest confirm = new LoginConfirmRequest((ResultCallback) callback.get(login.fragments.get(0)), "session-1", 1, "13800000205", "");
        byte[] errorPage = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
        confirm.deliverResponse(confirm.parseNetworkResponse(new NetworkResponse(200, errorPage, new HashMap<>(), 0)).result);
        assertEquals(login.getString(R.string.login_failed_text), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatAuthCodeLogsIn() throws Exception {
        // Sets a WeChat support level; noClients puts it back to 0 after the test.
        WXAPIFactory.setWXAppSupportAPI(0x22000001);
        LoginActivity login = loginScreen();
        View page = login.fragments.get(0).getView();
        page.findViewById(R.id.checkbox).performClick();
        // The checkbox is ticked first; the WeChat click must then leave a SendAuth request as the
        // first one sent.
        page.findViewById(R.id.login_wechat).performClick();
        assertTrue(WXAPIFactory.sentRequests().get(0) instanceof SendAuth.Req);
        // Plays WeChat's reply: the code reaches the app through its entry activity.
        weChatAnswers("wx-login-code");
        await(login::isFinishing);
        assertTrue(UserAccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void huaweiSignInBindsAPhoneOrMergesIntoItsAccount() throws Exception {
        AppFlags.appChannel = "10010036"; // the channel that offers Huawei sign-in
        String phone = "13800000301";
        // The first account binds a phone no account holds yet, so no merge dialog is expected.
        huaweiSignInBinding("hw-union-1", phone, false);
        assertEquals(phone, UserAccountManager.getInstance().getPhone());
        String userId = UserAccountManager.getInstance().getUserId();

        // another Huawei account asks for the same phone: the merge dialog, then that phone's account
        UserAccountManager.getInstance().userInfo = new UserInfo();
        // With merge set, the helper ticks and confirms the merge dialog; the user id afterwards
        // must be the first account's.
        huaweiSignInBinding("hw-union-2", phone, true);
        assertEquals(userId, UserAccountManager.getInstance().getUserId());
    }

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        String phone = "13800000401";
        register(phone, "secret12");
        assertEquals(phone, UserAccountManager.getInstance().getPhone());
        // The app's user id must equal the id the backend stored for this phone.
        assertEquals(user(phone).getString("id"), UserAccountManager.getInstance().getUserId());
    }

    @Test
    public void resetPasswordThenTheNewOneLogsIn() throws Exception {
        String phone = "13800000501";
        register(phone, "secret12");
        LoginActivity login = loginScreen();
        // Page 1 is the password page; its forgot-password link starts the reset screen, which is
        // built from that intent.
        login.viewPager.setCurrentItem(1);
        login.fragments.get(1).getView().findViewById(R.id.password_forget).performClick();
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        verifyPhone(reset, phone, "newpass12");
        await(reset::isFinishing);

        // The same login screen is used again after the reset; passwordLogin switches to page 1
        // once more.
        passwordLogin(login, phone, "newpass12");
        await(login::isFinishing);
        assertEquals(phone, UserAccountManager.getInstance().getPhone());
    }

    @Test
    public void accountScreenBindsAndUnbindsWeChat() throws Exception {
        register("13800000601", "secret12");
        WXAPIFactory.setWXAppSupportAPI(0x22000001);
        Activity screen = Robolectric.buildActivity(UserAccountEditActivity.class).setup().get();
        TextView phone = screen.findViewById(R.id.phone_text_view);
        TextView action = screen.findViewById(R.id.wechat_action_view);
        // The masked phone shows once the account info has loaded: 13800000601 appears as
        // 138****0601.
        await(() -> "138****0601".contentEquals(phone.getText()));
        assertEquals("去绑定", action.getText().toString());

        action.performClick();
        weChatAnswers("wx-bind-code");
        // After the bind code arrives the action shows the unbind label. Clicking it opens a
        // dialog, which confirm accepts.
        await(() -> "解绑".contentEquals(action.getText()));
        action.performClick();
        confirm();
        // Both the success toast and the action's return to its bind label are required.
        await(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()) && "去绑定".contentEquals(action.getText()));
    }

    @Test
    public void logoutClearsTheLogin() throws Exception {
        register("13800000701", "secret12");
        host.BoundServices.register(RuntimeEnvironment.getApplication(), com.iflytek.musicplayer.PlayerService.class);
        ActivityController<HometabActivity> home = Robolectric.buildActivity(HometabActivity.class).setup();
        home.get().findViewById(R.id.user_tab).performClick();
        // Idled so the user tab's views are laid out before isShown is read.
        shadowOf(Looper.getMainLooper()).idle();
        View name = home.get().findViewById(R.id.name_tv), coins = home.get().findViewById(R.id.txt_coins);
        assertTrue(name.isShown() && coins.isShown());
        home.get().findViewById(R.id.logged_in_layout).performClick();
        Activity screen = Robolectric.buildActivity(UserAccountEditActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.logout_item).performClick();
        confirm();
        // Checked straight after confirm with no wait, so the logout must finish the screen on
        // that click.
        assertTrue(screen.isFinishing());
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
        // The name and coins views must be hidden after home is paused and resumed.
        home.pause().resume();
        assertFalse(name.isShown() || coins.isShown());
    }

    @Test
    public void unregisterSendsTheOtherReasonTyped() throws Exception {
        String phone = "13800000801";
        register(phone, "secret12");
        host.BoundServices.register(RuntimeEnvironment.getApplication(), com.iflytek.musicplayer.PlayerService.class);
        // Home is built and left alive, so a dialog over it could still be observed at the end.
        Robolectric.buildActivity(HometabActivity.class).setup();
        Activity screen = Robolectric.buildActivity(UserAccountEditActivity.class).setup().get();
        screen.findViewById(R.id.unregister_item).performClick();
        Activity form = Robolectric.buildActivity(UserUnregisterActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView other = form.findViewById(R.id.other);
        other.performClick();
        // Choosing the other reason enables its text field.
        assertTrue(form.findViewById(R.id.other_edit_text).isEnabled());
        form.findViewById(R.id.checkbox).performClick();
        form.findViewById(R.id.unregister_btn).performClick();
        // Submitting with the other reason chosen but no text shows a prompt and sends nothing, so
        // the backend has no unregistered record yet.
        assertEquals("请输入其他原因", ShadowToast.getTextOfLatestToast());
        assertNull(get("/test/unregistered?phone=" + phone));
        type(form.getWindow().getDecorView(), R.id.other_edit_text, "不再使用");
        form.findViewById(R.id.unregister_btn).performClick();
        await(form::isFinishing);
        // The reason sent is the option's label, a full-width colon, then the typed text.
        assertEquals(other.getText() + "：不再使用", JSON.parseObject(get("/test/unregistered?phone=" + phone)).getString("reason"));
        // After unregistering, the backend has no user record for the phone.
        assertNull(get("/test/user?phone=" + phone));
        // the logout of the removed session that follows is no kick-out: no "logged in elsewhere" dialog over home
        assertFalse(host.MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ExitConfirmDialog, Duration.ofSeconds(5)));
    }

    /** Registers through the register screen (which logs the new account in). */
    private static void register(String phone, String password) throws Exception {
        Activity screen = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("fromtype", 0)).setup().get();
        // The register screen's agreement box, found by the appcompat checkbox id.
        screen.findViewById(androidx.appcompat.R.id.checkbox).performClick();
        verifyPhone(screen, phone, password);
        // The register screen finishes once it has logged the new account in, so the wait ends
        // there.
        await(screen::isFinishing);
    }

    /** Fills a phone-verify page (register, reset password): phone, the code sent to it, the password. */
    private static void verifyPhone(Activity screen, String phone, String password) throws Exception {
        View root = screen.getWindow().getDecorView();
        type(root, R.id.edit_phone, phone);
        View send = screen.findViewById(R.id.tv_send_code);
        send.performClick();
        await(() -> !send.isClickable());
        type(root, R.id.edit_verify_code, smsCode(phone));
        type(root, R.id.edit_password, password);
        screen.findViewById(R.id.button_submit).performClick();
    }

    /** Sign-in with the Huawei account of this union id, then the bind-phone screen it opens. */
    private static void huaweiSignInBinding(String unionId, String phone, boolean merge) throws Exception {
        // Sets the Huawei account the sign-in below reports; the open id is built from the union
        // id, so hw-union-1 gives open-hw-union-1.
        HuaweiIdAuthManager.setSignedInAccount(new AuthHuaweiId("open-" + unionId, unionId, "华为用户", "", "code"));
        LoginActivity login = loginScreen();
        View page = login.fragments.get(0).getView();
        page.findViewById(R.id.checkbox).performClick();
        page.findViewById(R.id.login_huawei).performClick();
        // Answers the activity the Huawei click started with RESULT_OK, as a completed sign-in.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // After that result, the login screen starts the bind-phone screen, which the test waits
        // for.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        View root = bind.getWindow().getDecorView();
        type(root, R.id.caller_edit, phone);
        View send = bind.findViewById(R.id.sendsmscode);
        send.performClick();
        await(() -> !send.isClickable());
        type(root, R.id.smscode_edit, smsCode(phone));
        bind.findViewById(R.id.loginbtn).performClick();
        if (merge) {
            // Only the latest dialog that holds cb_checked counts as the merge dialog.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cb_checked) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Its box is ticked before the open button is clicked.
            dialog.findViewById(R.id.cb_checked).performClick();
            dialog.findViewById(R.id.btn_open).performClick();
        }
        await(bind::isFinishing);
        // The bind screen's result code and intent go back to the login screen, which must then
        // finish.
        shadowOf(login).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        await(login::isFinishing);
    }

    private static LoginActivity loginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("fromtype", 0)).setup().get();
        // Waits until the password page at index 1 has a view, since callers read it.
        await(() -> login.fragments.get(1).getView() != null);
        return login;
    }

    /** Fills and sends the password page. */
    private static View passwordLogin(LoginActivity login, String phone, String password) {
        login.viewPager.setCurrentItem(1);
        View page = login.fragments.get(1).getView();
        type(page, R.id.caller_edit, phone);
        type(page, R.id.password_edit, password);
        ((android.widget.CheckBox) page.findViewById(R.id.private_checkbox)).setChecked(true);
        page.findViewById(R.id.loginbtn).performClick();
        return page;
    }

    /** WeChat's sign-in answer reaching the app's entry activity. */
    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle extras = new Bundle();
        // The response is written into intent extras, the form in which the entry activity
        // receives it.
        resp.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
    }

    /**
     * The latest dialog must be an AskDialog; its OK button is clicked.
     */
    private static void confirm() {
        ((AskDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
    }

    /**
     * Sets the text without key events; the id must name a TextView under root.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails the test when the condition has not held within 10 seconds.
        assertTrue(host.MainLooper.runUntil(condition, Duration.ofSeconds(10)));
    }

    private static String smsCode(String phone) {
        // Reads the code the backend recorded for this phone from its test SMS endpoint.
        return JSON.parseObject(get("/test/sms?phone=" + phone)).getString("code");
    }

    private static JSONObject user(String phone) {
        return JSON.parseObject(get("/test/user?phone=" + phone));
    }

    /** The backend's answer, or null where it has none (an error status). */
    private static String get(String path) {
        // Any failure, including an error status, becomes null, which the unregister test asserts
        // on.
        try {
            return Jobs.get(path);
        } catch (Exception e) {
            return null;
        }
    }
}
