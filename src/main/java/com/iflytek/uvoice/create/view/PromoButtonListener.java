/*
 * Handles the promo dialog's action button. It closes the dialog, then jumps to the action URL at
 * once, or, when the bean's online flag is 1, registers a PromoLoginCallback that performs the
 * jump instead.
 */
package com.iflytek.uvoice.create.view;

import android.view.View;

import com.iflytek.domain.bean.ActivityDialog;
import com.iflytek.uvoice.utils.UserSessionHelper;

import java.util.Map;

public class PromoButtonListener implements View.OnClickListener{
    public final ActivityPromoDialog promoDialog;
    public final String actionUrl;
    public final Map params;
    public final ActivityDialog dialog;

    public PromoButtonListener(ActivityPromoDialog promoDialog, ActivityDialog activityDialog, String action_url, Map params) {
        this.promoDialog = promoDialog;
        this.dialog = activityDialog;
        this.actionUrl = action_url;
        this.params = params;
    }

    @Override
    public void onClick(View view) {
        ActivityPromoDialog.getDialog(promoDialog).dismiss();
        // Any online value other than 1 jumps straight away.
        if (dialog.online == 1) {
            UserSessionHelper.setLoginCallback(ActivityPromoDialog.getActivity(promoDialog), new PromoLoginCallback(this));
        } else {
            ActivityPromoDialog.jumpToUrl(promoDialog, actionUrl, params);
        }
    }
}
