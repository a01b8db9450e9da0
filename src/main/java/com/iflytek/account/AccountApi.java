package com.iflytek.account;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.account.entity.ConfigOptions;
import com.iflytek.account.entity.Response;
import com.iflytek.account.interfaces.AccountCallback;
import com.iflytek.account.util.AesUtil;
import com.iflytek.account.util.DeviceInfo;
import com.iflytek.account.util.JsonFormatter;
import com.iflytek.account.util.Logger;
import com.iflytek.account.util.RequestSigner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/*
  account-api core class
*/
public final class AccountApi {

    public static AccountApi instance;

    public static ConfigOptions configOptions;

    public static ExecutorService executor;

    // get single example method
    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    
    public static void initialize(Context context, ConfigOptions options) {

        Logger.debug("AccountAPI", "****** Thanks for using Northwind Account SDK, if you have any questions, please contact support@northwind.example. ******");

        Objects.requireNonNull(context, "context can not be null");
        Objects.requireNonNull(options, "configOptions can not be null");

        validateConfig(options);

        Context application = context.getApplicationContext();

        configOptions = options;
        if (TextUtils.isEmpty(configOptions.getVersionName())) {
            configOptions.setVersionName(DeviceInfo.getInstance(application).getDeviceId());
        }

        if (TextUtils.isEmpty(configOptions.getDevId())) {
            configOptions.setDevId(DeviceInfo.getInstance(application).getUniqueId());
        }

        if (TextUtils.isEmpty(configOptions.getUa())) {
            configOptions.setUa(DeviceInfo.getInstance(application).getDeviceInfo());
        }

        //初始化线程池
        Logger.debug("AccountAPI", "initialize SDK with "+configOptions);
        executor = Executors.newFixedThreadPool(configOptions.getMaxThreadCount());
        getInstance();
    }


    public static ConfigOptions getConfigOptions(){
        return configOptions;
    }
    
    public static void validateConfig(ConfigOptions options) {
        if (options == null) {
            return;
        }

        if (TextUtils.isEmpty(options.getAppId())) {
            throw new NullPointerException("appId is empty.");
        }
        if (TextUtils.isEmpty(options.getAccessKeyId())) {
            throw new NullPointerException("accessKeyId is empty.");
        }
        if (TextUtils.isEmpty(options.getAccessKeySecret())) {
            throw new NullPointerException("accessKeySecret is empty.");
        }

        if (options.getAccessKeySecret().length() != 32) {
            throw new IllegalArgumentException("accessKeySecret must be 32 digits.");
        }

        if (options.getAccessKeyId().length() != 16) {
            throw new IllegalArgumentException("accessKeyId must be 16 digits.");
        }
    }

    /**
     * Login phone verification code request
     *
     * @param phone account phone
     * @param expire login session validity period, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void sendLoginPhoneCode(String phone, int expire, AccountCallback callback) {

        sendLoginPhoneCodeWithCountry(null, phone, expire, callback);
    }

    /**
     * Login phone verification code request
     *
     * @param ccode The country/region that the number belongs to.
     * @param phone account phone
     * @param expire login session validity period, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void sendLoginPhoneCodeWithCountry(String ccode, String phone, int expire, AccountCallback callback) {
        try {
            if (TextUtils.isEmpty(phone)) {
                Logger.debug("AccountAPI", "phone is empty.");
                return;
            }

            JSONObject param = new JSONObject();
            param.put("phone", phone);
            param.put("expire", expire);
            param.put("ccode", ccode);

            AccountApi.getInstance().postRequest("/login/phone/sendMsgCode", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Login mobile phone verification code check request
     *
     * @param phone account phone
     * @param mCode verification code
     * @param msgId message id returned when the verification code was sent
     * @param expire login session validity period, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void checkLoginPhoneCode(String phone, String mCode, String msgId, int expire, AccountCallback callback) {
        try {
            if (TextUtils.isEmpty(phone)) {
                Logger.debug("AccountAPI", "phone is empty.");
                return;
            }
            if (TextUtils.isEmpty(mCode)) {
                Logger.debug("AccountAPI", "mCode is empty.");
                return;
            }
            if (TextUtils.isEmpty(msgId)) {
                Logger.debug("AccountAPI", "msgId is empty.");
                return;
            }

            JSONObject param = new JSONObject();
            param.put("phone", phone);
            param.put("mcode", mCode);
            param.put("msgid", msgId);
            param.put("expire", expire);

            AccountApi.getInstance().postRequest("/login/phone/checkCode", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Login mobile phone verification code check request
     *
     * @param phone account phone
     * @param mCode verification code
     * @param msgId message id returned when the verification code was sent
     * @param callback request callback {@link AccountCallback}
     * Uses a validity period of 15 days.
     */
    public void checkLoginPhoneCodeDefault(String phone, String mCode, String msgId, AccountCallback callback) {
        checkLoginPhoneCode(phone, mCode, msgId, 15 * 24 * 60 * 60, callback);
    }

