/*
 * Paging fields shared by results built on BaseVideoResult, which HttpsPageParser fills from the
 * reply JSON; hasMore and merge work on these fields, and subclasses report their item count
 * through size().
 */
package com.iflytek.domain.http;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class BaseHttpsPagePostResult extends BaseVideoResult
{

    /** 当前页 **/
    public int page_number;

    /** 下一页 */
    public int next_page_number;
    
    /** 上一页 */
    public int previous_page_number;

    /** 尾页 */
    public int last_page_number;
    
    /** 页大小 */
    public int pageSize;
    
    /** 总大小 */
    public int totalCount;
    
    /**
     * 能否加载更多
     * 
     * @return 当前页小于尾页时为 true
     */
    @JSONField(deserialize = false)
    public boolean  hasMore()
    {
    	// Example: page_number 2 with last_page_number 5 gives true; on the last page, or when
    	// both stay 0, it gives false.
    	return page_number < last_page_number;
    }
    
    /**
     * 合并分页参数
     * @param baseResult
     */
    public @JSONField(deserialize = false)
    void merge(BaseHttpsPagePostResult baseResult)
    {
        if(baseResult != null)
        {
            // Copies every paging field except last_page_number; a null argument leaves this
            // object unchanged.
            this.page_number = baseResult.page_number;
            this.next_page_number = baseResult.next_page_number;
            this.previous_page_number = baseResult.previous_page_number;
            this.pageSize = baseResult.pageSize;
            this.totalCount = baseResult.totalCount;
        }
    }

    public @JSONField(deserialize = false)
    abstract int size();
    
}
