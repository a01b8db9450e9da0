/*
 * Builds JSON parameter objects for requests: device parameters for the base-param header, JSON
 * bodies made of common fields plus protocol parameters, and authorization parameters. Values are
 * read from the AppInfo, AppFlags and UserAccountManager singletons at call time, so results
 * reflect the current login state. Every call stamps the current time and a random id, so no two
 * results are identical.
 */
package com.iflytek.domain.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.AppInfo;
import com.iflytek.domain.config.UserAccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParamBuilder {

    /**
     * 基础请求参数,主要是header中的一些基础
     */
    public JSONObject buildDeviceParams() {
        // tid is a new random UUID and time is the current millis on each call.
        JSONObject obj = new JSONObject();
        obj.put("device", "1");
        obj.put("osid", "1");
        obj.put("osversion", AppInfo.getInstance().imei);
        obj.put("mac", AppInfo.getInstance().osVersion);
        obj.put("adid", AppInfo.getInstance().userToken);
        obj.put("net", AppInfo.getInstance().getNetworkType());
        obj.put("ua", AppInfo.getInstance().sdkVersion);
        obj.put("time", System.currentTimeMillis());
        obj.put("ssid", AppInfo.getInstance().getSdkVersion());
        obj.put("csid", AppInfo.getInstance().getChannel());
        obj.put("tid", UuidUtils.randomUuid());
        obj.put("channelid", AppFlags.appChannel);
        obj.put("version", AppInfo.getInstance().appKey);
        obj.put("sessid", UserAccountManager.getInstance().getSessId());
        obj.put("sno", AppInfo.getInstance().getUserToken());
        obj.put("autoken", AppInfo.getInstance().getUserId());
        return obj;
    }

    /**
     * Common fields go in first and protocol parameters after, so a parameter with the same name,
     * such as "token", overwrites the common value. Null protocolParams yields only the common
     * fields.
     */
    public String buildJsonParams(ProtocolParams protocolParams) {
        JSONObject object = new JSONObject();
        fillCommonParams(object);

        if (protocolParams != null) {
            String value;
            ArrayList<ProtocolParams.ProtocolParam> params = protocolParams.getParams();
            for (int i = 0; i < params.size(); i++) {
                value = params.get(i).Value;
                // For duplicate names within protocolParams, the last one wins.
                object.put(params.get(i).Name, value);
            }
        }

        return object.toString();
    }
    /**
     * Same as buildJsonParams, except the list is added last as an array under key, overriding any
     * same-named field; a null list adds nothing.
     */
    public String buildJsonArrayParams(ProtocolParams protocolParams, List<?> value, String key) {
        JSONObject object = new JSONObject();
        fillCommonParams(object);
        if (protocolParams != null) {
            String paramValue;
            ArrayList<ProtocolParams.ProtocolParam> params = protocolParams.getParams();
            for (int i = 0; i < params.size(); i++) {
                paramValue = params.get(i).Value;
                object.put(params.get(i).Name, paramValue);
            }
        }
        if(value != null) {
            JSONArray array = new JSONArray();
            array.addAll(value);
            object.put(key, array);
        }
        return object.toString();
    }

    /**
     * Uses its own key set. osid is the number 1 here but the string "1" in buildDeviceParams, and
     * ap is always "WIFI".
     */
    public JSONObject buildAuthParams() {
        JSONObject obj = new JSONObject();
        obj.put("appid", AppFlags.appId);
        obj.put("osid", 1);
        obj.put("clientVer", AppInfo.getInstance().appKey);
        obj.put("ap", "WIFI");
        obj.put("ua", AppInfo.getInstance().sdkVersion);
        obj.put("channelId", AppFlags.appChannel);
        obj.put("deviceId", AppInfo.getInstance().androidId);


        obj.put("mac", AppInfo.getInstance().osVersion);
        obj.put("androidId", AppInfo.getInstance().userToken);
        obj.put("oaid", AppInfo.getInstance().tag);
        obj.put("authToken", AppInfo.getInstance().getUserId());

        // timestamp is a string, while buildDeviceParams puts time as a number.
        obj.put("timestamp", String.valueOf(System.currentTimeMillis()));
        obj.put("sid", UUID.randomUUID().toString());

        return obj;
    }

    /**
     * Static so other builders can reuse it; a null object is ignored. uid and session are added
     * only when non-empty, while token is always put.
     */
    public static void fillCommonParams(JSONObject object) {
        if (object != null) {
            object.put("os", "android");
            object.put("channel", AppFlags.appChannel);
            String uid = UserAccountManager.getInstance().getUserId();
            if (!TextUtils.isEmpty(uid)) {
                object.put("uid", uid);
            }
            object.put("token", UserAccountManager.getInstance().getToken());

            object.put("version_num", AppFlags.appVersionCode);
            object.put("sno", AppInfo.getInstance().getUserToken());
            object.put("autoken", AppInfo.getInstance().getUserId());
            String session = UserAccountManager.getInstance().getSession();
            if (!TextUtils.isEmpty(session)) {
                object.put("session", session);
            }
            if (UserAccountManager.getInstance().isLoggedIn()) {
                // sessid is added only for logged-in users. When it is null, an event without
                // payload is posted to the event bus.
                object.put("sessid", UserAccountManager.getInstance().getSessId());
                //添加对拿不到sessionid的校验
                if(UserAccountManager.getInstance().getSessId() == null){
                    EventBusUtil.post(new EventMessage<>(1118488));
                }
            }
        }
    }
}
