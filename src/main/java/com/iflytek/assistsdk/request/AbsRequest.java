/*
 * Base for protocol-buffer requests: a subclass supplies a command and an encode step. send builds
 * the shared header from AppEnvironment, encodes the body and starts an HttpRequest to defaultUrl
 * with the subclass's listener. buildResult turns a parsed CommonResponseProto into an
 * UploadResult for the caller's UploadCallback.
 */
package com.iflytek.assistsdk.request;

import android.app.Application;
import android.text.TextUtils;

import com.iflytek.assistsdk.entity.pb.nano.CommonRequestProto;
import com.iflytek.assistsdk.entity.pb.nano.CommonResponseProto;
import com.iflytek.assistsdk.entity.pb.nano.KeyValueProto;
import com.iflytek.assistsdk.network.AppEnvironment;
import com.iflytek.assistsdk.network.http.HttpRequest;
import com.iflytek.assistsdk.network.http.RequestListener;
import com.iflytek.assistsdk.network.http.ResponseDelivery;
import com.iflytek.assistsdk.upload.UploadCallback;
import com.iflytek.assistsdk.upload.UploadResult;
import com.iflytek.assistsdk.utils.AssistLog;
import com.iflytek.assistsdk.utils.StringUtils2;

import java.util.Map;

public abstract class AbsRequest {

    public String command;// 命令码

    public RequestListener listener;
	
	static {
		// Runs once when the class loads. The null handler means all results are delivered on the
		// network pool thread, not the main thread.
		ResponseDelivery.initInstance(null);
	}

	/**
	 * Built from the backend base address at class load; send rejects it if empty.
	 */
	public static String defaultUrl = com.iflytek.domain.config.AppFlags.backend() + "/do";

	public AbsRequest(Application application) {
		// AppEnvironment is initialized only if it is not already, using the Application of the
		// request that finds it uninitialized.
		if (!AppEnvironment.getInstance().isInitialized()) {
			AppEnvironment.getInstance().init(application);
		}
		// getCommand runs inside the superclass constructor, before subclass fields are assigned,
		// so it must not depend on them.
		command = getCommand();
	}

	public void setUploadCallback(UploadCallback mUploadCallback) {
		this.mUploadCallback = mUploadCallback;
	}

	public UploadCallback mUploadCallback;

	public UploadResult buildResult(String requestMethod,CommonResponseProto resp, Object data) {
		// A missing response, such as a body that failed to parse, yields a failed result with no
		// uid or phone number.
		if (resp == null) {
			return new UploadResult(false, null, null);
		}
		AssistLog.info("AbsRequest", "onResponse(), cmd is " + requestMethod + ", retCode = "
				+ resp.retCode + ", retDesc = " + resp.retDesc);

		// Success is decided only by retCode equal to "000000"; retDesc is just logged.
		boolean result = StringUtils2.isEqual(resp.retCode,
				"000000");
		String uid = null;
		String phoneNo = null;
		KeyValueProto[] extras = resp.extras;
		if (extras != null && extras.length != 0) {
			// Keys match case-insensitively, and if a key repeats, the last entry wins.
			for (int i = 0; i < extras.length; i++) {
				if ("caller".equalsIgnoreCase(extras[i].key)) {
					phoneNo = extras[i].value;
					if (AssistLog.isEnabled() && !StringUtils2.isBlank(phoneNo)) {
						AssistLog.info("AbsRequest", "onResponse(), cmd is " + requestMethod
								+ ", extrasParam.phoneNo = " + phoneNo);
					}
				} else if ("uid".equalsIgnoreCase(extras[i].key)) {
					uid = extras[i].value;
					if (AssistLog.isEnabled() && !StringUtils2.isBlank(uid)) {
						AssistLog.info("AbsRequest", "onResponse(), cmd is " + requestMethod
								+ ", extrasParam.uid = " + uid);
					}
				}
			}
		}
		UploadResult uploadResult = new UploadResult(result, uid, phoneNo);
		uploadResult.setData(data);
		return uploadResult;
	}

