/*
 * Holds the paged list of speaker packet prices. free reports whether any of them costs nothing.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.CommonPrice;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;

/**
 * 发音人价格列表
 */
public class CommonSpeaker_price_listResult extends BasePagePostResult {
    public ArrayList<CommonPrice> speakerPacketPrices;


    /**
     * True when any price has real_amount of 0 or less; an empty or null list gives false. For
     * example, amounts [300, 0] give true and [300, 150] give false.
     */
    public boolean free() {
        if (size() <= 0) {
            return false;
        }
        for (CommonPrice price : speakerPacketPrices) {
            if (price.real_amount <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overrides the paged base's size so it counts speakerPacketPrices, treating null as 0.
     */
    @Override
    public int size() {
        return speakerPacketPrices != null ? speakerPacketPrices.size() : 0;
    }
}
