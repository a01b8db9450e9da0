package com.iflytek.domain.http;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

/**
 * 
 * 说明：产品统一分页解析器
 *
 */
public class PagePostParser extends BaseResultParser
{

    /**
     * 
     * 说明：解析分页参数
     * @param result
     * @param json
     */
     public void parsePageParam(BasePagePostResult result,JSONObject json)
    {
        // Same as HttpsPageParser, but every key is snake_case and fills BasePagePostResult;
        // absent keys keep the current value, which is 0 on a fresh result.
        if (json != null)
        {
        	if(json.containsKey("page_number"))
        	{
        		result.page_number = NumberUtils.parseInt(json.getString("page_number"));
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
        	if(json.containsKey("page_size"))
        	{
        		result.page_size = NumberUtils.parseInt(json.getString("page_size"));
        	}
        	if(json.containsKey("total_count"))
        	{
        		result.total_count = NumberUtils.parseInt(json.getString("total_count"));
        	}
        }
    }

}
