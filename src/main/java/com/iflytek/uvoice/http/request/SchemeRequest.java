/*
 * Posts to a "/scheme" URL under the host from AppFlags.backend(), passing id, sign and status in
 * the query string and an empty JSON object as the body. startWithTimeout swaps in the application
 * context and sets the UTF-8 and gzip headers before the parent starts the request.
 * SchemeResultParser turns the reply into a SchemeResult.
 */
package com.iflytek.uvoice.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.PostRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.parser.SchemeResultParser;
import com.iflytek.uvoice.http.result.SchemeResult;

import java.util.HashMap;

public class SchemeRequest extends PostRequest {
    public Context context;
    public SchemeRequest(ResultCallback callback) {

        this(com.iflytek.domain.config.AppFlags.backend() + "/scheme?id=SCHEME_ID_PLACEHOLDER&sign=SIGN_PLACEHOLDER&status=json", callback,"");
    }

    public SchemeRequest(String url, ResultCallback callback, String userId) {
        super(url, callback, userId);
    }

    @Override
    public void deliverResponse(BaseHttpResult response) {
        super.deliverResponse(response);
    }
    @Override
    public BaseHttpResult createEmptyResult() {
        return new SchemeResult();
    }

    @Override
    public void startWithTimeout(Context context, int timeout) {
        // A null context returns at once, so nothing is sent.
        if (context == null) return;
        // The application context is kept instead of the caller's, so the request does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
        addHeaders();

        super.startWithTimeout(this.context, timeout);
    }

    @Override
    public SchemeResultParser getParser() {
        return new SchemeResultParser();
    }

    public final void addHeaders() {
        HashMap<String, String> httpHeaderParams = new HashMap<String, String>(2);
        httpHeaderParams.put("Charset", "UTF-8");
        // 设置gzip压缩
        httpHeaderParams.put("Accept-Encoding", "gzip");
        setHeaders(httpHeaderParams);
    }

    @Override
    public final byte[] buildBody() throws AuthFailureError {
        JSONObject paramsObj = new JSONObject();
       String url = paramsObj.toJSONString();

         byte[] body;
        // A new, empty fastjson object serializes to "{}", so the body is always those two bytes.
        body = url.getBytes();
        return body;
    }

    @Override
    public String getContentType() {
        return super.getContentType();
    }
}
