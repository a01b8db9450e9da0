/*
 * Response holder for a UserInfo.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.http.BaseResult;

public class User_detail_qryResult extends BaseResult {

	public UserInfo userInfo;

    
    /**
     * False when userInfo is null or its id is blank.
     */
    public boolean isValid(){
        return userInfo != null && StringUtils2.isNotBlank(userInfo.id);
    }
    
}
