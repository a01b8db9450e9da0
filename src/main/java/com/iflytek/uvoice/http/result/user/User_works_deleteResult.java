/*
 * Response type that adds nothing to BaseResult.
 */
package com.iflytek.uvoice.http.result.user;

import com.iflytek.domain.http.BaseResult;

public class User_works_deleteResult extends BaseResult {
	
}
