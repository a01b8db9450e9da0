/*
 * GET request for paged loading: addPagingParams appends page_index, page_size and
 * need_total_count (1 or 0) to the given ProtocolParams before UrlProtocolRequest puts them into
 * the URL.
 */
package com.iflytek.domain.http;

import com.iflytek.framework.http.ResultCallback;

/**
 * 
 * 说明：用于有需要分页加载的参数请求。
 * 
 *
 */
public abstract class PageIndexedRequest extends UrlProtocolRequest
{

	public int pageIndex;
	
	public PageIndexedRequest(ResultCallback callback,String endpoint,int pageIndex,int pageSize,boolean needTotalCount,ProtocolParams params)
	{
		// addPagingParams is static because it runs inside the super(...) argument, before this
		// object exists; pageIndex is stored afterwards.
		super(callback,endpoint,addPagingParams(params,pageIndex,pageSize,needTotalCount));
		this.pageIndex = pageIndex;
	}

	public static ProtocolParams addPagingParams(ProtocolParams params,int pageIndex,int pageSize,boolean needTotalCount)
    {
        // With null params nothing is added and null is passed on, so the URL's data value carries
        // only the common fields.
        if(params!=null)
        {
            params.addStringParam("page_index", String.valueOf(pageIndex));
            params.addStringParam("page_size", String.valueOf(pageSize));
            params.addStringParam("need_total_count", needTotalCount ? "1" : "0");
        }
        return params;
    }

}
