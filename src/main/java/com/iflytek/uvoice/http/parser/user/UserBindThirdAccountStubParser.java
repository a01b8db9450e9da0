/*
 * Builds a User_bind_third_accountResult from the base fields alone and ignores any body, so
 * unlike UserBindThirdAccountParser it never reads rcode.
 */
package com.iflytek.uvoice.http.parser.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.user.User_bind_third_accountResult;

import java.io.IOException;

public class UserBindThirdAccountStubParser extends BaseResultParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		User_bind_third_accountResult result = new User_bind_third_accountResult();
		parserBaseParam(result, response);
		return result;
	}
}