	public CommonRequestProto buildCommonRequest() {
		CommonRequestProto commonRequestProto = new CommonRequestProto();
		AppEnvironment mAppEnvironment = AppEnvironment.getInstance();

		String appId = mAppEnvironment.getAppId();
		// Empty or null values are skipped, leaving that proto field at its default.
		if (!TextUtils.isEmpty(appId))
			commonRequestProto.appId = (appId);
		String channel = mAppEnvironment.getChannel();
		if (!TextUtils.isEmpty(channel))
			commonRequestProto.channel = (channel);
		String imei = mAppEnvironment.getImei();
		if (!TextUtils.isEmpty(imei))
			commonRequestProto.imei = (imei);
		String macAddress = mAppEnvironment.getMacAddress();
		if (!TextUtils.isEmpty(macAddress))
			commonRequestProto.macAddress = (macAddress);
		String imsi = mAppEnvironment.getImsi();
		if (!TextUtils.isEmpty(imsi))
			commonRequestProto.imsi = (imsi);
		String platform = mAppEnvironment.getPlatform();
		if (!TextUtils.isEmpty(platform))
			commonRequestProto.platform = (platform);
		String deviceDescription = mAppEnvironment.getDeviceDescription();
		if (!TextUtils.isEmpty(deviceDescription))
			commonRequestProto.deviceDescription = (deviceDescription);
		String appVersion = mAppEnvironment.getAppVersion();
		if (!TextUtils.isEmpty(appVersion))
			commonRequestProto.appVersion = (appVersion);
		String carrierName = mAppEnvironment.getCarrierName();
		if (!TextUtils.isEmpty(carrierName))
			commonRequestProto.carrierName = (carrierName);
		String deviceSerial = mAppEnvironment.getDeviceSerial();
		if (!TextUtils.isEmpty(deviceSerial))
			commonRequestProto.deviceSerial = (deviceSerial);
		String androidId = mAppEnvironment.getAndroidId();
		if (!TextUtils.isEmpty(androidId))
			commonRequestProto.androidId = (androidId);
		String carrierId = mAppEnvironment.getCarrierId();
		if (!TextUtils.isEmpty(carrierId))
			commonRequestProto.carrierId = (carrierId);
		String networkType = mAppEnvironment.getNetworkType();
		if (!TextUtils.isEmpty(networkType))
			commonRequestProto.networkType = (networkType);

		String sessionId = mAppEnvironment.getSessionId();
		if (!TextUtils.isEmpty(sessionId)) {
			commonRequestProto.sessionId = (sessionId);
		}
		// The shared static extras from CommonParams are copied in map iteration order; a null or
		// empty map adds nothing.
		if (CommonParams.extras != null && !CommonParams.extras.isEmpty()) {
			KeyValueProto[] extras = new KeyValueProto[CommonParams.extras.size()];
			int i = 0;
			for (Map.Entry<String, String> entry : CommonParams.extras
					.entrySet()) {
				KeyValueProto keyValue = new KeyValueProto();
				keyValue.key = entry.getKey();
				keyValue.value = entry.getValue();
				extras[i] = keyValue;
				i++;
			}
			commonRequestProto.extras = (extras);
		}

		AssistLog.debug("AbsRequest", "build CommonRequest");

		return commonRequestProto;

	}

	public abstract String getCommand();

	public abstract byte[] encode(CommonRequestProto commonRequestProto);

	public void send() {
		// encode receives a freshly built header on every send, so environment changes made
		// between sends are picked up.
		byte[] body = encode(buildCommonRequest());
		if (body == null) {
			throw new IllegalArgumentException("post's body is null!");
		}
		if (TextUtils.isEmpty(defaultUrl)) {
			throw new IllegalArgumentException("url is null!");
		}

		// command becomes the c query parameter, and FeedbackListener matches replies against it.
		HttpRequest hr = new HttpRequest(defaultUrl, command, listener);
        hr.start(body);

		AssistLog.debug("AbsRequest", " start request");
	}

}
