/*
 * POST request that sends a JSON body of the form {base, param}. startWithTimeout first makes sure
 * AntiHackerManager holds a valid token, fetching one and refreshing the user token when needed;
 * prepareAndSend then builds the signed headers and hands off to the parent class. buildHeaders
 * creates baseJson and signs it together with buildParams, and getBody later wraps the same
 * baseJson with a fresh buildParams call. Subclasses supply buildParams and may override the
 * initHook and beforeBody hooks.
 */
package com.iflytek.domain.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.SignUtil;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.AppInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.UrlBuilder;
import com.iflytek.yousheng.AntiHackerManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class JsonPostRequest extends ApiRequest {
    /**
     * Auth fields from RequestParamBuilder.buildAuthParams; null until buildHeaders runs, and
     * getBody reads it afterwards.
     */
    public JSONObject baseJson;

    /**
     * Application context kept from startWithTimeout for the deferred send in the token callback.
     */
    public Context appContext;

    public JsonPostRequest(ResultCallback callback, String endpoint) {
        super(buildUrl(endpoint,null), callback, endpoint);
        // initHook runs inside this constructor, before the field initializers of any subclass
        // have run.
        initHook();
    }


    public JsonPostRequest(ResultCallback callback, String endpoint, String version) {
        super(buildUrl(endpoint,version), callback, endpoint);
        initHook();
    }

    public void initHook() {

    }

    /**
     * Static because it runs as a super(...) argument; the base URL comes from AppFlags.appSecret,
     * and a non-blank version becomes the path.
     */
    public static String buildUrl(String endpoint, String version) {
        UrlBuilder builder = new UrlBuilder();
        builder.setBaseUrl(AppFlags.appSecret);
        builder.setEndpoint(endpoint);
        if (StringUtils2.isNotBlank(version)) {
            builder.setPath(version);
        }
        return builder.build();
    }

    @Override
    public void startWithTimeout(Context context, final int iOfficialTimeOut) {
        // A null context silently drops the request.
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();

        // Without a valid token the send waits for the token callback, which proceeds whatever
        // token it receives.
        if (!AntiHackerManager.getInstance().isTokenValid()) {
            LogUtil.error("BaseNewPostRequest", "antihacker token is not Legal");
            AntiHackerManager.getInstance().requestToken(new AntiHackerManager.TokenCallback() {
                @Override
                public void onResult(String token) {
                    AppInfo.getInstance().refreshUserToken();
                    prepareAndSend(iOfficialTimeOut);
                }
            });
            return;
        }

        prepareAndSend(iOfficialTimeOut);
    }

    public final void prepareAndSend(int iOfficialTimeOut) {
        // Headers come first: buildHeaders sets baseJson, which getBody() later reads to build the body.
        buildHeaders();
        super.startWithTimeout(appContext, iOfficialTimeOut);
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        baseJson.toJSONString();
        // beforeBody runs after the sign header was computed, so changes it makes to what
        // buildParams returns reach the body but not the sign.
        beforeBody();
        JSONObject requestMap = new JSONObject();
        requestMap.put("base", baseJson);
        // buildParams is called a second time here, so it must return the same content as during
        // buildHeaders for the body to match the sign.
        requestMap.put("param", buildParams());
        String requestBodyJsonString = requestMap.toJSONString();
        LogUtil.debug("BaseNewPostRequest", "requestBodyJsonString = " + requestBodyJsonString);
        try {
            // UTF-8 is always available in Java, so this catch does not run in practice.
            return requestBodyJsonString == null ? null : requestBodyJsonString.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public void beforeBody() {

    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    public abstract JSONObject buildParams();

    /**
     * The sign is chained: first over baseJson alone with an empty seed, then over the whole
     * {param, base} map seeded with that first sign.
     */
    public void buildHeaders() {
        Map<String, String> headerParam = new HashMap<String, String>();
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        baseJson = paramBuilder.buildAuthParams();
        LogUtil.debug("BaseNewPostRequest", "headerParam baseParam = " + baseJson);
        Map<String, Object> allJsonParam = new HashMap<>();
        allJsonParam.put("param", buildParams());
        allJsonParam.put("base", baseJson);
        String baseAuthJson = JSON.toJSONString(baseJson);
        String baseParamJson = JSON.toJSONString(allJsonParam);
        String sign = SignUtil.buildSign(JSON.parseObject(baseAuthJson), "");
        sign = SignUtil.buildSign(JSON.parseObject(baseParamJson), sign);
        headerParam.put("sign", sign);
        // The authorization header carries the session id from UserAccountManager; the log lines
        // below print only a mask and the header names.
        headerParam.put("authorization", UserAccountManager.getInstance().getSessId());
        LogUtil.debug("BaseNewPostRequest", "headerParam authorization = ***");
        LogUtil.debug("BaseNewPostRequest", "headerParam  = " + headerParam.keySet());

        setHeaders(headerParam);
    }

}
