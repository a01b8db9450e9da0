/*
 * Turns a paged recharge-template response into a Recharge_template_listResult. It reads the base
 * fields first, then, when the body is not blank, the paging fields and one RechargeTemplate for
 * each entry of the rechargeTemplates array. The base fields must be parsed first because the body
 * check reads result.body.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.RechargeTemplate;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.pay.Recharge_template_listResult;

import java.io.IOException;
import java.util.ArrayList;

public class RechargeTemplateListParser extends PagePostParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		Recharge_template_listResult result = new Recharge_template_listResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			parsePageParam(result, json_result);
			if (json_result.containsKey("rechargeTemplates")) {
				JSONArray jarr_templates = json_result
						.getJSONArray("rechargeTemplates");
				// A present key holding a JSON null gives null here, and then rechargeTemplates
				// stays unset rather than becoming an empty list.
				if (jarr_templates != null) {
					result.rechargeTemplates = new ArrayList<RechargeTemplate>();
					RechargeTemplate template = null;
					for (JSONObject object : (Iterable<JSONObject>) (Iterable) jarr_templates) {
						template = new RechargeTemplate(object);
						result.rechargeTemplates.add(template);
					}
				}
			}
		}
		return result;
	}
}
