/*
 * Paged response that accumulates H5Works across pages. The constructor starts an empty list,
 * addList appends each page, and hasMore compares the loaded count with total_count.
 */
package com.iflytek.uvoice.http.result.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;
import java.util.List;

public class H5WorksListResult extends BasePagePostResult{
    public List<H5Works> workses;

    public int mCurIndex;


    public H5WorksListResult() {
        workses = new ArrayList<H5Works>();
    }

    /**
     * Skips null or empty input, and re-creates the list if the field was reset to null.
     */
    @JSONField(deserialize = false)
    public void addList(List<H5Works> workses){
        if(null == workses || workses.isEmpty()){
            return;
        }else{
            if(null == this.workses){
                this.workses = new ArrayList<H5Works>();
            }
            this.workses.addAll(workses);
        }
    }
    /**
     * True while fewer items are loaded than total_count; for example, 20 of 45 gives true.
     */
    @Override
    @JSONField(deserialize = false)
    public boolean hasMore(){
        return this.size() < total_count;
    }

    @Override
    @JSONField(deserialize = false)
    public int size() {
        return workses != null ? workses.size() : 0;
    }
}
