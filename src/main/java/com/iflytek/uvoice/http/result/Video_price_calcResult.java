/*
 * Holds two computed prices, one for idle mode and one for immediate mode.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

public class Video_price_calcResult extends BaseResult {

    public int idle;//空闲模式价格
    public int immediately;//普通模式价格
}
