/*
 * Holds the message id returned after sending an SMS.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

public class UserSendSmsResult extends BaseResult {

    public String msgid;
    
}