    /**
     * Account password login
     *
     * @param loginId login account
     * @param areaCode The country/region that the number belongs to.
     * @param password login password, encrypted with the public key before sending
     * @param publicKey public key
     * @param rCode verification code
     * @param type login type
     * @param expire login session validity period, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void loginByAccountPassword(
            String loginId,String areaCode, String password, String publicKey,
            String rCode, int type, int expire, AccountCallback callback) {
        try {
            if (TextUtils.isEmpty(loginId)) {
                Logger.debug("AccountAPI", "loginId is empty.");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Logger.debug("AccountAPI", "password is empty.");
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                Logger.debug("AccountAPI", "publicKey is empty.");
                return;
            }
            if (TextUtils.isEmpty(rCode)) {
                Logger.debug("AccountAPI", "rCode is empty.");
                return;
            }

            JSONObject param = new JSONObject();
            param.put("loginid", loginId);
            param.put("password", RequestSigner.rsaEncrypt(password.getBytes(), publicKey));
            param.put("rcode", rCode);
            param.put("type", type);
            param.put("expire", expire);
            param.put("ccode", areaCode);

            AccountApi.getInstance().postRequest("/login/account/byPwd", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     *Account Password Login
     * @param loginId login account
     * @param password login password, encrypted with the public key before sending
     * @param publicKey public key
     * @param rCode verification code
     * @param type login type
     * @param callback request callback {@link AccountCallback}
     * Uses a validity period of 15 days.
     */
    public void loginByPasswordDefault(String loginId, String password, String publicKey, String rCode, int type, AccountCallback callback) {
        loginByPasswordWithType(loginId, password, publicKey, rCode, type, 15 * 24 * 60 * 60, callback);
    }


