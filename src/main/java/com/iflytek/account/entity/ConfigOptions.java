/*
 * Holds account client settings: credentials, encryption and timeout options, and a RequestBase
 * carrying app, OS, version, device and UA fields that the matching getters and setters forward
 * to. The URL falls back to a test or production host when none is set.
 */
package com.iflytek.account.entity;

import android.text.TextUtils;

public final class ConfigOptions {
    public String accessKeyId;
    public String accessKeySecret;
    public boolean encrypt = true;
    public String iv;
    public int maxThreadCount;
    public RequestBase requestBase = new RequestBase();
    public boolean testEnv = false;
    public int timeout = 5000;
    public String url;

    public ConfigOptions(String appId, String akui, String aksc) {
        // Routed through the setter so the default of 5 passes the same floor-of-one clamp; the OS
        // ID starts as Android.
        setMaxThreadCount(5);
        requestBase.appId = appId;
        setOsId("Android");
        accessKeyId = akui;
        accessKeySecret = aksc;
    }

    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getAppId() {
        return requestBase.appId;
    }

    public String getDevId() {
        return requestBase.devId;
    }

    public int getMaxThreadCount() {
        return maxThreadCount;
    }

    public String getOsId() {
        return requestBase.osId;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTraceId() {
        // Delegates to RequestBase, so each call returns a fresh ID rather than a stored one.
        return requestBase.generateTraceId();
    }

    public String getUa() {
        return requestBase.ua;
    }

    public String getUrl() {
        // A null or empty url picks the host by testEnv, so setTestEnv only matters while no url
        // is set.
        if (TextUtils.isEmpty(url)) {
            return isTestEnv() ? "https://accounttest.example" : "https://account.example";
        }
        return url;
    }

    public String getVersionName() {
        return requestBase.versionName;
    }

    public boolean isTestEnv() {
        return testEnv;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setDevId(String devId) {
        requestBase.devId = devId;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    // Defaults to the first 16 characters of the access key secret.
    public String getIv() {
        // Computed once and cached, so later changes to accessKeySecret leave it as is; the secret
        // must be non-null and at least 16 characters long or substring throws.
        if (iv == null) {
            iv = accessKeySecret.substring(0, 16);
        }
        return iv;
    }

    public void setMaxThreadCount(int maxThreadCount) {
        // Clamps to at least one, e.g. 0 or -3 become 1 while 8 stays 8.
        this.maxThreadCount = Math.max(maxThreadCount, 1);
    }

    public void setOsId(String osId) {
        requestBase.osId = osId;
    }

    public void setUa(String ua) {
        requestBase.ua = ua;
    }

    @Override
    public String toString() {
        return "ConfigOptions{" +
                "mUrl='" + url + '\'' +
                ", mAccessKeyId='" + accessKeyId + '\'' +
                ", mAccessKeySecret='" + accessKeySecret + '\'' +
                ", mEncrypt='" + encrypt + '\'' +
                ", mMaxThreadCount=" + maxThreadCount +
                ", mRequestBase=" + requestBase +
                '}';
    }

    public void setVersionName(String versionName) {
        requestBase.versionName = versionName;
    }
}
