/*
 * Parses the reply to the works-save request into a Works_synth_addResult, copying the server's
 * works_id into temp_works_id when the body carries one.
 */
package com.iflytek.uvoice.create.diyh5.previewdiy.reuqest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.Works_synth_addResult;

import java.io.IOException;

public class WorksSaveParser extends BaseResultParser
{
    @Override
    public BaseResult parse(String content) throws IOException
    {
        Works_synth_addResult result = new Works_synth_addResult();
        // Fills the common reply fields, body included, so the body can be read afterwards.
        parserBaseParam(result, content);

        // A blank body skips JSON parsing entirely and the result goes back with temp_works_id
        // untouched.
        if (StringUtils2.isNotBlank(result.body))
        {
            JSONObject json = JSON.parseObject(result.body);
            if (json.containsKey("works_id"))
            {
                result.temp_works_id = json.getString("works_id");
            }
        }
        return result;
    }
}
