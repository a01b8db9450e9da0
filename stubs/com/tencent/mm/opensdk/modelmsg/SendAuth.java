// Stand-in for the WeChat OpenSDK's SendAuth: the sign-in request and its answer (type 1).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // Only code and state go in, under stub keys; WeChat's SendAuth.Resp also writes url,
            // lang and country under other keys.
            bundle.putString("wx_resp_code", code);
            bundle.putString("wx_resp_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("wx_resp_code");
            state = bundle.getString("wx_resp_state");
        }
    }
}
