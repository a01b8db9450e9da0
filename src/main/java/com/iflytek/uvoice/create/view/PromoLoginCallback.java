/*
 * Deferred half of the promo action: when UserSessionHelper calls onReady, it makes the same jump
 * the button listener would have made, using the listener's promo dialog, URL and params.
 */
package com.iflytek.uvoice.create.view;

import com.iflytek.uvoice.utils.UserSessionHelper;

public class PromoLoginCallback implements UserSessionHelper.LoginCallback {
    public final PromoButtonListener promoButtonListener;

    public PromoLoginCallback(PromoButtonListener promoButtonListener) {
        this.promoButtonListener = promoButtonListener;
    }

    @Override
    public void onReady() {
        PromoButtonListener promoButtonListener = this.promoButtonListener;
        ActivityPromoDialog.jumpToUrl(promoButtonListener.promoDialog, promoButtonListener.actionUrl, promoButtonListener.params);
    }
}
