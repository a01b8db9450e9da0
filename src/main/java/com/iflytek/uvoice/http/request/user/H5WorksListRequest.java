/*
 * Fetches one page of the user's H5 works, and H5WorksListParser reads the reply into
 * H5WorksListResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.H5WorksListParser;
import com.iflytek.uvoice.http.result.user.H5WorksListResult;

public class H5WorksListRequest extends ProtocolPageRequest{

    /**
     * Only paging is set up. The index and size go into the inherited ProtocolPageRequest fields
     * after super() runs.
     */
    public H5WorksListRequest(ResultCallback resultCallback,int pageIndex,int pageSize) {
        super(resultCallback, "h5_works_qry_list");
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new H5WorksListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new H5WorksListResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        // The body holds nothing but the paging entries that the inherited addPageParams puts into
        // the otherwise empty params.
        addPageParams(params);
        RequestParamBuilder builder = new RequestParamBuilder();
        return builder.buildJsonParams(params);
    }
}
