/*
 * Response holder carrying a UserInfo beside the fields of BaseResult.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.http.BaseResult;

public class User_registerResult extends BaseResult {

    public UserInfo userInfo;

}
