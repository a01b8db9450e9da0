package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.framework.http.ResultCallback;

/**
 * A signed list query that asks for one page. The subclasses start their data from
 * buildPageParams and add their own filters after the page fields.
 */
public abstract class PagedRequest extends BaseUVPostRequest {

    /** Page asked for, counted from 0. */
    public int pageIndex;

    /** Items per page; 0 leaves the size to the server. */
    public int pageSize;

    public boolean needTotalCount = true;

    /** Whether this request reloads the list from its first page rather than adding a page. */
    public boolean refresh;

    public PagedRequest(String endpoint, ResultCallback callback) {
        this(endpoint, 0, 0, callback);
    }

    public PagedRequest(String endpoint, int pageIndex, int pageSize, ResultCallback callback) {
        super(callback, endpoint);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public void setNeedTotalCount(boolean needTotalCount) {
        this.needTotalCount = needTotalCount;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public ProtocolParams buildPageParams() {
        ProtocolParams params = new ProtocolParams();
        params.addIntParam("page_index", pageIndex);
        if (pageSize > 0) {
            params.addIntParam("page_size", pageSize);
        }
        params.addIntParam("need_total_count", needTotalCount ? 1 : 0);
        return params;
    }
}
