/*
 * Sends share requests to WeChat through an IWXAPI client and to QQ or Qzone through the Tencent
 * SDK, and routes the QQ results back to caller listeners. Each WeChat share first gets a client
 * from createWxApi, which reports install or version errors as negative codes and returns null. It
 * then builds a WXMediaMessage with an optional 150x150 PNG thumbnail and sends it with a scene
 * chosen by mode. QQ shares store a new Tencent client and the ShareCallback in fields, and they
 * pass a QqUiListener whose action name selects how the JSON result is read.
 */
package com.iflytek.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.ys.core.util.system.IflyEnvironment;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {

    /**
     * Used to create the SDK clients. The QQ share calls cast it to Activity, so QQ sharing needs
     * an Activity context.
     */
    public Context context;
    /**
     * Replaced by every QQ or Qzone share. QqUiListener reads it to store login tokens and to read
     * them back for user info.
     */
    public Tencent tencent;
    /**
     * Created in the constructor; a what==1 message on it ends in failUserInfo with the message's
     * channel string.
     */
    public MainHandler handler;
    /**
     * Assigned after each QQ or Qzone share request; QqUiListener reports share results to
     * whichever callback is stored when they arrive.
     */
    public ShareCallback shareCallback;
    /**
     * Overwritten by every createWxApi call with the listener passed in.
     */
    public ShareErrorListener shareErrorListener;
    public LoginListener loginListener;
    public UserInfoListener userInfoListener;

    /**
     * Receives the result of a user-info request; QqUiListener passes "qq" as the channel, and
     * MainHandler passes the string carried in its message.
     */
    public interface UserInfoListener {
        void onUserInfoFail(String channel);

        void onUserInfoSuccess(UserInfo userInfo, String channel);
    }

    public void shareMiniProgram(String str, String str2, String str3, String str4, String str5, Bitmap bitmap) {
    }

    public void shareMiniProgramWithCover(String str, String str2, String str3, String str4, String str5, Bitmap bitmap) {
    }

    public void shareNoOpWithImage(String str, String str2, String str3, String str4, Bitmap bitmap) {
    }

    /**
     * These static accessors let the inner listener classes reach the outer instance's fields and
     * methods through ShareManager.this.
     */
    public static LoginListener getLoginListener(ShareManager shareManager) {
        return shareManager.loginListener;
    }

    /**
     * Drops any pending what==1 message before notifying, so a queued message cannot report a
     * second failure after this one. With no listener set, only the removal happens.
     */
    public final void failUserInfo(String channel) {
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeMessages(1);
        }
        UserInfoListener currentListener = this.userInfoListener;
        if (currentListener != null) {
            currentListener.onUserInfoFail(channel);
        }
    }

    /**
     * Outcome of a QQ response handled by a QqUiListener whose action is "login".
     */
    public interface LoginListener {
        void onLoginFail(String channel);

        void onLoginSuccess(String channel);
    }

    public interface ShareCallback {
        void onShareFail();

        void onShareSuccess();
    }

    /**
     * Codes used in this class: -4 means WeChat is not installed, -5 means mode 2 with a client
     * version below the threshold, and -6 means a required text or URL is blank.
     */
    public interface ShareErrorListener {
        void onShareError(int code);
    }

    /**
     * Must run on a thread with a Looper, because MainHandler uses the no-argument Handler
     * constructor, which binds to the current thread's Looper and throws without one.
     */
    public ShareManager(Context context) {
        // This listener is created but never registered anywhere
        new SettingUiListener();
        this.context = context;
        this.handler = new MainHandler();
    }

    public static ShareCallback getShareCallback(ShareManager shareManager) {
        return shareManager.shareCallback;
    }

    public static void failUserInfoOf(ShareManager shareManager, String channel) {
        shareManager.failUserInfo(channel);
    }

    public static Tencent getTencent(ShareManager shareManager) {
        return shareManager.tencent;
    }

    public static void succeedUserInfoOf(ShareManager shareManager, String channel, UserInfo userInfo) {
        shareManager.succeedUserInfo(channel, userInfo);
    }

    public static Context getContext(ShareManager shareManager) {
        return shareManager.context;
    }

    /**
     * Reports each outcome only as a short toast on the stored context, with no listener callback.
     */
    private class SettingUiListener extends DefaultUiListener {
        private SettingUiListener() {
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(ShareManager.getContext(ShareManager.this), "\u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(ShareManager.getContext(ShareManager.this), "\u8bbe\u7f6e\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(ShareManager.getContext(ShareManager.this), "\u8bbe\u7f6e\u53d6\u6d88", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches QQ SDK results by actionName, compared ignoring case: "login",
     * "get_simple_userinfo", "share_to_qq" and "share_to_qzone". For any other name every callback
     * does nothing.
     */
    public class QqUiListener implements IUiListener {
        public String actionName;

        @Override
        public void onWarning(int i) {
        }

        public QqUiListener(String actionName) {
            this.actionName = actionName;
        }

        @Override
        public void onComplete(Object response) {
            // Expects the SDK to deliver a JSONObject; any other type throws ClassCastException
            // here. A null goes to handleResponse, which treats it as a failure for each known
            // action.
            handleResponse((JSONObject) response);
        }

        @Override
        public void onError(UiError uiError) {
            // Errors map to the same failure callbacks as a bad response, while cancel and warning
            // events report nothing at all.
            if ("login".equalsIgnoreCase(this.actionName)) {
                if (ShareManager.getLoginListener(ShareManager.this) != null) {
                    ShareManager.getLoginListener(ShareManager.this).onLoginFail("qq");
                }
            } else if ("get_simple_userinfo".equalsIgnoreCase(this.actionName)) {
                ShareManager.failUserInfoOf(ShareManager.this, "qq");
            } else if ("share_to_qq".equalsIgnoreCase(this.actionName) || "share_to_qzone".equalsIgnoreCase(this.actionName)) {
                if (ShareManager.getShareCallback(ShareManager.this) != null) {
                    ShareManager.getShareCallback(ShareManager.this).onShareFail();
                }
            }
        }

        @Override
        public void onCancel() {
        }

        public void handleResponse(JSONObject response) {
            if ("login".equalsIgnoreCase(this.actionName)) {
                if (response != null) {
                    try {
                        // getString throws JSONException for a missing key, so if any of the three
                        // fields is absent the catch block reports onLoginFail.
                        String accessToken = response.getString("access_token");
                        String expiresIn = response.getString("expires_in");
                        String openId = response.getString("openid");
                        if (accessToken != null) {
                            if (expiresIn != null) {
                                if (openId != null) {
                                    // Stores the token on the Tencent client from the latest share
                                    // call, so later user-info handling can read the openId and
                                    // access token back from it.
                                    ShareManager.getTencent(ShareManager.this).setAccessToken(accessToken, expiresIn);
                                    ShareManager.getTencent(ShareManager.this).setOpenId(openId);
                                    if (ShareManager.getLoginListener(ShareManager.this) != null) {
                                        ShareManager.getLoginListener(ShareManager.this).onLoginSuccess("qq");
                                        return;
                                    }
                                    return;
                                }
                            }
                        }
                        if (ShareManager.getLoginListener(ShareManager.this) != null) {
                            ShareManager.getLoginListener(ShareManager.this).onLoginFail("qq");
                        }
                    } catch (JSONException ignored) {
                        if (ShareManager.getLoginListener(ShareManager.this) != null) {
                            ShareManager.getLoginListener(ShareManager.this).onLoginFail("qq");
                        }
                    }
                } else if (ShareManager.getLoginListener(ShareManager.this) != null) {
                    ShareManager.getLoginListener(ShareManager.this).onLoginFail("qq");
                }
            } else if ("get_simple_userinfo".equalsIgnoreCase(this.actionName)) {
                if (response == null) {
                    ShareManager.failUserInfoOf(ShareManager.this, "qq");
                    return;
                }
                try {
                    // Success needs ret present and equal to 0, and the Tencent client must
                    // already hold both an openId and an access token from a login; each other
                    // case reports failure.
                    if (response.getInt("ret") == 0) {
                        if (!(ShareManager.getTencent(ShareManager.this).getOpenId() == null || ShareManager.getTencent(ShareManager.this).getAccessToken() == null)) {
                            UserInfo userInfo = new UserInfo();
                            try {
                                // The nickname fills both the nickname and the display name. A
                                // missing nickname, figureurl_1 or figureurl_2 throws and reports
                                // failure instead of passing on a partial UserInfo.
                                String nickname = response.getString("nickname");
                                userInfo.setNickname(nickname);
                                userInfo.setDisplayName(nickname);
                                userInfo.setFigureUrl1(response.getString("figureurl_1"));
                                userInfo.setFigureUrl2(response.getString("figureurl_2"));
                                userInfo.setOpenId(ShareManager.getTencent(ShareManager.this).getOpenId());
                                userInfo.setAccessToken(ShareManager.getTencent(ShareManager.this).getAccessToken());
                                ShareManager.succeedUserInfoOf(ShareManager.this, "qq", userInfo);
                            } catch (JSONException e) {
                                ShareManager.failUserInfoOf(ShareManager.this, "qq");
                                e.printStackTrace();
                            }
                        } else {
                            ShareManager.failUserInfoOf(ShareManager.this, "qq");
                        }
                    } else {
                        ShareManager.failUserInfoOf(ShareManager.this, "qq");
                    }
                } catch (JSONException ignored) {
                    ShareManager.failUserInfoOf(ShareManager.this, "qq");
                }
            } else if ("share_to_qq".equalsIgnoreCase(this.actionName) || "share_to_qzone".equalsIgnoreCase(this.actionName)) {
                if (response == null) {
                    if (ShareManager.getShareCallback(ShareManager.this) != null) {
                        ShareManager.getShareCallback(ShareManager.this).onShareFail();
                    }
                    return;
                }
                try {
                    // Only ret == 0 counts as success; a nonzero or missing ret reports
                    // onShareFail.
                    if (response.getInt("ret") == 0) {
                        if (ShareManager.getShareCallback(ShareManager.this) != null) {
                            ShareManager.getShareCallback(ShareManager.this).onShareSuccess();
                        }
                    } else if (ShareManager.getShareCallback(ShareManager.this) != null) {
                        ShareManager.getShareCallback(ShareManager.this).onShareFail();
                    }
                } catch (JSONException ignored) {
                    if (ShareManager.getShareCallback(ShareManager.this) != null) {
                        ShareManager.getShareCallback(ShareManager.this).onShareFail();
                    }
                }
            }
        }
    }

    /**
     * Turns a what==1 message into a user-info failure for the channel in message.obj, which must
     * be a String or the cast throws.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                ShareManager.failUserInfoOf(ShareManager.this, (String) message.obj);
            }
        }
    }

    /**
     * Like failUserInfo, it removes pending what==1 messages first, so a queued failure cannot
     * follow this success.
     */
    public final void succeedUserInfo(String channel, UserInfo userInfo) {
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeMessages(1);
        }
        UserInfoListener currentListener = this.userInfoListener;
        if (currentListener != null) {
            currentListener.onUserInfoSuccess(userInfo, channel);
        }
    }

    /**
     * Thumbnails are always 150x150 with aspect ratio not kept. The scaled bitmap is recycled right
     * after PNG encoding, unless it is the caller's own bitmap.
     */
    private byte[] thumbPngBytes(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // createScaledBitmap can return the source itself when it is already 150x150; the identity
        // check keeps the caller's bitmap from being recycled.
        return toPngBytes(thumb, thumb != bitmap);
    }

    /**
     * When recycle is true the bitmap is recycled only after compress has read it. The caller must not
     * use it afterwards.
     */
    public final byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the bytes produced.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * Builds a request id from the prefix followed by the current epoch milliseconds, so "img"
     * gives "img" plus the millis. A null prefix yields the millis alone.
     */
    public final String makeTransactionId(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    // Limits the title length according to the screen size
    public final String truncateTitle(String title) {
        // Null or whitespace-only titles become the empty string; any other title is cut if needed
        // but never trimmed.
        if (title == null || "".equals(title.trim())) {
            return "";
        }
        int screenHeight = IflyEnvironment.getScreenHeight();
        int maxLength = 70;
        // Screen heights up to 320 allow 50 chars, 321 to 480 allow 70, 481 to 1183 allow 80, and
        // 1184 or more allow 140. For example, height 800 and a 100-char title give its first 80
        // chars plus "...", 83 chars in all.
        if (screenHeight <= 320) {
            maxLength = 50;
        } else if (screenHeight > 320 && screenHeight <= 480) {
            maxLength = 70;
        } else if (screenHeight <= 480 || screenHeight >= 1184) {
            maxLength = screenHeight >= 1184 ? 140 : 0;
        } else {
            maxLength = 80;
        }
        if (title.length() > maxLength) {
            return title.substring(0, maxLength) + "...";
        }
        return title;
    }

    /**
     * Returns null after reporting -4 (WeChat not installed) or -5 (mode == 2 and the client's
     * supported API is below the threshold). Callers treat null as already reported. The listener
     * must be non-null whenever an error can be reported.
     */
    public final IWXAPI createWxApi(int mode, ShareErrorListener listener) {
        this.shareErrorListener = listener;
        // Reads ShareConfig.wxAppId, so setWxAppId must be called before any WeChat share.
        IWXAPI api = WXAPIFactory.createWXAPI(this.context, ShareConfig.wxAppId, true);
        if (!api.isWXAppInstalled()) {
            this.shareErrorListener.onShareError(-4);
            return null;
        } else if (mode != 2 || api.getWXAppSupportAPI() >= 553779201) {
            return api;
        } else {
            this.shareErrorListener.onShareError(-5);
            return null;
        }
    }

    public void shareImageToWeChat(String title, String description, Bitmap bitmap, int mode, ShareErrorListener listener) {
        // The install and version checks run first; a null result means the error was already
        // reported, so nothing else happens.
        IWXAPI api = createWxApi(mode, listener);
        if (api != null) {
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage message = new WXMediaMessage();
            // Clients below the threshold get a length-limited title from truncateTitle, while
            // newer ones get the title as given, with null turned into "". Mode 2 below the
            // threshold has already returned null, so truncation here happens only for other
            // modes.
            if (api.getWXAppSupportAPI() < 553779201) {
                message.title = truncateTitle(title);
            } else {
                if (title == null) {
                    title = "";
                }
                message.title = title;
            }
            if (description == null) {
                description = "";
            }
            message.description = description;
            message.mediaObject = imageObject;
            // Without a bitmap no request is sent and no error is reported, because building the
            // thumbnail and sending both sit inside this check.
            if (bitmap != null) {
                message.thumbData = thumbPngBytes(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = makeTransactionId("img");
                req.message = message;
                // Scene 1 only for mode == 2; every other mode sends scene 0.
                req.scene = mode == 2 ? 1 : 0;
                api.sendReq(req);
            }
        }
    }

    public void shareTextToWeChat(String text, int mode, ShareErrorListener listener) {
        IWXAPI api = createWxApi(mode, listener);
        if (api != null) {
            // Blank text reports -6 through the passed listener, but only after the install and
            // version checks have passed.
            if (text == null || text.trim().length() == 0) {
                listener.onShareError(-6);
                return;
            }
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = textObject;
            // Text shares set no title; the text doubles as the description.
            message.description = text;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = makeTransactionId("text");
            req.message = message;
            req.scene = mode == 2 ? 1 : 0;
            api.sendReq(req);
        }
    }

    public void shareWebpageToWeChat(String title, String description, String webpageUrl, Bitmap bitmap, int mode, ShareErrorListener listener) {
        IWXAPI api = createWxApi(mode, listener);
        if (api != null) {
            // A blank URL reports -6 under the same rule. Unlike the image share, a missing bitmap
            // only leaves out the thumbnail and the request is still sent.
            if (webpageUrl == null || webpageUrl.trim().length() == 0) {
                listener.onShareError(-6);
                return;
            }
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = webpageUrl;
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            if (api.getWXAppSupportAPI() < 553779201) {
                message.title = truncateTitle(title);
            } else {
                if (title == null) {
                    title = "";
                }
                message.title = title;
            }
            if (description == null) {
                description = "";
            }
            message.description = description;
            if (bitmap != null) {
                message.thumbData = thumbPngBytes(bitmap);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = makeTransactionId("webpage");
            req.message = message;
            req.scene = mode == 2 ? 1 : 0;
            api.sendReq(req);
        }
    }

    public void shareMusicToWeChat(String title, String description, String musicDataUrl, String musicUrl, Bitmap bitmap, int mode, ShareErrorListener listener) {
        IWXAPI api = createWxApi(mode, listener);
        if (api != null) {
            // musicUrl must be non-blank. musicDataUrl is passed through
            // unchecked.
            if (musicUrl == null || musicUrl.trim().length() == 0) {
                listener.onShareError(-6);
                return;
            }
            WXMusicObject musicObject = new WXMusicObject();
            musicObject.musicUrl = musicUrl;
            musicObject.musicDataUrl = musicDataUrl;
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = musicObject;
            if (api.getWXAppSupportAPI() < 553779201) {
                message.title = truncateTitle(title);
            } else {
                if (title == null) {
                    title = "";
                }
                message.title = title;
            }
            if (description == null) {
                description = "";
            }
            message.description = description;
            if (bitmap != null) {
                message.thumbData = thumbPngBytes(bitmap);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = makeTransactionId("music");
            req.message = message;
            req.scene = mode == 2 ? 1 : 0;
            api.sendReq(req);
        }
    }

    public void shareVideoToWeChat(String title, String description, String videoUrl, Bitmap bitmap, int mode, ShareErrorListener listener) {
        IWXAPI api = createWxApi(mode, listener);
        if (api != null) {
            // Follows the webpage flow with a WXVideoObject; only videoUrl is required, and the
            // thumbnail is optional.
            if (videoUrl == null || videoUrl.trim().length() == 0) {
                listener.onShareError(-6);
                return;
            }
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = videoUrl;
            WXMediaMessage message = new WXMediaMessage(videoObject);
            if (api.getWXAppSupportAPI() < 553779201) {
                message.title = truncateTitle(title);
            } else {
                if (title == null) {
                    title = "";
                }
                message.title = title;
            }
            if (description == null) {
                description = "";
            }
            message.description = description;
            if (bitmap != null) {
                message.thumbData = thumbPngBytes(bitmap);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = makeTransactionId("video");
            req.message = message;
            req.scene = mode == 2 ? 1 : 0;
            api.sendReq(req);
        }
    }

    public void shareToQQ(String title, String imageUrl, String targetUrl, String summary, String site, String appName, ShareCallback callback) {
        // A null title only logs and returns: no callback is called and the stored shareCallback
        // is not replaced.
        if (title == null) {
            Log.e("", "shareToQQ ERROR : no title");
            return;
        }
        if (summary == null) {
            summary = "";
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("summary", summary);
        bundle.putString("site", site);
        bundle.putString("appName", appName);
        // The new Tencent client is kept in the field that QqUiListener reads when the result
        // arrives.
        this.tencent = Tencent.createInstance(ShareConfig.qqAppId, this.context.getApplicationContext());
        Tencent currentTencent = this.tencent;
        if (currentTencent != null) {
            // Casts context to Activity, so a non-Activity context throws ClassCastException
            // before the callback is stored.
            currentTencent.shareToQQ((Activity) this.context, bundle, new QqUiListener("share_to_qq"));
        }
        this.shareCallback = callback;
    }

    public void shareToQzone2(String title, String imageUrl, String targetUrl, String summary, ShareCallback callback) {
        Bundle bundle = new Bundle();
        // Passes req_type 1 and a one-element imageUrl list to QzoneShare. A null imageUrl is
        // added as a null element, and title and summary are not null-checked here.
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(imageUrl);
        bundle.putStringArrayList("imageUrl", arrayList);
        this.tencent = Tencent.createInstance(ShareConfig.qqAppId, this.context.getApplicationContext());
        Tencent currentTencent = this.tencent;
        if (currentTencent != null) {
            // Uses the QQ token of the new Tencent client and the same Activity cast as shareToQQ;
            // results arrive at QqUiListener under "share_to_qzone".
            new QzoneShare(this.context, currentTencent.getQQToken()).shareToQzone((Activity) this.context, bundle, new QqUiListener("share_to_qzone"));
        }
        this.shareCallback = callback;
    }
}
