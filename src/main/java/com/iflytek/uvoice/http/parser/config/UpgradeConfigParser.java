/*
 * Reads an upgrade-check response into App_upgradeResult: whether an upgrade is needed, the
 * download URL, a QR code, the target version and tip text. Each key is copied only when present,
 * so absent keys keep the result's defaults, and a blank body returns just the base fields.
 */
package com.iflytek.uvoice.http.parser.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.config.App_upgradeResult;

import java.io.IOException;

public class UpgradeConfigParser extends BaseResultParser {

    @Override
    public BaseResult parse(String text) throws IOException {
        App_upgradeResult result = new App_upgradeResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            if (obj.containsKey("is_need_upgrade")) {
                // The flag is fetched with getString and converted by NumberUtils.parseInt, so a
                // JSON number and a quoted numeric string reach the same int field.
                result.is_need_upgrade = NumberUtils.parseInt(obj.getString("is_need_upgrade"));
            }
            if (obj.containsKey("url")) {
                result.url = obj.getString("url");
            }
            if (obj.containsKey("qr_code")) {
                result.qr_code = obj.getString("qr_code");
            }
            if (obj.containsKey("target_version_no")) {
                // The target version is kept as a string, not parsed as a number.
                result.target_version_no = obj.getString("target_version_no");
            }
            if (obj.containsKey("tips")) {
                result.tips = obj.getString("tips");
            }
        }
        return result;
    }

}
