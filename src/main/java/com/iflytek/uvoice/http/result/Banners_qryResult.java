/*
 * Holds the banners list of a banner query reply, with a count and a toString for logging.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

public class Banners_qryResult extends BaseResult {

	public ArrayList<Banner> banners;

	/**
	 * A null list counts as 0, so callers need no null check.
	 */
	public int size() {
		return banners != null ? banners.size() : 0;
	}

	@Override
	public String toString() {
		return "Banners_qryResult{" +
				"banners=" + banners +
				'}';
	}
}
