/*
 * Response holder for a UserFavorites entry and an exists flag that arrives as a string.
 */
package com.iflytek.uvoice.http.result.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.domain.bean.UserFavorites;
import com.iflytek.domain.http.BaseResult;

public class User_favorite_qryResult extends BaseResult {

    public UserFavorites favorites;
    public String exists;
    
    /**是否已收藏*/
    @JSONField(deserialize=false)
    public boolean isStored(){
        // Only the exact lowercase string "true" counts, so null or "TRUE" gives false.
        return "true".equals(exists);
    }
}
