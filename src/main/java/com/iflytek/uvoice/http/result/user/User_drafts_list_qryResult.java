/*
 * Paged response that accumulates UserDrafts across pages. It has a pass that strips null entries
 * and a hasMore check against total_count.
 */
package com.iflytek.uvoice.http.result.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;

public class User_drafts_list_qryResult extends BasePagePostResult {

    public ArrayList<UserDrafts> userDraftsList;
    public int mCurIndex;
    
    /**
     * Skips null or empty input, and creates the list on the first non-empty call.
     */
    @JSONField(deserialize=false)
    public void addList(ArrayList<UserDrafts> userDrafts){
        if(null == userDrafts || userDrafts.isEmpty()){
            return;
        }
        if(null == this.userDraftsList){
            this.userDraftsList = new ArrayList<UserDrafts>();
        }
        this.userDraftsList.addAll(userDrafts);
    }
    
    /**
     * 移除列表中为空的草稿
     */
    public void filt(){
        if(size() > 0){
            // Walks the list by index, and after each removal steps i and size back so the element
            // shifted into slot i is checked. For example, [a, null, null, b] loses both nulls in
            // turn and ends as [a, b].
            for(int i = 0, size = size(); i < size; i ++){
                UserDrafts uDrafts = userDraftsList.get(i);
                if(null == uDrafts){
                    userDraftsList.remove(i);
                    i --;
                    size --;
                }
            }
        }
    }
    
    @Override
    @JSONField(deserialize=false)
    public boolean hasMore(){
        return this.size() < total_count;
    }
    
    /** 作品列表返回大小，注意不是总数 */
    @Override
    @JSONField(deserialize=false)
    public int size(){
        return userDraftsList != null ? userDraftsList.size() : 0;
    }
}
