/*
 * Abstract holder for four views found by BannerRowBindingImpl: a content layout, an icon, and
 * primary and secondary text. Each field is final and set once in the constructor; the subclass
 * does all lookup and rebinding.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Views of the share QR code preview page; content_layout is drawn into the QR image.
 */
public abstract class BannerRowBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView primaryText;
    @NonNull
    public final android.widget.TextView secondaryText;

    /**
     * Arguments must come in the order contentLayout, icon, primaryText, secondaryText;
     * BannerRowBindingImpl passes binding slots 1 to 4 in that order.
     */
    public BannerRowBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout contentLayout
            , android.widget.ImageView icon
            , android.widget.TextView primaryText
            , android.widget.TextView secondaryText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.icon = icon;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
