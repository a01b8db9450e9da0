/*
 * Drives the app's JS share bridge with JSON strings and checks what reaches the WeChat SDK's
 * record of sent requests. Each test first sets a client support level through WXAPIFactory and
 * then calls share. share builds a fresh activity, hands the JSON to ShareJsInterface and idles
 * the main looper. The assertions then read the built SendMessageToWX request from
 * WXAPIFactory.sentRequests or, when nothing goes out, the latest dialog.
 */
package com.iflytek.uvoice.sdk;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.uvoice.biz.ShareJsInterface;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page's share call through the app's JS bridge reaches WeChat with the message the app built. */
@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    private static void share(String json) {
        // Each call gets a new, fully set-up activity, so the bridge always has a live host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareJsInterface(activity).share(json);
        // Idling runs work the bridge posted to the main thread; without it, the caller could
        // assert before the request or dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkToFriendReachesWeChat() {
        // The share's outcome depends on this level: the moments test sets a lower one, and
        // nothing goes out there.
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        share("{\"dest\":\"1\",\"type\":\"2\",\"title\":\"My work\",\"desc\":\"Listen\",\"link\":\"https://example.org/w/7\"}");

        List<BaseReq> sent = WXAPIFactory.sentRequests();
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // dest "1" in the JSON leads to scene 0; the moments test sends dest "2" instead.
        assertEquals(0, req.scene);
        assertEquals("My work", req.message.title);
        assertEquals("Listen", req.message.description);
        assertEquals("https://example.org/w/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.transaction.startsWith("webpage"));
    }

    @Test
    public void aShareThatIsNotJsonIsIgnoredAndTheNextOneStillGoesOut() {
        WXAPIFactory.setWXAppSupportAPI(0x21020001);
        // The JSON is cut off mid-string and cannot parse. Nothing may be sent, and the second
        // share shows the bridge still works after that failure.
        share("{\"dest\":\"1\",\"type\":\"2\",\"title\":\"My work");
        assertTrue(WXAPIFactory.sentRequests().isEmpty());

        share("{\"dest\":\"1\",\"type\":\"2\",\"title\":\"My work\",\"desc\":\"Listen\",\"link\":\"https://example.org/w/7\"}");
        assertEquals(1, WXAPIFactory.sentRequests().size());
    }

    @Test
    public void momentsOnAnOldClientSendsNothingAndSaysSo() {
        WXAPIFactory.setWXAppSupportAPI(0x21000000);
        share("{\"dest\":\"2\",\"type\":\"2\",\"title\":\"My work\",\"desc\":\"Listen\",\"link\":\"https://example.org/w/7\"}");

        assertTrue(WXAPIFactory.sentRequests().isEmpty());
        // The latest dialog must be the AskDialog the bridge showed, and its title must be the
        // version-limit string from resources.
        AskDialog dialog = (AskDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(com.iflytek.commonbiz.R.string.share_weixin_version_limit),
                dialog.title.getText().toString());
    }
}
