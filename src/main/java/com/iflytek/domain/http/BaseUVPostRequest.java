/*
 * Base class for signed multipart POST requests. startWithTimeout first ensures the anti-hacker
 * token is valid and fetches a new one if needed. sendWithRetry then asks AuthManager for
 * authorization, building headers and sending at once when it succeeds. buildBody AES-encrypts the
 * subclass's data string with the key held in AuthorizeInfo and adds an MD5 signature over the
 * request fields. deliverResponse re-runs authorization up to twice when the server asks for it.
 * The static signEnabled flag switches off encryption, signing, the token header and the
 * authorization step for every instance.
 */
package com.iflytek.domain.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.iflytek.common.util.CodecUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.authorizeapi.CryptoUtil;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.AppInfo;
import com.iflytek.domain.config.AuthorizeInfo;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.UrlBuilder;
import com.iflytek.yousheng.AntiHackerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;

public abstract class BaseUVPostRequest extends ApiRequest implements AuthManager.AuthListener {

    /**
     * Static, so changing it affects all requests, including ones already created.
     */
    public static boolean signEnabled = true;

    /**
     * Application context saved by startWithTimeout and reused when onExchangeSuccess resends.
     */
    public Context context;
    /**
     * Reauthorization attempts made by this instance; after two, a reauthorize response is
     * delivered normally.
     */
    public int reauthCount;

    public MultipartEntityBuilder multipartBuilder;
    public HttpEntity requestEntity;

    /**
     * Token sent in the header, compared in deliverResponse with the current token to detect
     * whether it has been replaced since sending.
     */
    public String authToken;
    /**
     * Saved so a resend triggered by onExchangeSuccess uses the same cache mode.
     */
    public int cacheMode;

    /**
     * Joins AppFlags.baseUrl with the endpoint, plus the second path only when it is non-blank. It
     * is static so ExchangeRequest can build its URL the same way.
     */
    public static String buildUrl(String path, String path2){
        UrlBuilder builder = new UrlBuilder();
        builder.setBaseUrl(AppFlags.baseUrl);
        builder.setEndpoint(path);
        if(StringUtils2.isNotBlank(path2)) {
            builder.setPath(path2);
        }
        return builder.build();
    }

    public BaseUVPostRequest(ResultCallback resultCallback, String path) {
        super(buildUrl(path, null), resultCallback, path);
        initMultipart();
    }
    public BaseUVPostRequest(ResultCallback resultCallback, String path, String path2) {
        super(buildUrl(path, path2), resultCallback, path);
        initMultipart();
    }

    @Override
    public void onExchangeSuccess() {
        // AuthManager callback after a successful exchange: the whole send path, including the
        // anti-hacker check, runs again with the saved context and cacheMode.
        startWithTimeout(context, cacheMode);
    }

    @Override
    public void onExchangeFailure() {
        handleTimeout();
    }

    @Override
    public void deliverResponse(BaseHttpResult response) {
        if (signEnabled && response != null && response instanceof BaseResult && ((BaseResult) response).needReauthorize()) {
            // 认证失败
            // 认证码已经被更新，不要处理回调
            String token = AuthorizeInfo.getInstance().token;
            // If the current token still ends with the one this request sent, nobody has refreshed
            // it yet, so this request forces reauthorization. Otherwise another request already
            // replaced it, and this one is resent without a callback and without counting toward
            // reauthCount.
            if (token != null && token.endsWith(authToken)) {
                if (reauthCount < 2) {
                    reauthCount++;
                    if (timeoutHandler != null) {
                        // Pending timeout callbacks are removed so the abandoned attempt cannot
                        // fire a timeout while reauthorization is running.
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }

                    // 清除认证状态，强制进行认证操作
                    AuthorizeInfo.getInstance().clear();
                    // This request is the listener, so the exchange outcome comes back through
                    // onExchangeSuccess or onExchangeFailure.
                    AuthManager.getInstance(context).requireAuth(this);
                    return;
                }
            } else {
                startWithTimeout(context, cacheMode);
                return;
            }
        }

        super.deliverResponse(response);
    }

    @Override
    public void startWithTimeout(Context context, int type) {
        // A null context makes the call do nothing.
        if (context != null) {
            this.context = context.getApplicationContext();

            //防爆破校验，当token失效或者，请求返回token校验失败，都要重新申请token
            if(!AntiHackerManager.getInstance().isTokenValid()){
                LogUtil.error("BaseUVPostRequest","antihacker token is not Legal");
                // Sending is deferred until a new token arrives. The callback refreshes the user
                // token in AppInfo, ignores its argument, and then sends.
                AntiHackerManager.getInstance().requestToken(new AntiHackerManager.TokenCallback() {
                    @Override
                    public void onResult(String token) {
                        AppInfo.getInstance().refreshUserToken();
                        sendWithRetry(type);
                    }
                });
                return;
            }

            sendWithRetry(type);
        }
    }

