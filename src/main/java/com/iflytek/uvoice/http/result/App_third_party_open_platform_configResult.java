/*
 * Holds WeChat app and payment settings. isValid reports true only when all three strings pass
 * StringUtils2.isNotBlank; any one failing makes the whole config invalid.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;

/**
 * 第三方开放平台配置
 */
public class App_third_party_open_platform_configResult extends BaseResult {
    /**
     * 微信id
     */
    public String weixin_app_id;
    /**
     * 微信支付商户号
     */
    public String weixin_partner_id;
    /**
     * 微信支付密钥
     */
    public String weixin_pay_signkey;

    /**
     * 三项配置均不为空时有效
     */
    public boolean isValid() {
        return StringUtils2.isNotBlank(this.weixin_app_id) && StringUtils2.isNotBlank(this.weixin_partner_id) && StringUtils2.isNotBlank(this.weixin_pay_signkey);
    }
}
