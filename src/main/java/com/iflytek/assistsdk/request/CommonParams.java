/*
 * Holds per-app identity values built with a nested Builder, plus a static extras map shared by
 * every request. The builder's setters chain, and build copies every builder field into a new
 * CommonParams through the static getters. FeedbackRequests.setCommonParams pushes the instance
 * fields into AppEnvironment. AbsRequest.buildCommonRequest reads extras directly, so extras works
 * independently of any instance.
 */
package com.iflytek.assistsdk.request;

import java.util.Map;

public class CommonParams {
    public String appId;
    public String uid;
    public String channel;
    public String appVersion;
    public String imei;
    public String userToken;
    public String sdkVersion;
    /**
     * Static and shared across threads and requests. It is read on each send, so the entries
     * present at send time are the ones sent.
     */
    public static Map<String, String> extras;

    public static class Builder {
        public String appId;
        public String uid;
        public String channel;
        public String appVersion;
        public String imei;
        public String userToken;
        public String sdkVersion;

        /**
         * appId is set only here and has no setter, so it is fixed for each builder.
         */
        public Builder(String appId) {
            this.appId = appId;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getUid(Builder builder) {
            return builder.uid;
        }

        public static String getChannel(Builder builder) {
            return builder.channel;
        }

        public static String getAppVersion(Builder builder) {
            return builder.appVersion;
        }

        public static String getImei(Builder builder) {
            return builder.imei;
        }

        public static String getUserToken(Builder builder) {
            return builder.userToken;
        }

        public static String getSdkVersion(Builder builder) {
            return builder.sdkVersion;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setUserToken(String userToken) {
            this.userToken = userToken;
            return this;
        }

        /**
         * Each call creates a new instance, so the same builder can produce several.
         */
        public CommonParams build() {
            return new CommonParams(this);
        }
    }

    /**
     * Fields left unset on the builder stay null here.
     */
    public CommonParams(Builder builder) {
        this.appId = Builder.getAppId(builder);
        this.uid = Builder.getUid(builder);
        this.channel = Builder.getChannel(builder);
        this.appVersion = Builder.getAppVersion(builder);
        this.imei = Builder.getImei(builder);
        this.userToken = Builder.getUserToken(builder);
        this.sdkVersion = Builder.getSdkVersion(builder);
    }
}
