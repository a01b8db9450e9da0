/*
 * Turns an ads response into an extra row in MineFragment's tab list. A result is used only if rc
 * is 70200, the image and title are non-blank, and it has a landing page or a deep link. The row
 * is added, the list is redrawn and the result is kept on the fragment for click and impression
 * reporting. Any exception is printed and swallowed.
 */
package com.iflytek.uvoice.user;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.result.AdsResult;

public class AdsCallback implements ResultCallback {

    public AdsCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    private final MineFragment fragment;

    @Override
    public void onResult(BaseHttpResult result, int requestId) {
        try {
            AdsResult adsResult = (AdsResult) result;
            if (adsResult.rc == 70200 && StringUtils2.isNotBlank(adsResult.image)
                    && StringUtils2.isNotBlank(adsResult.title) && (StringUtils2.isNotBlank(adsResult.landing)
                    || StringUtils2.isNotBlank(adsResult.deep_link))) {
                fragment.setAdItem(new MineTabItem(10, adsResult.image, adsResult.title, MineTabItem.ItemStatus.END_ITEM));
                fragment.getAdItem().setTip(adsResult.text != null ? adsResult.text : "");
                fragment.getAdItem().needReload = true;
                // Index 5 places the ad right after the recommend-code row built by initTabItems,
                // so that row changes from an end item to a middle item.
                fragment.getItems().add(5, fragment.getAdItem());
                fragment.getRecommendCodeItem().setItemStatus(MineTabItem.ItemStatus.MID_ITEM);
                fragment.getRecommendCodeItem().needReload = true;
                fragment.getAdapter().notifyDataSetChanged();
                fragment.setAdsResult(adsResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
