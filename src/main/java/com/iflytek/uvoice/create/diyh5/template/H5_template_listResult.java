/*
 * Holds templates from one reply, or from several pages merged together. The nested parser fills
 * templateInfos from a single reply. The list fragment merges later pages in with addList and
 * keeps the last page index in mCurIndex.
 */
package com.iflytek.uvoice.create.diyh5.template;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BasePagePostResult;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class H5_template_listResult extends BasePagePostResult
{
    public int mCurIndex;
    public List<H5TemplateInfo> templateInfos;

    @Override
    public int size()
    {
        // Counts every item merged so far, not just those of the last reply.
        return CollectionUtils.size(templateInfos);
    }

    /**
     * Kept out of fastjson deserialisation. An empty or null list leaves templateInfos unchanged,
     * and the list is only created when the first non-empty page arrives.
     */
    @JSONField(deserialize = false)
    public void addList(List<H5TemplateInfo> list)
    {
        if (CollectionUtils.isNotEmpty(list))
        {
            if (templateInfos == null)
            {
                templateInfos = new ArrayList<>();
            }
            templateInfos.addAll(list);
        }
    }

    public static class H5TemplateListParser extends PagePostParser
    {
        @Override
        public BaseResult parse(String content) throws IOException
        {
            H5_template_listResult result = new H5_template_listResult();
            // Reads the common fields and body first, then the paging values, then the array. If
            // h5_template_infos is absent, templateInfos stays null.
            parserBaseParam(result, content);

            if (StringUtils2.isNotBlank(result.body))
            {
                JSONObject json = JSON.parseObject(result.body);
                parsePageParam(result, json);
                if (json.containsKey("h5_template_infos"))
                {
                    result.templateInfos = JsonUtils.parseArray(json.getString("h5_template_infos"), H5TemplateInfo.class);
                }
            }
            return result;
        }
    }
}
