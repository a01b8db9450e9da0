/*
 * Abstract holder for the views of a permissions and policy screen. It has three permission rows
 * (location, read phone state, sd), each with a layout, an icon, a title and a tip text, plus a
 * logo, a divider view, the permission list and privacy texts, and two buttons. A subclass finds
 * the views and passes them to the constructor, which stores each one in a final field; nothing
 * here binds data.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Views of the privacy screen: the permission rows, the policy text, the exit button
 * (structButton, exit_btn) and the agree button (abilityButton, next_btn).
 */
public abstract class DualButtonBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.Button structButton;
    /**
     * line is typed only as View, so code using it can change its visibility or background but
     * cannot set text without a cast.
     */
    @NonNull
    public final android.view.View line;
    @NonNull
    public final android.widget.ImageView locationIv;
    /**
     * Each permission row is a ConstraintLayout with an icon, a title text and a tip text; the
     * location row is made up of these four fields.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout locationLayout;
    @NonNull
    public final android.widget.TextView locationTipTv;
    @NonNull
    public final android.widget.TextView locationTv;
    @NonNull
    public final android.widget.ImageView logoIv;
    @NonNull
    public final android.widget.Button abilityButton;
    @NonNull
    public final android.widget.TextView permissionListTv;
    @NonNull
    public final android.widget.TextView privacyTv;
    @NonNull
    public final android.widget.ImageView readPhoneStateIv;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout readPhoneStateLayout;
    @NonNull
    public final android.widget.TextView readPhoneStateTipTv;
    @NonNull
    public final android.widget.TextView readPhoneStateTv;
    @NonNull
    public final android.widget.ImageView sdIv;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout sdLayout;
    @NonNull
    public final android.widget.TextView sdTipTv;
    @NonNull
    public final android.widget.TextView sdTv;

    /**
     * The eighteen arguments include eight TextViews, four ImageViews, three ConstraintLayouts and
     * two Buttons. Passing same-typed views in the wrong order still compiles but silently swaps
     * them, so a subclass must follow this exact order.
     */
    public DualButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.Button structButton
            , android.view.View line
            , android.widget.ImageView locationIv
            , androidx.constraintlayout.widget.ConstraintLayout locationLayout
            , android.widget.TextView locationTipTv
            , android.widget.TextView locationTv
            , android.widget.ImageView logoIv
            , android.widget.Button abilityButton
            , android.widget.TextView permissionListTv
            , android.widget.TextView privacyTv
            , android.widget.ImageView readPhoneStateIv
            , androidx.constraintlayout.widget.ConstraintLayout readPhoneStateLayout
            , android.widget.TextView readPhoneStateTipTv
            , android.widget.TextView readPhoneStateTv
            , android.widget.ImageView sdIv
            , androidx.constraintlayout.widget.ConstraintLayout sdLayout
            , android.widget.TextView sdTipTv
            , android.widget.TextView sdTv
    ) {
        // The base class is set up first; the view fields are then assigned once and never change
        // afterwards.
        super(_bindingComponent, _root, _localFieldCount);
        this.structButton = structButton;
        this.line = line;
        this.locationIv = locationIv;
        this.locationLayout = locationLayout;
        this.locationTipTv = locationTipTv;
        this.locationTv = locationTv;
        this.logoIv = logoIv;
        this.abilityButton = abilityButton;
        this.permissionListTv = permissionListTv;
        this.privacyTv = privacyTv;
        this.readPhoneStateIv = readPhoneStateIv;
        this.readPhoneStateLayout = readPhoneStateLayout;
        this.readPhoneStateTipTv = readPhoneStateTipTv;
        this.readPhoneStateTv = readPhoneStateTv;
        this.sdIv = sdIv;
        this.sdLayout = sdLayout;
        this.sdTipTv = sdTipTv;
        this.sdTv = sdTv;
    }
}
