package com.iflytek.collector.common.config;

/**
 * 采集配置：从 AndroidManifest.xml 的 meta-data 读到的 appid 与渠道，读到后缓存在这里
 */
public class CollectConfig {

    public static String APPID;
    public static String CHANNEL;
}
