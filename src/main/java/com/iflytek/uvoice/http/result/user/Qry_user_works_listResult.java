/*
 * Paged response that accumulates UserWorks across pages, with the list created lazily on the
 * first non-empty addList.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.domain.bean.UserWorks;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;

public class Qry_user_works_listResult extends BasePagePostResult {

    public ArrayList<UserWorks> userWorksList;
    
    public int mCurIndex;
    
    /**
     * Null or empty pages are skipped, so the list stays null until real items arrive.
     */
    public void addList(ArrayList<UserWorks> userWorksList){
        if(null == userWorksList || userWorksList.isEmpty()){
            return;
        }else{
            if(null == this.userWorksList){
                this.userWorksList = new ArrayList<UserWorks>();
            }
            this.userWorksList.addAll(userWorksList);
        }
    }
    
    /**
     * Compares loaded items against total_count; for example, 10 of 30 means more pages remain.
     */
    @Override
    public boolean hasMore(){
        return this.size() < total_count;
    }

    /** 作品列表返回大小，注意不是总数 */
    @Override
    public int size() {
        return userWorksList != null ? userWorksList.size() : 0;
    }
}
