/*
 * Parses a speaker search reply into Speaker objects. The nested parser fills the common fields,
 * re-parses the data object and turns each element of its "speakers" array into a Speaker.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.http.BaseParser;
import com.iflytek.domain.http.BaseVideoResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发音人列表解析
 */
public class DetailSpeakerSearchListResult extends BaseVideoResult {
    public List<Speaker> speakers;

    public static class ResponseParser extends BaseParser {
        @Override
        public BaseVideoResult parse(String dataString) throws IOException {
            DetailSpeakerSearchListResult result = new DetailSpeakerSearchListResult();
            parserBaseParam(result, dataString);
            if (null != result.data) {
                JSONObject outterJson = JSON.parseObject(result.data.toJSONString());
                JSONArray jsonArray = outterJson.getJSONArray("speakers");
                // A missing "speakers" array leaves speakers null, and an empty array gives an
                // empty list.
                if (null != jsonArray) {
                    result.speakers = new ArrayList<Speaker>();
                    Iterator<Object> iterator = jsonArray.iterator();
                    while (iterator.hasNext()) {
                        // Every element is kept, unlike the isTrain filter in
                        // CommonSpeakerSearchListResult. Each element is cast to JSONObject, so
                        // one non-object element throws ClassCastException and aborts the parse.
                        result.speakers.add(new Speaker((JSONObject) iterator.next(), true));
                    }
                }
            }
            return result;
        }
    }
}
