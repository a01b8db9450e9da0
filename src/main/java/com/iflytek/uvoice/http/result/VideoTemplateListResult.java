/*
 * Paged holder for video templates, without a parser. Pages are appended, and the loaded count is
 * compared with total_works_count.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

public class VideoTemplateListResult extends BaseResult {

    public ArrayList<VideoTemplate> templates;

    public int total_works_count;

    public int mCurIndex;

    public void addWorksList(ArrayList<VideoTemplate> list) {
        // Creates the list on the first append if it is still null.
        if (templates == null) {
            templates = new ArrayList<>();
        }
        templates.addAll(list);
    }

    public boolean isEmpty() {
        return templateSize() <= 0;
    }

    public boolean hasMore() {
        // E.g. 12 loaded of 30 gives true; with total_works_count at 0, it is always false.
        return templateSize() < total_works_count;
    }

    //作品队列长度
    public int templateSize() {
        return templates != null ? templates.size() : 0;
    }
}
