/*
 * Holds the activity setting for coins granted on registration, built directly from a JSON object.
 */
package com.iflytek.uvoice.http.result.config;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.domain.http.BaseResult;

public class UserActivityBean extends BaseResult {
    public int register_send_coin;

    /**
     * Reads the value as a string and converts it with NumberUtils.parseInt, so a JSON number and
     * quoted text both load; an absent key leaves 0.
     */
    public UserActivityBean(JSONObject jsonObject) {
        if (jsonObject.containsKey("register_send_coin")) {
            this.register_send_coin = NumberUtils.parseInt(jsonObject.getString("register_send_coin"));
        }
    }

    public int getRegister_coin() {
        return register_send_coin;
    }

    public void setRegister_coin(int register_send_coin) {
        this.register_send_coin = register_send_coin;
    }
}
