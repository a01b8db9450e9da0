/*
 * Holds the result code returned by phone-code verification.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

public class UserVerifyPhoneCodeResult extends BaseResult {

    public String rcode;
    
}
