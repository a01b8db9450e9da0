/*
 * Static setters for the stats and test server URLs, called from AppEnvironment.loadMetaData; each
 * returns at once on a blank URL.
 */
package com.iflytek.assistsdk.network;

import com.iflytek.assistsdk.utils.StringUtils2;

/**
 * 统计url配置
 */
public final class StatsUrlConfig {

    public static void setStatsServerUrl(String url) {
        if (StringUtils2.isBlank(url))
            return;
    }

    public static void setTestServerUrl(String url) {
        if (StringUtils2.isBlank(url))
            return;
    }

}
