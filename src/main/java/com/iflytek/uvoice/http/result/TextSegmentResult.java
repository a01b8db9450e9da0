/*
 * Holds a list of text segments, with a null-safe size that gives 0 when none are set.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

public class TextSegmentResult extends BaseResult {

	public ArrayList<String> segments;

	public int size() {
		return segments != null ? segments.size() : 0;
	}
}
