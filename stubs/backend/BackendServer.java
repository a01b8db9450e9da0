// Stand-in for the app's backend, which can't be had: one small server on 127.0.0.1 that speaks
// the client's three request kinds (the key exchange and signed multipart POST, the GET protocol,
// the JSON post), its account service, the TTS stream, the upload and download hosts and the
// third-party hosts the app calls. start() points the app at it through system properties.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

public final class BackendServer {

    /** The setting the app reads for its backend's address. */
    public static final String PROPERTY = "uvoice.backend";
    static final long TOKEN_TTL_SECONDS = 7200;

    private static Http http;
    private static String base;

    private final Store store;
    private final MobileApi mobile;
    private final VideoApi video;
    private final AccountService account;
    private final PrivateKey privateKey;

    private BackendServer(String base) throws Exception {
        store = new Store(base, Store.findData("catalogue.json"));
        privateKey = Crypto.privateKey(read("exchange.key"));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(read("exchange.crt").getBytes(StandardCharsets.US_ASCII)));
        mobile = new MobileApi(store);
        video = new VideoApi(store);
        account = new AccountService(store, privateKey, Crypto.base64(cert.getPublicKey().getEncoded()));
    }

    /**
     * Starts the server on a free port of 127.0.0.1 (once per JVM) and points the app at it: the
     * backend address, the exchange certificate and the account service's keys become system
     * properties. Returns the base URL.
     */
    public static synchronized String start() {
        return start(0);
    }

    static synchronized String start(int port) {
        if (http != null) {
            return base;
        }
        try {
            BackendServer[] server = new BackendServer[1];
            http = new Http(port, req -> server[0].handle(req));
            base = "http://127.0.0.1:" + http.port();
            server[0] = new BackendServer(base);
            JSONObject app = server[0].store.catalogue.getJSONObject("account");
            System.setProperty(PROPERTY, base);
            System.setProperty("uvoice.backend.cert", read("exchange.crt"));
            System.setProperty("uvoice.account.appid", app.getString("app_id"));
            System.setProperty("uvoice.account.akid", app.getString("access_key_id"));
            System.setProperty("uvoice.account.secret", app.getString("access_key_secret"));
            return base;
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.close();
            http = null;
        }
    }

    /** Runs the server alone: {@code java backend.BackendServer [port]}. */
    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8731));
        Thread.currentThread().join();
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Store.findData(name)), StandardCharsets.UTF_8);
    }

    private Http.Response handle(Http.Request req) {
        String path = req.path;
        if (path.startsWith("/api-mobile/c/")) {
            return urlProtocol(path.substring(path.lastIndexOf('/') + 1), req);
        }
        if (path.equals("/api-mobile/exchange")) {
            return exchange(req);
        }
        if (path.equals("/api-mobile/ads")) {
            return ads();
        }
        if (path.equals("/do")) {
            return Feedback.handle(store, req);
        }
        if (path.startsWith("/api-mobile/")) {
            return signedPost(path.substring(path.lastIndexOf('/') + 1), req);
        }
        if (path.startsWith("/video-api/")) {
            return jsonPost(VideoApi.endpoint(path), req);
        }
        if (path.startsWith("/account/")) {
            return account.handle(path.substring("/account".length()), req);
        }
        if (path.startsWith("/test/")) {
            return testCall(path.substring("/test/".length()), req.params());
        }
        if (path.equals("/tts")) {
            return tts(req);
        }
        return Hosts.handle(store, req);
    }

    // ---- the signed multipart POST ----

    private Http.Response exchange(Http.Request req) {
        JSONObject answer = new JSONObject(true);
        try {
            byte[] block = Crypto.rsaDecrypt(privateKey, req.body);
            String key = new String(block, 0, 16, StandardCharsets.UTF_8);
            int appIdLength = block[16] & 0xff;
            int rest = block.length - 17 - appIdLength;
            // the rest is salt + AES(salt): find the salt length whose padded cipher fills it
            int saltLength = -1;
            for (int s = 1; s < rest; s++) {
                if (s + (s / 16 + 1) * 16 == rest) {
                    saltLength = s;
                }
            }
            int saltAt = 17 + appIdLength;
            byte[] salt = java.util.Arrays.copyOfRange(block, saltAt, saltAt + saltLength);
            byte[] check = Crypto.aesEcb(Cipher.DECRYPT_MODE, key, java.util.Arrays.copyOfRange(block, saltAt + saltLength, block.length));
            if (saltLength < 0 || !java.util.Arrays.equals(salt, check)) {
                throw new IllegalArgumentException("salt check failed");
            }
            String token = store.newSecret();
            synchronized (store) {
                store.tokens.put(token, new JSONObject().fluentPut("key", key)
                        .fluentPut("expire_at", System.currentTimeMillis() + TOKEN_TTL_SECONDS * 1000));
            }
            JSONObject body = new JSONObject(true);
            body.put("token", token);
            body.put("expire", String.valueOf(TOKEN_TTL_SECONDS));
            answer.put("status", MobileApi.OK);
            answer.put("message", "success");
            answer.put("body", body.toJSONString());
        } catch (Exception e) {
            answer.put("status", "40001");
            answer.put("message", "exchange refused: " + e.getMessage());
        }
        return Http.Response.json(answer.toJSONString());
    }

    private Http.Response signedPost(String endpoint, Http.Request req) {
        JSONObject token;
        synchronized (store) {
            token = store.tokens.get(req.header("token"));
        }
        if (token == null || token.getLongValue("expire_at") < System.currentTimeMillis()) {
            return envelope(BaseStatus.NEED_AUTHORIZE, "token invalid", null, null);
        }
        String key = token.getString("key");
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Multipart.parse(req, fields, files);
        String data = fields.getOrDefault("data", "");
        if (!signOk(endpoint, fields)) {
            return envelope(BaseStatus.SIGN_WRONG, "sign error", null, null);
        }
        JSONObject params;
        try {
            params = JSON.parseObject(new String(Crypto.aesEcb(Cipher.DECRYPT_MODE, key, Crypto.unbase64(data)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return envelope(BaseStatus.SIGN_WRONG, "data can't be read", null, null);
        }
        MobileApi.Answer answer = mobile.call(endpoint, params == null ? new JSONObject() : params, files);
        return envelope(answer.status, answer.message, answer.body, key);
    }

    /** sign = MD5(payload + time + data + salt + version + appid [+ app signature fingerprint]). */
    private boolean signOk(String endpoint, Map<String, String> f) {
        String text = endpoint + f.get("time") + f.get("data") + f.get("salt") + f.get("version") + f.get("appid");
        String sign = f.get("sign");
        if (Crypto.md5Hex(text).equals(sign)) {
            return true;
        }
        for (Object fingerprint : store.catalogue.getJSONArray("fingerprints")) {
            if (Crypto.md5Hex(text + fingerprint).equals(sign)) {
                return true;
            }
        }
        return false;
    }

    private static Http.Response envelope(String status, String message, JSONObject body, String key) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("message", message);
        answer.put("salt", java.util.UUID.randomUUID().toString().replace("-", ""));
        if (body != null) {
            String text = body.toJSONString();
            try {
                answer.put("body", key == null ? text
                        : Crypto.base64(Crypto.aesEcb(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return Http.Response.json(answer.toJSONString());
    }

    // ---- the GET protocol ----

    private Http.Response urlProtocol(String endpoint, Http.Request req) {
        JSONObject params;
        try {
            String data = req.params().get("data");
            params = data == null ? new JSONObject() : JSON.parseObject(data);
        } catch (Exception e) {
            return envelope(MobileApi.BAD_REQUEST, "data can't be read", null, null);
        }
        MobileApi.Answer answer = mobile.call(endpoint, params, Map.of());
        return envelope(answer.status, answer.message, answer.body, null);
    }

    // ---- the JSON post ----

    private Http.Response jsonPost(String endpoint, Http.Request req) {
        JSONObject request;
        try {
            request = JSON.parseObject(new String(req.body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return Http.Response.json(VideoApi.error(VideoApi.BAD_REQUEST, "body can't be read").toJSONString());
        }
        JSONObject base = request.getJSONObject("base");
        JSONObject param = request.getJSONObject("param") == null ? new JSONObject() : request.getJSONObject("param");
        JSONObject both = new JSONObject();
        both.put("param", param);
        both.put("base", base);
        String sign = base == null ? null : Crypto.jsonSign(both, Crypto.jsonSign(base, ""));
        if (sign == null || !sign.equals(req.header("sign"))) {
            return Http.Response.json(VideoApi.error(VideoApi.SIGN_WRONG, "sign error").toJSONString());
        }
        return Http.Response.json(video.call(endpoint, param, req.header("authorization")).toJSONString());
    }

    // ---- the ad service (raw JSON): an rc other than 70200 tells the client there is no ad ----

    private Http.Response ads() {
        JSONObject answer = new JSONObject(true);
        JSONArray batch = new JSONArray();
        for (JSONObject ad : store.list("ads")) {
            batch.add(new JSONObject(true).fluentPut("action_type", 1).fluentPut("native", ad));
        }
        answer.put("rc", batch.isEmpty() ? 70204 : 70200);
        answer.put("batch_ma", batch);
        return Http.Response.json(answer.toJSONString());
    }

    // ---- the TTS stream ----

    private Http.Response tts(Http.Request req) {
        String auth = req.header("authorization");
        String sign = auth == null || !auth.contains("sign=") ? null : auth.substring(auth.indexOf("sign=") + 5).split(",")[0].trim();
        String hash;
        synchronized (store) {
            hash = sign == null ? null : store.synthSigns.remove(sign);
        }
        if (hash == null || !hash.equalsIgnoreCase(Crypto.md5Hex(req.body))) {
            return Http.Response.text(401, "synthesis not signed");
        }
        int speed = 50;
        boolean mp3 = false;
        String param = req.header("synth-param");
        if (param != null) {
            for (String kv : param.split(";")) {
                if (kv.startsWith("Speed=")) {
                    try {
                        speed = Integer.parseInt(kv.substring(6).trim());
                    } catch (NumberFormatException ignored) {
                        // keep the normal speed
                    }
                }
                mp3 |= kv.trim().equals("Rse=mp3");
            }
        }
        byte[] wav = Media.speech(new String(req.body, StandardCharsets.UTF_8), speed);
        // the client names the format it reads (Rse=mp3 or wav)
        return mp3 ? Http.Response.of(200, "audio/mpeg", Media.mp3(wav)) : Http.Response.of(200, "audio/wav", wav);
    }

    // ---- a test's own calls ----

    private Http.Response testCall(String what, Map<String, String> q) {
        JSONObject out = new JSONObject(true);
        synchronized (store) {
            switch (what) {
                case "sms": {
                    JSONObject sms = store.smsCodes.get(q.get("phone"));
                    if (sms == null) {
                        return Http.Response.text(404, "no code sent to " + q.get("phone"));
                    }
                    out.put("code", sms.getString("code"));
                    out.put("msgid", sms.getString("msgid"));
                    break;
                }
                case "pay": {
                    JSONObject order = null;
                    for (JSONObject o : store.payOrders) {
                        if (o.getString("id").equals(q.get("order_id")) || o.getString("order_no").equals(q.get("order_no"))) {
                            order = o;
                        }
                    }
                    if (order == null) {
                        return Http.Response.text(404, "no such order");
                    }
                    Orders.paid(store, order);
                    out.put("order_status", order.getIntValue("order_status"));
                    break;
                }
                case "recharge": {
                    JSONObject order = null;
                    for (JSONObject o : store.rechargeOrders) {
                        if (o.getString("id").equals(q.get("order_id")) || o.getString("recharge_no").equals(q.get("recharge_no"))) {
                            order = o;
                        }
                    }
                    if (order == null) {
                        return Http.Response.text(404, "no such recharge order");
                    }
                    Orders.rechargePaid(store, order);
                    out.put("coins", store.users.get(order.getString("user_id")).getIntValue("coins"));
                    break;
                }
                case "vip": {
                    JSONObject user = store.users.get(q.get("user_id"));
                    if (user == null) {
                        return Http.Response.text(404, "no such user");
                    }
                    Orders.addVipDays(user, Integer.parseInt(q.getOrDefault("days", "30")));
                    out.put("vip_end_at", user.getLongValue("vip_end_at"));
                    break;
                }
                case "redeem":
                    store.redeemCodes.put(q.get("code"), Integer.parseInt(q.getOrDefault("days", "30")));
                    break;
                case "unregistered": {
                    JSONObject record = Store.findIn(store.unregistered, "phone", q.get("phone"));
                    if (record == null) {
                        return Http.Response.text(404, "no such unregistered account");
                    }
                    out.putAll(record);
                    break;
                }
                case "user": {
                    JSONObject account = store.accounts.get(q.get("phone"));
                    if (account == null) {
                        return Http.Response.text(404, "no such account");
                    }
                    out.putAll(store.userInfo(store.users.get(account.getString("userid"))));
                    break;
                }
                case "trainings":
                    out.put("trainings", store.anchorTrainings);
                    break;
                case "feedbacks":
                    out.put("feedbacks", store.feedbacks);
                    break;
                default:
                    return Http.Response.text(404, "unknown test call");
            }
        }
        return Http.Response.json(out.toJSONString());
    }

    /** Status texts of the signed POST's envelope. */
    static final class BaseStatus {
        static final String NEED_AUTHORIZE = "40003";
        static final String SIGN_WRONG = "803";

        private BaseStatus() {
        }
    }
}
