/*
 * Static entry points: one builds a FeedbackRequest, and the other copies a CommonParams into
 * AppEnvironment so that later sends include those values in their header.
 */
package com.iflytek.assistsdk.request;

import android.app.Application;

import com.iflytek.assistsdk.network.AppEnvironment;
import com.iflytek.assistsdk.network.EFeedbackMode;
import com.iflytek.assistsdk.network.EFeedbackType;

public class FeedbackRequests {

    /**
     * 构造反馈请求
     */
	public static FeedbackRequest createFeedbackRequest(Application application,
														String msg,
														EFeedbackType inflectionType,
														String phone,
														EFeedbackMode feedbackMode,
														byte[] data,
														byte[]... attachments) {

		FeedbackRequest request = new FeedbackRequest(application, msg, inflectionType, phone, feedbackMode, data, attachments);
        return request;
    }

    public static void setCommonParams(CommonParams commonParams) {
		// Null is ignored. uid is stored as the android id, sdkVersion as the device description
		// through a static setter, and userToken as the session id, all of which
		// buildCommonRequest reads on each send.
		if (commonParams != null) {
			AppEnvironment.getInstance().setAppId(commonParams.appId);
			AppEnvironment.getInstance().setImei(commonParams.imei);
			AppEnvironment.getInstance().setAndroidId(commonParams.uid);
			AppEnvironment.setDeviceDescription(commonParams.sdkVersion);
			AppEnvironment.getInstance().setChannel(commonParams.channel);
			AppEnvironment.getInstance().setAppVersion(commonParams.appVersion);
			AppEnvironment.getInstance().setSessionId(commonParams.userToken);
		}
	}

}
