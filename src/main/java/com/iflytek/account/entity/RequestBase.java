package com.iflytek.account.entity;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Common request fields shared by calls, plus a generator for per-request trace IDs.
 */
public class RequestBase {
    public String appId;
    public String osId;
    public String versionName;
    public String devId;
    public String ua;

    public String generateTraceId() {
        String uuid = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(uuid)) {
            // A random UUID's 36 characters lose their four hyphens, leaving 32 hexadecimal
            // digits.
            return uuid.replaceAll("-", "");
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // Calls generateTraceId, so each toString shows a different trace ID rather than one tied
        // to a request.
        return "RequestBase{" +
                "mAppId='" + appId + '\'' +
                ", mOsId='" + osId + '\'' +
                ", mVersionName='" + versionName + '\'' +
                ", mDevId='" + devId + '\'' +
                ", mUa='" + ua + '\'' +
                ", mTraceId='" + generateTraceId() + '\'' +
                '}';
    }
}
