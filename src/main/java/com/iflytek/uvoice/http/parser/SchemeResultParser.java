/*
 * Turns a JSON response into a SchemeResult by copying status, code, msg and result, then reading
 * "scheme" out of the JSON text held in result. parseResult is the entry point for raw bytes: it
 * records the request, decodes the body as UTF-8, hands the text to parse and clears body on
 * whatever comes back. A failure inside parse still yields a SchemeResult carrying the fields set
 * before the error, while a null or unreadable body yields a bare BaseResult.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.FileUtils;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.http.result.SchemeResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class SchemeResultParser extends BaseResultParser {

    @Override
    public BaseResult parse(String result) throws IOException {
        SchemeResult bodyResult = new SchemeResult();
        try {
            
            JSONObject jsonObject = JSON.parseObject(result);
            
            if (jsonObject.containsKey("status")) {
                bodyResult.status = jsonObject.getString("status");
            }
            
            if (jsonObject.containsKey("code")) {
                bodyResult.code = jsonObject.getString("code");
            }
            
            if (jsonObject.containsKey("msg")) {
                bodyResult.msg = jsonObject.getString("msg");
            }
            
            // The "result" value is itself JSON text, so it is parsed a second time to reach the
            // nested "scheme" key; for example a result of {"scheme":"x"} gives scheme "x".
            if (jsonObject.containsKey("result")) {
                bodyResult.result = jsonObject.getString("result");
                JSONObject schemeJsonObject =  JSON.parseObject(bodyResult.result);
                bodyResult.scheme = schemeJsonObject.getString("scheme");
            }
        } catch (Exception e) {
            // Catching every exception means a malformed response returns the partly filled object
            // instead of throwing; fields read before the failure keep their values.
            e.printStackTrace();
        }
        return bodyResult;
    }

    @Override
    public BaseResult parseResult(HttpRequest ber, int statusCode, long contentLength, byte[] rawResponseBody,
            Map<String, String> header) {
        mRequest = ber;

        BaseResult result = null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // A null body skips decoding and returns an empty BaseResult, so this method never returns
        // null to its caller.
        if (rawResponseBody != null) {
            try {

                out.write(rawResponseBody);
                String body = out.toString("utf-8");

                result = parse(body);

                if (result != null) {
                    result.body = null;
                }
            } catch (IOException e) {
                // A write or encoding failure also falls back to an empty BaseResult.
                e.printStackTrace();
                result = new BaseResult();
            } finally {
                FileUtils.closeOutputStream(out);
            }
        } else {
            result = new BaseResult();
        }

        return result;
    }
    
}
