/*
 * Abstract base that keeps one Button and one RecyclerView passed in by a subclass. It first hands
 * the binding component, root and observed-field count to ViewDataBinding.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ButtonRecyclerBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.Button button;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public ButtonRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.Button button
            , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.recyclerView = recyclerView;
    }
}
