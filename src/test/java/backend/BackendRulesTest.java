package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.junit.Test;

/** The backend stand-in's rules that jobs rest on: SMS codes, sessions, ring pages, the video list. */
public class BackendRulesTest {

    private final Store store;

    public BackendRulesTest() throws Exception {
        store = new Store("http://127.0.0.1:1", Store.findData("catalogue.json"));
    }

    @Test
    public void smsCodeMustMatchAndIsUsedOnce() {
        String phone = "13800000009";
        AccountService.sendCode(store, phone, "login");
        String code = store.smsCodes.get(phone).getString("code");
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        assertRefused(() -> AccountService.checkCode(store, phone, wrong, null));
        AccountService.checkCode(store, phone, code, null);
        assertRefused(() -> AccountService.checkCode(store, phone, code, null));
    }

    @Test
    public void userCallsNeedAKnownSession() {
        MobileApi api = new MobileApi(store);
        assertEquals(MobileApi.SESSION_UNKNOWN, api.call("user_detail_qry", JSON.parseObject("{\"sessid\":\"nope\"}"), Map.of()).status);
        assertEquals(MobileApi.NOT_LOGGED_IN, api.call("user_vip_info", JSON.parseObject("{}"), Map.of()).status);
    }

    @Test
    public void ringPageOnlyForTheUsersSynthesizedWork() {
        MobileApi api = new MobileApi(store);
        String mine = login("13800000011");
        String other = login("13800000012");
        String free = synth(api, mine, "1001");
        String unpaid = synth(api, mine, "1002");
        assertEquals(MobileApi.OK, api.call("ring_h5_url_gen", JSON.parseObject("{\"sessid\":\"" + mine + "\",\"works_id\":\"" + free + "\"}"), Map.of()).status);
        assertEquals(MobileApi.REFUSED, api.call("ring_h5_url_gen", JSON.parseObject("{\"sessid\":\"" + mine + "\",\"works_id\":\"" + unpaid + "\"}"), Map.of()).status);
        assertEquals(MobileApi.BAD_REQUEST, api.call("ring_h5_url_gen", JSON.parseObject("{\"sessid\":\"" + other + "\",\"works_id\":\"" + free + "\"}"), Map.of()).status);
    }

    @Test
    public void arrangedVideosListCountsPagesFromOne() {
        VideoApi api = new VideoApi(store);
        String sessid = login("13800000013");
        api.call("work/save_arrange_video", JSON.parseObject("{\"title\":\"v\",\"text\":\"你好\"}"), sessid);
        assertEquals(1, api.call("work/qry_arrange_videos", JSON.parseObject("{\"pageIndex\":1,\"pageSize\":20}"), sessid)
                .getJSONObject("data").getJSONArray("videos").size());
    }

    private String login(String phone) {
        String sessid = store.newSecret();
        store.sessids.put(sessid, store.newUser(phone).getString("id"));
        return sessid;
    }

    private static String synth(MobileApi api, String sessid, String speakerNo) {
        String d = "{\"sessid\":\"" + sessid + "\",\"works_type\":1,\"synth_infos\":[{\"speaker_no\":\"" + speakerNo + "\",\"speaking_text\":\"欢迎光临。\"}]}";
        return api.call("works_synth_add", JSON.parseObject(d), Map.of()).body.getString("temp_works_id");
    }

    private static void assertRefused(Runnable call) {
        try {
            call.run();
        } catch (MobileApi.Fail f) {
            assertNotEquals(AccountService.OK, f.status);
            return;
        }
        throw new AssertionError("accepted");
    }
}
