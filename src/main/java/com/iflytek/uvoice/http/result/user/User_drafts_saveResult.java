/*
 * Response holder adding a drafts_id string to BaseResult.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.domain.http.BaseResult;

public class User_drafts_saveResult extends BaseResult {

    public String drafts_id;
}
