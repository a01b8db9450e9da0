/*
 * Response holder that adds one UserDrafts field to BaseResult.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.domain.http.BaseResult;

public class User_drafts_qryResult extends BaseResult {

	public UserDrafts userDrafts;
    
}
