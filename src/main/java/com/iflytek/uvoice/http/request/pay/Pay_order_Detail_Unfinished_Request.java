/*
 * Fetches the details of an unfinished order with the "delay_pay_order_detail" command. The class
 * carries its own Result type and parser. The parser first fills the base fields with
 * parserBaseParam. If the body is not blank, it parses the body as JSON and fills the order, the
 * discounts and the speaker, each only when its key is present. createEmptyResult returns the same
 * Result type, so empty and parsed results can be handled alike.
 */
package com.iflytek.uvoice.http.request.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.PayDiscount;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

import java.io.IOException;

/**
 * 获取未支付订单详情
 */
public class Pay_order_Detail_Unfinished_Request extends BaseUVPostRequest {

    public String payOrderId;


    public Pay_order_Detail_Unfinished_Request(ResultCallback callback, String payOrderId) {
        super(callback, "delay_pay_order_detail");
        this.payOrderId = payOrderId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new DelayPayOrderDetailParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Result();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("pay_order_id", payOrderId);

        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }

    /**
     * Each field stays null when the body is blank or lacks the matching key.
     */
    public static class Result extends BaseResult {
        public PayOrder payOrder;
        public PayDiscount[] payDiscounts;
        public Speaker speaker;
    }


    /**
     * 解析数据
     */
    public static class DelayPayOrderDetailParser extends BaseResultParser {

        @Override
        public BaseResult parse(String arg) throws IOException {
            Result result = new Result();
            // parserBaseParam fills the base fields, including body, which the rest of parse
            // relies on.
            parserBaseParam(result, arg);
            // A blank body skips all JSON parsing, and a result with only the base fields is
            // returned.
            if (StringUtils2.isNotBlank(result.body)) {
                JSONObject jsonBody = JSON.parseObject(result.body);

                if (jsonBody.containsKey("payOrder")) {
                    result.payOrder = new PayOrder(jsonBody.getJSONObject("payOrder"));
                }

                if (jsonBody.containsKey("payDiscounts")) {
                    JSONArray speakerJsonArr = jsonBody.getJSONArray("payDiscounts");
                    // The array is sized to the JSON array; for example, three entries give a
                    // length-3 array. An empty JSON array gives a zero-length array rather than
                    // null.
                    result.payDiscounts = new PayDiscount[speakerJsonArr.size()];
                    for (int i = 0; i < speakerJsonArr.size(); i++) {
                        result.payDiscounts[i] = new PayDiscount(speakerJsonArr.getJSONObject(i));
                    }
                }

                if (jsonBody.containsKey("speaker")) {
                    result.speaker = new Speaker(jsonBody.getJSONObject("speaker"));
                }
            }

            return result;
        }

    }
}
