/*
 * Binds a layout's pitch text, seek bar and reset button by id, plus two more views in slots 4 and
 * 5 that have no id listed and are found by their binding tags. Setting the handler, through
 * setVariable or setHandler, marks a dirty bit and schedules a rebind. executeBindings then sets
 * this binding as the click listener on the reset button and the two tagged views, or removes the
 * listener when the handler is null. onClick routes each click to the handler according to which
 * view was hit.
 */
package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.PitchAdjustDialog;

/**
 * Binding of pitch_adjust_dialog_layout.xml: the pitch shown while dragging, the bar, the reset
 * button, and the buttons tagged binding_4 (cancel) and binding_5 (confirm). The clicks go to the
 * handler dialog (variable "dialog").
 */
public class PitchAdjustDialogBinding extends androidx.databinding.ViewDataBinding implements View.OnClickListener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only views with ids are listed; mapBindings fills slots 4 and 5 from their binding tags,
        // so the array size is 6, with the root in slot 0.
        sViewsWithIds.put(R.id.pitch_value_text, 1);
        sViewsWithIds.put(R.id.pitch_seek_bar, 2);
        sViewsWithIds.put(R.id.reset_button, 3);
    }

    // views
    @NonNull
    public final android.widget.SeekBar pitchSeekBar;
    @NonNull
    public final android.widget.TextView pitchValueText;
    @NonNull
    public final android.widget.Button resetButton;
    /**
     * Marked nullable, and executeBindings checks each of the two tagged views before setting a
     * listener on it.
     */
    @Nullable
    private final View mboundView4;
    @Nullable
    private final View mboundView5;

    // variables
    @Nullable
    private PitchAdjustDialog mHandler;
    // bit 0: handler, bit 1: invalidate all
    public long dirtyFlags = -1;

    public PitchAdjustDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public PitchAdjustDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.pitchValueText = (android.widget.TextView) bindings[1];
        this.pitchSeekBar = (android.widget.SeekBar) bindings[2];
        this.resetButton = (android.widget.Button) bindings[3];
        this.mboundView4 = (View) bindings[4];
        this.mboundView5 = (View) bindings[5];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 1 (0x2) and drops any pending handler bit; executeBindings tests both
            // bits together, so either one rewires the listeners.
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
            setHandler((PitchAdjustDialog) variable);
            return true;
        }
        return false;
    }

    public void setHandler(@Nullable PitchAdjustDialog handler) {
        this.mHandler = handler;
        synchronized (this) {
            // The OR keeps a pending invalidate-all bit. The handler field is written before the
            // flag, so the next pass sees the new handler.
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
        // The flags are read and cleared under the lock, so a handler set after this point marks
        // new work and schedules another pass.
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        // Mask 0x3 covers both bits. For example, dirty is 0x2 after the constructor and 0x1 after
        // setHandler on a clean binding; either value rewires the listeners.
        if ((dirty & 0x3L) != 0) {
            // One listener serves all three views; with no handler, their click listeners are set
            // to null.
            View.OnClickListener listener = mHandler != null ? this : null;
            resetButton.setOnClickListener(listener);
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
        PitchAdjustDialog handler = mHandler;
        // The handler is read once into a local, so a concurrent setHandler(null) cannot null it
        // between the check and the call.
        if (handler == null) {
            return;
        }
        // Views are matched by identity; a click on any other view does nothing.
        if (v == resetButton) {
            handler.resetPitch();
        } else if (v == mboundView4) {
            handler.cancel();
        } else if (v == mboundView5) {
            handler.confirm();
        }
    }
}
