/*
 * Queries "category_qry_by_prog" through UrlProtocolRequest with an empty ProtocolParams, so no
 * endpoint-specific parameter is sent. CategoryQryByProgParser turns the reply into a
 * CategoryQryByProgResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.UrlProtocolRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.CategoryQryByProgParser;
import com.iflytek.uvoice.http.result.CategoryQryByProgResult;

public class CategoryQryByProgRequest extends UrlProtocolRequest {

    public CategoryQryByProgRequest(ResultCallback callback) {
        // A fresh, empty ProtocolParams is passed. There is no getDataString override here, so any
        // request content comes from the parent class.
        super(callback, "category_qry_by_prog", new ProtocolParams());
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new CategoryQryByProgParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new CategoryQryByProgResult();
    }
}
