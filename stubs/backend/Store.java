// Stand-in for the app's backend: its state. The catalogue comes from catalogue.json beside this
// file; accounts, sessions, works, drafts, favorites, uploads and orders live in memory and change
// with the calls. Nothing is paid and no VIP is granted except through the test calls.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

final class Store {

    final String base;
    final JSONObject catalogue;

    /** Account service: phone (or third:openid) -> account {userid, phone, password, third_<type>: openid}. */
    final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** Account service sessions (also the guest "drip" sessions): session -> userid. */
    final Map<String, String> accountSessions = new LinkedHashMap<>();
    /** SMS codes sent, by phone: {code, msgid, purpose, expire_at}. */
    final Map<String, JSONObject> smsCodes = new LinkedHashMap<>();
    /** One-time codes the account service hands out between steps: rcode -> {purpose, phone, userid}. */
    final Map<String, JSONObject> rcodes = new LinkedHashMap<>();

    /** App users (UserInfo fields plus coins, vip_end_at, password), by id. */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** App sessions: sessid -> user id. */
    final Map<String, String> sessids = new LinkedHashMap<>();
    /** Key exchange: token -> {key, expire_at}. */
    final Map<String, JSONObject> tokens = new LinkedHashMap<>();
    /** TTS signs handed out by works_synth_sign: sign -> hash of the text to speak. */
    final Map<String, String> synthSigns = new LinkedHashMap<>();
    /** Redeem codes a test allowed: code -> VIP days. */
    final Map<String, Integer> redeemCodes = new LinkedHashMap<>();

    final List<JSONObject> works = new ArrayList<>();
    final List<JSONObject> drafts = new ArrayList<>();
    final List<JSONObject> favorites = new ArrayList<>();
    final List<JSONObject> videoWorks = new ArrayList<>();
    final List<JSONObject> h5Works = new ArrayList<>();
    final List<JSONObject> arrangeVideos = new ArrayList<>();
    final List<JSONObject> payOrders = new ArrayList<>();
    final List<JSONObject> rechargeOrders = new ArrayList<>();
    final List<JSONObject> uploadedMusics = new ArrayList<>();
    final List<JSONObject> anchorTrainings = new ArrayList<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    /** Unregistered accounts: {user_id, phone, reason}. */
    final List<JSONObject> unregistered = new ArrayList<>();
    /** Ring-setting pages made by ring_h5_url_gen: gen_id -> {user_id, url}. */
    final Map<String, JSONObject> ringPages = new LinkedHashMap<>();
    /** Uploaded files (OSS and S3 puts, images): path on this server -> bytes. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    private final AtomicLong ids = new AtomicLong(100000);
    private final SecureRandom random = new SecureRandom();

    Store(String base, Path dataFile) throws Exception {
        this.base = base;
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        catalogue = JSON.parseObject(text.replace("{base}", base));
    }

    /** stubs/backend/catalogue.json, looked for from the working directory upwards. */
    static Path findData(String name) {
        String dir = System.getProperty("uvoice.backend.data");
        if (dir != null) {
            return Paths.get(dir, name);
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs/backend").resolve(name);
            if (Files.exists(candidate)) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/backend/" + name + " not found; set -Duvoice.backend.data=<dir>");
    }

    String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    String newSecret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    List<JSONObject> list(String key) {
        JSONArray array = catalogue.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                out.add(array.getJSONObject(i));
            }
        }
        return out;
    }

    JSONObject find(String listKey, String field, Object value) {
        for (JSONObject item : list(listKey)) {
            if (value != null && String.valueOf(value).equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    static JSONObject findIn(List<JSONObject> items, String field, Object value) {
        for (JSONObject item : items) {
            if (value != null && String.valueOf(value).equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    /** A new app user for an account; coins and VIP start at nothing. */
    JSONObject newUser(String phone) {
        JSONObject user = new JSONObject(true);
        String id = newId();
        user.put("id", id);
        user.put("phone", phone == null ? "" : phone);
        user.put("bind_phone", phone == null || phone.isEmpty() ? 0 : 1);
        user.put("nickname", phone == null || phone.length() < 4 ? "用户" + id : "用户" + phone.substring(phone.length() - 4));
        user.put("poster", base + "/media/poster" + id + ".png");
        user.put("token", newSecret());
        user.put("recommend_code", "R" + id);
        user.put("recommend_qrcode_url", base + "/media/qrcode" + id + ".png");
        user.put("u_type", 1);
        user.put("is_new", 1);
        user.put("coins", 0);
        user.put("vip_end_at", 0L);
        user.put("create_at", System.currentTimeMillis());
        users.put(id, user);
        return user;
    }

    boolean isVip(JSONObject user) {
        return user != null && user.getLongValue("vip_end_at") > System.currentTimeMillis();
    }

    /** The UserInfo the client reads: the user record less the server-only fields. */
    JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.putAll(user);
        info.remove("password");
        info.remove("vip_end_at");
        info.remove("create_at");
        info.put("credit", String.valueOf(user.getIntValue("coins")));
        return info;
    }

    /** A page of items with the page fields the client's page parsers read; index from 0. */
    static JSONObject page(JSONObject body, String key, List<JSONObject> items, int index, int size) {
        int total = items.size();
        if (size <= 0) {
            size = Math.max(total, 1);
        }
        int last = Math.max(0, (total - 1) / size);
        int from = Math.min(total, Math.max(0, index) * size);
        body.put(key, new JSONArray(new ArrayList<>(items.subList(from, Math.min(total, from + size)))));
        body.put("total_count", total);
        body.put("page_number", index);
        body.put("page_size", size);
        body.put("last_page_number", last);
        body.put("next_page_number", Math.min(index + 1, last));
        body.put("previous_page_number", Math.max(index - 1, 0));
        return body;
    }
}
