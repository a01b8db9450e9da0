package com.iflytek.uvoice.res;

import com.iflytek.uvoice.res.splash.PrivacyPromptDialog;

public class EmptySplashListener implements PrivacyPromptDialog.Listener {

    /** Confirming does nothing further: the prompt has already dismissed itself. */
    @Override
    public void onConfirm() {
    }
}
