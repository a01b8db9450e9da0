/*
 * Reports one user action to the backend's /dn/user_actions/add endpoint as a raw JSON POST. The
 * short constructor stamps the action with the current time in seconds, and the full constructor
 * appends that timestamp and a device-derived nonce to the query string. startWithTimeout stores
 * the application context and sets the JSON headers before handing off to the base send. buildBody
 * wraps the action time, type, parameters and MD5-hashed device identifiers in a one-element
 * actions array, and DataNexusCallbackParser reads the reply into a DataNexusCallbackResult.
 */
package com.iflytek.uvoice.http.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.PostRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.parser.DataNexusCallbackParser;
import com.iflytek.uvoice.http.result.DataNexusCallbackResult;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.HashMap;

import com.iflytek.ys.core.util.common.StringUtils;

public class DataNexusCallbackRequest extends PostRequest {

	public long actionTime;
	public JSONObject actionParam = new JSONObject();

	public String actionType  = "";

	public Context context;

	public DataNexusCallbackRequest(String actionType, JSONObject actionParam, ResultCallback callback) {
		// Dividing by 1000 turns milliseconds into whole seconds; for example, 12345678 ms becomes
		// 12345. The same value goes into the URL timestamp and the body's action_time.
		this(System.currentTimeMillis()/1000 , actionType, actionParam,
				com.iflytek.domain.config.AppFlags.backend() + "/dn/user_actions/add?access_token=YOUR_ACCESS_TOKEN&",callback,"");
	}

	/**
	 * Android id, or the user id without dashes when no Android id is available.
	 */
	public  static String getDeviceId(){
		// An empty Android id falls back to the user id with its dashes stripped, so a-b-c becomes
		// abc. The result serves as the URL nonce.
		String keycode = IflyEnvironment.getAndroidId();
		if (StringUtils.isEmpty(keycode)) {
			keycode = IflyEnvironment.getUserId();
			keycode = keycode.replace("-", "");
		}
		return keycode;
	}


	@Override
	public void deliverResponse(BaseHttpResult result) {
		super.deliverResponse(result);
	}

	@Override
	public BaseHttpResult createEmptyResult() {

		return new DataNexusCallbackResult();
	}

	@Override
	public void startWithTimeout (Context context , int timeout) {
		// A null context makes this call a no-op: nothing is sent and no headers are set.
		if(context == null){
			return;
		}
		// The application context is kept instead of the caller's context, so the request does not
		// hold a short-lived context while it runs.
		this.context = context.getApplicationContext();
		setHeaders();
		super.startWithTimeout(this.context , timeout);
	}

	@Override
	public DataNexusCallbackParser getParser() {
		return new DataNexusCallbackParser();
	}

	/**
	 * Replaces the header map with a JSON content type and a UTF-8 charset. It is final, so
	 * subclasses cannot change these headers.
	 */
	public final void setHeaders() {
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		headers.put("Charset", "UTF-8");
		setHeaders(headers);
	}

	@Override
	public final byte[] buildBody() throws AuthFailureError {
		JSONObject body = new JSONObject();
		// Fixed numeric account and action-set ids are written into every body.
		body.put("account_id",56747308);
		body.put("user_action_set_id" , 1211386774);
		JSONArray actions = new JSONArray();
		JSONObject data = new JSONObject();

		data.put("action_time" , actionTime);
		JSONObject user_id = new JSONObject();
		// Each identifier is added only when it is non-empty, so user_id can be an empty object.
		// The IMEI is lowercased before hashing, and its hex digest is lowercased afterwards.
		String hash_imei = IflyEnvironment.getImei();
		if(!StringUtils.isEmpty(hash_imei)) {
			user_id.put("hash_imei",Md5Utils2.getStringMd5(hash_imei.toLowerCase()).toLowerCase());
		}
		String hash_android_id = IflyEnvironment.getAndroidId();
		if(!StringUtils.isEmpty(hash_android_id)) {
			user_id.put("hash_android_id",Md5Utils2.getStringMd5(hash_android_id).toLowerCase());
		}
		// The hash_oaid entry is filled from IflyEnvironment.getAppId(). Its digest is used as
		// returned, without lowercasing.
		String hash_oaid = IflyEnvironment.getAppId();
		if(!StringUtils.isEmpty(hash_oaid)) {
			user_id.put("hash_oaid",Md5Utils2.getStringMd5(hash_oaid));
		}
		data.put("user_id",user_id);
		data.put("action_type" , actionType);
		data.put("action_param",actionParam);
		actions.add(data);
		body.put("actions" , actions);
        LogUtil.debug("DataNexusCallbackRequest", "getBody data = " + body.toJSONString());
		// getBytes() with no argument uses the platform default charset, which is UTF-8 on
		// Android.
		return body.toJSONString().getBytes();
	}

	@Override
	public String getContentType() {
		return super.getContentType();
	}

	public DataNexusCallbackRequest(long actionTime, String actionType, JSONObject actionParam,String url, ResultCallback callback, String tag) {
		// The url must already end in ? or &, because timestamp= is appended with no separator;
		// the short constructor's URL ends in & for this reason. getDeviceId() is evaluated once,
		// here, at construction.
		super(url+"timestamp="+actionTime + "&nonce=" + getDeviceId() , callback, tag);

		this.actionTime = actionTime;
		this.actionParam = actionParam;
		this.actionType = actionType;
	}

}
