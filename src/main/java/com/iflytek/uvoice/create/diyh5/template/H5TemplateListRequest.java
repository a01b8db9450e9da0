/*
 * Asks "h5_template_list" for one page of templates at the given index and parses the reply with
 * H5TemplateListParser into an H5_template_listResult.
 */
package com.iflytek.uvoice.create.diyh5.template;

import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

public class H5TemplateListRequest extends ProtocolPageRequest
{

    public H5TemplateListRequest(ResultCallback callback, int pageIndex)
    {
        super(callback, "h5_template_list");
        this.pageIndex = pageIndex;
        // Page size is fixed at 20, so callers choose only the index.
        this.pageSize = 20;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser()
    {
        return new H5_template_listResult.H5TemplateListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult()
    {
        return new H5_template_listResult();
    }

    @Override
    public String getDataString()
    {
        ProtocolParams params = new ProtocolParams();
        // The body holds only the paging parameters.
        addPageParams(params);
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        return paramBuilder.buildJsonParams(params);
    }
}
