/*
 * Parses the VIP price list and an optional activity description from the response body.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * VIP价格列表返回结果
 */
public class VipPriceListRequestResult extends BaseResult {

    /**
     * Starts as an empty list, so a blank body leaves isEmpty true without a null list.
     */
    public ArrayList<VipPrice> vipPrices = new ArrayList<>();
    public String vipPriceActivityDesc;

    public boolean isEmpty() {
        return vipPriceSize() <= 0;
    }

    public int vipPriceSize() {
        return vipPrices != null ? vipPrices.size() : 0;
    }

    public static class ResponseParser extends BaseResultParser {
        @Override
        public BaseResult parse(String content) throws IOException {
            VipPriceListRequestResult result = new VipPriceListRequestResult();
            parserBaseParam(result, content);

            // The price list and the description are read only when the body has text.
            if (StringUtils2.isNotBlank(result.body)) {
                JSONObject jsonObject = JSON.parseObject(result.body);
                // Replaces the starting list with a copy of the array parsed from the "vipPrices"
                // key.
                result.vipPrices = new ArrayList<VipPrice>(JsonUtils.parseArray(jsonObject.getString("vipPrices"), VipPrice.class));
                // The description stays null unless its key is present.
                if(jsonObject.containsKey("vipPriceActivityDesc")){
                    result.vipPriceActivityDesc = jsonObject.getString("vipPriceActivityDesc");
                }
            }
            return result;
        }
    }
}
