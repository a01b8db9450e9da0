/*
 * Holds a list of video prices and reports whether the only price is free.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.domain.bean.VideoPrice;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.List;

public class Video_price_listResult extends BasePagePostResult {

    public List<VideoPrice> videoPrices;

    /**
     * Marked so deserialization does not treat size as a property to set.
     */
    @Override
    @JSONField(deserialize = false)
    public int size() {
        return videoPrices != null ? videoPrices.size() : 0;
    }

    //是否是免费的
    public boolean isFree() {
        // True only for exactly one price whose real_amount is 0; no prices, or two prices, give
        // false.
        return size() == 1 && videoPrices.get(0).real_amount == 0;
    }
}
