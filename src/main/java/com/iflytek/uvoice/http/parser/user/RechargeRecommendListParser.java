/*
 * Parses the recharge recommendation list response into a Recharge_recommend_listResult. After the
 * base and paging fields, it reads two totals, each through NumberUtils.parseNumber from its
 * string form. It then wraps each rechargeRecommends element in a RechargeRecommend.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.RechargeRecommend;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.user.Recharge_recommend_listResult;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 解析充值推荐列表数据
 * 
 */
public class RechargeRecommendListParser extends PagePostParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		Recharge_recommend_listResult result = new Recharge_recommend_listResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			parsePageParam(result, json_result);
			// Each total is read only when its key is present, so an absent key leaves that result
			// field at its default. getString lets both a numeric and a quoted value reach
			// parseNumber as text.
			if (json_result.containsKey("total_coin_amount")) {
				result.total_coin_amount = NumberUtils
						.parseNumber(json_result.getString("total_coin_amount"));
			}
			if (json_result.containsKey("total_user_count")) {
				result.total_user_count = NumberUtils.parseNumber(json_result
						.getString("total_user_count"));
			}
			if (json_result.containsKey("rechargeRecommends")) {
				JSONArray jarr_recommends = json_result
						.getJSONArray("rechargeRecommends");
				// A null array leaves rechargeRecommends unset, while an empty array gives an
				// empty list.
				if (jarr_recommends != null) {
					result.rechargeRecommends = new ArrayList<RechargeRecommend>();
					RechargeRecommend recommend = null;
					for (JSONObject object : (Iterable<JSONObject>) (Iterable) jarr_recommends) {
						recommend = new RechargeRecommend(object);
						result.rechargeRecommends.add(recommend);
					}
				}
			}
		}
		return result;
	}
}
