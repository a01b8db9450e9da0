/*
 * Parses a common-speaker search reply. The nested parser fills the common fields through
 * parserBaseParam, then walks the data object's "commonSpeakers" array, builds a CommonSpeaker
 * from each element and keeps only some of them.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.http.BaseParser;
import com.iflytek.domain.http.BaseVideoResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonSpeakerSearchListResult extends BaseVideoResult {

    public List<CommonSpeaker> commonSpeakers;

    public static class ResponseParser extends BaseParser {
        @Override
        public BaseVideoResult parse(String dataString) throws IOException {
            CommonSpeakerSearchListResult result = new CommonSpeakerSearchListResult();
            parserBaseParam(result, dataString);
            if (null != result.data) {
                JSONObject outterJson = JSON.parseObject(result.data.toJSONString());
                JSONArray jsonArray = outterJson.getJSONArray("commonSpeakers");
                // A missing array leaves commonSpeakers null. An array whose entries are all
                // filtered out gives an empty list instead.
                if (null != jsonArray) {
                    result.commonSpeakers = new ArrayList<>();
                    Iterator<Object> iterator = jsonArray.iterator();
                    while (iterator.hasNext()) {
                        // Each element is cast to JSONObject, so an element that is not an object
                        // throws ClassCastException and aborts the whole parse.
                        CommonSpeaker commonSpeaker = new CommonSpeaker((JSONObject) iterator.next(), true);
                        // Speakers whose isTrain equals 21 are dropped, and every other value is
                        // kept.
                        if (commonSpeaker.isTrain != 21) {
                            result.commonSpeakers.add(commonSpeaker);
                        }
                    }
                }
            }
            return result;
        }
    }
}
