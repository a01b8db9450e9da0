package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.BaseResult;

/**
 * Answer of the user action report: code 0 means accepted; message (in BaseResult) and
 * message_cn tell why not, errors lists the fields at fault.
 */
public class DataNexusCallbackResult extends BaseResult {

    public int code = -1;
    public String message_cn;
    public JSONObject data;
    public JSONObject errors;

    @Override
    public boolean requestSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "DataNexusCallbackResult{code=" + code + ", message='" + message + "', message_cn='"
                + message_cn + "', errors=" + errors + "}";
    }
}
