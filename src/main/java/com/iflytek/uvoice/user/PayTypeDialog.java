package com.iflytek.uvoice.user;

import android.content.Context;

/**
 * The pay type chooser (Alipay "2" or WeChat "3") under the name the speaker price view uses:
 * PayDialog with its listener.
 */
public class PayTypeDialog extends PayDialog {

    public interface PayTypeListener extends PayDialog.PayDialogListener {
    }

    public PayTypeDialog(Context context, PayTypeListener listener) {
        super(context, listener);
    }
}
