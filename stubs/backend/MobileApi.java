// Stand-in for the app's backend: the endpoints of the mobile API (the signed multipart POSTs and
// the GET protocol), answered from Store with the fields the client's parsers read.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MobileApi {

    /** An answer the client reads as status/message/body. */
    static final class Answer {
        final String status;
        final String message;
        final JSONObject body;

        Answer(String status, String message, JSONObject body) {
            this.status = status;
            this.message = message;
            this.body = body;
        }
    }

    /** Thrown to answer with an error status. */
    static final class Fail extends RuntimeException {
        final String status;
        final JSONObject body;

        Fail(String status, String message) {
            this(status, message, null);
        }

        Fail(String status, String message, JSONObject body) {
            super(message);
            this.status = status;
            this.body = body;
        }
    }

    static final String OK = "0";
    static final String SESSION_UNKNOWN = "400034";
    static final String NOT_LOGGED_IN = "1001";
    static final String BAD_REQUEST = "1002";
    static final String CODE_INVALID = "1003";
    static final String NOT_PAID = "1004";
    static final String REFUSED = "1005";
    static final String BOUND_TO_ANOTHER = "405001";

    private final Store store;

    MobileApi(Store store) {
        this.store = store;
    }

    Answer call(String endpoint, JSONObject d, Map<String, byte[]> files) {
        synchronized (store) {
            try {
                JSONObject body = dispatch(endpoint, d, files);
                return new Answer(OK, "success", body == null ? new JSONObject() : body);
            } catch (Fail f) {
                return new Answer(f.status, f.getMessage(), f.body);
            }
        }
    }

    private JSONObject dispatch(String ep, JSONObject d, Map<String, byte[]> files) {
        switch (ep) {
            // ---- configuration ----
            case "app_base_config":
                return store.catalogue.getJSONObject("app_base_config");
            case "app_upgrade":
                return store.catalogue.getJSONObject("upgrade");
            case "app_cfg_synth_server":
                return obj("synth_servers", store.catalogue.getJSONArray("synth_servers"));
            case "app_cfg_sharing":
                return obj("sharingContents", filter(store.list("sharing"), "content_type", d.getString("content_type")));
            case "user_activity_config":
                return obj("userActivityConfig", store.catalogue.getJSONObject("user_activity_config"));
            case "dialog_list_qry":
                return obj("dialogInfos", filter(store.list("dialogs"), "type", d.getString("type")));
            case "content_right_list":
                return obj("rightList", store.catalogue.getJSONArray("content_rights"));
            case "location_qry":
                return obj("locations", filter(store.list("locations"), "area_id", d.getString("area_id")));
            case "category_qry_by_prog":
                return obj("categories", store.catalogue.getJSONArray("categories"));
            case "category_qry": {
                JSONArray categories = new JSONArray();
                for (JSONObject tag : filter(filter(store.list("tags"), "tagType", d.getString("tag_type")), "higherId", d.getString("higher_id"))) {
                    JSONObject c = obj("category_id", tag.getString("id"));
                    c.put("category_name", tag.getString("tagName"));
                    c.put("img_url", tag.getString("iconUrl"));
                    categories.add(c);
                }
                return obj("categories", categories);
            }
            // ---- catalogue ----
            case "banner_list_qry2":
            case "banners_qry":
                return pageOf(d, "banners", byTag(store.list("banners"), d.getString("tag")));
            case "bgmusic_list_qry2":
            case "bgmusics_qry_by_categ": {
                List<JSONObject> musics = byTag(store.list("bgmusics"), d.getString("tag"));
                return pageOf(d, "bgmusics", musics);
            }
            case "speaker_list_qry2":
            case "speakers_qry_by_categ":
                return pageOf(d, "speakers", speakers(d));
            case "speaker_qry":
                return obj("speaker", speaker(d.getString("speaker_no")));
            case "speaker_works_qry": {
                List<JSONObject> list = filter(store.list("works"), "speaker_no", d.getString("speaker_no"));
                return pageOf(d, "works", list);
            }
            case "works_list_qry2": {
                List<JSONObject> list = byTag(store.list("works"), d.getString("tag"));
                String type = d.getString("speaker_type");
                return pageOf(d, "works", isBlank(type) ? list : filter(list, "speaker_type", type));
            }
            case "works_qry":
                return obj("works", worksOf(d.getString("works_id")));
            case "scene_list_qry2":
                return pageOf(d, "scenes", store.list("scenes"));
            case "scene_qry2":
                return obj("scene", require(store.find("scenes", "sceneNo", d.getString("scene_no")), "scene"));
            case "tag_list_qry2":
                return obj("tags", filter(store.list("tags"), "tagType", d.getString("tag_type")));
            case "text_template_list_qry2":
                return pageOf(d, "textTemplates", byTag(store.list("text_templates"), d.getString("tag")));
            case "video_template_detail":
                return obj("template", require(store.find("video_templates", "id", d.getString("template_id")), "template"));
            case "video_template_list_qry2": {
                // the list carries no materials (the app parses it as beans); the detail does
                List<JSONObject> templates = new ArrayList<>();
                for (JSONObject t : byTag(filter(store.list("video_templates"), "type", d.getString("type")), d.getString("tag"))) {
                    JSONObject item = new JSONObject(true);
                    item.putAll(t);
                    item.remove("materials");
                    item.remove("package");
                    templates.add(item);
                }
                return pageOf(d, "videoTemplates", templates);
            }
            case "video_price_list":
                return pageOf(d, "videoPrices", filter(store.list("video_prices"), "template_id", d.getString("template_id")));
            case "h5_template_list":
                return pageOf(d, "h5_template_infos", store.list("h5_templates"));
            case "speaker_price_list":
                return pageOf(d, "speakerPrices", filter(store.list("speaker_prices"), "speaker_id", d.getString("speaker_id")));
            case "common_speaker_price":
                return pageOf(d, "prices", filter(store.list("common_prices"), "common_id", d.getString("common_id")));
            case "common_by_speaker_qry": {
                JSONObject s = speaker(d.getString("speaker_no"));
                JSONObject common = new JSONObject(true);
                common.putAll(s);
                common.put("commonPrices", filter(store.list("common_prices"), "common_id", s.getString("common_id")));
                return common;
            }
            case "speker_price_batch_calc": {
                JSONArray prices = new JSONArray();
                JSONObject user = user(d);
                for (Object id : array(d, "speaker_ids")) {
                    prices.add(price(speaker(String.valueOf(id)), length(d.getString("content")), user));
                }
                return obj("speakerPrices", prices);
            }
            case "vip_price_list": {
                JSONObject body = obj("vipPrices", store.catalogue.getJSONArray("vip_prices"));
                body.put("vipPriceActivityDesc", store.catalogue.getString("vip_price_activity_desc"));
                return body;
            }
            case "senior_speaker_prices":
                return obj("vipPrices", filter(store.list("senior_speaker_prices"), "common_id", d.getString("common_id")));
            case "user_right_list":
                return obj("vipRights", store.catalogue.getJSONArray("vip_rights"));
            case "recharge_template_list":
                return pageOf(d, "rechargeTemplates", store.list("recharge_templates"));
            // ---- text services ----
            case "text_segment":
                return obj("segments", segments(str(d, "text"), num(d, "line_len") > 0 ? num(d, "line_len") : 50));
            case "comm_aduit_text":
                return audit(str(d, "text"));
            case "works_synth_sign": {
                String hash = str(d, "synth_text_hash_code");
                String sign = store.newSecret();
                store.synthSigns.put(sign, hash);
                JSONObject body = new JSONObject(true);
                body.put("sign_text", sign);
                body.put("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
                return body;
            }
            case "save_user_listen":
            case "comm_qrcode_scanned":
                return null;
            // ---- accounts ----
            case "qry_drip_account":
                return dripAccount(d);
            case "login_confirm":
                return loginConfirm(d);
            case "user_bind_phone_send_sms":
            case "user_bind_phone_verify_code":
            case "user_account_merge":
                return bindBySession(ep, d);
            case "user_update_info": {
                JSONObject caller = user(d);
                JSONObject user = store.users.containsKey(d.getString("user_id")) ? store.users.get(d.getString("user_id")) : caller;
                if (user == null) {
                    throw new Fail(NOT_LOGGED_IN, "请先登录");
                }
                user.put("info_" + num(d, "info_type"), d.getString("info"));
                return null;
            }
            case "user_feedback": {
                if (isBlank(d.getString("content"))) {
                    throw new Fail(BAD_REQUEST, "反馈内容为空");
                }
                JSONObject caller = user(d);
                JSONObject feedback = obj("content", d.getString("content"));
                feedback.put("phone", d.getString("phone"));
                feedback.put("user_id", caller == null ? null : caller.getString("id"));
                feedback.put("create_at", System.currentTimeMillis());
                store.feedbacks.add(feedback);
                return null;
            }
            case "user_logout":
                // a logout of a session already gone (an unregistered account's) is done too
                if (isBlank(d.getString("sessid"))) {
                    throw new Fail(NOT_LOGGED_IN, "请先登录");
                }
                store.sessids.remove(d.getString("sessid"));
                return null;
            case "user_active": {
                JSONObject user = user(d);
                if (user != null) {
                    user.put("active_ip", d.getString("ip"));
                }
                return null;
            }
            default:
                return userCall(ep, d, files);
        }
    }

    /** Endpoints that act for the logged-in user (sessid). */
    private JSONObject userCall(String ep, JSONObject d, Map<String, byte[]> files) {
        JSONObject user = requireUser(d);
        String uid = user.getString("id");
        switch (ep) {
            case "user_detail_qry":
                return obj("userInfo", store.userInfo(user));
            case "user_cancel":
                store.unregistered.add(obj("user_id", uid).fluentPut("phone", user.getString("phone")).fluentPut("reason", d.getString("reason")));
                store.users.remove(uid);
                store.sessids.values().removeIf(uid::equals);
                store.accountSessions.values().removeIf(uid::equals);
                store.accounts.values().removeIf(a -> uid.equals(a.getString("userid")));
                return null;
            case "user_update_pwd": {
                JSONObject account = accountOf(uid);
                if (account == null || !str(d, "source_pwd").equals(account.getString("password"))) {
                    throw new Fail(CODE_INVALID, "原密码错误");
                }
                account.put("password", str(d, "new_pwd"));
                return null;
            }
            case "user_bind_phone": {
                String phone = str(d, "phone");
                if (d.containsKey("validate_code")) {
                    AccountService.checkCode(store, phone, d.getString("validate_code"), null);
                }
                user.put("phone", phone);
                user.put("bind_phone", 1);
                return loginBody(user, d.getString("sessid"));
            }
            case "user_bind_third_account": {
                JSONObject account = require(accountOf(uid), "account");
                String openId = AccountService.openId(str(d, "type"), str(d, "code"));
                JSONObject other = AccountService.boundTo(store, str(d, "type"), openId);
                if (other != null && other != account) {
                    throw new Fail(BOUND_TO_ANOTHER, "该账号已绑定其他账号", obj("rcode", mergeRcode(other, account)));
                }
                account.put("third_" + str(d, "type"), openId);
                return obj("rcode", AccountService.newRcode(store, "third", user.getString("phone"), uid));
            }
            case "user_change_phone": {
                String phone = str(d, "new_phone");
                for (JSONObject u : store.users.values()) {
                    if (u != user && phone.equals(u.getString("phone"))) {
                        throw new Fail(REFUSED, "该手机号已绑定其他账号");
                    }
                }
                JSONObject change = obj("new_phone", phone);
                change.put("old_phone", d.getString("old_phone"));
                change.put("create_at", System.currentTimeMillis());
                user.put("phone_change", change);
                return null;
            }
            case "ring_h5_url_gen": {
                JSONObject work = require(Store.findIn(mine(store.works, uid), "id", str(d, "works_id")), "works");
                if (work.getIntValue("synth_stauts") != Works.SYNTH_DONE) {
                    throw new Fail(REFUSED, "作品尚未合成完成");
                }
                String genId = store.newId();
                JSONObject page = obj("user_id", uid);
                page.put("url", store.base + "/h5/ring/" + work.getString("id") + ".html");
                store.ringPages.put(genId, page);
                return obj("gen_id", genId);
            }
            case "ring_h5_url_get": {
                JSONObject page = store.ringPages.get(str(d, "gen_id"));
                if (page == null || !uid.equals(page.getString("user_id"))) {
                    throw new Fail(BAD_REQUEST, "gen_id not found");
                }
                return obj("url", page.getString("url"));
            }
            case "user_unbind_third_account":
                require(accountOf(uid), "account").remove("third_" + str(d, "type"));
                return null;
            case "user_bind_recommender":
                return bindRecommender(user, d);
            case "recharge_recommend_list": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject u : store.users.values()) {
                    if (uid.equals(u.getString("recommender_id"))) {
                        JSONObject r = new JSONObject(true);
                        r.put("recommending_user_id", uid);
                        r.put("recommended_user_id", u.getString("id"));
                        r.put("recommended_user_phone", u.getString("phone"));
                        r.put("recommended_time", u.getLongValue("recommended_time"));
                        r.put("recommending_user_award_amount", 0);
                        r.put("recommended_user_award_amount", 0);
                        list.add(r);
                    }
                }
                JSONObject body = pageOf(d, "rechargeRecommends", list);
                body.put("total_coin_amount", 0);
                body.put("total_user_count", list.size());
                return body;
            }
            case "user_data_stat": {
                JSONObject body = new JSONObject(true);
                body.put("works_count", mine(store.works, uid).size());
                body.put("drafts_count", mine(store.drafts, uid).size());
                body.put("fav_count", mine(store.favorites, uid).size());
                body.put("most_present_coins", 0);
                body.put("vip_speaker_count", user.getJSONArray("senior_rights") == null ? 0 : user.getJSONArray("senior_rights").size());
                return body;
            }
            case "user_vip_info":
                return vipInfo(user);
            case "user_senior_speaker_rights": {
                List<JSONObject> rights = new ArrayList<>();
                if (user.getJSONArray("senior_rights") != null) {
                    for (int i = 0; i < user.getJSONArray("senior_rights").size(); i++) {
                        rights.add(user.getJSONArray("senior_rights").getJSONObject(i));
                    }
                }
                return pageOf(d, "seniorSpeakerRights", rights);
            }
            case "free_works_query": {
                int used = 0;
                for (JSONObject w : mine(store.works, uid)) {
                    used += w.getIntValue("pay_amount") == 0 ? 1 : 0;
                }
                return obj("count", Math.max(0, store.catalogue.getIntValue("free_works_count") - used));
            }
            case "redeem_code_exchange": {
                Integer days = store.redeemCodes.remove(str(d, "redeem_code"));
                if (days == null) {
                    throw new Fail(REFUSED, "兑换码无效");
                }
                Orders.addVipDays(user, days);
                return obj("send_time", String.valueOf(days));
            }
            // ---- works ----
            case "works_synth_add":
                return Works.synthAdd(store, user, d);
            case "works_synth_ret_offline":
                return Works.retOffline(store, user, d);
            case "user_works_qry_list":
                return pageOf(d, "userWorksList", filter(mine(store.works, uid), "speaker_type", d.getString("speaker_type")));
            case "user_works_qry_single":
                return Works.single(store, user, str(d, "works_id"));
            case "user_works_delete":
                removeIds(store.works, uid, "id", array(d, "works_ids"));
                return null;
            case "works_share": {
                worksOf(str(d, "works_id"));
                return obj("share_id", store.newId());
            }
            case "user_drafts_save":
                return Works.saveDraft(store, user, d);
            case "user_drafts_list_qry": {
                List<JSONObject> list = mine(store.drafts, uid);
                String type = d.getString("drafts_type");
                return pageOf(d, "userDrafts", isBlank(type) || "0".equals(type) ? list : filter(list, "drafts_type", type));
            }
            case "user_drafts_del":
                removeIds(store.drafts, uid, "drafts_id", array(d, "drafts_ids"));
                return null;
            case "user_favorite_save": {
                String worksId = str(d, "works_id");
                if (Store.findIn(mine(store.favorites, uid), "works_id", worksId) == null) {
                    JSONObject fav = new JSONObject(true);
                    fav.put("id", store.newId());
                    fav.put("user_id", uid);
                    fav.put("works_id", worksId);
                    fav.put("create_at", System.currentTimeMillis());
                    fav.put("works", worksOf(worksId));
                    store.favorites.add(fav);
                }
                return null;
            }
            case "user_favorite_qry": {
                JSONObject fav = Store.findIn(mine(store.favorites, uid), "works_id", str(d, "works_id"));
                JSONObject body = obj("exists", fav == null ? "0" : "1");
                if (fav != null) {
                    body.put("favorites", fav);
                }
                return body;
            }
            case "user_favorites_qry_list":
                return pageOf(d, "favoritesList", mine(store.favorites, uid));
            case "user_favorites_remove":
                removeIds(store.favorites, uid, "works_id", array(d, "works_ids"));
                return null;
            case "bgmusic_upload": {
                JSONObject music = new JSONObject(true);
                music.put("music_id", store.newId());
                music.put("user_id", uid);
                music.put("music_name", d.getString("music_name"));
                music.put("author", d.getString("author"));
                music.put("audio_url", d.getString("audio_url"));
                music.put("img_url", d.getString("img_url"));
                music.put("audio_duration", num(d, "audio_duration"));
                music.put("md5_check", d.getString("md5_check"));
                store.uploadedMusics.add(music);
                return obj("url", d.getString("audio_url"));
            }
            case "video_works_save":
                return Works.saveVideo(store, user, d);
            case "video_works_list":
                return pageOf(d, "workses", mine(store.videoWorks, uid));
            case "video_works_delete":
                removeIds(store.videoWorks, uid, "id", array(d, "works_ids"));
                return null;
            case "video_works_detail":
                return obj("works", require(Store.findIn(mine(store.videoWorks, uid), "id", d.getString("works_id")), "works"));
            case "video_works_img_save": {
                JSONArray paths = new JSONArray();
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    String path = "/files/img/" + store.newId() + "-" + f.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
                    store.files.put(path, f.getValue());
                    paths.add(store.base + path);
                }
                return obj("img_paths", paths);
            }
            case "h5_works_save":
                return Works.saveH5(store, user, d);
            case "h5_works_qry_list":
                return pageOf(d, "h5_works_infos", mine(store.h5Works, uid));
            case "h5_works_update": {
                JSONObject w = require(Store.findIn(mine(store.h5Works, uid), "id", d.getString("works_id")), "works");
                if (d.containsKey("status_at")) {
                    // the app takes a work offline with status_at 0; an offline work lists as 3
                    w.put("status_at", num(d, "status_at") == 0 ? 3 : num(d, "status_at"));
                }
                if (d.containsKey("audio_url")) {
                    w.put("audio_url", d.getString("audio_url"));
                }
                return null;
            }
            case "h5_works_del":
                removeIds(store.h5Works, uid, "id", array(d, "works_ids"));
                return null;
            default:
                return Orders.call(store, ep, user, d);
        }
    }

    // ---- accounts ----

    private JSONObject dripAccount(JSONObject d) {
        JSONObject user = d.getString("uid") == null ? null : store.users.get(d.getString("uid"));
        if (user == null) {
            user = store.newUser(null);
            user.put("u_type", 0);
            user.put("dev_id", d.getString("devId"));
        }
        String session = store.newSecret();
        store.accountSessions.put(session, user.getString("id"));
        return obj("dripSession", session);
    }

    private JSONObject loginConfirm(JSONObject d) {
        String userId = store.accountSessions.get(d.getString("dripSession"));
        JSONObject user = userId == null ? null : store.users.get(userId);
        if (user == null) {
            throw new Fail(CODE_INVALID, "登录已失效，请重新登录");
        }
        user.put("session", d.getString("dripSession"));
        user.put("last_login_time", String.valueOf(System.currentTimeMillis()));
        String sessid = store.newSecret();
        store.sessids.put(sessid, userId);
        JSONObject body = loginBody(user, sessid);
        user.put("is_new", 0);
        return body;
    }

    private JSONObject loginBody(JSONObject user, String sessid) {
        JSONObject info = store.userInfo(user);
        info.put("sessid", sessid);
        JSONObject body = obj("userInfo", info);
        body.put("sessid", sessid);
        body.put("amount", user.getIntValue("coins"));
        body.put("recommend_tip", 0);
        return body;
    }

    /**
     * Binding a phone for the account of an account-service session (dripSession), as after a
     * third-party sign-in, before any app login: the SMS code, its check (which binds the phone,
     * or answers 405001 with a merge rcode when the phone is another account's) and the merge.
     */
    private JSONObject bindBySession(String ep, JSONObject d) {
        String session = d.getString("dripSession");
        String userId = store.accountSessions.get(session);
        JSONObject user = userId == null ? null : store.users.get(userId);
        JSONObject account = userId == null ? null : accountOf(userId);
        if (user == null || account == null) {
            throw new Fail(CODE_INVALID, "登录已失效，请重新登录");
        }
        String phone = d.getString("phone");
        switch (ep) {
            case "user_bind_phone_send_sms":
                return AccountService.sendCode(store, str(d, "phone"), "bind");
            case "user_bind_phone_verify_code": {
                AccountService.checkCode(store, str(d, "phone"), str(d, "code"), d.getString("msgid"));
                JSONObject owner = store.accounts.get(phone);
                if (owner != null && owner != account) {
                    throw new Fail(BOUND_TO_ANOTHER, "该手机号已绑定其他账号", obj("rcode", mergeRcode(account, owner)));
                }
                store.accounts.remove(account.getString("phone"));
                account.put("phone", phone);
                store.accounts.put(phone, account);
                user.put("phone", phone);
                user.put("bind_phone", 1);
                return obj("rcode", AccountService.newRcode(store, "bind", phone, userId));
            }
            default: {
                JSONObject r = store.rcodes.remove(str(d, "rcode"));
                JSONObject from = r == null ? null : store.accounts.get(r.getString("from"));
                JSONObject to = r == null ? null : store.accounts.get(r.getString("to"));
                if (from == null || to == null || !"merge".equals(r.getString("purpose"))) {
                    throw new Fail(CODE_INVALID, "验证已失效");
                }
                // the third-party sign-ins move to the kept account; a sign-in's own account (no
                // phone) goes, and its session now names the kept account's user
                for (String key : new ArrayList<>(from.keySet())) {
                    if (key.startsWith("third_")) {
                        to.put(key, from.remove(key));
                    }
                }
                if (from.getString("phone").startsWith("third:")) {
                    store.accounts.remove(from.getString("phone"));
                }
                if (from == account) {
                    store.accountSessions.put(session, to.getString("userid"));
                }
                return null;
            }
        }
    }

    /** A one-time code for merging the account from into the account to (user_account_merge). */
    private String mergeRcode(JSONObject from, JSONObject to) {
        String rcode = AccountService.newRcode(store, "merge", null, null);
        store.rcodes.get(rcode).put("from", from.getString("phone"));
        store.rcodes.get(rcode).put("to", to.getString("phone"));
        return rcode;
    }

    private JSONObject bindRecommender(JSONObject user, JSONObject d) {
        String code = d.getString("recommender_code");
        String phone = d.getString("phone_no");
        JSONObject recommender = null;
        for (JSONObject u : store.users.values()) {
            if (!isBlank(code) ? code.equals(u.getString("recommend_code"))
                    : !isBlank(phone) && phone.equals(u.getString("phone"))) {
                recommender = u;
            }
        }
        if (recommender == null || recommender == user || user.getString("recommender_id") != null) {
            throw new Fail(REFUSED, "推荐人无效");
        }
        user.put("recommender_id", recommender.getString("id"));
        user.put("recommender_phone", recommender.getString("phone"));
        user.put("recommended_time", System.currentTimeMillis());
        return store.catalogue.getJSONObject("recommend_award");
    }

    private JSONObject vipInfo(JSONObject user) {
        JSONObject vip = new JSONObject(true);
        long end = user.getLongValue("vip_end_at");
        vip.put("user_id", user.getString("id"));
        vip.put("start_at", user.getLongValue("vip_start_at"));
        vip.put("end_at", end);
        vip.put("max_end_at", end);
        JSONObject body = obj("userVipInfo", vip);
        body.put("vipStatus", store.isVip(user) ? 1 : end > 0 ? 0 : 2);
        JSONObject right = new JSONObject(true);
        int used = user.getIntValue("tts_used");
        int allowed = store.isVip(user) ? store.list("vip_rights").get(0).getIntValue("free_tts_num")
                : store.catalogue.getIntValue("free_tts_num");
        right.put("surplus_tts_num", Math.max(0, allowed - used));
        body.put("userRight", right);
        body.put("tts_num_month", allowed);
        return body;
    }

    private JSONObject accountOf(String userId) {
        for (JSONObject a : store.accounts.values()) {
            if (userId.equals(a.getString("userid"))) {
                return a;
            }
        }
        return null;
    }

    /** The user of the request's sessid; an unknown sessid is refused, none gives null. */
    JSONObject user(JSONObject d) {
        String sessid = d.getString("sessid");
        if (isBlank(sessid)) {
            return null;
        }
        String id = store.sessids.get(sessid);
        JSONObject user = id == null ? null : store.users.get(id);
        if (user == null) {
            throw new Fail(SESSION_UNKNOWN, "您的账号在其他地方登录，请重新登录");
        }
        return user;
    }

    private JSONObject requireUser(JSONObject d) {
        JSONObject user = user(d);
        if (user == null) {
            throw new Fail(NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    // ---- catalogue helpers ----

    JSONObject speaker(String speakerNo) {
        return require(store.find("speakers", "speaker_no", speakerNo), "speaker");
    }

    private List<JSONObject> speakers(JSONObject d) {
        List<JSONObject> list = byTag(store.list("speakers"), d.getString("tag"));
        int type = num(d, "speaker_type");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : list) {
            if ((type > 0 && s.getIntValue("speaker_type") != type)
                    || (num(d, "isvip") == 1 && s.getIntValue("is_vip") != 1)
                    || (num(d, "recommend") == 1 && s.getIntValue("recommend") != 1)) {
                continue;
            }
            out.add(s);
        }
        return out;
    }

    /**
     * The price of a text of the given length for a speaker: the speaker's price tier that holds
     * the length, else its price per 100 characters; VIP speakers are free for VIP users.
     */
    JSONObject price(JSONObject speaker, int length, JSONObject user) {
        JSONObject tier = null;
        for (JSONObject p : filter(store.list("speaker_prices"), "speaker_id", speaker.getString("speaker_no"))) {
            if (length >= p.getIntValue("min_num") && length <= p.getIntValue("max_num")) {
                tier = p;
            }
        }
        int real = tier != null ? tier.getIntValue("real_amount") : (length + 99) / 100 * speaker.getIntValue("price");
        int source = tier != null ? tier.getIntValue("source_amount") : real;
        if (speaker.getIntValue("is_vip") == 1 && store.isVip(user)) {
            real = 0;
        }
        JSONObject out = new JSONObject(true);
        out.put("id", tier != null ? tier.getString("id") : speaker.getString("speaker_no"));
        out.put("speaker_id", speaker.getString("speaker_no"));
        out.put("real_amount", real);
        out.put("source_amount", source);
        out.put("min_num", tier != null ? tier.getIntValue("min_num") : 0);
        out.put("max_num", tier != null ? tier.getIntValue("max_num") : length);
        out.put("desc_info", tier != null ? tier.getString("desc_info") : speaker.getString("price_desc"));
        return out;
    }

    /** A catalogue work, or one of the users' works in the same shape. */
    JSONObject worksOf(String worksId) {
        JSONObject w = store.find("works", "works_id", worksId);
        if (w != null) {
            return w;
        }
        JSONObject uw = require(Store.findIn(store.works, "id", worksId), "works");
        JSONObject out = new JSONObject(true);
        out.put("works_id", uw.getString("id"));
        out.put("works_name", uw.getString("works_name"));
        out.put("works_type", uw.getString("works_type"));
        out.put("works_text", uw.getString("works_text"));
        out.put("audio_url", uw.getString("audio_url"));
        out.put("audio_duration", uw.getString("audio_duration"));
        out.put("img_url", uw.getString("img_url"));
        out.put("speaker_no", uw.getString("speaker_no"));
        out.put("speaker_name", uw.getString("speaker_name"));
        out.put("speaker_img_url", uw.getString("speaker_url"));
        out.put("bgmusic_no", uw.getString("bgmusic_no"));
        out.put("bgmusic_name", uw.getString("bgmusic_name"));
        out.put("bgmusic_audio_url", uw.getString("bgmusic_url"));
        out.put("tags", new JSONArray());
        out.put("labels", new JSONArray());
        out.put("is_valid", 1);
        return out;
    }

    /** Splits a text after sentence marks into lines of at most lineLen characters. */
    static List<String> segments(String text, int lineLen) {
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            line.append(c);
            if ("。！？!?；;\n".indexOf(c) >= 0 || line.length() >= lineLen) {
                if (line.toString().trim().length() > 0) {
                    out.add(line.toString().trim());
                }
                line.setLength(0);
            }
        }
        if (line.toString().trim().length() > 0) {
            out.add(line.toString().trim());
        }
        return out;
    }

    /** Text audit against the catalogue's word list. */
    JSONObject audit(String text) {
        JSONArray hits = new JSONArray();
        for (Object w : store.catalogue.getJSONArray("sensitive_words")) {
            if (text.contains(String.valueOf(w))) {
                hits.add(w);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("audit_ret", hits.isEmpty() ? 1 : 0);
        body.put("audit_ret_desc", hits.isEmpty() ? "通过" : "含有敏感词");
        body.put("level", hits.isEmpty() ? 0 : 2);
        body.put("lab", hits.isEmpty() ? "" : "sensitive");
        body.put("senstive_words", hits);
        body.put("senstive_words_detail", hits.toJSONString());
        body.put("audit_id", store.newId());
        return body;
    }

    /** The arranged videos' audit flag (auditStatus): 1 passed, 0 held for review. */
    int auditFlag(String text) {
        return audit(text).getIntValue("audit_ret");
    }

    /** Puts the text audit on an audio or video work: sensitive_checked (1 passed, 0 held), its level and words. */
    void auditWork(JSONObject work, String text) {
        JSONObject audit = audit(text);
        work.put("sensitive_checked", audit.getIntValue("audit_ret"));
        work.put("sensitive_level", audit.getIntValue("level"));
        work.put("sensitive_words", String.join(",", audit.getJSONArray("senstive_words").toJavaList(String.class)));
    }

    // ---- small helpers ----

    JSONObject pageOf(JSONObject d, String key, List<JSONObject> items) {
        int size = d.containsKey("page_size") ? num(d, "page_size") : 0;
        return Store.page(new JSONObject(true), key, items, num(d, "page_index"), size);
    }

    static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    static List<JSONObject> filter(List<JSONObject> items, String field, String value) {
        if (isBlank(value)) {
            return items;
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items) {
            if (value.equals(item.getString(field))) {
                out.add(item);
            }
        }
        return out;
    }

    /** Items whose tag, tags or category name holds the tag; a blank tag keeps all. */
    static List<JSONObject> byTag(List<JSONObject> items, String tag) {
        if (isBlank(tag)) {
            return items;
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items) {
            String tags = item.getString("tag") + "," + item.getString("tags") + "," + item.getString("category_name");
            // a tag matches a whole entry: "APP首页" is not "APP首页专题"
            if (java.util.Arrays.asList(tags.split("[,|\\[\\]\"]")).contains(tag)) {
                out.add(item);
            }
        }
        return out;
    }

    static List<JSONObject> mine(List<JSONObject> items, String userId) {
        return filter(items, "user_id", userId);
    }

    private static void removeIds(List<JSONObject> items, String userId, String field, JSONArray ids) {
        items.removeIf(item -> userId.equals(item.getString("user_id")) && ids.contains(item.getString(field)));
    }

    static JSONArray array(JSONObject d, String key) {
        Object v = d.get(key);
        if (v instanceof JSONArray) {
            JSONArray strings = new JSONArray();
            for (Object o : (JSONArray) v) {
                strings.add(o instanceof JSONObject ? o : String.valueOf(o));
            }
            return strings;
        }
        if (v instanceof String && ((String) v).startsWith("[")) {
            return array(obj(key, JSON.parseArray((String) v)), key);
        }
        return new JSONArray();
    }

    static <T> T require(T value, String what) {
        if (value == null) {
            throw new Fail(BAD_REQUEST, what + " not found");
        }
        return value;
    }

    static String str(JSONObject d, String key) {
        String v = d.getString(key);
        if (v == null) {
            throw new Fail(BAD_REQUEST, key + " missing");
        }
        return v;
    }

    /** A number the client sent, 0 when it sent none or no number. */
    static int num(JSONObject d, String key) {
        try {
            return d.getIntValue(key);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int length(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }
}
