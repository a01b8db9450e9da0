/*
 * Holds the url from a background-music upload reply.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

public class Bgmusic_uploadResult extends BaseResult {

	public String url;
	
}
