/*
 * Base binding that holds two Button views supplied by a subclass constructor. It first passes the
 * binding component, root view and observed-field count on to ViewDataBinding.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ButtonPairBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.Button firstButton;
    @NonNull
    public final android.widget.Button secondButton;

    public ButtonPairBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.Button firstButton
            , android.widget.Button secondButton
            , android.widget.TextView space
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }
}
