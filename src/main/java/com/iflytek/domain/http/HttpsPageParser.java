/*
 * Fills the paging fields of a BaseHttpsPagePostResult from a JSON object. Each field is set only
 * when its key exists, so missing keys keep earlier values. pageNumber, pageSize and totalCount
 * are camel case, while the other three keys are snake case.
 */
package com.iflytek.domain.http;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

/**
 * 
 * 说明：产品统一分页解析器
 */
public class HttpsPageParser extends BaseParser
{

    /**
     * 
     * 说明：解析分页参数
     * @param result
     * @param json
     */
     public void parserBasePageParam(BaseHttpsPagePostResult result,JSONObject json)
    {
        // A null json leaves the result untouched; otherwise result must not be null.
        if (json != null)
        {
        	if(json.containsKey("pageNumber"))
        	{
        		// Each value is read with getString and passed as text to NumberUtils.parseInt,
        		// whether the JSON held a number or a string.
        		result.page_number = NumberUtils.parseInt(json.getString("pageNumber"));
        	}
        	if(json.containsKey("next_page_number"))
        	{
        		result.next_page_number = NumberUtils.parseInt(json.getString("next_page_number"));
        	}
        	if(json.containsKey("previous_page_number"))
        	{
        		result.previous_page_number = NumberUtils.parseInt(json.getString("previous_page_number"));
        	}
        	if(json.containsKey("last_page_number"))
        	{
        		result.last_page_number = NumberUtils.parseInt(json.getString("last_page_number"));
        	}
        	if(json.containsKey("pageSize"))
        	{
        		result.pageSize = NumberUtils.parseInt(json.getString("pageSize"));
        	}
        	if(json.containsKey("totalCount"))
        	{
        		result.totalCount = NumberUtils.parseInt(json.getString("totalCount"));
        	}
        }
    }

}
