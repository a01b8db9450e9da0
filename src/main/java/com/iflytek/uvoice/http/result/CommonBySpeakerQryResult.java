/*
 * Parses the reply that maps a synthesis speaker to a common speaker. The nested parser fills the
 * common fields, then builds one CommonSpeaker from the whole body object.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;

/**
 * 根据对应的语音合成发音人查询通用发音人
 */
public class CommonBySpeakerQryResult extends BaseResult {

    public CommonSpeaker commonSpeaker;

    public static class ResponseParser extends BaseResultParser {

        @Override
        public BaseResult parse(String dataString) throws IOException {
            CommonBySpeakerQryResult result = new CommonBySpeakerQryResult();
            parserBaseParam(result, dataString);
            // A blank body leaves commonSpeaker null, so callers must check it before use.
            if (StringUtils2.isNotBlank(result.body)) {
                JSONObject outterJson = JSON.parseObject(result.body);
                result.commonSpeaker = new CommonSpeaker(outterJson);
            }
            return result;
        }

    }
}
