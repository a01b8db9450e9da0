/*
 * Holds one page of works from the works query and parses it from the server reply.
 * ResponseParser.parse fills the base fields, then reads the works array and total_count from
 * body. It then cleans each work's labels and tags and converts used_times to an int. Callers may
 * append later pages with addWorksList, and hasMore compares the loaded count with total_count to
 * tell whether more remain.
 */
package com.iflytek.uvoice.http.result;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 作品查询接口的返回结果
 */
public class WorksRequestResult extends BaseResult {
    private final static String TAG = "WorksRequestResult";

    /**
     * Starts as an empty list, so a reply with a blank body still leaves a non-null list, and
     * parse's cleaning loop simply does nothing.
     */
    public ArrayList<Works> works = new ArrayList<>();
    public int total_count;// 作品总数

    public void addWorksList(ArrayList<Works> cs) {
        if (null == works) {
            works = new ArrayList<>();
        }
        works.addAll(cs);
    }

    /**
     * True while fewer works are loaded than total_count; e.g. 20 loaded of 45 gives true. If
     * total_count never arrived it stays 0 and this is false.
     */
    public boolean hasMore() {
        return worksSize() < total_count;
    }

    public boolean isEmpty() {
        return worksSize() <= 0;
    }

    /**
     * Same count as worksSize, returning 0 when the list is null.
     */
    public int size() {
        return (works != null) ? works.size() : 0;
    }

    public int worksSize() {
        return (works != null) ? works.size() : 0;
    }

    public static class ResponseParser extends BaseResultParser {

        @Override
        public BaseResult parse(String input) throws IOException {
            WorksRequestResult worksResult = new WorksRequestResult();
            parserBaseParam(worksResult, input);
            // 再解析数据部分
            if (StringUtils2.isNotBlank(worksResult.body)) {
                JSONObject responseJson = JSON.parseObject(worksResult.body);
                // The works array is read as a string, parsed into Works objects and copied into a
                // fresh ArrayList that replaces the initial empty one.
                worksResult.works = new ArrayList<>(JsonUtils.parseArray(responseJson.getString("works"), Works.class));
                // Without this key total_count keeps its default 0, so hasMore reports false.
                if (responseJson.containsKey("total_count")) {
                    worksResult.total_count = responseJson.getIntValue("total_count");
                }
            }

            // 过滤服务端标签中的空白标签
            for (Works works : worksResult.works) {
                // Each list is rebuilt rather than edited in place. Null labels are dropped here,
                // and null or empty tags below; e.g. tags ["a", "", null] become ["a"].
                ArrayList<Label> labels = works.labels;
                works.labels = new ArrayList<>();
                for (Label l : labels) {
                    if (l != null) {
                        works.labels.add(l);
                    }
                }
                ArrayList<String> tags = works.tags;
                works.tags = new ArrayList<>();
                for (String l : tags) {
                    if (!TextUtils.isEmpty(l)) {
                        works.tags.add(l);
                    }
                }
                // Keeps the raw used_times string and stores its NumberUtils.parseInt result
                // beside it for numeric use.
                works.used_times_int = NumberUtils.parseInt(works.used_times);
            }
            return worksResult;
        }
    }
}
