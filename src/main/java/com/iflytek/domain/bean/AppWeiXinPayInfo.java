package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * What the server prepares for paying an order in the WeChat app: the fields of the pay request,
 * read under WeChat's own parameter names. A null object leaves every field null.
 */
public class AppWeiXinPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String app_id;
    public String partner_id;
    public String prepay_id;
    public String package_string;
    public String nonce;
    public String timestamp;
    public String signature;

    public AppWeiXinPayInfo() {
    }

    public AppWeiXinPayInfo(JSONObject json) {
        if (json != null) {
            app_id = json.getString("appid");
            partner_id = json.getString("partnerid");
            prepay_id = json.getString("prepayid");
            package_string = json.getString("package");
            nonce = json.getString("noncestr");
            timestamp = json.getString("timestamp");
            signature = json.getString("sign");
        }
    }
}
