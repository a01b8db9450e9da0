/*
 * Creates a recharge order from a recharge template with the "recharge_order_gen" command. It
 * sends the template id, the caller's sn and the pay type. RechargeOrderGenParser reads the reply
 * into a Recharge_order_genResult.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.pay.RechargeOrderGenParser;
import com.iflytek.uvoice.http.result.pay.Recharge_order_genResult;

/**
 * 生成充值订单接口
 */
public class RechargeOrderGenRequest extends BaseUVPostRequest {

    public String rechargeTemplateId;
    public String sn;
    public int payType;

    /**
     * The sn must come from the caller here. Unlike the H5 path of PayOrderGenRequest, nothing in
     * this class generates one.
     */
    public RechargeOrderGenRequest(ResultCallback callback, String rechargeTemplateId, String sn, int payType) {
        super(callback, "recharge_order_gen");
        this.rechargeTemplateId = rechargeTemplateId;
        this.sn = sn;
        this.payType = payType;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new RechargeOrderGenParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Recharge_order_genResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("recharge_template_id", rechargeTemplateId);
        pp.addStringParam("sn", sn);
        // payType is sent as a decimal string, so 1 becomes "1".
        pp.addStringParam("pay_type", String.valueOf(payType));

        RequestParamBuilder builder = new RequestParamBuilder();
        String params = builder.buildJsonParams(pp);
        return params;
    }
}
