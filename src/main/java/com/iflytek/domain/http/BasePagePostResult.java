/*
 * Paging fields for results built on BaseResult, which PagePostParser fills from snake-case keys;
 * hasMore and merge work on these fields, and subclasses give their item count through size().
 */
package com.iflytek.domain.http;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 
 * 说明：产品统一规范分页
 */
public abstract class BasePagePostResult extends BaseResult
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
    public int page_size;
    
    /** 总大小 */
    public int total_count;
    
    /**
     * 能否加载更多
     * 
     * @return 当前页小于尾页时为 true
     */
    @JSONField(deserialize = false)
    public boolean  hasMore()
    {
    	// Compares the current page with the last one: page 3 of 3 gives false, and so do both
    	// values left at 0 when the keys are missing.
    	return page_number < last_page_number;
    }
    
    /**
     * 合并分页参数
     * @param baseResult
     */
    public @JSONField(deserialize = false)
    void merge(BasePagePostResult baseResult)
    {
        if(baseResult != null)
        {
            // Copies every paging field except last_page_number; null input is ignored.
            this.page_number = baseResult.page_number;
            this.next_page_number = baseResult.next_page_number;
            this.previous_page_number = baseResult.previous_page_number;
            this.page_size = baseResult.page_size;
            this.total_count = baseResult.total_count;
        }
    }

    public @JSONField(deserialize = false)
    abstract int size();
    
}
