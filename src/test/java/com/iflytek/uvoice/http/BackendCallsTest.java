/*
 * Drives the app's own request classes and view models against the local backend under Robolectric
 * and checks the parsed results they deliver. The backend is started once for the class; each test
 * then builds a request, view model or account call and blocks in `await`, which idles the main
 * looper every 10 ms until a condition holds or 20 seconds pass. `start` attaches an `Answer`
 * callback, starts the request and requires callback code 0 with a non-null result. `Account`,
 * `Downloads` and `Events` record their asynchronous callbacks in volatile fields that the polling
 * thread reads. `logOut` clears the shared user after each test so one login does not carry into
 * the next.
 */
package com.iflytek.uvoice.http;

import static com.iflytek.uvoice.Jobs.get;
import static com.iflytek.uvoice.Jobs.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.commonbiz.download.DownloadCallback;
import com.iflytek.commonbiz.download.DownloadItemSource;
import com.iflytek.commonbiz.download.DownloadManager;
import com.iflytek.commonbiz.download.DownloadTag;
import com.iflytek.commonbiz.download.baseitem.DownloadItemProvider;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.AppInitializer;
import com.iflytek.uvoice.http.parser.BannersQryParser;
import com.iflytek.uvoice.http.request.QryArrangeVideosRequest;
import com.iflytek.uvoice.http.request.SpeakerQryRequest;
import com.iflytek.uvoice.http.request.VipPriceListRequest;
import com.iflytek.uvoice.http.request.user.DraftsListQryRequest;
import com.iflytek.uvoice.http.request.user.DraftsSaveRequest;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;
import com.iflytek.uvoice.http.result.AssetPackage;
import com.iflytek.uvoice.http.result.AssetPackageResult;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.QryArrangeVideosResult;
import com.iflytek.uvoice.http.result.SaveArrangeVideoResult;
import com.iflytek.uvoice.http.result.SpeakerQryResult;
import com.iflytek.uvoice.http.result.user.User_drafts_list_qryResult;
import com.iflytek.uvoice.http.result.user.User_loginResult;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.arrange.VideoArrangeViewModel;

