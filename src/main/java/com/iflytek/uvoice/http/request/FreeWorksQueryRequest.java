/*
 * Asks the server for the user's free works count. getDataString sends a JSON object holding only
 * what RequestParamBuilder.fillCommonParams puts in it. The anonymous parser from getParser turns
 * the reply into a FreeWorksQueryResult. It first lets parserBaseParam fill the shared fields,
 * then reads count from the body JSON.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.FreeWorksQueryResult;

import java.io.IOException;

/**
 * 免费作品数量查询
 */
public class FreeWorksQueryRequest extends BaseUVPostRequest {
    public FreeWorksQueryRequest (ResultCallback callback) {
        // Delegates with a null tag, so both constructors reach the same superclass call with the
        // "free_works_query" name.
        this (callback, null);
    }

    public FreeWorksQueryRequest (ResultCallback callback, String tag) {
        super (callback, "free_works_query", tag);
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser () {
        return new BaseResultParser () {
            @Override
            public BaseResult parse (String content) throws IOException {
                FreeWorksQueryResult result = new FreeWorksQueryResult ();
                // Must run before the body check, because the result is freshly created and body
                // has no content until parserBaseParam fills it from the raw reply.
                parserBaseParam (result, content);
                if (StringUtils.isNotEmpty (result.body)) {
                    JSONObject bodyObject = JSON.parseObject (result.body);
                    // A reply without "count" leaves the field at its default instead of
                    // overwriting it. Example: {"count":3} gives 3, and {} leaves the default.
                    if (bodyObject.containsKey ("count")) {
                        result.count = bodyObject.getIntValue ("count");
                    }
                }
                return result;
            }
        };
    }

    @Override
    public BaseHttpResult createEmptyResult () {
        return new FreeWorksQueryResult ();
    }

    @Override
    public String getDataString () {
        JSONObject object = new JSONObject ();
        RequestParamBuilder.fillCommonParams (object);
        return object.toJSONString ();
    }
}
