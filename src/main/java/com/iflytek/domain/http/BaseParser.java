/*
 * Turns a raw HTTP response into a BaseVideoResult. parseResult decodes the bytes as UTF-8, and
 * parse creates a fresh result that parserBaseParam fills with the top-level code, desc, salt and
 * data fields. parser(String, Class) also maps the data object onto a caller-chosen subclass and
 * merges the common fields into it. Parsing has side effects: one code is posted to the event bus,
 * and AntiHackerManager learns whether the code was a verification error. The last request and
 * result seen are kept in public fields, so an instance reused across responses holds only the
 * latest of each.
 */
package com.iflytek.domain.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.yousheng.AntiHackerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

public class BaseParser implements ResultParser<BaseVideoResult> {

    private static final String TAG = "BaseParser";
    /**
     * Set by parseResult before parsing, and only read to log the request payload next to the
     * response.
     */
    public HttpRequest mRequest;
    /**
     * Points at the last object passed to parserBaseParam, even when that call then returns early
     * because the string is null.
     */
    public BaseVideoResult result;


    public BaseVideoResult parse(String s) throws IOException {
        BaseVideoResult videoResult = new BaseVideoResult();
        parserBaseParam(videoResult, s);
        return videoResult;
    }

    /**
     * Common fields are parsed first. When data is a JSON object, it is deserialized again into
     * cls and the common fields are merged in. Otherwise a bare new instance of cls comes back
     * without them. cls must be a BaseVideoResult subclass with an accessible no-arg constructor,
     * or newInstance throws.
     */
    public BaseVideoResult parser(String s, Class cls) throws IllegalAccessException, InstantiationException, JSONException {

        BaseVideoResult videoResult = new BaseVideoResult();
        parserBaseParam(videoResult, s);
        BaseVideoResult tempResult = (BaseVideoResult) cls.newInstance();
        if (videoResult.data != null) {
            tempResult = (BaseVideoResult) JSON.parseObject(videoResult.data.toJSONString(), cls);
            tempResult.merge(videoResult);
        }

        // Falls back to a fresh instance of cls if deserialization produced null.
        return tempResult != null ? tempResult : (BaseVideoResult) cls.newInstance();
    }

    public void parserBaseParam(BaseVideoResult result, String str) {
        this.result = result;
        LogUtil.info(TAG, " parserBaseParam str=" + str);
        // Returns before any field is written, so the result keeps its defaults.
        if (result == null || str == null)
            return;

        JSONObject jsonObject = JSON.parseObject(str);
        // A null parse result is replaced by an empty object, so each containsKey check below is
        // simply false.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        if (jsonObject.containsKey("code")) {
            // Stored as a string, so later checks are string equality: a numeric 803 becomes
            // "803".
            result.code = jsonObject.getInteger("code").toString();
        }

        if (jsonObject.containsKey("desc")) {
            result.desc = jsonObject.getString("desc");
        }

        // Only this code is broadcast on the event bus, with the code itself as the payload.
        if("400034".equals(result.code)){
            EventBusUtil.post(new EventMessage<>(1118488, result.code));
        }

        //【防暴力破解】：返回值状态码为900005或803表示校验错误，都要重新申请token
        AntiHackerManager.getInstance().setReceivedError("900005".equals(result.code) || "803".equals(result.code));

        if (jsonObject.containsKey("salt")) {
            result.salt = jsonObject.getString("salt");
        }

        // getJSONObject throws when data is not an object, such as a plain string. The exception
        // is caught, so body still receives the raw text of data in every case.
        if (jsonObject.containsKey("data")) {
            try {
                result.data = jsonObject.getJSONObject("data");
            } catch (Exception e) {
                LogUtil.error(TAG, "getJSONObject data key  Exception =" + e);
            }
            result.body = jsonObject.getString("data");
            if (mRequest != null) {
                LogUtil.debug("BaseVideoParserResponse", mRequest.getPayload() + " 返回包 = " + result.code + "  " + result.desc + "  " + result.data);
            }
        }
    }

    @Override
    public BaseVideoResult parseResult(HttpRequest request, int statusCode, long time, byte[] data, Map<String, String> headers) {
        // Kept so parserBaseParam can log this request's payload alongside the response.
        mRequest = request;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (data != null) {
            try {
                bos.write(data);

                // Always decoded as UTF-8; statusCode, time and headers are not consulted.
                String dataString = bos.toString("utf-8");
                BaseVideoResult result = parse(dataString);
                if (result != null) {
                    // data is cleared, so callers of parseResult only see body. parser(String,
                    // Class) keeps data for mapping.
                    result.data = null;
                }
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeOutputStream(bos);
            }
        }
        // Null data or an IOException both yield an empty result.
        return new BaseVideoResult();
    }

}