/**
 * The app's own request classes of each kind against the backend stand-in: the account service, the
 * signed POST (after its key exchange), the GET protocol and the JSON post, and the error answers
 * the client handles.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {

    /**
     * Runs once before any test in the class, because every request below needs the backend to be
     * listening.
     */
    @BeforeClass
    public static void startBackend() {
        backend.BackendServer.start();
    }

    @Test
    public void smsLoginThenSignedAndJsonCallsActForTheUser() throws Exception {
        // the splash starts the account SDK once the privacy terms are agreed
        AppInitializer.getInstance().initApp(RuntimeEnvironment.getApplication());
        // The account calls below go through `AccountApi`, so the SDK is set up after `initApp`
        // and before the first code is sent.
        AppInitializer.getInstance().initAccountSdk("device-1");
        String phone = "13800000101";
        Account sent = new Account();
        // The 300 is passed through to the send call unchanged; `sent` records the reply once it
        // arrives.
        AccountApi.getInstance().sendLoginPhoneCode(phone, 300, sent);
        await(() -> sent.response != null);
        // The message id from the send reply is passed back with the code, tying the check to this
        // particular send.
        String msgId = JSON.parseObject(sent.response.getData()).getString("msgid");
        // The code the backend issued for this phone is read from its test query through
        // `Jobs.get`, in place of an SMS.
        String code = JSON.parseObject(get("/test/sms?phone=" + phone)).getString("code");

        Account checked = new Account();
        AccountApi.getInstance().checkLoginPhoneCodeDefault(phone, code, msgId, checked);
        await(() -> checked.response != null);
        assertTrue(checked.isSuccess(checked.response));
        // The session returned by a successful check is what `LoginConfirmRequest` exchanges for
        // the app's own user and session id.
        String session = JSON.parseObject(checked.response.getData()).getString("session");

        Answer login = start(new LoginConfirmRequest(null, session, 1, phone, ""));
        User_loginResult result = (User_loginResult) login.result;
        assertTrue(result.requestSuccess());
        assertEquals(phone, result.userInfo.phone);
        assertNotNull(result.userInfo.sessid);

        // the clip editor saves its video through the view model; the user's list shows it by name
        UserAccountManager.getInstance().userInfo = result.userInfo;
        // The user is stored in `UserAccountManager` just before this, so the save and the list
        // query below are made as the logged-in user.
        VideoArrangeViewModel model = new VideoArrangeViewModel();
        model.saveArrangeVideo(RuntimeEnvironment.getApplication(), "片头", "你好", "", "", null, "/video/片头");
        // The view model's LiveData is filled by a posted callback, which `await` lets run by
        // idling the main looper.
        await(() -> model.getSaveArrangeLiveData().getValue() != null);
        SaveArrangeVideoResult saved = model.getSaveArrangeLiveData().getValue();
        QryArrangeVideosResult list = (QryArrangeVideosResult) start(new QryArrangeVideosRequest(null, 20, 1)).result;
        // This phone number is used by no other test, so the user has one saved video and it sits
        // at index 0 of the first page.
        assertEquals(saved.videoId, String.valueOf(list.videos.get(0).id));
        assertEquals("片头", list.videos.get(0).name);
    }

    /** A signed save sent while the anti-tamper token is being fetched reaches the backend once: one draft. */
    @Test
    public void signedSaveWaitingForTheTokenGoesOutOnce() throws Exception {
        login("13800000102");
        // `start` returns after the first answer, which may arrive before a duplicate copy of the
        // save would.
        start(new DraftsSaveRequest(null, null, "草稿", "你好", 1001, 0, 0, 50, 50));
        // a second copy of the save would land within this second
        host.MainLooper.runUntil(() -> false, Duration.ofSeconds(1));

        // Two drafts here would mean the save reached the backend a second time after the token
        // arrived.
        User_drafts_list_qryResult drafts = (User_drafts_list_qryResult) start(new DraftsListQryRequest(null, 0, 20, 2, 1)).result;
        assertEquals(1, drafts.userDraftsList.size());
    }

    @Test
    public void protocolGetAndJsonPostArriveParsed() {
        // A GET-protocol query for speaker 1001, whose parsed body must echo that number.
        SpeakerQryResult speaker = (SpeakerQryResult) start(new SpeakerQryRequest(null, "1001")).result;
        assertTrue(speaker.requestSuccess());
        assertEquals("1001", speaker.speaker.speaker_no);

        // the caption animation list asks for its kind of asset (2) and gets only that kind
        VideoArrangeViewModel model = new VideoArrangeViewModel();
        // The result is posted to `getAssetPackageLiveData`, which the await below polls.
        model.requestAssetPackage(RuntimeEnvironment.getApplication(), 2);
        await(() -> model.getAssetPackageLiveData().getValue() != null);
        AssetPackageResult assets = model.getAssetPackageLiveData().getValue();
        assertFalse(assets.assetPackages.isEmpty());
        // The list is checked as non-empty first, so this loop cannot pass vacuously.
        for (AssetPackage asset : assets.assetPackages) {
            assertEquals(2, asset.type);
        }
    }

    /** A reply that leaves out an empty list still parses: its status stands and the list is empty. */
    @Test
    public void replyLeavingOutAnEmptyListParsesAsNoItems() throws Exception {
        // The body is an empty JSON object, so the list key is absent altogether rather than
        // present and empty.
        Banners_qryResult banners = (Banners_qryResult) new BannersQryParser().parse("{\"status\":\"0\",\"body\":\"{}\"}");
        assertTrue(banners.requestSuccess());
        // The missing list reads as size 0 instead of failing on a null list.
        assertEquals(0, banners.size());
    }

    /** A date parameter carries the date it was given (three days back here), not the moment it is added. */
    @Test
    public void dateParamCarriesTheGivenDate() {
        ProtocolParams params = new ProtocolParams();
        // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, three days before now.
        Date date = new Date(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);
        params.addDateParam("time", date);
        // Only one parameter was added, so index 0 is it; its value must equal the given date in
        // this pattern, not the current time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date), params.getParams().get(0).Value);
    }

    @Test
    public void wrongSignAndUnknownSessionGetTheAnswersTheClientHandles() {
        // a build whose sign carries a signing fingerprint the server doesn't know: sign error 803
        String productCode = AppFlags.productCode;
        // The current product code is kept in `productCode` so it can be put back once the refused
        // call has been checked.
        AppFlags.productCode = "UV010001";
        BaseResult refused = (BaseResult) start(new VipPriceListRequest(null)).result;
        assertEquals("803", refused.status);
        assertFalse(refused.requestSuccess());
        // Restored so later requests sign with the build's own product code.
        AppFlags.productCode = productCode;

        // a session the server doesn't know: 400034, which the parser posts as the kick-out event
        Events events = new Events();
        // Registered before the request so an event posted while the reply is parsed is not
        // missed.
        EventBus.getDefault().register(events);
        UserInfo user = new UserInfo();
        user.id = "1";
        user.sessid = "unknown-session";
        UserAccountManager.getInstance().userInfo = user;
        // The callback code is still 0 (checked in `start`); the server's refusal travels in the
        // result's `code` field.
        BaseVideoResult list = (BaseVideoResult) start(new QryArrangeVideosRequest(null, 20, 1)).result;
        assertEquals("400034", list.code);
        // The event may be delivered after the result, so the test keeps idling until the
        // subscriber sees it.
        await(() -> events.kickedOut);
        EventBus.getDefault().unregister(events);
    }

    /** A work whose download URL is empty (and no copy is kept) is reported failed, not left downloading. */
    @Test
    public void downloadWithoutUrlReportsAnError() {
        // The volume is mounted so the ring folder from `FolderMgr` is on mounted storage when the
        // item is created.
        host.ExternalVolume.mount();
        Downloads downloads = new Downloads();
        // Item id "100" with an empty URL.
        DownloadItemProvider work = new DownloadItemProvider("100", "", "work.mp3", FolderMgr.getInstance().getRingDir());
        DownloadManager.getInstance().startDownload(RuntimeEnvironment.getApplication(), work, downloads, null);
        // Only `onError4` sets the flag, so the wait times out and fails if the download just
        // stays open.
        await(() -> downloads.failed);
    }

    @After
    public void logOut() {
        // The account manager is a singleton shared across tests, so the user set by a test is
        // cleared here.
        UserAccountManager.getInstance().userInfo = null;
    }

    /**
     * Runs a request to completion: it fails the test unless the callback arrives within 20 s with
     * code 0 and a non-null result.
     */
    private static Answer start(HttpRequest request) {
        Answer answer = new Answer();
        request.setCallback(answer);
        request.start(RuntimeEnvironment.getApplication());
        // `code` starts at -1, so any value of 0 or more means `onResult` has run.
        await(() -> answer.code >= 0);
        assertEquals(0, answer.code);
        assertNotNull(answer.result);
        return answer;
    }

    private static void await(BooleanSupplier done) {
        // A 20-second deadline measured on the wall clock.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the backend");
            }
            // Idling the main looper lets callbacks posted there run; the short sleep gives
            // background threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Fields are volatile because the callback may write them on another thread while `await`
     * reads them.
     */
    static final class Answer implements ResultCallback {
        volatile BaseHttpResult result;
        /**
         * -1 marks "no answer yet"; a real callback code is 0 or more.
         */
        volatile int code = -1;

        @Override
        public void onResult(BaseHttpResult result, int code) {
            this.result = result;
            this.code = code;
        }
    }

    /**
     * Keeps the account SDK's reply; the polling waits on `response` becoming non-null.
     */
    static final class Account extends AccountCallback {
        volatile Response response;

        @Override
        public void onResult(Response response) {
            this.response = response;
        }
    }

    /**
     * Only failure matters here; started, finished and progress events are ignored.
     */
    static final class Downloads implements DownloadCallback {
        volatile boolean failed;

        @Override
        public void onStarted(DownloadItemSource itemSource, DownloadTag tag) {
        }

        @Override
        public void onFinished(DownloadItemSource itemSource, DownloadTag tag) {
        }

        @Override
        public void onProgress(DownloadItemSource itemSource, long loaded, long total, DownloadTag tag) {
        }

        @Override
        public void onError4(DownloadItemSource itemSource, int err, DownloadTag tag) {
            failed = true;
        }
    }

    /**
     * Subscribed on the default EventBus for the duration of the unknown-session check.
     */
    public static final class Events {
        volatile boolean kickedOut;

        @Subscribe
        public void onEvent(EventMessage<?> message) {
            // Only the message with this code carrying "400034" counts; any other event on the bus
            // leaves the flag unset.
            if (message.getCode() == 1118488 && "400034".equals(message.getData())) {
                kickedOut = true;
            }
        }
    }
}
