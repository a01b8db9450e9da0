/*
 * Paged response holding RechargeTemplate entries.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.bean.RechargeTemplate;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;

public class Recharge_template_listResult extends BasePagePostResult {

	/*
	 * 充值模板信息列表
	 */
	public ArrayList<RechargeTemplate> rechargeTemplates;

	/**
	 * Number of loaded templates, or 0 when the list is null.
	 */
	@Override
	public int size(){
    	return rechargeTemplates != null ? rechargeTemplates.size() : 0;
    }
	
}
