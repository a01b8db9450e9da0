/*
 * Deletes H5 works by id. It posts the id list under works_ids and reads the reply with the
 * generic BaseResultParser into a BaseResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

import java.util.List;

public class H5WorksDeleteRequest extends BaseUVPostRequest{
    public List<String> worksIds;

    /**
     * The list is stored by reference, not copied, so changes made to it before sending alter the
     * body.
     */
    public H5WorksDeleteRequest(ResultCallback resultCallback,List<String>workIds) {
        super(resultCallback, "h5_works_del");
        this.worksIds = workIds;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new BaseResultParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        RequestParamBuilder builder = new RequestParamBuilder();
        // An empty ProtocolParams is passed, so works_ids is the only key this class contributes.
        return  builder.buildJsonArrayParams(params,worksIds,"works_ids");
    }
}
