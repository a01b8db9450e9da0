/*
 * Builds a POST login request that sends four identity strings as JSON, and parses the reply into
 * a Result that carries a UserInfo. The parser first fills the shared base fields, body included,
 * through parserBaseParam. It then reads the body as a JSON object. UserInfo is built only when a
 * "userInfo" key is present, and the amount, recommend_tip and sessid values are then copied onto
 * that object. As a result, those three values are lost whenever the body has no userInfo.
 */
package com.iflytek.uvoice.http.request.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultParser;

import java.io.IOException;

public class UserHuaWeiLoginRequest extends BaseUVPostRequest {
    /**
     * These four values are sent by getDataString under keys of the same names.
     */
    private String unionId;
    private String openId;
    private String displayName;
    private String photoUrl;

    /**
     * This is the type the parser returns; userInfo stays null unless the body has a "userInfo"
     * key.
     */
    public static class Result extends BaseResult {
        public UserInfo userInfo;
    }

    protected UserHuaWeiLoginRequest() {
        super(null, null);
    }

    @Override
    public String getDataString() {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("unionId", this.unionId);
        protocolParams.addStringParam("openId", this.openId);
        protocolParams.addStringParam("displayName", this.displayName);
        protocolParams.addStringParam("photoUrl", this.photoUrl);
        // The four params are serialised into a single JSON string, which is returned as the
        // request's data string.
        return new RequestParamBuilder().buildJsonParams(protocolParams);
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        // An empty result is a plain BaseResult, so it has no userInfo field.
        return new BaseResult();
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new BaseResultParser() {
            @Override
            public BaseResult parse(String str) throws IOException {
                Result result = new Result();
                // This must run first, because the checks below read result.body, which it fills.
                parserBaseParam(result, str);
                if (StringUtils.isNotEmpty(result.body)) {
                    JSONObject jSONObject = JSON.parseObject(result.body);
                    if (jSONObject.containsKey("userInfo")) {
                        result.userInfo = new UserInfo(jSONObject.getJSONObject("userInfo"));
                    }
                    // For example, a body with amount 50 but no userInfo gives a Result whose
                    // userInfo is null, and the 50 is dropped.
                    if (jSONObject.containsKey("amount")) {
                        if (result.userInfo != null) {
                            // The amount is read as a string and converted, with 0 given as the
                            // fallback value.
                            result.userInfo.presentCoins = NumberUtils.parseInt(jSONObject.getString("amount"), 0);
                        }
                    }
                    if (jSONObject.containsKey("recommend_tip")) {
                        if (result.userInfo != null) {
                            result.userInfo.recommend_tip = NumberUtils.parseInt(jSONObject.getString("recommend_tip"), 0);
                        }
                    }
                    // sessid is copied as a raw string, with no conversion.
                    if (jSONObject.containsKey("sessid") && result.userInfo != null) {
                        result.userInfo.sessid = jSONObject.getString("sessid");
                    }
                }
                return result;
            }
        };
    }
}
