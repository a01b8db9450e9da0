/*
 * Parses a page of video templates and removes null entries from each template's labels. The
 * parser reads the list and total_count from the body, and the helper methods support appending
 * pages and checking for more.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;

public class VideoTemplatesRequestResult extends BaseResult {

    public ArrayList<VideoTemplate> videoTemplates;

    public int total_count;

    public void addWorksList(ArrayList<VideoTemplate> list) {
        if (videoTemplates == null) {
            videoTemplates = new ArrayList<>();
        }
        videoTemplates.addAll(list);
    }

    public boolean isEmpty() {
        return templateSize() <= 0;
    }

    public boolean hasMore() {
        // With 8 loaded and total_count 20 this is true; when total_count is missing it stays 0,
        // so this is false.
        return templateSize() < total_count;
    }

    //作品队列长度
    public int templateSize() {
        return videoTemplates != null ? videoTemplates.size() : 0;
    }

    /**
     * Gives the same count as templateSize.
     */
    public int size() {
        return videoTemplates != null ? videoTemplates.size() : 0;
    }


    public static class ResponseParser extends BaseResultParser {
        @Override
        public BaseResult parse(String content) throws IOException {
            VideoTemplatesRequestResult result = new VideoTemplatesRequestResult();
            parserBaseParam(result, content);

            // With a blank body, videoTemplates stays null and the label pass below is skipped.
            if (StringUtils2.isNotBlank(result.body)) {
                JSONObject jsonObject = JSON.parseObject(result.body);
                result.videoTemplates = new ArrayList<VideoTemplate>(JsonUtils.parseArray(jsonObject.getString("videoTemplates"), VideoTemplate.class));
                // Read only when the key is present; otherwise total_count keeps its default of 0.
                if (jsonObject.containsKey("total_count")) {
                    result.total_count = jsonObject.getIntValue("total_count");
                }
            }
            // Runs only when there is at least one template.
            if (!CollectionUtils.isEmpty(result.videoTemplates)) {
                for (VideoTemplate template : result.videoTemplates) {
                    // Each template's labels list is replaced by a new one with the null elements
                    // dropped, so later code can use each label directly; for example, [A, null,
                    // B] becomes [A, B].
                    ArrayList<Label> labels = template.labels;
                    template.labels = new ArrayList<>();
                    for (Label label : labels) {
                        if (label != null) {
                            template.labels.add(label);
                        }
                    }
                }
            }
            return result;
        }
    }

}
