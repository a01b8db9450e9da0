package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.GetRequest;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.DefaultResultParser;

/**
 * Calls one monitoring url of an ad (shown, clicked, opened); the answer is not read.
 */
public class ReportUrlRequest extends GetRequest {

    public ReportUrlRequest(String url) {
        super(url, null, url);
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new DefaultResultParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseResult();
    }
}
