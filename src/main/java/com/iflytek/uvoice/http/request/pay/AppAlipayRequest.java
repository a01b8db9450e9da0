/*
 * Asks the server for an Alipay app payment order under the "app_alipay_no" command. The
 * constructor only stores the five order values. getDataString later writes them into a
 * ProtocolParams and turns that into a JSON body with RequestParamBuilder. The reply is read by
 * AlipayNoParser, and createEmptyResult gives an App_alipay_noResult of the matching type.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.pay.AlipayNoParser;
import com.iflytek.uvoice.http.result.pay.App_alipay_noResult;

/**
 * 获取支付宝APP支付订单
 */
public class AppAlipayRequest extends BaseUVPostRequest{

    public String outTradeNo;
    public String subject;
    public String body;
    public int orderType;
    public String targetId;

    /**
     * The values are only stored here and are read when getDataString runs. Any change to the
     * public fields before that call shows up in the body.
     */
    public AppAlipayRequest(ResultCallback callback, String outTradeNo, String subject, String body, int orderType, String targetId) {
        super(callback, "app_alipay_no");
        this.outTradeNo = outTradeNo;
        this.subject = subject;
        this.body = body;
        this.orderType = orderType;
        this.targetId = targetId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new AlipayNoParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new App_alipay_noResult();
    }


    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("out_trade_no", outTradeNo);
        pp.addStringParam("subject", subject);
        pp.addStringParam("body", body);
        // Only orderType goes in through addIntParam. The other four fields are added as strings,
        // and a null one is handed to addStringParam as it is.
        pp.addIntParam("order_type", orderType);
        pp.addStringParam("target_id", targetId);

        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }
}
