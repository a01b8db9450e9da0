/*
 * Looks up the four views of its layout by id through the data binding library's mapBindings and
 * hands them to BannerRowBinding. The layout has no variables or observed fields, so the dirty
 * flag only records that a first binding pass is pending, and executeBindings just clears it.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.uvoice.R;

/**
 * Binding of h5_work_share_qr_code_layout.xml and the layouts DataBinderMapperImpl registers beside it:
 * finds the views by id.
 */
public class BannerRowBindingImpl extends BannerRowBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the bindings array; slot 0 is the root, so the slots run
        // from 1 to 4 and the array size passed to mapBindings is 5.
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.primary_text, 3);
        sViewsWithIds.put(R.id.secondary_text, 4);
    }

    /**
     * Starts at -1 (all bits set) and is reset to 1 by invalidateAll in the constructor; any
     * non-zero value means a rebind is pending.
     */
    public long dirtyFlags = -1;

    public BannerRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public BannerRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, after the view fields and the root
        // tag are already set.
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
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
