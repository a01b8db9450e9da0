/*
 * Binds two_input_row.xml. mapBindings collects six slots, the root and five views found by id,
 * and the constructor passes them to TwoInputRowBinding's fields. The layout has no variables, so
 * executeBindings only clears the dirty flag that invalidateAll set.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.uvoice.R;

/**
 * Binding of two_input_row.xml and the layouts DataBinderMapperImpl registers beside it:
 * finds the views by id.
 */
public class TwoInputRowBindingImpl extends TwoInputRowBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is a slot in the bindings array the second constructor reads. Inputs get the
        // odd slots and icons the even slots, and the casts below depend on this.
        sViewsWithIds.put(R.id.left_input, 1);
        sViewsWithIds.put(R.id.left_icon, 2);
        sViewsWithIds.put(R.id.right_input, 3);
        sViewsWithIds.put(R.id.right_icon, 4);
        sViewsWithIds.put(R.id.spacer, 5);
    }

    public long dirtyFlags = -1;

    public TwoInputRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public TwoInputRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // super wants the left icon before the left input, so slot 2 is passed before slot 1, and
        // slot 4 before slot 3.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.EditText) bindings[1]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.EditText) bindings[3]
                , (android.widget.LinearLayout) bindings[5]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks a binding as pending, so hasPendingBindings returns true until the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Every variable id is reported as accepted, but nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind. Clearing the flag makes hasPendingBindings return false.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
