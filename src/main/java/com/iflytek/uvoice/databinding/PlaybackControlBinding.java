package com.iflytek.uvoice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.uvoice.create.SeekBarValueDialog;

/**
 * Views of the seek bar value dialog: the value shown while dragging, the bar and the reset text.
 * The variable "dialog" (model) receives the layout's clicks.
 */
public abstract class PlaybackControlBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView elapsedText;
    @NonNull
    public final android.widget.TextView previousText;
    @NonNull
    public final android.widget.SeekBar seekBar;

    // variables
    @Nullable
    protected SeekBarValueDialog mModel;

    public PlaybackControlBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView elapsedText
            , android.widget.TextView previousText
            , android.widget.SeekBar seekBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.elapsedText = elapsedText;
        this.previousText = previousText;
        this.seekBar = seekBar;
    }

    public abstract void setModel(@Nullable SeekBarValueDialog model);
}
