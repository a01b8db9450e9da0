/*
 * Requests prepayment for a target with the "pay_order_prepayment" command. It sends target,
 * pay_type and pay_source as strings along with a fixed trade_type. The nested parser reads
 * callback_url out of the JSON body into the nested Result. createEmptyResult returns a plain
 * BaseResult, which has no callback_url field.
 */
package com.iflytek.uvoice.http.request.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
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
 * 支付订单预支付
 */
public class Pay_order_prepaymentRequest extends BaseUVPostRequest {

    public String target;
    public int pay_type;

    public int paySource;

    public Pay_order_prepaymentRequest(ResultCallback callback, String target, int pay_type, int paySource) {
        super(callback, "pay_order_prepayment");
        this.target = target;
        this.pay_type = pay_type;
        this.paySource = paySource;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new PayOrderPrepaymentParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("target", target);
        pp.addStringParam("pay_type", String.valueOf(pay_type));
        pp.addStringParam("pay_source", String.valueOf(paySource));
        // trade_type is always "2", whatever the constructor arguments.
        pp.addStringParam("trade_type", "2");

        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }

    public static class Result extends BaseResult {
        /**
         * Stays null when the body is blank or has no "callback_url" key.
         */
        public String callback_url;
    }

    public static class PayOrderPrepaymentParser extends BaseResultParser {

        @Override
        public BaseResult parse(String arg) throws IOException {
            Result result = new Result();
            parserBaseParam(result, arg);
            // Only a non-blank body is parsed as JSON; otherwise the result keeps just its base
            // fields.
            if (StringUtils2.isNotBlank(result.body)) {
                JSONObject jsonBody = JSON.parseObject(result.body);
                result.callback_url = jsonBody.getString("callback_url");
            }
            return result;
        }

    }
}
