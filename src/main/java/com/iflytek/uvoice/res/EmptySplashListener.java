package com.iflytek.uvoice.res;

import com.iflytek.uvoice.res.splash.PrivacyPromptDialog;

public class EmptySplashListener implements PrivacyPromptDialog.Listener {
}
