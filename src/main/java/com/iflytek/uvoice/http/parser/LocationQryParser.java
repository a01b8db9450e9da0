/*
 * Maps a location query response onto LocationQryResult through the inherited parser method, then
 * removes every location whose type is negative.
 */
package com.iflytek.uvoice.http.parser;

import android.annotation.TargetApi;
import android.os.Build;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.LocationQryResult;

import java.io.IOException;

/**
 * 地理位置信息查询
 *
 */
public class LocationQryParser extends BaseResultParser {

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public BaseResult parse(String json) throws IOException {
		// This is the empty result that is returned if parser throws.
		LocationQryResult result = new LocationQryResult();
		try {
			result = (LocationQryResult) parser(json, LocationQryResult.class);
			// 过滤类型为负值的地区信息
			if(result != null && result.locationSize() > 0) {
				// After a removal, i is stepped back so the element that shifted into slot i is
				// checked too; types [-1, -2, 3] end as [3].
				for(int i = 0; i < result.locationSize(); ++i) {
					if (result.get(i).getType() < 0) {
						result.locations.remove(i);
						--i;
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return result;
	}

}
