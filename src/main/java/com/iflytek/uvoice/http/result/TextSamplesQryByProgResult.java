/*
 * Paged holder for text templates. Each loaded page is appended to one list and compared with the
 * server's total count.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.domain.bean.TextTemplate;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

public class TextSamplesQryByProgResult extends BaseResult {

    public ArrayList<TextTemplate> textTemplates = new ArrayList<>();

    public int total_count;

    /**
     * A client-side page cursor that JSON deserialization skips, so a response never overwrites
     * it.
     */
    @JSONField(deserialize = false)
    public int mCurIndex;

    public void addTextSampleList(ArrayList<TextTemplate> list) {
        // Recreates the list if something set it to null.
        if (textTemplates == null) {
            textTemplates = new ArrayList<>();
        }
        textTemplates.addAll(list);
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    public boolean hasMore() {
        // For example, 20 loaded of a total_count of 45 gives true. If total_count was never set,
        // it stays 0 and this is false.
        return size() < total_count;
    }

    public int size() {
        return textTemplates != null ? textTemplates.size() : 0;
    }
}
