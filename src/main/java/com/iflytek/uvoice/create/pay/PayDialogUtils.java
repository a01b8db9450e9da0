package com.iflytek.uvoice.create.pay;

import android.content.Context;

/**
 * Pay dialogs the presenters open: the same ones PayOrderPlatformFragment shows.
 */
public class PayDialogUtils {

    /** Asks the user to install WeChat, with text as the message. */
    public static void showInstallWeixinDialog(Context context, String text) {
        PayOrderPlatformFragment.showInstallWeixinDialog(context, text);
    }
}
