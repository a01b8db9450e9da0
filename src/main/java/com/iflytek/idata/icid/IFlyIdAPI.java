/*
 * Keeps the device identifiers (Android ID, OAID, ICID) in one process-wide instance and works out
 * the ICID. initWithConfigOptions must run first: it sets the application context and app config
 * and reloads cached values from preferences and external storage. It then starts a background
 * thread that may look up the OAID and always ends in loadIcid. loadIcid uses stored timestamps
 * and a failure flag to decide whether to keep the cached ICID, request one from the server
 * through loadICID, or build one locally. The callbacks update the fields that the getters return.
 */
package com.iflytek.idata.icid;

import com.iflytek.common.util.log.LogUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.account.entity.ConfigOptions;
import com.iflytek.idata.IFlyCollector;
import com.iflytek.idata.config.CollectorConfig;
import com.shu.priory.open.oaid.DeviceIDhelper;
import com.shu.priory.open.oaid.DeviceIdListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public class IFlyIdAPI {

	private Context mContext;

	private static volatile IFlyIdAPI mIFlyAPI;

	private ConfigOptions mConfigOptions;
	
	private String mIcid;
	
	private String mOaid;
	
	private String mAndroidId;

	/**
	 * Set when a new OAID or a non-empty Android ID arrives, so that loadIcid asks the server
	 * again even when an ICID is already cached.
	 */
	private boolean mChanged = false;

	private static final String TAG = "Collector";
	
	
	private String keySecret = "YOUR_KEY_SECRET_PLACEHOLDER_0000";

	/**
	 * The first 16 characters of keySecret are passed as both secret arguments to every encrypt
	 * and decrypt call: for the stored Android ID and for the ICID request and response bodies.
	 */
	private String encryptKeySecret = keySecret.substring(0, 16);
	
	
	private IFlyIdAPI() {
		
	}
	
	/**
	 * singleton INSTANCE
	 */
	public static IFlyIdAPI getInstance() {
		if (mIFlyAPI == null) {
			synchronized (IFlyIdAPI.class) {
				if (mIFlyAPI == null) {
					mIFlyAPI = new IFlyIdAPI();
				}
			}
		}
		return mIFlyAPI;
	}

	public void initWithConfigOptions(Context c, ConfigOptions cp) {
		LogUtil.d(TAG, "****** Thanks for using Exampleco ICID SDK, if you have any questions, please contact support@exampleco.example. ******");
		Objects.requireNonNull(c, "context can not be null");
		Objects.requireNonNull(cp, "configOptions can not be null");
		mContext = c.getApplicationContext();
		mConfigOptions = cp;
		mAndroidId = IFlyIdUtil.getPreferencesString(mContext, "com.iflytek.unique.id", "pref.aid.key", "");
		// The Android ID is stored encrypted, so it is decrypted before use; an empty stored value
		// stays empty.
		if (!TextUtils.isEmpty(mAndroidId)) {
			mAndroidId = IFlyIdUtil.decrypt(mAndroidId, encryptKeySecret, encryptKeySecret);
		}
		mOaid = IFlyIdUtil.getPreferencesString(mContext, "com.iflytek.unique.id", "pref.oaid.key", "");
		// The external-storage copy wins; the preferences copy is read only when that copy is
		// empty.
		mIcid = IFlyIdUtil.getSDCardString(".2B5A88FBE00E5E46");
		if (TextUtils.isEmpty(mIcid)) {
			mIcid = IFlyIdUtil.getPreferencesString(mContext, "com.iflytek.unique.id", "pref.icid.key", "");
		}
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The OAID is looked up only when none is cached and the last attempt is older
				// than DATA_READ_INTERVAL. The timestamp is written before the lookup, so a
				// repeated init within the interval skips it even if the lookup never answers.
				if (TextUtils.isEmpty(mOaid) && canRead("pref.android.oaid.timestamp", mContext)) {
					IFlyIdUtil.putPreferencesString(mContext, "com.iflytek.unique.id", "pref.android.oaid.timestamp", System.currentTimeMillis() + "");
					loadOaid(mContext, new DeviceIdListener() {
						@Override
						public void OnIdsAvalid(String oaid) {
							if (!TextUtils.isEmpty(oaid)) {
								mOaid = oaid;
								IFlyIdUtil.putPreferencesString(mContext, "com.iflytek.unique.id", "pref.oaid.key", mOaid);
								mChanged = true;
								if (IFlyCollector.getCollectCallback() != null) {
									IFlyCollector.getCollectCallback().onCollect("device_oaid", oaid);
								}
							}
							// The ICID step runs after the OAID result, whether it succeeded or
							// failed, so a request can include a newly found OAID.
							loadIcid(c);
						}
						@Override
						public void onError(String message) {
							loadIcid(c);
						}
					});
				} else {
					loadIcid(c);
				}
			}
		}.start();
	}
	
	
	private void loadIcid(Context c) {
		// Three cases: retry after an earlier server failure; leave a cached ICID alone unless an
		// identifier changed; or, when there is no ICID, stamp the time and then either request
		// one or build one locally.
		String icidLoadFailed = IFlyIdUtil.getPreferencesString(c, "com.iflytek.unique.id", "pref.loadicidfailed.key", "0");
		if (TextUtils.equals(icidLoadFailed, "1") && canRead("pref.android.icid.timestamp", c)) {
			IFlyIdUtil.putPreferencesString(c, "com.iflytek.unique.id", "pref.android.icid.timestamp", System.currentTimeMillis() + "");
			loadIcidAndSave(c);
		} else if (!(TextUtils.isEmpty(mIcid)) || !canRead("pref.android.icid.timestamp", c)) {
			if (mChanged && canRead("pref.android.icid.timestamp", c)) {
				IFlyIdUtil.putPreferencesString(c, "com.iflytek.unique.id", "pref.android.icid.timestamp", System.currentTimeMillis() + "");
				loadIcidAndSave(c);
			}
		} else {
			IFlyIdUtil.putPreferencesString(c, "com.iflytek.unique.id", "pref.android.icid.timestamp", System.currentTimeMillis() + "");
			// With neither OAID nor Android ID there is nothing to send, so the ICID is built
			// locally without a network call.
			if (TextUtils.isEmpty(mOaid) && TextUtils.isEmpty(mAndroidId)) {
				generatingIcid(c);
			} else {
				loadIcidAndSave(c);
			}
		}
	}
	
	private void loadIcidAndSave(final Context c) {
		loadICID(new DeviceIdListener() {
			@Override
			public void OnIdsAvalid(String icid) {
				// A successful result is written to both storage places, and the failure flag is
				// cleared so that loadIcid stops retrying.
				mIcid = icid;
				IFlyIdUtil.putSDCardString(c, ".2B5A88FBE00E5E46", mIcid);
				IFlyIdUtil.putPreferencesString(c, "com.iflytek.unique.id", "pref.icid.key", mIcid);
				IFlyIdUtil.putPreferencesString(c, "com.iflytek.unique.id", "pref.loadicidfailed.key", "0");
			}
			@Override
			public void onError(String message) {
				// A local ICID is made only when none exists. The failure flag is set on every
				// error, so once the interval has passed the next loadIcid retries the server and
				// can replace a locally built value.
				if (TextUtils.isEmpty(mIcid)) {
					IFlyIdUtil.putPreferencesString(c, "com.iflytek.unique.id", "pref.android.icid.timestamp", System.currentTimeMillis() + "");
					generatingIcid(c);
				} 
				IFlyIdUtil.putPreferencesString(c, "com.iflytek.unique.id", "pref.loadicidfailed.key", "1");
			}
		});
	}

	// Local ICID: first 12 digits of the current time plus a random 6-digit number
	private void generatingIcid(Context c) {
		StringBuilder sb = new StringBuilder();
		double random= Math.random() * 9 + 1D;
		// The first 12 digits of the millisecond clock are followed by a number from 100000 to
		// 999999, because random lies in [1, 10). For example, 1234567890123 and random 3.5 give
		// "123456789012" + "350000".
		mIcid = sb.append(String.valueOf(System.currentTimeMillis()).substring(0, 12)).append((int)(100000 * random)).toString();
		IFlyIdUtil.putSDCardString(c, ".2B5A88FBE00E5E46", mIcid);
		IFlyIdUtil.putPreferencesString(c, "com.iflytek.unique.id", "pref.icid.key", mIcid);
	}
	
	private boolean canRead(String timeStampKey, Context context) {
		// A missing timestamp reads as "0", so the elapsed time is the whole clock value. The
		// result is true only when strictly more than DATA_READ_INTERVAL milliseconds have passed.
		String timestamp_tmp = IFlyIdUtil.getPreferencesString(context, "com.iflytek.unique.id", timeStampKey, "0");
		long timestamp = System.currentTimeMillis() - Long.parseLong(timestamp_tmp);
		if (timestamp > CollectorConfig.DATA_READ_INTERVAL) {
			return true;
		} else {
			return false;
		}
	}
	
	public String getAndroidId() {
		return mAndroidId;
	}
	
	public void setAndroidId(final String aid, Context context) {
		mAndroidId = aid;
		// The callback is given the value even when it is empty; only a non-empty value is stored
		// and marks a change.
		final IFlyCollector.CollectCallback cb = IFlyCollector.getCollectCallback();
		if (cb != null) {
			cb.onCollect("device_android_id", mAndroidId);
		}
		if (!TextUtils.isEmpty(mAndroidId)) {
			try {
				// An encryption failure is ignored, so nothing is stored, but mChanged is still
				// set. This method starts no request itself; the next loadIcid acts on the change.
				String tmp = IFlyIdUtil.encrypt(mAndroidId, encryptKeySecret, encryptKeySecret);
				IFlyIdUtil.putPreferencesString(context, "com.iflytek.unique.id", "pref.aid.key", tmp);
			} catch (Exception e) {
			}
			mChanged = true;
		}
	}
	
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String loadIMEI() {
		String imei = null;
		try {
			if (!hasReadPhoneStatePermission(mContext)) {
				return null;
			}
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				// Above Android P the IMEI is read only with carrier privileges; O through P use
				// getImei, and older versions use getDeviceId. Any exception yields null.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
					if (telephonyManager.hasCarrierPrivileges()) {
						imei = telephonyManager.getImei();
					} else {
						LogUtil.i(TAG, "Can not get IMEI info.");
					}
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						imei = telephonyManager.getImei();
					} else {
						imei = telephonyManager.getDeviceId();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}
	
	private boolean hasReadPhoneStatePermission(Context context) {
		// Above Android P the precise phone-state permission is checked; otherwise
		// READ_PHONE_STATE is checked.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			if (!checkHasPermission(context, "android.permission.READ_PRECISE_PHONE_STATE")) {
				LogUtil.i(TAG, "Don't have permission android.permission.READ_PRECISE_PHONE_STATE,getDeviceID failed");
				return false;
			}
		} else {
			if (!checkHasPermission(context, "android.permission.READ_PHONE_STATE")) {
				LogUtil.i(TAG, "Don't have permission android.permission.READ_PHONE_STATE,getDeviceID failed");
				return false;
			}
		}
		return true;
	}
	
	public boolean checkHasPermission(Context context, String sPerssion) {
		// ContextCompat is found by reflection, trying the AndroidX class first and then the
		// support-library one. If neither class loads, or the reflective call throws, the
		// permission counts as granted.
		Class ContextCompat = null;
		try {
			ContextCompat = Class.forName("androidx.core.content.ContextCompat");
		} catch (Exception ex) {}
		if (ContextCompat == null)
		try {
			ContextCompat = Class.forName("android.support.v4.content.ContextCompat");
		} catch (Exception ex) {}
		if (ContextCompat == null) {
			return true;
		} else {
			try {
				Method method = ContextCompat.getMethod("checkSelfPermission", new Class[] {
					Context.class, String.class
				});
				Integer RESULT = (Integer)method.invoke(null, new Object[] {
					context, sPerssion
				});
				// Zero is PackageManager.PERMISSION_GRANTED; any other result logs the manifest
				// line to add and returns false.
				if (RESULT.intValue() != 0) {
					LogUtil.i(TAG, new StringBuilder().append("You can fix this by adding the following to your AndroidManifest.xml file:\n<uses-permission android:name=\"").append(sPerssion).append("\" />").toString());
					return false;
				}
			} catch (Exception ex) {
				LogUtil.i(TAG, ex.toString());
			}
		}
		return true;
	}
	
	public boolean checkPermission(String permission) {
		PackageManager pm = mContext.getPackageManager();
		if (pm != null) {
			// Zero is PackageManager.PERMISSION_GRANTED.
			if (pm.checkPermission(permission, mContext.getPackageName()) == 0) {
				return true;
			}
		}
		return false;
	}
	
	public String getImei() {
		// loadICID sends this empty value in the imei field, not the result of loadIMEI.
		return "";
	}
	
	

	public String getOaid() {
		return mOaid;
	}
	
	public String getICID() {
		return mIcid;
	}
	
	
	public void loadOaid(Context context, DeviceIdListener listener) {
		// The helper reports the result through listener.OnIdsAvalid or listener.onError.
		DeviceIDhelper.getOaid(context, listener);
	}

	
	
	public void loadICID(DeviceIdListener listener) {
		// The request runs synchronously on the calling thread and needs mConfigOptions, which
		// initWithConfigOptions sets.
		String appid = mConfigOptions.getAppId();
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");
		LogUtil.d(TAG, "******************** REQUEST ICID START ********************");
		StringBuilder sb = new StringBuilder();
		String path = "/v1/fetchICID";
		String url = sb.append("http://api.icid.example").append(path).toString();
		LogUtil.d(TAG, "request address: " + url);
		JSONObject json = new JSONObject();
		try {
			json.put("appid", appid);
			json.put("imei", getImei());
			json.put("oaid", mOaid);
			json.put("androidid", mAndroidId);
			json.put("icid", mIcid);
			json.put("uuid", uuid);
		} catch (Exception ex) {
			LogUtil.e(TAG, new StringBuilder().append("request exception--").append(ex.getMessage()).toString());
			if (listener != null) {
				listener.onError(ex.getMessage());
			}
			return;
		}
		LogUtil.d(TAG, new StringBuilder().append("request body: ").append(json.toString()).toString());
		// Stays -1 when the request fails before a response code is read. The finally block then
		// also reports "http code : -1", so the listener can get onError twice.
		int code = -1;
		byte[] bytes = null;
		String responseMsg = null;
		HttpURLConnection connection = null;
		
		try {
			URL _url = new URL(url);
			connection = (HttpURLConnection)_url.openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			
			connection.setRequestProperty("Accept", "application/json");
			
			byte[] reqBytes = json.toString().getBytes();   //加密前的数据.
			
			LogUtil.d(TAG, "request header:");
			
			// The encrypted body is sent on the wire and also passed to getHeaderMap together with
			// the app key, secret and path. The headers therefore have to be set from these exact
			// bytes before connect.
			final byte[] md5s = IFlyIdUtil.encrypt(reqBytes, encryptKeySecret, encryptKeySecret);
			
			connection.setRequestProperty("X-Ca-Version", "1.0");
			
			//set header
			Map<String, String> headerMap = IFlyIdUtil.getHeaderMap("YOUR_APP_KEY", keySecret, path, md5s);
			for (Map.Entry<String, String> entry : headerMap.entrySet()) {
				LogUtil.d(TAG, entry.getKey() + " = " + entry.getValue());
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
			
			connection.connect();
			
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.write(md5s);
			out.flush();
			out.close();
			code = connection.getResponseCode();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			InputStream input;
			// Error statuses have their body read from the error stream; only a 200 response is
			// later decrypted and parsed.
			if (code != 200) {
				input = connection.getErrorStream();
			} else {
				input = connection.getInputStream();
			}
			while (true) {
				int read = input.read(buffer);
				if (read == -1){
					break;
				}
				output.write(buffer, 0, read);
			}
			output.flush();
			bytes = output.toByteArray();
		} catch (Exception ex) {
			if (listener != null) {
				listener.onError(ex.getMessage());
			}
			LogUtil.e(TAG, new StringBuilder().append("request exception--").append(ex.getMessage()).toString());
		} finally {
			try {
				if (bytes != null){
					responseMsg = new String(bytes);
				}
				if (code == 200) {
					try {
						if (responseMsg != null) {
							byte[] rawBytes = IFlyIdUtil.decrypt(bytes, encryptKeySecret, encryptKeySecret);
							responseMsg = new String(rawBytes);
						}
						LogUtil.d(TAG, new StringBuilder().append("responseMsg = ").append(responseMsg).toString());
						if (responseMsg != null) {
							JSONObject respJson = new JSONObject(responseMsg);
							String returnCode = respJson.optString("code");
							// "000000" is the only accepted code. The icid value is read with
							// optString, so a missing field reaches OnIdsAvalid as an empty
							// string.
							if (TextUtils.equals("000000", returnCode)) {
								mIcid = respJson.optString("icid");
								if (listener != null) {
									listener.OnIdsAvalid(mIcid);
								}
							} else if (listener != null) {
								listener.onError(new StringBuilder().append("return code : ").append(returnCode).toString());
							}
						}
					} catch (Exception ex) {
						if (listener != null) {
							listener.onError(ex.getMessage());
						}
					}
				} else if (listener != null) {
					listener.onError(new StringBuilder().append("http code : ").append(code).toString());
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
				if (listener != null) {
					listener.onError(e.getMessage());
				}
				LogUtil.e(TAG, new StringBuilder().append("request exception--").append(e.getMessage()).toString());
			}
			LogUtil.d(TAG, "********************REQUEST ICID END********************");
		}
	}
}
