/*
 * Asks for WeChat app payment data for a target under the "app_weixin_pry_info" command. The body
 * holds two keys, "target" and "pay_source", built into JSON by RequestParamBuilder.
 * WeixinPayInfoParser reads the reply, and createEmptyResult supplies an
 * App_weixin_pry_infoResult.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.pay.WeixinPayInfoParser;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;

/**
 * 获取微信APP支付订单
 */
public class AppWeixinPayInfoRequest extends BaseUVPostRequest {

    public String target;
    public int paySource;

    public AppWeixinPayInfoRequest(ResultCallback callback, String target, int paySource) {
        super(callback, "app_weixin_pry_info");
        this.target = target;
        this.paySource = paySource;
    }


    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new WeixinPayInfoParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new App_weixin_pry_infoResult();
    }


    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("target", target);
        // pay_source is added here as an int. PayOrderQryMessageRequest and
        // Pay_order_prepaymentRequest send the same key as a string through String.valueOf.
        pp.addIntParam("pay_source", paySource);

        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }
}
