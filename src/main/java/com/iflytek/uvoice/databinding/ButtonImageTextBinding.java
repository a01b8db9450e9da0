/*
 * Turns an inflated layout into typed view references. The static id table tells mapBindings which
 * array slot each view with an id goes into. The second constructor casts eighteen of those slots
 * and hands them to the superclass in a fixed order, keeping slot 0 as rootLayout. No variables or
 * observable fields are bound, so the bind cycle only moves dirtyFlags: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is still
 * set.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.iflytek.uvoice.R;

public class ButtonImageTextBinding extends DualButtonBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots run 1 to 18 and slot 0
        // belongs to the root layout, which is why 19 is passed as the array size.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.logo_iv, 1);
        sViewsWithIds.put(R.id.permission_list_tv, 2);
        sViewsWithIds.put(R.id.sd_layout, 3);
        sViewsWithIds.put(R.id.sd_iv, 4);
        sViewsWithIds.put(R.id.sd_tv, 5);
        sViewsWithIds.put(R.id.sd_tip_tv, 6);
        sViewsWithIds.put(R.id.read_phone_state_layout, 7);
        sViewsWithIds.put(R.id.read_phone_state_iv, 8);
        sViewsWithIds.put(R.id.read_phone_state_tv, 9);
        sViewsWithIds.put(R.id.read_phone_state_tip_tv, 10);
        sViewsWithIds.put(R.id.location_layout, 11);
        sViewsWithIds.put(R.id.location_iv, 12);
        sViewsWithIds.put(R.id.location_tv, 13);
        sViewsWithIds.put(R.id.location_tip_tv, 14);
        sViewsWithIds.put(R.id.line, 15);
        sViewsWithIds.put(R.id.privacy_tv, 16);
        sViewsWithIds.put(R.id.exit_btn, 17);
        sViewsWithIds.put(R.id.next_btn, 18);
    }

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts at -1, with every bit set, and the constructor's invalidateAll resets it to 1. Any
     * nonzero value means a rebind is pending.
     */
    public long dirtyFlags = -1;

    public ButtonImageTextBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    public ButtonImageTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts go in the superclass's parameter order, not slot order: exit_btn from slot 17
        // comes first and next_btn from slot 18 sits eighth. The 0 says no observable fields are
        // tracked, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[17]
                , (android.view.View) bindings[15]
                , (android.widget.ImageView) bindings[12]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[13]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.Button) bindings[18]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[16]
                , (android.widget.ImageView) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[9]
                , (android.widget.ImageView) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Called last so the flag is set and the rebind requested only after every view field is
        // assigned.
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
        // Accepts any id and value without storing them and returns true in every case.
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
