package com.iflytek.uvoice.utils;

import com.iflytek.domain.config.AppFlags;

/**
 * Upload settings used when the server's base config leaves one blank: the object stores of the
 * app's backend (its address comes from AppFlags.backend()), with the keys given by the
 * uvoice.oss.* and uvoice.s3.* settings.
 */
public final class OssParamUtils {
    private OssParamUtils() {
    }

    public static String getEndPointInternet() {
        return AppFlags.backend() + "/oss";
    }

    public static String getBucketName() {
        return System.getProperty("uvoice.oss.bucket", "media");
    }

    public static String getAccessKey() {
        return System.getProperty("uvoice.oss.key", "oss-ak");
    }

    public static String getAccessSecret() {
        return System.getProperty("uvoice.oss.secret", "oss-sk");
    }

    public static String getFileUrlPrefix() {
        return getEndPointInternet() + "/" + getBucketName();
    }

    public static String getXfCloudBucket() {
        return System.getProperty("uvoice.s3.bucket", "media");
    }

    public static String getXfCloudAccessKey() {
        return System.getProperty("uvoice.s3.key", "s3-ak");
    }

    public static String getXfCloudAccessSecret() {
        return System.getProperty("uvoice.s3.secret", "s3-sk");
    }

    public static String getXfCloudEndPoint() {
        return AppFlags.backend() + "/s3";
    }

    public static String getXfCloudCdnEndPoint() {
        return getXfCloudEndPoint();
    }
}
