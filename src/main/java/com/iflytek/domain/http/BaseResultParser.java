/*
 * Turns a server reply into BaseResult objects. parserBaseParam reads the top-level status,
 * message and salt keys and the body string, and decrypts the body with the authorization key when
 * signing is on and the request's method code is 1. parse wraps that for a plain BaseResult, and
 * parser also maps the body JSON onto a class the caller gives. parseResult is the entry point for
 * the HTTP layer: it records the request, decodes the bytes as UTF-8 and returns a BaseResult. The
 * result and mRequest fields hold state from the latest call and are overwritten by each parse.
 */
package com.iflytek.domain.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.CodecUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.authorizeapi.CryptoUtil;
import com.iflytek.domain.config.AuthorizeInfo;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.yousheng.AntiHackerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class BaseResultParser implements ResultParser<BaseResult>
{
    private static final String TAG = "BaseParser";

    /**
     * Last BaseResult handed to parserBaseParam.
     */
    public BaseResult result;

    /**
     * Request from the latest parseResult call; parserBaseParam reads it for the decryption check
     * and for logging.
     */
    public HttpRequest mRequest;

    public BaseResult parse(String responseText) throws IOException
    {
        BaseResult baseResult = new BaseResult();
        parserBaseParam(baseResult, responseText);
        return baseResult;
    }

    public BaseResult parser(String responseText, @SuppressWarnings("rawtypes") Class calzz) throws IllegalAccessException, InstantiationException
    {
        BaseResult baseResult = new BaseResult();
        parserBaseParam(baseResult, responseText);
        BaseResult realResult = (BaseResult)calzz.newInstance();
        // When the body is blank, the new calzz instance is returned without the envelope fields,
        // because merge runs only after a body has been mapped.
        if (StringUtils2.isNotBlank(baseResult.body))
        {
            realResult = (BaseResult)JSON.parseObject(baseResult.body, calzz);
            realResult.merge(baseResult);
        }
        if (realResult == null)
        {
            realResult = (BaseResult)calzz.newInstance();
        }
        return realResult;
    }

    public void parserBaseParam(BaseResult baseResult, String responseText)
    {
        // Recorded even when the arguments are null.
        result = baseResult;
        if (baseResult != null && responseText != null)
        {
            JSONObject json = JSON.parseObject(responseText);
            // An empty object takes the place of a missing parse result, so the key checks below
            // simply find nothing and leave the fields unset.
            if (json == null)
            {
                json = new JSONObject();
            }
            if (json.containsKey("status"))
            {
                baseResult.status = json.getString("status");
            }
            if (json.containsKey("message"))
            {
                baseResult.message = json.getString("message");
            }
            // Parsing goes on as usual after this status is posted to the event bus.
            if("400034".equals(baseResult.status))
            {
                EventBusUtil.post(new EventMessage<>(1118488, baseResult.status));
            }
            // The flag is recomputed on every reply, so a later reply with another status clears
            // it again.
            AntiHackerManager.getInstance().setReceivedError("900005".equals(baseResult
                    .status) || "803".equals(baseResult.status));
            if (json.containsKey("salt"))
            {
                baseResult.salt = json.getString("salt");
            }

            if (json.containsKey("body"))
            {
                String responseBody = json.getString("body");
                // Decryption applies only when signing is enabled globally and the request's
                // method code is 1; otherwise the body string is kept exactly as received.
                if (BaseUVPostRequest.signEnabled && mRequest != null && mRequest.getMethod() == 1)
                {
                    try
                    {
                        // 解码后用授权密钥解密响应体
                        byte[] rawContent = CodecUtils.decode(responseBody.getBytes("utf-8"));
                        byte[] body = CryptoUtil.aesDecrypt(AuthorizeInfo.getInstance().key, rawContent);
                        baseResult.body = new String(body);
                        LogUtil.debug(TAG, "request result.body=" + baseResult.body);
                    }
                    catch (Exception e)
                    {
                        // A failed decode or decrypt is only logged and leaves body null, so
                        // parser then returns an empty instance of the requested class.
                        LogUtil.error(TAG, "request response resolve Exception=" + e);
                    }
                }
                else
                {
                    baseResult.body = responseBody;
                }
                if (mRequest != null)
                {
                    LogUtil.debug("response", mRequest.getPayload() + " 返回包 = " + baseResult.status + "  " + baseResult.message + "  "
                            + baseResult.body);
                }
            }
        }
    }

    @Override
    public BaseResult parseResult(HttpRequest request, int resultCode, long milliseconds, byte[] body, Map<String, String> headers)
    {
        // Stored before parsing so that parserBaseParam can see the request.
        mRequest = request;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (body != null)
        {
            try
            {
                output.write(body);
                BaseResult baseResult = parse(output.toString("utf-8"));
                if (baseResult != null)
                {
                    // The body is cleared after parsing, so this path hands callers only status,
                    // message and salt.
                    baseResult.body = null;
                }
                return baseResult;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                FileUtils.closeOutputStream(output);
            }
        }
        // A null body or an I/O failure yields an empty BaseResult with a null status, which
        // requestSuccess treats as failure.
        return new BaseResult();
    }

}
