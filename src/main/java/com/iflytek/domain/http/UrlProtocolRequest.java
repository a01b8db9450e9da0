/*
 * GET request whose parameters travel in the URL. buildUrl sets a base from AppFlags.appId plus
 * c/, the endpoint, version and appid query values, and a data query value. That value holds a
 * JSON object of the ProtocolParams pairs plus the fields added by
 * RequestParamBuilder.fillCommonParams. The constructor runs buildUrl inside its super(...) call,
 * so the URL is fixed at construction.
 */
package com.iflytek.domain.http;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.framework.http.GetRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.UrlBuilder;

import java.util.ArrayList;

/**
 * 
 * 说明：参数以 JSON 形式放入 data 查询参数中传递。
 */
public abstract class UrlProtocolRequest extends GetRequest {
    public UrlProtocolRequest(ResultCallback callback, String endpoint, ProtocolParams params) {
        super(buildUrl(endpoint, params), callback,endpoint);
    }

    public static String buildUrl(String endpoint, ProtocolParams params) {
        UrlBuilder builder = new UrlBuilder();
        builder.setBaseUrl(AppFlags.appId + "c/");
        builder.setEndpoint(endpoint);
        builder.addParam("version", AppFlags.appName);
        builder.addParam("appid", AppFlags.productCode);
        JSONObject jsonObject = new JSONObject();
        if(params!=null) {
            ArrayList<ProtocolParams.ProtocolParam> paramList = params.getParams();
            // A later pair with the same name overwrites an earlier one in the JSON object; for
            // example, two page_index entries keep only the last.
            for (int i = 0; i < paramList.size(); i++) {
                String value = paramList.get(i).Value;
                jsonObject.put(paramList.get(i).Name, value);
            }
        }
        RequestParamBuilder.fillCommonParams(jsonObject);
        builder.addParam("data", jsonObject.toJSONString());
        return builder.build();
    }
}
