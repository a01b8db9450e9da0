/*
 * Abstract holder for three views, an icon, a title and a subtitle, that IconTextPairBindingImpl
 * finds and passes in.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Views of an H5 template cell: the thumbnail, the name and the label.
 */
public abstract class IconTextPairBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView titleText;

    /**
     * Note the order icon, subtitleText, titleText: the subclass passes slot 3 before slot 2 to
     * match it.
     */
    public IconTextPairBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView icon
            , android.widget.TextView subtitleText
            , android.widget.TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
}
