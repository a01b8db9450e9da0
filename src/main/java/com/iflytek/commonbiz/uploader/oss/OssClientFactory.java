/*
 * Builds an OSS client from an endpoint and an access-key id and secret, or returns null when any
 * of the three is blank, so every caller must check for null before use.
 */
package com.iflytek.commonbiz.uploader.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;

public class OssClientFactory {

	public static OSSClient createClient(Context context, String ossEndpoint, String akId, String sk) {
		OSSClient ossClient = null;
		if(StringUtils2.isNotBlank(ossEndpoint) && StringUtils2.isNotBlank(akId) && StringUtils2.isNotBlank(sk)) {
			LogUtil.debug("OSSClientContainer", "getClient ");
			// The id and secret become plain-text credentials, and each call builds a new client,
			// with nothing kept between calls.
			OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(akId, sk);
			ossClient = new OSSClient(context, ossEndpoint, credentialProvider);
		}
		return ossClient;
	}

}
