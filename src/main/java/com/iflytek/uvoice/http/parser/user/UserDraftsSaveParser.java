/*
 * Builds a User_drafts_saveResult through the inherited reflective parser(response, class).
 */
package com.iflytek.uvoice.http.parser.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.user.User_drafts_saveResult;

import java.io.IOException;

public class UserDraftsSaveParser extends BaseResultParser {
	
	@Override
	public BaseResult parse(String response) throws IOException {
		User_drafts_saveResult result = null;
		// Either reflective failure falls back to a new, empty result. The caller gets an object
		// instead of an exception, but no base fields have been parsed from the response.
		try {
			result = (User_drafts_saveResult) parser(response, User_drafts_saveResult.class);
		} catch (IllegalAccessException e) {
			result = new User_drafts_saveResult();
		} catch (InstantiationException e) {
			result = new User_drafts_saveResult();
		}
		return result;
	} 
	
}
