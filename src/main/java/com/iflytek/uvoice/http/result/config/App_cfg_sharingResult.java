/*
 * Collects the sharing content items from the server in a list that is created only when first
 * needed.
 */
package com.iflytek.uvoice.http.result.config;

import com.iflytek.domain.bean.SharingContent;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

public class App_cfg_sharingResult extends BaseResult {
    public ArrayList<SharingContent> sharingContents;

    /**
     * Creates the list on the first add, so before that sharingContents can be null.
     */
    public void add(SharingContent c) {
        if (null == sharingContents) {
            sharingContents = new ArrayList<>();
        }
        sharingContents.add(c);
    }

    public int size() {
        return (sharingContents != null) ? sharingContents.size() : 0;
    }
}
