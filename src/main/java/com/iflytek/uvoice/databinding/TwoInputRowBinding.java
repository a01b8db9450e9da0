/*
 * Holds the views of the work name dialog as final fields: two text inputs, the clear icon beside
 * each one, and the row container. TwoInputRowBindingImpl finds these views and passes them
 * through this constructor.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Views of the work name dialog: two inputs, each with a clear icon, and the button row.
 */
public abstract class TwoInputRowBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView leftIcon;
    @NonNull
    public final android.widget.EditText leftInput;
    @NonNull
    public final android.widget.ImageView rightIcon;
    @NonNull
    public final android.widget.EditText rightInput;
    @NonNull
    public final android.widget.LinearLayout spacer;

    /**
     * The order of the parameters decides which found view goes into which field. The Impl passes
     * its slots in this order, not in slot-number order.
     */
    public TwoInputRowBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView leftIcon
            , android.widget.EditText leftInput
            , android.widget.ImageView rightIcon
            , android.widget.EditText rightInput
            , android.widget.LinearLayout spacer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.leftInput = leftInput;
        this.rightIcon = rightIcon;
        this.rightInput = rightInput;
        this.spacer = spacer;
    }
}
