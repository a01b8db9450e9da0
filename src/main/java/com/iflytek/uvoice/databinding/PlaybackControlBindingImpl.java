/*
 * Connects the seek bar value dialog's layout to its dialog object. The constructor fills six view
 * slots, and setModel marks the model dirty and asks for a rebind. The later executeBindings pass
 * makes this object the click listener of the reset text and the two tagged buttons, or removes it
 * when no model is set. onClick then sends each click to the model by matching the clicked view by
 * identity.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.SeekBarValueDialog;

/**
 * Binding of playback_control.xml: finds the views by id, and the two buttons tagged binding_4
 * (cancel) and binding_5 (confirm); their clicks and the reset text's go to the model dialog.
 */
public class PlaybackControlBindingImpl extends PlaybackControlBinding implements View.OnClickListener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each value is a slot in the bindings array that the second constructor reads. Slot 0 is
        // the root, and slots 4 and 5 are the tagged buttons, which have no id entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.elapsed_text, 1);
        sViewsWithIds.put(R.id.seek_bar, 2);
        sViewsWithIds.put(R.id.previous_text, 3);
    }

    @Nullable
    private final View mboundView4;
    @Nullable
    private final View mboundView5;
    // bit 0: model, bit 1: invalidate all
    public long dirtyFlags = -1;

    public PlaybackControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root, three views found by id and two tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public PlaybackControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.SeekBar) bindings[2]
        );
        ((View) bindings[0]).setTag(null);
        // The tagged buttons may be null, which is why executeBindings checks them before setting
        // listeners.
        this.mboundView4 = (View) bindings[4];
        this.mboundView5 = (View) bindings[5];
        setRootTag(root);
        // Sets the invalidate-all bit, so the first executeBindings sets the listeners even if no
        // model has been given yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
        // BR id 1 is "dialog" (DataBinderMapperImpl.InnerBrLookup).
        if (variableId == 1) {
            setModel((SeekBarValueDialog) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(@Nullable SeekBarValueDialog model) {
        this.mModel = model;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Flags are read and cleared under the lock, so a setModel that arrives during binding
        // sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        // Runs when either the model bit or the invalidate-all bit is set, for example 0x1 after
        // setModel or 0x2 after invalidateAll.
        if ((dirty & 0x3L) != 0) {
            // Without a model, a null listener clears the clicks, so taps do nothing until a
            // dialog is bound.
            View.OnClickListener listener = mModel != null ? this : null;
            previousText.setOnClickListener(listener);
            if (mboundView4 != null) {
                mboundView4.setOnClickListener(listener);
            }
            if (mboundView5 != null) {
                mboundView5.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The model is read into a local once, so a setModel(null) made during the click cannot
        // cause a null call between the check and the use.
        SeekBarValueDialog model = mModel;
        if (model == null) {
            return;
        }
        // The views are matched by reference. A click from a view other than these three is
        // ignored.
        if (v == previousText) {
            model.resetToDefault();
        } else if (v == mboundView4) {
            model.onCancelClick();
        } else if (v == mboundView5) {
            model.confirm();
        }
    }
}
