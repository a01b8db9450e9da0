// Stand-in for the app's backend: the JSON post API ({base, param} signed in the headers,
// answering {code, desc, data}), with camelCase fields as its parsers read them.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class VideoApi {

    static final int OK = 0;
    static final int SIGN_WRONG = 803;
    static final int SESSION_UNKNOWN = 400034;
    static final int NOT_LOGGED_IN = 1001;
    static final int BAD_REQUEST = 1002;

    static final String[] ENDPOINTS = {
            "asset/qry_tags", "asset/qry_common_speakers", "asset/common_speaker_detail", "asset/packages/listAll",
            "asset/packages/qry_by_id", "business/qry_user_packages", "work/del_arrange_video", "work/qry_arrange_videos",
            "asset/qry_asset_packages", "asset/qry_musics", "work/save_arrange_video", "audit/text_submit", "anchor/train_submit",
    };

    private final Store store;

    VideoApi(Store store) {
        this.store = store;
    }

    /** The endpoint a request path names: the known name it ends with. */
    static String endpoint(String path) {
        for (String e : ENDPOINTS) {
            if (path.endsWith("/" + e)) {
                return e;
            }
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    JSONObject call(String ep, JSONObject param, String session) {
        JSONObject answer = new JSONObject(true);
        synchronized (store) {
            try {
                JSONObject user = null;
                if (!MobileApi.isBlank(session)) {
                    String id = store.sessids.get(session);
                    user = id == null ? null : store.users.get(id);
                    if (user == null) {
                        return error(SESSION_UNKNOWN, "您的账号在其他地方登录，请重新登录");
                    }
                }
                answer.put("code", OK);
                answer.put("desc", "success");
                answer.put("data", dispatch(ep, param, user));
            } catch (MobileApi.Fail f) {
                return error(f.status.equals(MobileApi.NOT_LOGGED_IN) ? NOT_LOGGED_IN : BAD_REQUEST, f.getMessage());
            }
        }
        return answer;
    }

    static JSONObject error(int code, String desc) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("desc", desc);
        return answer;
    }

    private Object dispatch(String ep, JSONObject p, JSONObject user) {
        switch (ep) {
            case "asset/qry_tags": {
                JSONObject data = new JSONObject(true);
                String type = p.getString("tagType");
                data.put("tagCategories", MobileApi.filter(store.list("tag_categories"), "tagType", "0".equals(type) ? null : type));
                JSONArray items = new JSONArray();
                for (JSONObject pack : store.list("packages")) {
                    items.add(packageBase(pack));
                }
                data.put("packageItems", items);
                return data;
            }
            case "asset/qry_common_speakers": {
                JSONArray tagIds = p.getJSONArray("tagIds");
                JSONArray packageIds = p.getJSONArray("packageIds");
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject s : store.list("speakers")) {
                    if (tagIds != null && !tagIds.isEmpty() && !containsAny(s.getJSONArray("tag_ids"), tagIds)) {
                        continue;
                    }
                    if (packageIds != null && !packageIds.isEmpty() && !inPackages(s.getIntValue("common_id"), packageIds)) {
                        continue;
                    }
                    out.add(commonSpeaker(s));
                }
                JSONObject data = pageOf(p, "commonSpeakers", out);
                return data;
            }
            case "asset/common_speaker_detail": {
                JSONArray speakers = new JSONArray();
                for (JSONObject s : store.list("speakers")) {
                    if (s.getIntValue("common_id") == MobileApi.num(p, "commonId")) {
                        speakers.add(camel(s));
                    }
                }
                return MobileApi.obj("speakers", speakers);
            }
            case "asset/packages/listAll": {
                List<JSONObject> packs = new ArrayList<>();
                for (JSONObject pack : store.list("packages")) {
                    packs.add(packageRow(pack));
                }
                JSONObject data = pageOf(p, "packages", packs);
                data.put("rights", "");
                data.put("rules", "");
                return data;
            }
            case "asset/packages/qry_by_id": {
                JSONObject pack = MobileApi.require(store.find("packages", "id", p.getString("packageId")), "package");
                JSONObject data = packageBase(pack);
                JSONArray speakers = new JSONArray();
                for (JSONObject s : store.list("speakers")) {
                    if (pack.getJSONArray("common_ids").contains(s.getIntValue("common_id"))) {
                        speakers.add(commonSpeaker(s));
                    }
                }
                data.put("commonSpeakers", speakers);
                data.put("priceOptions", pack.getJSONArray("priceOptions"));
                data.put("rights", pack.getString("rights"));
                data.put("rules", pack.getString("rules"));
                JSONObject owned = owned(user, pack.getIntValue("id"));
                if (owned != null) {
                    data.put("endTime", owned.getLongValue("endTime"));
                }
                return data;
            }
            case "business/qry_user_packages": {
                JSONArray out = new JSONArray();
                JSONArray owned = requireUser(user).getJSONArray("packages");
                for (int i = 0; owned != null && i < owned.size(); i++) {
                    JSONObject pack = store.find("packages", "id", owned.getJSONObject(i).getString("packageId"));
                    JSONObject item = pack == null ? new JSONObject(true) : packageRow(pack);
                    item.putAll(owned.getJSONObject(i));
                    out.add(item);
                }
                return out;
            }
            case "work/qry_arrange_videos": {
                String uid = requireUser(user).getString("id");
                JSONObject page = new JSONObject(p);
                page.put("pageIndex", Math.max(0, MobileApi.num(p, "pageIndex") - 1)); // this list counts pages from 1
                return pageOf(page, "videos", MobileApi.mine(store.arrangeVideos, uid));
            }
            case "work/save_arrange_video":
                return saveArrangeVideo(requireUser(user), p);
            case "asset/qry_asset_packages": {
                String type = p.getString("type");
                return pageOf(p, "assetPackages", MobileApi.filter(store.list("asset_packages"), "type", "0".equals(type) ? null : type));
            }
            case "asset/qry_musics": {
                List<JSONObject> musics = new ArrayList<>();
                for (JSONObject m : MobileApi.byTag(store.list("bgmusics"), p.getString("tag"))) {
                    musics.add(camel(m));
                }
                return pageOf(p, "musicInfos", musics);
            }
            case "audit/text_submit": {
                String text = MobileApi.str(p, "text");
                JSONObject audit = new MobileApi(store).audit(MobileApi.num(p, "ignorePunctuation") == 1 ? text.replaceAll("[\\p{P}\\s]", "") : text);
                JSONObject data = new JSONObject(true);
                data.put("auditId", audit.getString("audit_id"));
                data.put("auditRet", audit.getIntValue("audit_ret"));
                data.put("auditDesc", audit.getString("audit_ret_desc"));
                data.put("level", audit.getIntValue("level"));
                data.put("lab", audit.getString("lab"));
                data.put("sensitWords", audit.getJSONArray("senstive_words"));
                data.put("sensitDetail", audit.getString("senstive_words_detail"));
                return data;
            }
            case "anchor/train_submit": {
                JSONObject training = new JSONObject(true);
                training.put("id", store.newId());
                training.put("user_id", requireUser(user).getString("id"));
                for (String key : new String[]{"readUrl", "recordUrl", "name", "audioText"}) {
                    training.put(key, MobileApi.str(p, key));
                }
                training.put("genderType", MobileApi.num(p, "genderType"));
                training.put("gestureType", MobileApi.num(p, "gestureType"));
                training.put("status", 0);
                training.put("createTime", System.currentTimeMillis());
                store.anchorTrainings.add(training);
                return new JSONObject();
            }
            case "work/del_arrange_video": {
                String uid = requireUser(user).getString("id");
                JSONArray ids = p.getJSONArray("videoIds");
                store.arrangeVideos.removeIf(v -> uid.equals(v.getString("user_id")) && ids != null && ids.contains(v.getString("id")));
                return new JSONObject();
            }
            default:
                throw new MobileApi.Fail(MobileApi.BAD_REQUEST, "unknown endpoint " + ep);
        }
    }

    /**
     * Saves a new arranged video, or updates the user's video that videoId names. The video is
     * made on the device, so the record is processed at once (statusAt 1); its text is audited
     * here: auditStatus 1 (passed) or 0 (awaiting review).
     */
    private JSONObject saveArrangeVideo(JSONObject user, JSONObject p) {
        String uid = user.getString("id");
        JSONObject video = Store.findIn(MobileApi.mine(store.arrangeVideos, uid), "id", p.getString("videoId"));
        long now = System.currentTimeMillis();
        if (video == null) {
            video = new JSONObject(true);
            String id = store.newId();
            video.put("id", Integer.parseInt(id));
            video.put("arrangeId", id);
            video.put("user_id", uid);
            video.put("userId", uid);
            video.put("format", "mp4");
            video.put("createTime", now);
            video.put("statusAt", 1);
            store.arrangeVideos.add(0, video);
        }
        int duration = 0;
        JSONArray slices = p.getJSONArray("audioParams") == null ? new JSONArray() : p.getJSONArray("audioParams");
        for (int i = 0; i < slices.size(); i++) {
            duration += slices.getJSONObject(i).getIntValue("audioDuration");
        }
        video.put("name", p.getString("name"));
        video.put("auditId", p.getString("auditId"));
        video.put("localUrl", p.getString("localUrl"));
        video.put("videoUrl", p.getString("localUrl")); // made on the device: the list plays the device's file
        video.put("text", p.getString("text"));
        video.put("slices", slices);
        video.put("duration", String.valueOf(duration));
        video.put("updateTime", now);
        String text = p.getString("text") == null ? "" : p.getString("text");
        video.put("auditStatus", new MobileApi(store).auditFlag(text));
        return MobileApi.obj("videoId", video.getString("id"));
    }

    private static JSONObject requireUser(JSONObject user) {
        if (user == null) {
            throw new MobileApi.Fail(MobileApi.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    private static JSONObject owned(JSONObject user, int packageId) {
        JSONArray owned = user == null ? null : user.getJSONArray("packages");
        for (int i = 0; owned != null && i < owned.size(); i++) {
            if (owned.getJSONObject(i).getIntValue("packageId") == packageId) {
                return owned.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean inPackages(int commonId, JSONArray packageIds) {
        for (Object id : packageIds) {
            JSONObject pack = store.find("packages", "id", id);
            if (pack != null && pack.getJSONArray("common_ids").contains(commonId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsAny(JSONArray have, JSONArray wanted) {
        for (Object w : wanted) {
            if (have != null && have.contains(String.valueOf(w))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject packageBase(JSONObject pack) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"id", "name", "description", "label", "tags"}) {
            item.put(key, pack.get(key));
        }
        return item;
    }

    /** A package as the lists show it: its base fields, speaker and style counts and pictures. */
    private static JSONObject packageRow(JSONObject pack) {
        JSONObject item = packageBase(pack);
        item.put("commonSpeakerNum", pack.getJSONArray("common_ids").size());
        item.put("imgUrls", pack.getJSONArray("imgUrls"));
        item.put("styleNum", pack.getIntValue("styleNum"));
        return item;
    }

    private JSONObject commonSpeaker(JSONObject speaker) {
        JSONObject c = camel(speaker);
        c.put("speakerLang", speaker.getString("speaker_language"));
        c.put("vipType", speaker.getIntValue("is_vip"));
        c.put("type", speaker.getIntValue("speaker_type"));
        c.put("commonPrices", MobileApi.filter(store.list("common_prices"), "common_id", speaker.getString("common_id")));
        c.put("packages", new JSONArray());
        return c;
    }

    /** The catalogue's snake_case fields in the camelCase this API uses. */
    static JSONObject camel(JSONObject item) {
        JSONObject out = new JSONObject(true);
        for (Map.Entry<String, Object> e : item.entrySet()) {
            String key = e.getKey();
            switch (key) {
                case "tags":
                    key = "tag";
                    break;
                case "labels":
                    key = "label";
                    break;
                case "worksList":
                    key = "workList";
                    break;
                default:
                    StringBuilder sb = new StringBuilder();
                    for (String part : key.split("_")) {
                        sb.append(sb.length() == 0 ? part : part.isEmpty() ? "" : Character.toUpperCase(part.charAt(0)) + part.substring(1));
                    }
                    key = sb.toString();
            }
            out.put(key, e.getValue());
        }
        return out;
    }

    /** A page with this API's field names; pageIndex from 0. */
    private static JSONObject pageOf(JSONObject p, String key, List<JSONObject> items) {
        JSONObject data = Store.page(new JSONObject(true), key, items, MobileApi.num(p, "pageIndex"), MobileApi.num(p, "pageSize"));
        data.put("totalCount", data.remove("total_count"));
        data.put("pageSize", data.remove("page_size"));
        data.put("pageNumber", data.remove("page_number"));
        return data;
    }
}