    /**
     *Account password login primary
     * @param loginId login account
     * @param password login password, encrypted with the public key before sending
     * @param publicKey public key
     * @param rCode verification code
     * @param type login type
     * @param expire login session validity period, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void loginByPasswordWithType(String loginId, String password, String publicKey, String rCode, int type, int expire, AccountCallback callback) {
        loginByAccountPassword(loginId, null, password, publicKey, rCode, type, expire, callback);
    }

    /**
     * Third-party login-Query user binding type
     *
     * @param session user session
     * @param callback request callback {@link AccountCallback}
     */
    public void queryLoginType(String session, AccountCallback callback) {
        if (TextUtils.isEmpty(session)) {
            throw new NullPointerException("session is null.");
        }
        try {
            JSONObject param = new JSONObject();
            param.put("session", session);

            AccountApi.getInstance().postRequest("/userinfo/query/lgtype", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Third-party login-bind third-party account after user authorization
     *
     * @param tCode Third-party user authorization code
     * @param type authorization type
     * @param callback request callback {@link AccountCallback}
     */
    public void bindThirdAccount(JSONObject tCode, String type, AccountCallback callback) {
        if (TextUtils.isEmpty(type)) {
            throw new NullPointerException("type is null.");
        }
        Objects.requireNonNull(tCode, "tCode is null.");
        try {
            JSONObject param = new JSONObject();
            param.put("tcode", tCode);
            param.put("type", type);

            AccountApi.getInstance().postRequest("/login/thirdAccount/bind/auth", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Third-party login-skip binding of third-party account
     *
     * @param rCode Login verification code
     * @param callback request callback {@link AccountCallback}
     * Uses a validity period of 1 day.
     */
    public void skipThirdAccountBindOneDay(String rCode, AccountCallback callback) {
        skipThirdAccountBindWithExpire(rCode, 24 * 60 * 60, callback);
    }

    /**
     * Third-party login-skip binding of third-party account
     *
     * @param rCode Login verification code
     * @param expire validity period, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void skipThirdAccountBindWithExpire(String rCode, int expire, AccountCallback callback) {
        if (TextUtils.isEmpty(rCode)) {
            throw new NullPointerException("rCode is null.");
        }
        try {
            JSONObject param = new JSONObject();
            param.put("rcode", rCode);
            param.put("expire", expire);

            AccountApi.getInstance().postRequest("/login/thirdAccount/bind/skip", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Check user session
     *
     * @param userId user userId
     * @param session user session
     * @param expire login session extension time, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void checkSession(String userId, String session, int expire, AccountCallback callback) {
        if (TextUtils.isEmpty(session)) {
            Logger.debug("AccountAPI", "session is empty.");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            Logger.debug("AccountAPI", "userId is empty.");
            return;
        }

        try {
            JSONObject param = new JSONObject();
            param.put("session", session);
            param.put("userid", userId);
            param.put("expire", expire);

            AccountApi.getInstance().postRequest("/session/check", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Log out account and log out session
     *
     * @param session user session
     * @param userId user userId
     * @param callback request callback {@link AccountCallback}
     */
    public void logout(String session, String userId, AccountCallback callback) {
        if (TextUtils.isEmpty(session)) {
            Logger.debug("AccountAPI", "session is empty.");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            Logger.debug("AccountAPI", "userId is empty.");
            return;
        }

        try {
            JSONObject param = new JSONObject();
            param.put("session", session);
            param.put("userid", userId);

            AccountApi.getInstance().postRequest("/logout/exit", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Send find password verification code
     *
     * @param phone account phone
     * @param expire validity period, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void sendFindPwdCode(String phone, int expire, AccountCallback callback) {
        sendFindPwdCodeWithCountry(null, phone, expire, callback);
    }

    /**
     *Send find password verification code
     * @param ccode The country/region that the number belongs to, only sent when not empty.
     * @param phone account phone
     * @param expire validity period, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void sendFindPwdCodeWithCountry(String ccode, String phone, int expire, AccountCallback callback) {
        try {
            if (TextUtils.isEmpty(phone)) {
                Logger.debug("AccountAPI", "phone is empty.");
                return;
            }

            JSONObject param = new JSONObject();
            param.put("phone", phone);
            param.put("expire", expire);
            if(!TextUtils.isEmpty(ccode)){
                param.put("ccode", ccode);
            }

            AccountApi.getInstance().postRequest("/userinfo/findPwdV2/sendMsgCode", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Check reset password verification code
     *
     * @param phone account phone
     * @param mCode verification code
     * @param msgId message id returned when the verification code was sent
     * @param callback request callback {@link AccountCallback}
     */
    public void checkResetPasswordCode(String phone, String mCode, String msgId, AccountCallback callback) {
        try {
            if (TextUtils.isEmpty(phone)) {
                Logger.debug("AccountAPI", "phone is empty.");
                return;
            }
            if (TextUtils.isEmpty(mCode)) {
                Logger.debug("AccountAPI", "mCode is empty.");
                return;
            }

            if (TextUtils.isEmpty(msgId)) {
                Logger.debug("AccountAPI", "msgId is empty.");
                return;
            }

            JSONObject param = new JSONObject();
            param.put("phone", phone);
            param.put("mcode", mCode);
            param.put("msgid", msgId);

            AccountApi.getInstance().postRequest("/userinfo/findPwdV2/checkCode", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Submit a new password
     *
     * @param rCode verification code
     * @param password new password
     * @param publicKey public key
     * @param callback request callback {@link AccountCallback}
     */
    public void submitNewPassword(String rCode, String password, String publicKey, AccountCallback callback) {
        try {
            if (TextUtils.isEmpty(rCode)) {
                Logger.debug("AccountAPI", "rCode is empty.");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Logger.debug("AccountAPI", "password is empty.");
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                Logger.debug("AccountAPI", "publicKey is empty.");
                return;
            }

            String encryptNewPwd = "";
            try {
                encryptNewPwd = RequestSigner.rsaEncrypt(password.getBytes(), publicKey);
            } catch (Exception e) {
                Logger.logException(e);
                return;
            }
            if (TextUtils.isEmpty(encryptNewPwd)) {
                Logger.debug("AccountAPI", "encryptNewPwd is empty.");
                return;
            }

            JSONObject param = new JSONObject();
            param.put("rcode", rCode);
            param.put("password", encryptNewPwd);

            AccountApi.getInstance().postRequest("/userinfo/findPwdV2/submitPwd", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Check registration phone verification code
     *
     * @param phone account phone
     * @param mCode verification code
     * @param msgId message id returned when the verification code was sent
     * @param callback request callback {@link AccountCallback}
     */
    
    public void checkRegisterPhoneCode(String phone, String mCode, String msgId, AccountCallback callback) {
        try {
            if (TextUtils.isEmpty(phone)) {
                Logger.debug("AccountAPI", "phone is empty.");
                return;
            }
            if (TextUtils.isEmpty(mCode)) {
                Logger.debug("AccountAPI", "mCode is empty.");
                return;
            }
            if (TextUtils.isEmpty(msgId)) {
                Logger.debug("AccountAPI", "msgId is empty.");
                return;
            }

            JSONObject param = new JSONObject();
            param.put("phone", phone);
            param.put("mcode", mCode);
            param.put("msgid", msgId);

            AccountApi.getInstance().postRequest("/register/phone/checkCode", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
 
    /**
     * Request registration verification code
     *
     * @param phone account phone
     * @param expire validity period, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void sendRegisterPhoneCode(String phone, int expire, AccountCallback callback) {
        sendRegisterPhoneCodeWithCountry(null, phone, expire, callback);
    }

    /**
     * Request registration verification code
     *
     * @param ccode The country/region that the number belongs to.
     * @param phone account phone
     * @param expire validity period, in seconds
     * @param callback request callback {@link AccountCallback}
     */
    public void sendRegisterPhoneCodeWithCountry(String ccode, String phone, int expire, AccountCallback callback) {
        try {
            if (TextUtils.isEmpty(phone)) {
                Logger.debug("AccountAPI", "phone is empty.");
                return;
            }

            JSONObject param = new JSONObject();
            param.put("phone", phone);
            param.put("expire", expire);
            param.put("ccode", ccode);

            AccountApi.getInstance().postRequest("/register/phone/sendMsgCode", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Submit registration
     *
     * @param phone account phone
     * @param rCode verification code
     * @param publicKey public key
     * @param password password
     * @param callback request callback {@link AccountCallback}
     */
    public void submitPhoneRegistration(String phone, String rCode, String publicKey, String password, AccountCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            Logger.debug("AccountAPI", "phone is empty.");
            return;
        }
        if (TextUtils.isEmpty(rCode)) {
            Logger.debug("AccountAPI", "rCode is empty.");
            return;
        }
        if (TextUtils.isEmpty(publicKey)) {
            Logger.debug("AccountAPI", "publicKey is empty.");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Logger.debug("AccountAPI", "password is empty.");
            return;
        }

        String encryptPwd = "";
        try {
            encryptPwd = RequestSigner.rsaEncrypt(password.getBytes(), publicKey);
        } catch (Exception e) {
            Logger.logException(e);
            return;
        }
        if (TextUtils.isEmpty(encryptPwd)) {
            Logger.debug("AccountAPI", "encryptPwd is empty.");
            return;
        }

        try {
            JSONObject param = new JSONObject();
            param.put("phone", phone);
            param.put("password", encryptPwd);
            param.put("rcode", rCode);

            AccountApi.getInstance().postRequest("/register/phone/submit", param, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Obtain the public key used to encrypt passwords
     *
     * @param callback request callback {@link AccountCallback}
     */
    public void fetchPublicKey(AccountCallback callback) {
        try {
            AccountApi.getInstance().postRequest("/login/account/getPuKey", null, callback);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * @return config options
     */
    public ConfigOptions getConfig() {
        return configOptions;
    }

   
    public static JSONObject wrapRequestBody(AccountApi api, ConfigOptions configOptions, JSONObject param) {
        return api.buildRequestBody(configOptions, param);
    }

    public final JSONObject buildRequestBody(ConfigOptions configOptions, JSONObject param) {
        JSONObject request = new JSONObject();
        try {
            JSONObject base = new JSONObject();
            base.put("appid", configOptions.getAppId());
            base.put("modelid", configOptions.getOsId());
            base.put("version", configOptions.getVersionName());
            base.put("devid", configOptions.getDevId());
            base.put("ua", configOptions.getUa());
            base.put("traceid", configOptions.getTraceId());

            request.putOpt("base", base);
            request.putOpt("param", param == null ? new JSONObject() : param);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return request;
    }

    public final void performRequest(String path, JSONObject body, AccountCallback callback) {
        Logger.debug("AccountAPI", "********************REQUEST START********************");
        String address = configOptions.getUrl() + path;
        Logger.debug("AccountAPI", "request address: " + address);
        Logger.debug("AccountAPI", "request body: " + JsonFormatter.format(body.toString()));

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;

        int code = -1;
        byte[] data = null;
        Throwable throwable = null;
        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            // method and timeout
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(configOptions.getTimeout());
            connection.setReadTimeout(configOptions.getTimeout());

            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            //setting need to output
            connection.setDoOutput(true);
            //set accept type
            connection.setRequestProperty("Accept", "application/json");

            //add request parameters
            byte[] paramByte = body.toString().getBytes();

            Logger.debug("AccountAPI", "request header:");
            if (configOptions.isEncrypt()) {
                paramByte = AesUtil.aesEncrypt(paramByte, configOptions.getIv(), configOptions.getIv());
                connection.setRequestProperty("X-Ca-Version", "1.0");
                Logger.debug("AccountAPI", "X-Ca-Version = 1.0");
            }

            Map<String, String> authHeadMap = RequestSigner.buildAuthHeaders(configOptions.getAccessKeyId(), configOptions.getAccessKeySecret(), path, paramByte);
            for (Map.Entry<String, String> entry : authHeadMap.entrySet()) {
                Logger.debug("AccountAPI", entry.getKey() + " = " + entry.getValue());
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            connection.connect();
            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.write(paramByte);
            dataOutputStream.flush();
            dataOutputStream.close();

            code = connection.getResponseCode();
            int read;
            byte[] buffer = new byte[4096];
            byteArrayOutputStream = new ByteArrayOutputStream();
            inputStream = code != HttpURLConnection.HTTP_OK ? connection.getErrorStream() : connection.getInputStream();
            while ((read = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
            data = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Logger.logException(e);
            throwable = e;

        } finally {
            if (callback != null) {
                String responseMsg = data != null ? new String(data) : null;

                if (code == HttpURLConnection.HTTP_OK) {

                    // on any parse failure the callback still gets exactly one onSuccess, with null
                    Response response = null;
                    try {
                        if (configOptions.isEncrypt() && data != null) {
                            byte[] unhexlify = AesUtil.aesDecrypt(data, configOptions.getIv(), configOptions.getIv());
                            responseMsg = new String(unhexlify);
                        }

                        Logger.debug("AccountAPI", "responseMsg = " + responseMsg);
                        if (responseMsg != null) {
                            JSONObject responseObj = new JSONObject(responseMsg);
                            Object o = responseObj.optJSONObject("data");
                            if (o == null) {
                                o = responseObj.optJSONArray("data");
                            }
                            String _data = o != null ? o.toString() : null;
                            response = new Response(responseObj.optString("code"), responseObj.optString("desc"), _data);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    finally {
                        try {
                            Logger.debug("AccountAPI", "onSuccess, " + response);
                            callback.onSuccess(response);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                } else {
                    if (data != null) {
                        responseMsg = new String(data);
                    }
                    Logger.debug("AccountAPI", "onFailure, code = " + code + ", responseMsg = " + responseMsg + ", throwable = " + throwable);
                    try {
                        callback.onError(code, responseMsg, throwable);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }

            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            Logger.debug("AccountAPI", "********************REQUEST END********************");

        }

    }

    public void postRequest(String path, JSONObject body, AccountCallback callback) {
        if(configOptions == null){
            Logger.debug("AccountAPI", "mConfigOptions is null, have you called initWithConfigOptions() method?");
            return;
        }

        try {
            if (TextUtils.isEmpty(path)) {
                Logger.debug("AccountAPI", "requestPath is empty.");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject requestBody = wrapRequestBody(AccountApi.this, getConfigOptions(), body);
                        dispatchRequest(AccountApi.this, path, requestBody, callback);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            Logger.logException(e);
        }

    }

    public static void dispatchRequest(AccountApi api, String path, JSONObject requestBody, AccountCallback callback) {
        api.performRequest(path, requestBody, callback);
    }

}
