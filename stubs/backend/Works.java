// Stand-in for the app's backend: audio works and their synthesis, drafts, video and H5 works.
// A work is synthesized (its audio served from /synth/<id>.wav) once it is free or its order is
// paid; until then it stays "in synthesis" without audio.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Works {

    static final int SYNTH_ERROR = 0;
    static final int SYNTH_DONE = 1;
    static final int SYNTH_RUNNING = 2;
    /** A video work's synth_status until its order is paid (the app's "not started"). */
    static final int VIDEO_NOT_STARTED = -1;

    private Works() {
    }

    static JSONObject synthAdd(Store store, JSONObject user, JSONObject d) {
        MobileApi api = new MobileApi(store);
        JSONArray infos = MobileApi.array(d, "synth_infos");
        if (infos.isEmpty()) {
            throw new MobileApi.Fail(MobileApi.BAD_REQUEST, "synth_infos missing");
        }
        StringBuilder text = new StringBuilder();
        JSONArray group = new JSONArray();
        int amount = 0;
        for (Object o : infos) {
            JSONObject info = (JSONObject) o;
            String part = info.getString("speaking_text") == null ? "" : info.getString("speaking_text");
            JSONObject speaker = api.speaker(info.getString("speaker_no"));
            amount += api.price(speaker, MobileApi.length(part), user).getIntValue("real_amount");
            text.append(part);
            JSONObject s = new JSONObject(true);
            s.put("speaker_no", speaker.getString("speaker_no"));
            s.put("speaker_name", speaker.getString("speaker_name"));
            s.put("speaker_img_url", speaker.getString("img_url"));
            group.add(s);
        }
        JSONObject first = infos.getJSONObject(0);
        JSONObject speaker = api.speaker(first.getString("speaker_no"));
        JSONObject work = new JSONObject(true);
        String id = store.newId();
        work.put("id", id);
        work.put("user_id", user.getString("id"));
        work.put("works_name", first.getString("defaultWorkName") != null ? first.getString("defaultWorkName") : "作品" + id);
        work.put("works_type", d.getString("works_type"));
        work.put("works_text", text.toString());
        work.put("speaker_no", speaker.getString("speaker_no"));
        work.put("speaker_name", speaker.getString("speaker_name"));
        work.put("speaker_url", speaker.getString("img_url"));
        work.put("speaker_vip", speaker.getIntValue("is_vip"));
        work.put("speaker_type", speaker.getIntValue("speaker_type"));
        work.put("speaker_rate", first.getString("speaking_rate"));
        work.put("speaker_volumn", first.getString("speaking_volumn"));
        work.put("has_multi_speaker", group.size() > 1 ? "1" : "0");
        work.put("speaker_group", group);
        work.put("bgmusic_no", first.getString("bgmusic_no"));
        work.put("bgmusic_name", first.getString("bgmusic_name"));
        work.put("bgmusic_url", first.getString("bgmusic_url"));
        work.put("img_url", speaker.getString("img_url"));
        work.put("scene_no", MobileApi.num(d, "scene_no"));
        // a work made in a ring scene offers to be set as a ring (My works' ring button)
        JSONObject scene = store.find("scenes", "sceneNo", d.getString("scene_no"));
        work.put("is_ring", scene != null ? scene.getIntValue("isRing") : 0);
        work.put("draft_id", d.getString("draft_id"));
        work.put("audit_id", d.getString("audit_id"));
        // the same text audit comm_aduit_text answers with
        api.auditWork(work, text.toString());
        work.put("create_at", System.currentTimeMillis());
        work.put("pay_amount", amount);
        work.put("order_id", "");
        work.put("audio_url", "");
        work.put("audio_duration", "0");
        work.put("labels", new JSONArray());
        work.put("synth_stauts", SYNTH_RUNNING);
        work.put("fee_status", amount == 0 ? 1 : 0);
        work.put("offline", "1".equals(d.getString("is_offline_works")));
        store.works.add(0, work);
        user.put("tts_used", user.getIntValue("tts_used") + 1);
        settle(store, work);
        return MobileApi.obj("temp_works_id", id);
    }

    /** The client synthesized the work itself and uploaded the audio. */
    static JSONObject retOffline(Store store, JSONObject user, JSONObject d) {
        JSONObject work = mineById(store, user, MobileApi.str(d, "works_id"));
        work.put("offline_audio_url", MobileApi.str(d, "audio_url"));
        work.put("offline_duration", d.getString("audio_duration"));
        if (d.getString("bgmusic_url") != null) {
            work.put("bgmusic_url", d.getString("bgmusic_url"));
        }
        settle(store, work);
        return null;
    }

    /** Gives the work its audio once it is paid (or free) and its audio exists. */
    static void settle(Store store, JSONObject work) {
        if (work.getIntValue("fee_status") != 1 || work.getIntValue("synth_stauts") == SYNTH_DONE) {
            return;
        }
        if (work.getBooleanValue("offline")) {
            if (work.getString("offline_audio_url") == null) {
                return;
            }
            work.put("audio_url", work.getString("offline_audio_url"));
            work.put("audio_duration", work.getString("offline_duration"));
        } else {
            work.put("audio_url", store.base + "/synth/" + work.getString("id") + ".wav");
            work.put("audio_duration", String.valueOf(Media.speechSeconds(work.getString("works_text"))));
        }
        work.put("synth_stauts", SYNTH_DONE);
    }

    static JSONObject single(Store store, JSONObject user, String worksId) {
        JSONObject work = mineById(store, user, worksId);
        JSONObject body = MobileApi.obj("user_works", work);
        boolean done = work.getIntValue("synth_stauts") == SYNTH_DONE;
        body.put("percent", done ? 100 : 0);
        body.put("remaining_time", done ? 0 : Media.speechSeconds(work.getString("works_text")));
        return body;
    }

    private static JSONObject mineById(Store store, JSONObject user, String id) {
        return MobileApi.require(Store.findIn(MobileApi.mine(store.works, user.getString("id")), "id", id), "works");
    }

    static JSONObject saveDraft(Store store, JSONObject user, JSONObject d) {
        String uid = user.getString("id");
        JSONObject draft = d.getString("drafts_id") == null ? null
                : Store.findIn(MobileApi.mine(store.drafts, uid), "drafts_id", d.getString("drafts_id"));
        if (draft == null) {
            draft = new JSONObject(true);
            draft.put("drafts_id", store.newId());
            draft.put("user_id", uid);
            store.drafts.add(0, draft);
        }
        for (String key : new String[]{"drafts_type", "work_name", "works_text", "speaker_no", "bgmusic_no", "scene_no",
                "speaking_rate", "speaking_pitch", "speaker_emot_vol"}) {
            if (d.containsKey(key)) {
                draft.put(key, d.getString(key));
            }
        }
        JSONObject speaker = store.find("speakers", "speaker_no", draft.getString("speaker_no"));
        if (speaker != null) {
            draft.put("speaker_name", speaker.getString("speaker_name"));
            draft.put("speaker_url", speaker.getString("img_url"));
        }
        JSONObject music = store.find("bgmusics", "music_id", draft.getString("bgmusic_no"));
        if (music != null) {
            draft.put("bgmusic_name", music.getString("music_name"));
            draft.put("bgmusic_url", music.getString("audio_url"));
        }
        JSONObject scene = store.find("scenes", "sceneNo", draft.getString("scene_no"));
        if (scene != null) {
            draft.put("scene_name", scene.getString("sceneName"));
            draft.put("scene_url", scene.getString("icon"));
        }
        draft.put("update_at", System.currentTimeMillis());
        return MobileApi.obj("drafts_id", draft.getString("drafts_id"));
    }

    static JSONObject saveVideo(Store store, JSONObject user, JSONObject d) {
        JSONObject template = store.find("video_templates", "id", d.getString("template_id"));
        JSONObject work = new JSONObject(true);
        String id = store.newId();
        work.put("id", id);
        work.put("user_id", user.getString("id"));
        work.put("name", d.getString("name"));
        work.put("template_id", d.getString("template_id"));
        work.put("speaker_no", d.getString("speaker_no"));
        work.put("speaker_name", d.getString("speaker_name"));
        work.put("bgmusic_id", d.getString("bgmusic_id"));
        work.put("description", d.getString("description"));
        work.put("resolution", d.getString("resolution"));
        work.put("materials", MobileApi.array(d, "materials").toJSONString());
        String videoUrl = d.getString("video_url") != null ? d.getString("video_url")
                : template != null ? template.getString("video_url") : "";
        work.put("video_url", videoUrl);
        work.put("video_duration", d.containsKey("video_duration") ? d.getLongValue("video_duration")
                : template != null ? template.getLongValue("video_duration") : 0);
        work.put("thumb_url", d.getString("video_thumb_url") != null ? d.getString("video_thumb_url")
                : template != null ? template.getString("thumb_url") : "");
        // the text it carries: its name and the texts put in the template's place (an image's destinate is its url)
        StringBuilder text = new StringBuilder(d.getString("name") == null ? "" : d.getString("name"));
        for (Object o : MobileApi.array(d, "materials")) {
            JSONObject material = (JSONObject) o;
            if (material.getIntValue("type") != 2 && material.getString("destinate") != null) {
                text.append(material.getString("destinate"));
            }
        }
        // the same text audit comm_aduit_text answers with
        new MobileApi(store).auditWork(work, text.toString());
        work.put("created_at", System.currentTimeMillis());
        int price = template != null ? template.getIntValue("price") : 0;
        work.put("pay_amount", price);
        work.put("synth_status", price == 0 ? SYNTH_DONE : VIDEO_NOT_STARTED);
        work.put("order_id", "");
        store.videoWorks.add(0, work);
        return MobileApi.obj("works_id", id);
    }

    static JSONObject saveH5(Store store, JSONObject user, JSONObject d) {
        JSONObject work = new JSONObject(true);
        String id = store.newId();
        work.put("id", id);
        work.put("user_id", user.getString("id"));
        work.put("template_id", d.getString("template_id"));
        work.put("works_name", d.getString("title"));
        work.put("subtitle", d.getString("subtitle"));
        work.put("thumb_url", d.getString("thumb_url"));
        work.put("works_data", d.getString("works_data"));
        JSONObject audio = Store.findIn(store.works, "id", d.getString("audio_works_id"));
        work.put("audio_url", audio != null ? audio.getString("audio_url") : "");
        work.put("works_url", store.base + "/h5/" + id + ".html");
        work.put("share_url", store.base + "/h5/" + id + ".html");
        work.put("status_at", 1);
        work.put("create_at", System.currentTimeMillis());
        store.h5Works.add(0, work);
        return MobileApi.obj("works_id", id);
    }
}
