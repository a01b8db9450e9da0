/*
 * Response holder for an AppWeiXinPayInfo plus a check that the payload is usable.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.AppWeiXinPayInfo;
import com.iflytek.domain.http.BaseResult;

public class App_weixin_pry_infoResult extends BaseResult {

	/*APP微信支付信息*/
	public AppWeiXinPayInfo appWeiXinPayInfo;
	
	/**
	 * False when the info object is null or when prepay_id or partner_id is blank.
	 */
	public boolean isValid(){
        return appWeiXinPayInfo != null 
                && StringUtils2.isNotBlank(appWeiXinPayInfo.prepay_id)
                && StringUtils2.isNotBlank(appWeiXinPayInfo.partner_id);
    }

	
}
