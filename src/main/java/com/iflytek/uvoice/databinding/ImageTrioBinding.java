/*
 * Abstract base keeping three ImageView references from a subclass constructor, after the binding
 * component, root and observed-field count go to ViewDataBinding. The third parameter, named
 * space, fills thirdImage.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ImageTrioBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.ImageView firstImage;
    @NonNull
    public final android.widget.ImageView secondImage;
    @NonNull
    public final android.widget.ImageView thirdImage;

    public ImageTrioBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView firstImage
            , android.widget.ImageView secondImage
            , android.widget.ImageView space
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = space;
    }
}
