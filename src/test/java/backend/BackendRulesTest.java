package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.junit.Test;

/** The backend stand-in's rules that login rests on: SMS codes and sessions. */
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
