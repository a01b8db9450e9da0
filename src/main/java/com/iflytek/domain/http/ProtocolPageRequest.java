/*
 * Paged POST request whose parameter string holds only page_size and page_index, built through
 * ProtocolParams and RequestParamBuilder.buildJsonParams.
 */
package com.iflytek.domain.http;

import com.iflytek.framework.http.ResultCallback;

public abstract class ProtocolPageRequest extends BaseUVPostRequest
{

    public int pageSize;
	
	public int pageIndex;

    public ProtocolPageRequest(ResultCallback callback,String endpoint)
    {
        super(callback,endpoint);
    }

    public void addPageParams(ProtocolParams params)
	{
		if(params!=null)
		{
			params.addIntParam("page_size", pageSize);
	        params.addIntParam("page_index", pageIndex);
		}
	}

    /**
     * Reads pageSize and pageIndex at call time, so they must be set first; both are 0 until
     * assigned.
     */
    public String buildParamString()
    {
    	ProtocolParams params = new ProtocolParams();
    	addPageParams(params);
        return new RequestParamBuilder().buildJsonParams(params);
    }
    
}
