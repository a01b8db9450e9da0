package com.iflytek.uvoice.create;

import android.content.Context;

/**
 * Progress dialog shown while a work is synthesized: LoadingProgressDialog under the name the
 * create presenter uses.
 */
public class SynthProgressDialog extends LoadingProgressDialog {

    public SynthProgressDialog(Context context, String message) {
        super(context, message);
    }
}
