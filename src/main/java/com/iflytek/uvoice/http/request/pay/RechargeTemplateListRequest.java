/*
 * Pages through recharge templates with the "recharge_template_list" command, setting only the
 * page index and size. RechargeTemplateListParser reads the reply into a
 * Recharge_template_listResult.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.pay.RechargeTemplateListParser;
import com.iflytek.uvoice.http.result.pay.Recharge_template_listResult;

/**
 * 充值模板列表请求
 */
public class RechargeTemplateListRequest extends ProtocolPageRequest {

    public RechargeTemplateListRequest(ResultCallback callback, int pageIndex, int pageSize) {
        super(callback, "recharge_template_list");
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new RechargeTemplateListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Recharge_template_listResult();
    }

    @Override
    public String getDataString() {
        // The body comes entirely from the inherited paging parameters; no template-specific keys
        // are added.
        return buildParamString();
    }
}
