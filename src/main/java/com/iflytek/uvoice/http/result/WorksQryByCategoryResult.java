/*
 * Paged holder for works in a category. Pages are appended into one list and compared against
 * total_works_count.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

/**
 * 获取分类作品列表返回的结果
 */

public class WorksQryByCategoryResult extends BaseResult{
    public ArrayList<Works> works = new ArrayList<>();

    public int total_works_count;

    /**
     * A client-side page cursor; deserialization leaves it untouched.
     */
    @JSONField(deserialize = false)
    public int mCurIndex;

    public void addWorksList(ArrayList<Works> list) {
        if (works == null) {
            works = new ArrayList<>();
        }
        works.addAll(list);
    }

    public boolean isEmpty() {
        return worksSize() <= 0;
    }

    public boolean hasMore() {
        // E.g. 40 loaded of 40 gives false; 15 of 40 gives true.
        return worksSize() < total_works_count;
    }

    //作品队列长度
    public int worksSize() {
        return works != null ? works.size() : 0;
    }
}
