/*
 * Holds the brandings returned for a program, with a size method that treats a null list as 0.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Branding;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

/**
 * 品牌返回信息（根据节目获取）
 */
public class BrandingQryByProgResult extends BaseResult {
    public ArrayList<Branding> brandings = new ArrayList<>();

    public int brandingSize() {
        return brandings != null ? brandings.size() : 0;
    }
}
