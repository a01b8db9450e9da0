/*
 * Abstract dialog that only passes its context to the controlview base dialog.
 */
package com.iflytek.widget;

import android.content.Context;

public abstract class BaseDialog extends com.iflytek.controlview.dialog.BaseDialog {
    public BaseDialog(Context context) {
        super(context);
    }
}
