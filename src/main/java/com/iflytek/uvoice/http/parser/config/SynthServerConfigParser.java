/*
 * Builds an App_cfg_synth_serverResult from a body holding a "synth_servers" array, wrapping each
 * element in a SynthServer. Base fields come first, and a blank body leaves the list unset.
 */
package com.iflytek.uvoice.http.parser.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.SynthServer;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;

import java.io.IOException;
import java.util.ArrayList;

public class SynthServerConfigParser extends BaseResultParser {

    @Override
    public BaseResult parse(String text) throws IOException {
        App_cfg_synth_serverResult result = new App_cfg_synth_serverResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            if (obj.containsKey("synth_servers")) {
                JSONArray synth_servers = obj.getJSONArray("synth_servers");
                // The list exists only when the array is present and not null, so callers must
                // tell a missing list (null) apart from an empty one.
                if (synth_servers != null) {
                    result.synth_servers = new ArrayList<SynthServer>();
                    for (Object synth_server : synth_servers) {
                        // The cast to JSONObject throws if an array element is not an object.
                        result.synth_servers.add(new SynthServer((JSONObject) synth_server));
                    }
                }
            }
        }
        return result;
    }

}
