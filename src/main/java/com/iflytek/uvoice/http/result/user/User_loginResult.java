/*
 * Response holder that adds one UserInfo field to BaseResult.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.http.BaseResult;

public class User_loginResult extends BaseResult {

	
	/**用户信息*/
	public UserInfo userInfo;

}
