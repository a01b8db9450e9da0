/*
 * Paged response that accumulates VideoWorks across pages. The constructor starts an empty list,
 * addList appends later pages, and hasMore compares the loaded count with total_count.
 */
package com.iflytek.uvoice.http.result.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;

public class VideoWorksListResult extends BasePagePostResult {
    public ArrayList<VideoWorks> workses;

    public int mCurIndex;

    public VideoWorksListResult() {
        workses = new ArrayList<VideoWorks>();
    }

    /**
     * Skips null or empty input, and re-creates the list if the field was reset to null.
     */
    @JSONField(deserialize = false)
    public void addList(ArrayList<VideoWorks> workses){
        if(null == workses || workses.isEmpty()){
            return;
        }else{
            if(null == this.workses){
                this.workses = new ArrayList<VideoWorks>();
            }
            this.workses.addAll(workses);
        }
    }

    /**
     * True while fewer items are loaded than total_count; for example, 40 of 41 gives true.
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
