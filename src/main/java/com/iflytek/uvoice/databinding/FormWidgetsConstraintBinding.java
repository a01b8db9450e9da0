/*
 * Maps a form layout into FormWidgetsBinding: a radio group, radio buttons, two edit texts, two
 * text views, a check box and a button. mapBindings fills a 14-slot array from the id table. The
 * second constructor casts thirteen slots into the superclass's parameter order and keeps slot 0
 * as rootLayout. Nothing is data-bound, so invalidateAll, hasPendingBindings and executeBindings
 * only manage dirtyFlags.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;

public class FormWidgetsConstraintBinding extends FormWidgetsBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Uses slots 1 to 13; the root takes slot 0, which gives the 14 passed to mapBindings.
        sViewsWithIds.put(R.id.radio_group, 1);
        sViewsWithIds.put(R.id.unbind, 2);
        sViewsWithIds.put(R.id.privacy, 3);
        sViewsWithIds.put(R.id.redundant, 4);
        sViewsWithIds.put(R.id.use_hard, 5);
        sViewsWithIds.put(R.id.use_another, 6);
        sViewsWithIds.put(R.id.use_another_edit_text, 7);
        sViewsWithIds.put(R.id.other, 8);
        sViewsWithIds.put(R.id.other_edit_text, 9);
        sViewsWithIds.put(R.id.tip_tv, 10);
        sViewsWithIds.put(R.id.tip_content_tv, 11);
        sViewsWithIds.put(R.id.checkbox, 12);
        sViewsWithIds.put(R.id.unregister_btn, 13);
    }

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public long dirtyFlags = -1;

    public FormWidgetsConstraintBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    public FormWidgetsConstraintBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order. checkbox from slot 12 comes first, other from
        // slot 8 becomes firstRadioButton, unbind from slot 2 becomes fourthRadioButton, and
        // use_hard from slot 5 becomes sixthRadioButton. editText is other_edit_text from slot 9,
        // while secondEditText is use_another_edit_text from slot 7.
        super(bindingComponent, root, 0
                , (android.widget.CheckBox) bindings[12]
                , (android.widget.RadioButton) bindings[8]
                , (android.widget.EditText) bindings[9]
                , (android.widget.RadioButton) bindings[3]
                , (android.widget.RadioGroup) bindings[1]
                , (android.widget.RadioButton) bindings[4]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[10]
                , (android.widget.RadioButton) bindings[2]
                , (android.widget.Button) bindings[13]
                , (android.widget.RadioButton) bindings[6]
                , (android.widget.EditText) bindings[7]
                , (android.widget.RadioButton) bindings[5]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after it has been mapped; setRootTag then records this binding on
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Last step, so the dirty flag and the rebind request come after every field is set.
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
