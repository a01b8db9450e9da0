/*
 * Parses a page of text templates and accumulates pages. The parser sets the list and total_count
 * from the body, later pages go through addTextSampleList, and hasMore compares the loaded count
 * against total_count.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.TextTemplate;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;

public class TextTemplatesRequestResult extends BaseResult {

    public ArrayList<TextTemplate> textTemplates;

    public int total_count;

    /**
     * A page cursor kept on the client; deserialization leaves it alone.
     */
    @JSONField(deserialize = false)
    public int mCurIndex;

    public static class ResponseParser extends BaseResultParser {
        @Override
        public BaseResult parse(String content) throws IOException {
            TextTemplatesRequestResult result = new TextTemplatesRequestResult();
            parserBaseParam(result, content);

            // With a blank body, the list stays null and total_count stays 0, so isEmpty is true
            // and hasMore is false.
            if (StringUtils2.isNotBlank(result.body)) {
                JSONObject jsonObject = JSON.parseObject(result.body);
                result.textTemplates = new ArrayList<TextTemplate>(JsonUtils.parseArray(jsonObject.getString("textTemplates"), TextTemplate.class));
                // Only read when present; without it total_count stays 0 and hasMore reports no
                // further pages.
                if (jsonObject.containsKey("total_count")) {
                    result.total_count = jsonObject.getIntValue("total_count");
                }
            }
            return result;
        }
    }


    public void addTextSampleList(ArrayList<TextTemplate> list) {
        // Lets an appended page work even when no first page was parsed.
        if (textTemplates == null) {
            textTemplates = new ArrayList<>();
        }
        textTemplates.addAll(list);
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    public boolean hasMore() {
        // E.g. 10 loaded and total_count 25 gives true; 25 of 25 gives false.
        return size() < total_count;
    }

    public int size() {
        return textTemplates != null ? textTemplates.size() : 0;
    }
}
