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

    public static void applyCommonParams(CommonParams commonParams) {
		if (commonParams != null) {
			AppEnvironment.getInstance().setAppId(commonParams.appId);
			AppEnvironment.getInstance().setImei(commonParams.uid);
			AppEnvironment.getInstance().setAndroidId(commonParams.channel);
			AppEnvironment.setDeviceDescription(commonParams.appVersion);
			AppEnvironment.getInstance().setChannel(commonParams.imei);
			AppEnvironment.getInstance().setAppVersion(commonParams.userToken);
			AppEnvironment.getInstance().setSessionId(commonParams.sdkVersion);
		}
	}

}
