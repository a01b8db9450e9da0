// Stand-in for the account service the app's account client talks to: an AES/CBC body signed
// with an HMAC header, answering {code, desc, data}. SMS codes are kept per phone (a test reads
// them with /test/sms); passwords arrive RSA-encrypted with this stand-in's public key.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

final class AccountService {

    static final String OK = "000000";
    static final String CODE_WRONG = "010001";
    static final String LOGIN_WRONG = "010002";
    static final String SESSION_INVALID = "010003";
    static final String BAD_REQUEST = "010004";
    static final long CODE_TTL = 300_000;

    private final Store store;
    private final PrivateKey privateKey;
    private final String publicKey;

    AccountService(Store store, PrivateKey privateKey, String publicKeyBase64) {
        this.store = store;
        this.privateKey = privateKey;
        this.publicKey = publicKeyBase64;
    }

    Http.Response handle(String path, Http.Request req) {
        JSONObject app = store.catalogue.getJSONObject("account");
        String secret = app.getString("access_key_secret");
        String auth = req.header("authorization");
        String expected;
        try {
            String md5 = Crypto.base64(java.security.MessageDigest.getInstance("MD5").digest(req.body));
            String text = "POST\n" + path + "\n\n" + md5 + "\napplication/json\n" + req.header("date") + "\n" + req.header("nonce") + "\n\n";
            expected = "account " + app.getString("access_key_id") + ":" + Crypto.hmacSha1Base64(secret, text);
            if (!md5.equals(req.header("content-md5"))) {
                expected = null;
            }
        } catch (Exception e) {
            expected = null;
        }
        if (expected == null || !expected.equals(auth)) {
            return Http.Response.text(401, "signature mismatch");
        }
        boolean encrypted = req.header("x-ca-version") != null;
        String iv = secret.substring(0, 16);
        JSONObject param;
        try {
            byte[] plain = encrypted ? Crypto.aesCbc(Cipher.DECRYPT_MODE, iv, req.body) : req.body;
            JSONObject request = JSON.parseObject(new String(plain, StandardCharsets.UTF_8).trim());
            param = request.getJSONObject("param") == null ? new JSONObject() : request.getJSONObject("param");
        } catch (Exception e) {
            return Http.Response.text(400, "bad body");
        }
        JSONObject answer = new JSONObject(true);
        synchronized (store) {
            try {
                answer.put("data", call(path, param));
                answer.put("code", OK);
                answer.put("desc", "success");
            } catch (MobileApi.Fail f) {
                answer.put("code", f.status);
                answer.put("desc", f.getMessage());
            }
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        try {
            return Http.Response.of(200, "application/json", encrypted ? Crypto.aesCbc(Cipher.ENCRYPT_MODE, iv, out) : out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object call(String path, JSONObject p) {
        switch (path) {
            case "/login/phone/sendMsgCode":
                return sendCode(store, phone(p), "login");
            case "/register/phone/sendMsgCode":
                if (store.accounts.containsKey(phone(p))) {
                    throw new MobileApi.Fail(BAD_REQUEST, "该手机号已注册");
                }
                return sendCode(store, phone(p), "register");
            case "/userinfo/findPwdV2/sendMsgCode":
                if (!store.accounts.containsKey(phone(p))) {
                    throw new MobileApi.Fail(BAD_REQUEST, "该手机号未注册");
                }
                return sendCode(store, phone(p), "findpwd");
            case "/login/phone/checkCode": {
                checkCode(store, phone(p), p.getString("mcode"), p.getString("msgid"));
                JSONObject account = store.accounts.get(phone(p));
                if (account == null) {
                    account = newAccount(phone(p), null);
                }
                return session(account);
            }
            case "/register/phone/checkCode":
                checkCode(store, phone(p), p.getString("mcode"), p.getString("msgid"));
                return keyAndRcode(newRcode(store, "register", phone(p), null));
            case "/userinfo/findPwdV2/checkCode":
                checkCode(store, phone(p), p.getString("mcode"), p.getString("msgid"));
                return keyAndRcode(newRcode(store, "findpwd", phone(p), null));
            case "/login/account/getPuKey":
                return keyAndRcode(newRcode(store, "login", null, null));
            case "/login/account/byPwd": {
                useRcode(p.getString("rcode"), "login");
                JSONObject account = store.accounts.get(p.getString("loginid"));
                if (account == null || account.getString("password") == null
                        || !account.getString("password").equals(password(p))) {
                    throw new MobileApi.Fail(LOGIN_WRONG, "账号或密码错误");
                }
                return session(account);
            }
            case "/register/phone/submit": {
                JSONObject r = useRcode(p.getString("rcode"), "register");
                if (!r.getString("phone").equals(phone(p)) || store.accounts.containsKey(phone(p))) {
                    throw new MobileApi.Fail(BAD_REQUEST, "注册信息无效");
                }
                return session(newAccount(phone(p), password(p)));
            }
            case "/userinfo/findPwdV2/submitPwd": {
                JSONObject r = useRcode(p.getString("rcode"), "findpwd");
                store.accounts.get(r.getString("phone")).put("password", password(p));
                return new JSONObject();
            }
            case "/login/thirdAccount/bind/auth": {
                String type = p.getString("type");
                JSONObject tcode = p.getJSONObject("tcode");
                String openId = openId(type, tcode == null ? "" : tcode.getString("code"));
                JSONObject bound = boundTo(store, type, openId);
                if (bound == null) {
                    bound = newAccount("third:" + openId, null);
                    bound.put("third_" + type, openId);
                }
                // the sign-in's session (read by the WeChat login) and, for the Huawei login,
                // whether a phone is bound and the rcode that logs in with or without binding one
                JSONObject data = session(bound);
                data.put("bind", bound.getString("phone").startsWith("third:") ? 0 : 1);
                data.put("rcode", newRcode(store, "third", bound.getString("phone"), null));
                return data;
            }
            case "/login/thirdAccount/bind/skip": {
                JSONObject r = useRcode(p.getString("rcode"), "third");
                return session(store.accounts.get(r.getString("phone")));
            }
            case "/userinfo/query/lgtype": {
                String userId = store.accountSessions.get(p.getString("session"));
                JSONArray types = new JSONArray();
                for (JSONObject a : store.accounts.values()) {
                    if (a.getString("userid").equals(userId)) {
                        for (String key : a.keySet()) {
                            if (key.startsWith("third_")) {
                                types.add(JSON.parseObject("{}").fluentPut("type", key.substring(6)).fluentPut("openid", a.getString(key)));
                            }
                        }
                        if (!a.getString("phone").startsWith("third:")) {
                            types.add(new JSONObject().fluentPut("type", "phone").fluentPut("phone", a.getString("phone"))
                                    .fluentPut("loginid", a.getString("phone")));
                        }
                    }
                }
                if (userId == null) {
                    throw new MobileApi.Fail(SESSION_INVALID, "登录已失效");
                }
                return types;
            }
            case "/session/check": {
                String userId = store.accountSessions.get(p.getString("session"));
                if (userId == null || !userId.equals(p.getString("userid")) || !store.users.containsKey(userId)) {
                    throw new MobileApi.Fail(SESSION_INVALID, "登录已失效");
                }
                return new JSONObject();
            }
            case "/logout/exit":
                store.accountSessions.remove(p.getString("session"));
                return new JSONObject();
            default:
                throw new MobileApi.Fail(BAD_REQUEST, "unknown path " + path);
        }
    }

    /** The open id a third-party sign-in of this type and code stands for (one per code here). */
    static String openId(String type, String code) {
        return "open" + Crypto.md5Hex(type + ":" + code).substring(0, 12);
    }

    /** The account that this type's open id is bound to, or null. */
    static JSONObject boundTo(Store store, String type, String openId) {
        for (JSONObject a : store.accounts.values()) {
            if (openId.equals(a.getString("third_" + type))) {
                return a;
            }
        }
        return null;
    }

    private static String phone(JSONObject p) {
        String phone = p.getString("phone");
        if (phone == null || phone.isEmpty()) {
            throw new MobileApi.Fail(BAD_REQUEST, "手机号为空");
        }
        return phone;
    }

    private String password(JSONObject p) {
        try {
            return new String(Crypto.rsaDecrypt(privateKey, Crypto.unbase64(p.getString("password"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new MobileApi.Fail(BAD_REQUEST, "密码无法解密");
        }
    }

    private JSONObject newAccount(String key, String password) {
        JSONObject user = store.newUser(key.startsWith("third:") ? null : key);
        JSONObject account = new JSONObject(true);
        account.put("phone", key);
        account.put("userid", user.getString("id"));
        account.put("password", password);
        store.accounts.put(key, account);
        return account;
    }

    private JSONObject session(JSONObject account) {
        String session = store.newSecret();
        store.accountSessions.put(session, account.getString("userid"));
        JSONObject data = new JSONObject(true);
        data.put("session", session);
        data.put("loginid", account.getString("phone"));
        data.put("userid", account.getString("userid"));
        return data;
    }

    private JSONObject keyAndRcode(String rcode) {
        JSONObject data = new JSONObject(true);
        data.put("pukey", publicKey);
        data.put("rcode", rcode);
        return data;
    }

    private JSONObject useRcode(String rcode, String purpose) {
        JSONObject r = rcode == null ? null : store.rcodes.remove(rcode);
        if (r == null || !purpose.equals(r.getString("purpose"))) {
            throw new MobileApi.Fail(CODE_WRONG, "验证已失效，请重试");
        }
        return r;
    }

    /** Issues a code for the phone and keeps it; the answer holds only the message id. */
    static JSONObject sendCode(Store store, String phone, String purpose) {
        JSONObject sms = new JSONObject(true);
        sms.put("code", store.newCode());
        sms.put("msgid", store.newSecret());
        sms.put("purpose", purpose);
        sms.put("expire_at", System.currentTimeMillis() + CODE_TTL);
        store.smsCodes.put(phone, sms);
        return new JSONObject().fluentPut("msgid", sms.getString("msgid"));
    }

    /** Checks and uses up the code sent to the phone (and its message id when one is given). */
    static void checkCode(Store store, String phone, String code, String msgId) {
        JSONObject sms = store.smsCodes.get(phone);
        if (sms == null || sms.getLongValue("expire_at") < System.currentTimeMillis() || !sms.getString("code").equals(code)
                || (msgId != null && !sms.getString("msgid").equals(msgId))) {
            throw new MobileApi.Fail(CODE_WRONG, "验证码错误");
        }
        store.smsCodes.remove(phone);
    }

    static String newRcode(Store store, String purpose, String phone, String userId) {
        String rcode = store.newSecret();
        JSONObject r = new JSONObject(true);
        r.put("purpose", purpose);
        r.put("phone", phone);
        r.put("userid", userId);
        store.rcodes.put(rcode, r);
        return rcode;
    }
}
