/*
 * Abstract holder for five views of a card: a root ConstraintLayout, an icon, a title, and an
 * action icon with its text. ItemCardBindingImpl sets them once through the constructor.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Views of the share poster preview page; the root (root_layout) is drawn into the poster.
 */
public abstract class ItemCardBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView actionIcon;
    @NonNull
    public final android.widget.TextView actionText;
    @NonNull
    public final android.widget.ImageView icon;
    /**
     * rootLayout is the layout's root view itself, not a child found by id; the subclass passes
     * slot 0 for it.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView titleText;

    public ItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView actionIcon
            , android.widget.TextView actionText
            , android.widget.ImageView icon
            , androidx.constraintlayout.widget.ConstraintLayout rootLayout
            , android.widget.TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionIcon = actionIcon;
        this.actionText = actionText;
        this.icon = icon;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }
}
