/*
 * Queries one work by id from "works_qry" through UrlProtocolRequest. WorksQryParser turns the
 * reply into a WorksQryResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.UrlProtocolRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.WorksQryParser;
import com.iflytek.uvoice.http.result.WorksQryResult;

public class WorksQryRequest extends UrlProtocolRequest {

    public WorksQryRequest(ResultCallback callback, String worksId) {
        // The params come from a static helper because they are needed as a super(...) argument.
        super(callback, "works_qry", buildWorksIdParams(worksId));
    }

    /**
     * Returns a new ProtocolParams holding only "works_id". It is public and static, so other code
     * can build the same params.
     */
    public static ProtocolParams buildWorksIdParams(String worksId) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("works_id", worksId);
        return params;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new WorksQryParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new WorksQryResult();
    }
}