    @Override
    public final byte[] buildBody() throws AuthFailureError {
        // The builder is recreated so repeated builds of one request do not pile up parts from
        // earlier attempts.
        initMultipart();
        ProtocolParams postParams = new ProtocolParams();

        String version = AppFlags.appName;
        postParams.addStringParam("version", version);
        String appId = AppFlags.appId;
        postParams.addStringParam("appid", appId);

        String dataString = getDataString();
        LogUtil.debug("post body","data = "+dataString);
        if(signEnabled) {
            String sign;

            // Fresh time and salt on each build make the signature differ even when data is
            // identical.
            long time = System.currentTimeMillis();
            postParams.addStringParam("time", String.valueOf(time));

            String salt = UuidUtils.randomUuid();
            postParams.addStringParam("salt", salt);

            // If encryption throws, the failure is only logged, and the plain dataString is signed
            // and sent.
            try {
                byte[] encrypted = CryptoUtil.aesEncrypt(
                        AuthorizeInfo.getInstance().key, dataString.getBytes("UTF-8"));
                dataString = CodecUtils.encode(encrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 计算签名
            // sign=MD5(payload+time+data+salt+version+appid+buildTime)
            String tmp;
            // UV builds append buildTime as a seventh field. For example, payload "p", time 1000,
            // data "d", salt "s", version "v" and appid "a" give "p1000dsva" before buildTime, and
            // the MD5 of the joined string becomes sign.
            if (AppFlags.isUvVersion()) {
                tmp = String.format("%s%s%s%s%s%s%s",
                        getPayload(), time, dataString, salt, version, appId, AppFlags.buildTime);
            } else {
                tmp = String.format("%s%s%s%s%s%s",
                        getPayload(), time, dataString, salt, version, appId);
            }
            sign = Md5Utils2.getStringMd5(tmp);
            postParams.addStringParam("sign", sign);
        }

        // Parts go out in the order version, appid, time, salt, sign, data when signing, and
        // version, appid, data otherwise.
        postParams.addStringParam("data", dataString);

        // 构建MultipartEntity
        ArrayList<ProtocolParams.ProtocolParam> params = postParams.getParams();
        for (int i = 0, N = params.size(); i < N; ++i) {
            StringBody body = null;
            try {
                body = new StringBody(params.get(i).Value, Charset.defaultCharset());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A part whose StringBody could not be created is skipped.
            if (body != null) {
                multipartBuilder.addPart(params.get(i).Name, body);
            }
        }

        // Hook for subclasses to add parts to multipartBuilder after the standard fields and
        // before the entity is built.
        beforeBuild();

        // 构建UTF-8编码的请求体
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Kept so getContentType can report the multipart type with its boundary. An
            // IOException returns whatever bytes were written so far.
            requestEntity = multipartBuilder.build();
            requestEntity.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public void beforeBuild() {
        // for anyone who need change http entity
    }


    // 实现此方法，构建 data 参数
    public abstract String getDataString();


    @Override
    public String getContentType() {
        // Before buildBody has run, the parent's content type is used.
        if (requestEntity != null) {
            return requestEntity.getContentType().getValue();
        }

        return super.getContentType();
    }

    public final void sendWithRetry(int type) {
        if (signEnabled) {
            cacheMode = type;

            // When requireAuth returns false nothing is sent here; sending then depends on the
            // AuthListener callbacks.
            if (AuthManager.getInstance(context).requireAuth(this)) {
                // Headers are rebuilt just before sending so the token header and authToken match
                // the current token.
                buildHeaders();
                super.startWithTimeout(context, cacheMode);
            }
        } else {
            buildHeaders();
            super.startWithTimeout(context, type);
        }
    }

    public void initMultipart() {
        multipartBuilder = MultipartEntityBuilder.create();
        multipartBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        multipartBuilder.setCharset(Charset.forName("UTF-8"));
    }

    /**
     * Device parameters travel as JSON in the base-param header, and the token header is added
     * only when signing.
     */
    public void buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        // 设备信息放在 HTTP Headers
        RequestParamBuilder builder = new RequestParamBuilder();
        String headerParam = builder.buildDeviceParams().toJSONString();
        LogUtil.debug("BaseUVPostRequest", "headerParam = " + headerParam);
        headers.put("base-param", headerParam);

        if (signEnabled) {
            // token
            authToken = AuthorizeInfo.getInstance().token;
            headers.put("token", authToken);

        }
        setHeaders(headers);
    }

}
