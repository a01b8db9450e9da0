/*
 * Response holder for an rcode string.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;

public class User_bind_third_accountResult extends BaseResult {

    /**
     *  推荐码
     */
    public String rcode;

    /**
     * False whenever StringUtils2.isNotBlank rejects rcode.
     */
    public boolean isValid(){
            return StringUtils2.isNotBlank(rcode);
    }


}
