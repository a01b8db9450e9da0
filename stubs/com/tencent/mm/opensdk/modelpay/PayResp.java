// Stand-in for the WeChat OpenSDK's PayResp: the WeChat client's answer to a PayReq (type 5).
// Only a test builds one (errCode 0 paid, -2 cancelled); the stand-in never answers by itself.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return 5;
    }
}
